/*
 * Holds one duty entry: a class id, a day-time string, a week string, and the students on duty as
 * nested DutyStudents records. Each student record has an id, a name, an image and its own
 * day-time string. Both levels store values as given and are Serializable.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentDutyModel implements Serializable {
    private int classId;
    private String dayTime;
    /**
     * Held by reference; the getter returns this same list, so changes made through it show in
     * this object.
     */
    private ArrayList<DutyStudents> dutyStudents;
    private String week;

    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }
    public String getDayTime() { return dayTime; }
    public void setDayTime(String dayTime) { this.dayTime = dayTime; }
    public ArrayList<DutyStudents> getDutyStudents() { return dutyStudents; }
    public void setDutyStudents(ArrayList<DutyStudents> dutyStudents) { this.dutyStudents = dutyStudents; }
    public String getWeek() { return week; }
    public void setWeek(String week) { this.week = week; }

    public static class DutyStudents implements Serializable {
        /**
         * Each student keeps its own dayTime, set apart from the outer one, and nothing keeps the
         * two equal.
         */
        private String dayTime;
        private int studentId;
        private String studentImg;
        private String studentName;

        public void setDayTime(String dayTime) { this.dayTime = dayTime; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
        public String getStudentImg() { return studentImg; }
        public void setStudentImg(String studentImg) { this.studentImg = studentImg; }
        public String getStudentName() { return studentName; }
        public void setStudentName(String studentName) { this.studentName = studentName; }
    }
}
