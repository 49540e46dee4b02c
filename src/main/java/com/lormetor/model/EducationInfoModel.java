/*
 * Serializable three-level record: an EducationInfoModel names a student with an int moralScore
 * and holds a list of DayInfoModel entries, each with a dateName, a Double score and a list of
 * DetailList entries, one per moral card record. All three levels only store and return what
 * setters give them; no method sums scores or checks that a DetailList's student fields match the
 * outer studentName. Each nested type implements Serializable, which serializing the outer object
 * needs because its lists are written element by element.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EducationInfoModel implements Serializable {

    private String studentName;
    /**
     * int, so it reads 0 until set; DayInfoModel.score is a Double and reads null instead.
     */
    private int moralScore;
    /**
     * Null until set; the setter keeps the given list without copying.
     */
    private ArrayList<DayInfoModel> dayInfoModels;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getMoralScore() {
        return moralScore;
    }

    public void setMoralScore(int moralScore) {
        this.moralScore = moralScore;
    }

    public ArrayList<DayInfoModel> getDayInfoModels() {
        return dayInfoModels;
    }

    public void setDayInfoModels(ArrayList<DayInfoModel> dayInfoModels) {
        this.dayInfoModels = dayInfoModels;
    }

    /**
     * One entry per dateName; its score is a Double wrapper, so callers must check for null before
     * unboxing it.
     */
    public static class DayInfoModel implements Serializable{
        private String dateName;
        private Double score;
        /**
         * Stays null until setDetailLists is called; an empty list and null are kept distinct.
         */
        private ArrayList<DetailList> detailLists;

        public String getDateName() {
            return dateName;
        }

        public void setDateName(String dateName) {
            this.dateName = dateName;
        }

        public ArrayList<DetailList> getDetailLists() {
            return detailLists;
        }

        public void setDetailLists(ArrayList<DetailList> detailLists) {
            this.detailLists = detailLists;
        }

        public Double getScore() {
            return score;
        }

        public void setScore(Double score) {
            this.score = score;
        }
    }

    /**
     * One moral card record with ids, a score, and registration and update user and date strings;
     * int ids default to 0.
     */
    public static class DetailList implements Serializable{
        private int trnMoralCardID;
        /**
         * The accessors are getqRCode and setqRCode, keeping the lowercase q of the field name.
         */
        private String qRCode;
        private int tbsStudentId;
        /**
         * Independent of EducationInfoModel.studentName; nothing here keeps the two equal.
         */
        private String studentName;
        private int tbsClassId;
        private String moralClassName;
        /**
         * Stored as int while DayInfoModel.score is Double; no conversion or sum between them
         * happens here.
         */
        private int moralCardScore;
        private int moralReID;
        private int tbsCmpId;
        /**
         * regDate and updDate are plain strings, never parsed here.
         */
        private String regUser;
        private String regDate;
        private String updUser;
        private String updDate;
        /**
         * int, so an unset value reads 0; nothing here limits it to a range.
         */
        private int degreeColorType;

        public int getDegreeColorType() {
            return degreeColorType;
        }

        public void setDegreeColorType(int degreeColorType) {
            this.degreeColorType = degreeColorType;
        }

        public int getTrnMoralCardID() {
            return trnMoralCardID;
        }

        public void setTrnMoralCardID(int trnMoralCardID) {
            this.trnMoralCardID = trnMoralCardID;
        }

        public String getqRCode() {
            return qRCode;
        }

        public void setqRCode(String qRCode) {
            this.qRCode = qRCode;
        }

        public int getMoralReID() {
            return moralReID;
        }

        public void setMoralReID(int moralReID) {
            this.moralReID = moralReID;
        }

        public int getTbsStudentId() {
            return tbsStudentId;
        }

        public void setTbsStudentId(int tbsStudentId) {
            this.tbsStudentId = tbsStudentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getMoralClassName() {
            return moralClassName;
        }

        public void setMoralClassName(String moralClassName) {
            this.moralClassName = moralClassName;
        }

        public int getMoralCardScore() {
            return moralCardScore;
        }

        public void setMoralCardScore(int moralCardScore) {
            this.moralCardScore = moralCardScore;
        }

        public int getTbsClassId() {
            return tbsClassId;
        }

        public void setTbsClassId(int tbsClassId) {
            this.tbsClassId = tbsClassId;
        }

        public int getTbsCmpId() {
            return tbsCmpId;
        }

        public void setTbsCmpId(int tbsCmpId) {
            this.tbsCmpId = tbsCmpId;
        }

        public String getRegUser() {
            return regUser;
        }

        public void setRegUser(String regUser) {
            this.regUser = regUser;
        }

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        public String getUpdUser() {
            return updUser;
        }

        public void setUpdUser(String updUser) {
            this.updUser = updUser;
        }

        public String getUpdDate() {
            return updDate;
        }

        public void setUpdDate(String updDate) {
            this.updDate = updDate;
        }
    }
}
