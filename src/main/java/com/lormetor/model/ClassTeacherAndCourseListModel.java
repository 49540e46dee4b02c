/*
 * Links a course to its teacher under a relId. Every field has a getter and setter except
 * teacherId, which can be set but not read back from this class.
 */
package com.lormetor.model;

import java.io.Serializable;

public class ClassTeacherAndCourseListModel implements Serializable {
    private int courseId;
    private String courseName;
    private int relId;
    private int teacherId;
    private String teacherName;

    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public int getRelId() { return relId; }
    public void setRelId(int relId) { this.relId = relId; }
    public void setTeacherId(int teacherId) { this.teacherId = teacherId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
}
