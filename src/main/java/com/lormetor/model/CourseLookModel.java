/*
 * Serializable view of a class's timetable for a term: top-level fields give classId, termId,
 * their display names and the isClassManage flag, and allCourseDatas holds the rows. Each
 * allCourseData row carries one lesson slot (lessonId, lessonName, courseBegin, courseEnd,
 * weekIndex) and, for each of Monday to Friday, six parallel fields: a schedule-detail id, a
 * teacher id, name and tel, a course id and a course name. Nothing here links or checks these
 * values; they hold whatever the setters receive, and the nested type must stay Serializable for
 * the list to serialize.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseLookModel implements Serializable {

    /**
     * Boolean wrapper, not boolean: it is null until set, and using it in an if condition or
     * unboxing it then throws NullPointerException; GetClassListModel uses a primitive boolean for
     * the same name, which defaults to false instead.
     */
    private Boolean isClassManage;
    /**
     * classId and termId are primitives, so an object that was never filled reads 0 for both
     * rather than null.
     */
    private int classId;
    private int termId;
    /**
     * termName and studentClass are display strings kept beside the ids; nothing here keeps them
     * consistent with classId or termId.
     */
    private String termName;
    private String studentClass;
    /**
     * Null until setAllCourseDatas is called; the getter returns the stored list itself, so
     * callers that add rows change this object's contents.
     */
    private ArrayList<allCourseData> allCourseDatas;

    /**
     * A Boolean wrapper gets a get prefix here, so the accessor pair is getIsClassManage and
     * setIsClassManage rather than isClassManage.
     */
    public Boolean getIsClassManage() {
        return isClassManage;
    }

    public void setIsClassManage(Boolean isClassManage) {
        this.isClassManage = isClassManage;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTermId() {
        return termId;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public ArrayList<allCourseData> getAllCourseDatas() {
        return allCourseDatas;
    }

    /**
     * Stores the given list reference without copying, so the caller and this object share one
     * list afterwards.
     */
    public void setAllCourseDatas(ArrayList<allCourseData> allCourseDatas) {
        this.allCourseDatas = allCourseDatas;
    }

    /**
     * One row of the timetable grid. Fields come in weekday groups: for a day X,
     * scheduleDetailXId, teacherXId, teacherXName, teacherXTel, courseXId and courseX belong to
     * the same cell by name, but nothing ties them together in code, so a caller filling a day
     * sets all six itself. Only Monday to Friday groups exist; another day would need six new
     * fields and their accessors.
     */
    public static class allCourseData implements Serializable{
        /**
         * One schedule-detail id per weekday; as ints they default to 0, so a day whose id was
         * never set reads 0, not null.
         */
        private int scheduleDetailMondayId;
        private int scheduleDetailTuesdayId;
        private int scheduleDetailWednesdayId;
        private int scheduleDetailThursdayId;
        private int scheduleDetailFridayId;
        /**
         * Teacher data for each weekday in id, name, tel triples; for a day never filled the
         * strings stay null while the id reads 0.
         */
        private int teacherMondayId;
        private String teacherMondayName;
        private String teacherMondayTel;
        private int teacherTuesdayId;
        private String teacherTuesdayName;
        private String teacherTuesdayTel;
        private int teacherWednesdayId;
        private String teacherWednesdayName;
        private String teacherWednesdayTel;
        private int teacherThursdayId;
        private String teacherThursdayName;
        private String teacherThursdayTel;
        private int teacherFridayId;
        private String teacherFridayName;
        private String teacherFridayTel;
        /**
         * Course ids per weekday, declared Friday, Monday, Thursday, Tuesday, Wednesday; order has
         * no effect on the accessors, but with no declared serialVersionUID, renaming or adding a
         * field changes the computed one and older serialized rows no longer deserialize.
         */
        private int courseFridayId;
        private int courseMondayId;
        private int courseThursdayId;
        private int courseTuesdayId;
        private int courseWednesdayId;
        /**
         * courseBegin and courseEnd are kept as strings; nothing here parses them or checks that
         * begin comes before end.
         */
        private String courseBegin;
        private String courseEnd;
        /**
         * Course names per weekday, paired by day with the courseXId fields above; a null name
         * with a nonzero id, or the reverse, is not prevented.
         */
        private String courseMonday;
        private String courseTuesday;
        private String courseWednesday;
        private String courseThursday;
        private String courseFriday;
        /**
         * weekIndex, lessonId and lessonName describe the row's slot and are shared by all five
         * weekday groups in the row.
         */
        private int weekIndex;
        private int lessonId;
        private String lessonName;

        /**
         * Each accessor pair below reads or overwrites one field with no check, so a setter can
         * leave a row in any state, such as a teacher id with a null name.
         */
        public int getScheduleDetailMondayId() {
            return scheduleDetailMondayId;
        }

        public void setScheduleDetailMondayId(int scheduleDetailMondayId) {
            this.scheduleDetailMondayId = scheduleDetailMondayId;
        }

        public int getScheduleDetailTuesdayId() {
            return scheduleDetailTuesdayId;
        }

        public void setScheduleDetailTuesdayId(int scheduleDetailTuesdayId) {
            this.scheduleDetailTuesdayId = scheduleDetailTuesdayId;
        }

        public int getScheduleDetailWednesdayId() {
            return scheduleDetailWednesdayId;
        }

        public void setScheduleDetailWednesdayId(int scheduleDetailWednesdayId) {
            this.scheduleDetailWednesdayId = scheduleDetailWednesdayId;
        }

        public int getScheduleDetailThursdayId() {
            return scheduleDetailThursdayId;
        }

        public void setScheduleDetailThursdayId(int scheduleDetailThursdayId) {
            this.scheduleDetailThursdayId = scheduleDetailThursdayId;
        }

        public int getScheduleDetailFridayId() {
            return scheduleDetailFridayId;
        }

        public void setScheduleDetailFridayId(int scheduleDetailFridayId) {
            this.scheduleDetailFridayId = scheduleDetailFridayId;
        }

        public int getTeacherMondayId() {
            return teacherMondayId;
        }

        public void setTeacherMondayId(int teacherMondayId) {
            this.teacherMondayId = teacherMondayId;
        }

        public String getTeacherMondayName() {
            return teacherMondayName;
        }

        public void setTeacherMondayName(String teacherMondayName) {
            this.teacherMondayName = teacherMondayName;
        }

        public String getTeacherMondayTel() {
            return teacherMondayTel;
        }

        public void setTeacherMondayTel(String teacherMondayTel) {
            this.teacherMondayTel = teacherMondayTel;
        }

        public int getTeacherTuesdayId() {
            return teacherTuesdayId;
        }

        public void setTeacherTuesdayId(int teacherTuesdayId) {
            this.teacherTuesdayId = teacherTuesdayId;
        }

        public String getTeacherTuesdayName() {
            return teacherTuesdayName;
        }

        public void setTeacherTuesdayName(String teacherTuesdayName) {
            this.teacherTuesdayName = teacherTuesdayName;
        }

        public String getTeacherTuesdayTel() {
            return teacherTuesdayTel;
        }

        public void setTeacherTuesdayTel(String teacherTuesdayTel) {
            this.teacherTuesdayTel = teacherTuesdayTel;
        }

        public int getTeacherWednesdayId() {
            return teacherWednesdayId;
        }

        public void setTeacherWednesdayId(int teacherWednesdayId) {
            this.teacherWednesdayId = teacherWednesdayId;
        }

        public String getTeacherWednesdayName() {
            return teacherWednesdayName;
        }

        public void setTeacherWednesdayName(String teacherWednesdayName) {
            this.teacherWednesdayName = teacherWednesdayName;
        }

        public String getTeacherWednesdayTel() {
            return teacherWednesdayTel;
        }

        public void setTeacherWednesdayTel(String teacherWednesdayTel) {
            this.teacherWednesdayTel = teacherWednesdayTel;
        }

        public int getTeacherThursdayId() {
            return teacherThursdayId;
        }

        public void setTeacherThursdayId(int teacherThursdayId) {
            this.teacherThursdayId = teacherThursdayId;
        }

        public String getTeacherThursdayName() {
            return teacherThursdayName;
        }

        public void setTeacherThursdayName(String teacherThursdayName) {
            this.teacherThursdayName = teacherThursdayName;
        }

        public String getTeacherThursdayTel() {
            return teacherThursdayTel;
        }

        public void setTeacherThursdayTel(String teacherThursdayTel) {
            this.teacherThursdayTel = teacherThursdayTel;
        }

        public int getTeacherFridayId() {
            return teacherFridayId;
        }

        public void setTeacherFridayId(int teacherFridayId) {
            this.teacherFridayId = teacherFridayId;
        }

        public String getTeacherFridayName() {
            return teacherFridayName;
        }

        public void setTeacherFridayName(String teacherFridayName) {
            this.teacherFridayName = teacherFridayName;
        }

        public String getTeacherFridayTel() {
            return teacherFridayTel;
        }

        public void setTeacherFridayTel(String teacherFridayTel) {
            this.teacherFridayTel = teacherFridayTel;
        }

        /**
         * The course id accessors follow the Friday-first declaration order; each still maps to
         * the field of its own name.
         */
        public int getCourseFridayId() {
            return courseFridayId;
        }

        public void setCourseFridayId(int courseFridayId) {
            this.courseFridayId = courseFridayId;
        }

        public int getCourseMondayId() {
            return courseMondayId;
        }

        public void setCourseMondayId(int courseMondayId) {
            this.courseMondayId = courseMondayId;
        }

        public int getCourseThursdayId() {
            return courseThursdayId;
        }

        public void setCourseThursdayId(int courseThursdayId) {
            this.courseThursdayId = courseThursdayId;
        }

        public int getCourseTuesdayId() {
            return courseTuesdayId;
        }

        public void setCourseTuesdayId(int courseTuesdayId) {
            this.courseTuesdayId = courseTuesdayId;
        }

        public int getCourseWednesdayId() {
            return courseWednesdayId;
        }

        public void setCourseWednesdayId(int courseWednesdayId) {
            this.courseWednesdayId = courseWednesdayId;
        }

        public String getCourseBegin() {
            return courseBegin;
        }

        public void setCourseBegin(String courseBegin) {
            this.courseBegin = courseBegin;
        }

        public String getCourseEnd() {
            return courseEnd;
        }

        public void setCourseEnd(String courseEnd) {
            this.courseEnd = courseEnd;
        }

        public String getCourseMonday() {
            return courseMonday;
        }

        public void setCourseMonday(String courseMonday) {
            this.courseMonday = courseMonday;
        }

        public String getCourseTuesday() {
            return courseTuesday;
        }

        public void setCourseTuesday(String courseTuesday) {
            this.courseTuesday = courseTuesday;
        }

        public String getCourseWednesday() {
            return courseWednesday;
        }

        public void setCourseWednesday(String courseWednesday) {
            this.courseWednesday = courseWednesday;
        }

        public String getCourseThursday() {
            return courseThursday;
        }

        public void setCourseThursday(String courseThursday) {
            this.courseThursday = courseThursday;
        }

        public String getCourseFriday() {
            return courseFriday;
        }

        public void setCourseFriday(String courseFriday) {
            this.courseFriday = courseFriday;
        }

        public int getWeekIndex() {
            return weekIndex;
        }

        public void setWeekIndex(int weekIndex) {
            this.weekIndex = weekIndex;
        }

        /**
         * lessonId, unlike the per-day ids, is one value for the whole row.
         */
        public int getLessonId() {
            return lessonId;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        /**
         * lessonName is stored independently of lessonId, so the two can disagree if set from
         * different sources.
         */
        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }
    }
}
