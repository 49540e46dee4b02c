/*
 * Holds one record for a student: the student's id, name and image, a gift id and name, a date
 * string and an int statue, all stored as given.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;

public class MoralExchangeModel implements Serializable {
    private String date;
    private int giftId;
    private String giftName;
    /**
     * statue is an int here, while SchoolNoticeModel keeps a field of the same name as a String;
     * this class gives its values no meaning.
     */
    private int statue;
    private String stdentImg;
    private int studentId;
    private String studentName;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public int getStatue() { return statue; }
    public void setStatue(int statue) { this.statue = statue; }
    public String getStdentImg() { return stdentImg; }
    public void setStdentImg(String stdentImg) { this.stdentImg = stdentImg; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
}
