/*
 * One student row in an evaluation list: id, name, avatar, an evaluateStatus string and an
 * isEvaluate flag. The flag and the status string are set separately, and nothing here keeps them
 * consistent. The flag's getter is getIsEvaluate.
 */
package com.lormetor.model;

import java.io.Serializable;

public class EvaluationStudentListModel implements Serializable {
    private String avatar;
    private String evaluateStatus;
    private boolean isEvaluate;
    private int studentId;
    private String studentName;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getEvaluateStatus() { return evaluateStatus; }
    public void setEvaluateStatus(String evaluateStatus) { this.evaluateStatus = evaluateStatus; }
    public boolean getIsEvaluate() { return isEvaluate; }
    public void setIsEvaluate(boolean isEvaluate) { this.isEvaluate = isEvaluate; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
}
