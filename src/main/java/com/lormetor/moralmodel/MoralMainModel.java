/*
 * Holds a teacher's id, name and head image, a current class id and name, an isClassManage flag,
 * and a list of nested MoralRankList rows. Each row has a student id, a name, an avatar, a rank
 * and a score. The list is stored as given, and both levels are Serializable.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MoralMainModel implements Serializable {
    private int curClassId;
    private String curClassName;
    /**
     * A primitive boolean, so an object whose flag was never set reads as false.
     */
    private boolean isClassManage;
    /**
     * Held by reference and null if never set; the getter hands back this same list.
     */
    private ArrayList<MoralRankList> moralRankList;
    private String teacherHeadImg;
    private int teacherId;
    private String teacherName;

    public int getCurClassId() { return curClassId; }
    public void setCurClassId(int curClassId) { this.curClassId = curClassId; }
    public String getCurClassName() { return curClassName; }
    public void setCurClassName(String curClassName) { this.curClassName = curClassName; }
    public boolean getIsClassManage() { return isClassManage; }
    public void setIsClassManage(boolean isClassManage) { this.isClassManage = isClassManage; }
    public ArrayList<MoralRankList> getMoralRankList() { return moralRankList; }
    public void setMoralRankList(ArrayList<MoralRankList> moralRankList) { this.moralRankList = moralRankList; }
    public void setTeacherHeadImg(String teacherHeadImg) { this.teacherHeadImg = teacherHeadImg; }
    public void setTeacherId(int teacherId) { this.teacherId = teacherId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }

    public static class MoralRankList implements Serializable {
        private String avatar;
        private String name;
        /**
         * rank and score are Integer with int setters, null until set, so unboxing an unset value
         * throws NullPointerException.
         */
        private Integer rank;
        private Integer score;
        /**
         * A primitive int, reading 0 when unset, unlike the boxed rank and score.
         */
        private int studentId;

        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
        public Integer getScore() { return score; }
        public void setScore(int score) { this.score = score; }
        public int getStudentId() { return studentId; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
    }
}
