/*
 * Holds one degree entry: ids, picture URL, color, name, two Integer totals, a
 * TimeEvaluateResultMaps of three Integer values, and a firstData list of SecondBean. FirstBean
 * itself is not Serializable; only its nested TimeEvaluateResultMaps is. The Integer fields stay
 * null until set.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FirstBean{
    private Integer degreeId;
    private String degreePicUrl;
    private String degreeColor;
    private String degreeName;
    private Integer degreePicId;
    private Integer degreeEvaluateTotalNum;
    private Integer maxNum;

    public Integer getDegreePicId() {
        return degreePicId;
    }

    public void setDegreePicId(Integer degreePicId) {
        this.degreePicId = degreePicId;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public Integer getDegreeEvaluateTotalNum() {
        return degreeEvaluateTotalNum;
    }

    public void setDegreeEvaluateTotalNum(Integer degreeEvaluateTotalNum) {
        this.degreeEvaluateTotalNum = degreeEvaluateTotalNum;
    }

    /**
     * Null until set; unlike firstData it has no initial value.
     */
    private TimeEvaluateResultMaps timeEvaluateResultMaps;
    /**
     * Package-private and starts as an empty list, so getFirstData returns a list rather than null
     * unless setFirstData(null) is called; the setter replaces the list reference without copying.
     */
    ArrayList<SecondBean> firstData = new ArrayList<>();

    public TimeEvaluateResultMaps getTimeEvaluateResultMaps() {
        return timeEvaluateResultMaps;
    }

    public void setTimeEvaluateResultMaps(TimeEvaluateResultMaps timeEvaluateResultMaps) {
        this.timeEvaluateResultMaps = timeEvaluateResultMaps;
    }

    public Integer getDegreeId() {
        return degreeId;
    }

    public void setDegreeId(Integer degreeId) {
        this.degreeId = degreeId;
    }

    public String getDegreePicUrl() {
        return degreePicUrl;
    }

    public void setDegreePicUrl(String degreePicUrl) {
        this.degreePicUrl = degreePicUrl;
    }

    public String getDegreeColor() {
        return degreeColor;
    }

    public void setDegreeColor(String degreeColor) {
        this.degreeColor = degreeColor;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public ArrayList<SecondBean> getFirstData() {
        return firstData;
    }

    public void setFirstData(ArrayList<SecondBean> firstData) {
        this.firstData = firstData;
    }

    /**
     * Three Integer values under the upper-case field names TEACHER, SELF and PARENT, each null
     * until set; the accessors keep that casing, as in getTEACHER.
     */
    public static class  TimeEvaluateResultMaps implements Serializable{
        private Integer TEACHER;
        private Integer SELF;
        private Integer PARENT;

        public Integer getSELF() {
            return SELF;
        }

        public void setSELF(Integer SELF) {
            this.SELF = SELF;
        }

        public Integer getPARENT() {
            return PARENT;
        }

        public void setPARENT(Integer PARENT) {
            this.PARENT = PARENT;
        }

        public Integer getTEACHER() {
            return TEACHER;
        }

        public void setTEACHER(Integer TEACHER) {
            this.TEACHER = TEACHER;
        }


    }
}
