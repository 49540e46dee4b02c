/*
 * Course name and id; the id accessors are getCousreId and setCousreId.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetCourseListModel implements Serializable {
    private String courseName;
    private int cousreId;

    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public int getCousreId() { return cousreId; }
    public void setCousreId(int cousreId) { this.cousreId = cousreId; }
}
