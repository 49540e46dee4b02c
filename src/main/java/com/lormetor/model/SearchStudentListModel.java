/*
 * Holds one student's id, name, class name and avatar address as a flat serializable record, with
 * plain accessors and no checks.
 */
package com.lormetor.model;

import java.io.Serializable;

public class SearchStudentListModel implements Serializable {
    private String avatar;
    private String studentClassName;
    /**
     * studentId is a primitive int, so an unset id reads 0, which cannot be told apart from a real
     * id of 0.
     */
    private int studentId;
    private String studentName;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getStudentClassName() { return studentClassName; }
    public void setStudentClassName(String studentClassName) { this.studentClassName = studentClassName; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
}
