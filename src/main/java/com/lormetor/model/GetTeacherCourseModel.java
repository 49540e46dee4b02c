/*
 * Describes one teaching assignment: a class, its grade and a course, each with an id and a name,
 * tied together by relId. gradeId has only a setter, so readers can get the grade only through
 * gradeName.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetTeacherCourseModel implements Serializable {
    private int classId;
    private String className;
    private int courseId;
    private String courseName;
    private int gradeId;
    private String gradeName;
    /**
     * ClassTeacherAndCourseListModel also has a relId field, but the two classes share no type, so
     * any link between them rests on matching values.
     */
    private int relId;

    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public void setGradeId(int gradeId) { this.gradeId = gradeId; }
    public String getGradeName() { return gradeName; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    public int getRelId() { return relId; }
    public void setRelId(int relId) { this.relId = relId; }
}
