/*
 * Wraps one media item in data, together with a thumbUpNum count and a weekClassName. The nested
 * Data class is the record itself, and AuditListModel reuses it by inheritance. Data holds ids for
 * the class, school, theme and uploader, plus the media type, URL and value, a title, a theme
 * name, upload and update times, and participator id and name lists. Several Data fields have
 * setters only, so adding a getter to Data also changes what every subclass exposes.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DiantaiIndexModel implements Serializable {
    /**
     * Null until setData is called; getData returns the same object that was set.
     */
    private Data data;
    /**
     * Outer count for the wrapper; AuditListModel.ThumbUpInfo keeps its own separate thumbUpNum
     * field.
     */
    private int thumbUpNum;
    private String weekClassName;

    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
    public int getThumbUpNum() { return thumbUpNum; }
    public void setThumbUpNum(int thumbUpNum) { this.thumbUpNum = thumbUpNum; }
    public String getWeekClassName() { return weekClassName; }
    public void setWeekClassName(String weekClassName) { this.weekClassName = weekClassName; }

    /** One uploaded media item; AuditListModel is the same record plus list UI state. */
    public static class Data implements Serializable {
        private int classId;
        private int id;
        private String mediaType;
        private String mediaUrl;
        private int mediaValue;
        /**
         * Ids and names are kept in two separate lists, and nothing in this class keeps them the
         * same length or order.
         */
        private ArrayList<Integer> participatorIds;
        private ArrayList<String> participatorNames;
        private int recommendFlag;
        private int schoolId;
        private int themeId;
        private String themeName;
        private String title;
        /**
         * Times are stored as strings exactly as set; nothing here parses them or checks their
         * format.
         */
        private String updateTime;
        private int uploaderId;
        private String uploaderName;
        private String uploadTime;

        public void setClassId(int classId) { this.classId = classId; }
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getMediaType() { return mediaType; }
        public void setMediaType(String mediaType) { this.mediaType = mediaType; }
        public String getMediaUrl() { return mediaUrl; }
        public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }
        public void setMediaValue(int mediaValue) { this.mediaValue = mediaValue; }
        public void setParticipatorIds(ArrayList<Integer> participatorIds) { this.participatorIds = participatorIds; }
        public ArrayList<String> getParticipatorNames() { return participatorNames; }
        public void setParticipatorNames(ArrayList<String> participatorNames) { this.participatorNames = participatorNames; }
        public int getRecommendFlag() { return recommendFlag; }
        public void setRecommendFlag(int recommendFlag) { this.recommendFlag = recommendFlag; }
        public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
        public void setThemeId(int themeId) { this.themeId = themeId; }
        public String getThemeName() { return themeName; }
        public void setThemeName(String themeName) { this.themeName = themeName; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
        public void setUploaderId(int uploaderId) { this.uploaderId = uploaderId; }
        public String getUploaderName() { return uploaderName; }
        public void setUploaderName(String uploaderName) { this.uploaderName = uploaderName; }
        public String getUploadTime() { return uploadTime; }
        public void setUploadTime(String uploadTime) { this.uploadTime = uploadTime; }
    }
}
