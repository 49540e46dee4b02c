/*
 * Holds one student row: an id, a name, a class name, a head-image address, an int restSoreRank
 * and two scores. It also has a public isChoose flag that MoralAddGroupAdapter reads to tick each
 * row's check box.
 */
package com.lormetor.model;

import java.io.Serializable;

public class StudentListModel implements Serializable {
    /**
     * Public field with no accessor, false until set; because the adapter reads it only when a row
     * is bound, a change shows only after the list redraws.
     */
    public boolean isChoose;
    private String headimgurl;
    private String name;
    private int restSoreRank;
    private String studentClassName;
    private int studentId;
    /**
     * Both scores are boxed Double but set through double setters, so they are null only until
     * set, and unboxing an unset score throws NullPointerException.
     */
    private Double studentRestScore;
    private Double studentTotalScore;

    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getRestSoreRank() { return restSoreRank; }
    public void setRestSoreRank(int restSoreRank) { this.restSoreRank = restSoreRank; }
    public void setStudentClassName(String studentClassName) { this.studentClassName = studentClassName; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public Double getStudentRestScore() { return studentRestScore; }
    public void setStudentRestScore(double studentRestScore) { this.studentRestScore = studentRestScore; }
    public Double getStudentTotalScore() { return studentTotalScore; }
    public void setStudentTotalScore(double studentTotalScore) { this.studentTotalScore = studentTotalScore; }
}
