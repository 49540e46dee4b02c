/*
 * Holds one class's report: the class id and name, a yearMonth string, a double sendProgress, and
 * a report list of nested performances rows. Each row holds one student's id, name, avatar, score,
 * rank and an int sendStatus. A row's date is split into separate year, month and day strings.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MoralReportInfoModel implements Serializable {
    private int classId;
    private String className;
    private ArrayList<performances> report;
    /**
     * Stored as given and not computed from the rows' sendStatus values, so the two can disagree.
     */
    private double sendProgress;
    private String yearMonth;

    public void setClassId(int classId) { this.classId = classId; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public ArrayList<performances> getReport() { return report; }
    public void setReport(ArrayList<performances> report) { this.report = report; }
    public double getSendProgress() { return sendProgress; }
    public void setSendProgress(double sendProgress) { this.sendProgress = sendProgress; }
    public String getYearMonth() { return yearMonth; }
    public void setYearMonth(String yearMonth) { this.yearMonth = yearMonth; }

    public static class performances implements Serializable {
        private String avatar;
        /**
         * Date parts are three separate strings, with no check that together they form a valid
         * date or match yearMonth.
         */
        private String day;
        private String month;
        private String name;
        /**
         * rank is Integer with an int setter, so it is null until set, while score is a primitive
         * double that reads 0 when unset.
         */
        private Integer rank;
        private double score;
        private int sendStatus;
        private int studentId;
        private String year;

        public void setAvatar(String avatar) { this.avatar = avatar; }
        public void setDay(String day) { this.day = day; }
        public void setMonth(String month) { this.month = month; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
        public void setScore(double score) { this.score = score; }
        public int getSendStatus() { return sendStatus; }
        public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
        public int getStudentId() { return studentId; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
        public void setYear(String year) { this.year = year; }
    }
}
