/*
 * Serializable record of one score entry. It holds a child project id and name, the creator's
 * name, a creation time as text, a day index and a double score. It also holds a list of
 * PicInfoList items, each pairing a description with a URL string.
 */
package com.lormetor.projectrankmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNewReduceScoredetailModle implements Serializable {
    private int childProjectId;
    private String childProjectName;
    private String createName;
    /**
     * Kept as the text received; no date parsing or validation happens here.
     */
    private String createTime;
    private int dayIndex;
    /**
     * Null until setPicInfoList runs; the getter returns that same list rather than a copy.
     */
    private ArrayList<PicInfoList> picInfoList;
    private double score;

    public void setChildProjectId(int childProjectId) { this.childProjectId = childProjectId; }
    public String getChildProjectName() { return childProjectName; }
    public void setChildProjectName(String childProjectName) { this.childProjectName = childProjectName; }
    public String getCreateName() { return createName; }
    public void setCreateName(String createName) { this.createName = createName; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setDayIndex(int dayIndex) { this.dayIndex = dayIndex; }
    public ArrayList<PicInfoList> getPicInfoList() { return picInfoList; }
    public void setPicInfoList(ArrayList<PicInfoList> picInfoList) { this.picInfoList = picInfoList; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }

    public static class PicInfoList implements Serializable {
        private String desc;
        private String url;

        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
