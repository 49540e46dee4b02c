/*
 * Carries one praise record for a class: class and term ids, a description, a time, a type code
 * and the list of students it names. classId, id, praiseTime and termId have setters only, so a
 * holder of an instance can read back only className, praiseDec, praiseType and students.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPersonalHonorModel implements Serializable {
    private int classId;
    private String className;
    private int id;
    private String praiseDec;
    private String praiseTime;
    private int praiseType;
    private ArrayList<Students> students;
    private int termId;

    public void setClassId(int classId) { this.classId = classId; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public void setId(int id) { this.id = id; }
    public String getPraiseDec() { return praiseDec; }
    public void setPraiseDec(String praiseDec) { this.praiseDec = praiseDec; }
    public void setPraiseTime(String praiseTime) { this.praiseTime = praiseTime; }
    public int getPraiseType() { return praiseType; }
    public void setPraiseType(int praiseType) { this.praiseType = praiseType; }
    public ArrayList<Students> getStudents() { return students; }
    public void setStudents(ArrayList<Students> students) { this.students = students; }
    public void setTermId(int termId) { this.termId = termId; }

    /**
     * One named student with a head image, an id and a name; the id can be set but not read back
     * from this class.
     */
    public static class Students implements Serializable {
        private String studentHeadImg;
        private int studentId;
        private String studentName;

        public String getStudentHeadImg() { return studentHeadImg; }
        public void setStudentHeadImg(String studentHeadImg) { this.studentHeadImg = studentHeadImg; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
        public String getStudentName() { return studentName; }
        public void setStudentName(String studentName) { this.studentName = studentName; }
    }
}
