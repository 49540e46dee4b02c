/*
 * Holds one gift's id and name, two boxed counts, manNum and num, and an exList of nested ExList
 * records. Each record has a student's id, name and image, a date string, an int eXScore and its
 * own num. Both levels are Serializable, and the list is held and returned by reference.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MoralExchangeListModel implements Serializable {
    private ArrayList<ExList> exList;
    private int giftId;
    private String giftName;
    /**
     * manNum and num are Integer, null until their int setters run, and after that they cannot be
     * set back to null.
     */
    private Integer manNum;
    private Integer num;

    public ArrayList<ExList> getExList() { return exList; }
    public void setExList(ArrayList<ExList> exList) { this.exList = exList; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public Integer getManNum() { return manNum; }
    public void setManNum(int manNum) { this.manNum = manNum; }
    public Integer getNum() { return num; }
    public void setNum(int num) { this.num = num; }

    public static class ExList implements Serializable {
        private String date;
        private int eXScore;
        /**
         * This num is separate from the outer num, and nothing here sums the row values or checks
         * them against it.
         */
        private Integer num;
        private int studentId;
        private String studentImg;
        private String studentName;

        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public int geteXScore() { return eXScore; }
        public void seteXScore(int eXScore) { this.eXScore = eXScore; }
        public Integer getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
        public String getStudentImg() { return studentImg; }
        public void setStudentImg(String studentImg) { this.studentImg = studentImg; }
        public String getStudentName() { return studentName; }
        public void setStudentName(String studentName) { this.studentName = studentName; }
    }
}
