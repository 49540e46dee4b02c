/*
 * Holds one student's name, image address, an int studentStep and an int sort value, with plain
 * accessors and no checks.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetstudentStepsModel implements Serializable {
    /**
     * sort is stored as given; the class itself does not order anything by it.
     */
    private int sort;
    private String studentImageUrl;
    private String studentName;
    private int studentStep;

    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getStudentImageUrl() { return studentImageUrl; }
    public void setStudentImageUrl(String studentImageUrl) { this.studentImageUrl = studentImageUrl; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public int getStudentStep() { return studentStep; }
    public void setStudentStep(int studentStep) { this.studentStep = studentStep; }
}
