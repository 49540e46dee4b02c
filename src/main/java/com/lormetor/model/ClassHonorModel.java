/*
 * Plain holder of an id, classId, termId, honorDec text, image URL and addTime string, each
 * returned exactly as set; unlike most models here it is not Serializable.
 */
package com.lormetor.model;

public class ClassHonorModel {

    /**
     * Fields use Integer, so an unset value reads null rather than 0, and unboxing a null getter
     * result into an int throws NullPointerException.
     */
    private Integer id;
    private Integer classId;
    private String honorDec;
    private Integer termId;
    private String honorImgUrl;
    private String addTime;
    public Integer getId() {
        return id;
    }



    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getHonorDec() {
        return honorDec;
    }

    public void setHonorDec(String honorDec) {
        this.honorDec = honorDec;
    }

    public Integer getTermId() {
        return termId;
    }

    public void setTermId(Integer termId) {
        this.termId = termId;
    }

    public String getHonorImgUrl() {
        return honorImgUrl;
    }

    public void setHonorImgUrl(String honorImgUrl) {
        this.honorImgUrl = honorImgUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
