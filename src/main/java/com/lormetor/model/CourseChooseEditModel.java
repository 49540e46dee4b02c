/*
 * Serializable holder for one day-and-lesson entry: day index and name, lesson name and id, a
 * scheduleDetailid and a course name. Int fields read 0 until set, so an unset id cannot be told
 * apart from an explicit zero.
 */
package com.lormetor.model;

import java.io.Serializable;

public class CourseChooseEditModel implements Serializable{

    private int dayIndex;
    private String dayname;
    private String lessonName;
    private int lessionId;
    private int scheduleDetailid;
    private String coursename;

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    /**
     * The accessors keep the field's lessionId spelling, so callers must use getLessionId and
     * setLessionId.
     */
    public int getLessionId() {
        return lessionId;
    }

    public void setLessionId(int lessionId) {
        this.lessionId = lessionId;
    }

    public int getScheduleDetailid() {
        return scheduleDetailid;
    }

    public void setScheduleDetailid(int scheduleDetailid) {
        this.scheduleDetailid = scheduleDetailid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }
}
