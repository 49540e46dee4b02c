/*
 * Holds one teacher's profile as plain fields with get and set accessors: an id, code and name,
 * the school as an id and a name, an academic title as an id and a name, dates kept as strings, a
 * sex code, a phone number and a head-image address. Nothing is validated or derived, and each
 * value stays exactly as set. A field that is never set keeps its default of 0 or null. The class
 * implements Serializable, so an instance can be written out whole by Java serialization.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetTeacherModel implements Serializable {
    private int academicTitleId;
    private String academicTitleName;
    /**
     * Birth and entry dates are plain strings, not parsed dates, so the class neither checks their
     * format nor compares them.
     */
    private String birthDate;
    private String code;
    private String entryDate;
    private String headimgurl;
    private int id;
    private int schoolId;
    private String schoolName;
    /**
     * sex is an int code stored with no range check, and this class gives its values no meaning.
     */
    private int sex;
    private String teacherName;
    private String tel;

    public int getAcademicTitleId() { return academicTitleId; }
    public void setAcademicTitleId(int academicTitleId) { this.academicTitleId = academicTitleId; }
    public String getAcademicTitleName() { return academicTitleName; }
    public void setAcademicTitleName(String academicTitleName) { this.academicTitleName = academicTitleName; }
    public String getBirthDate() { return birthDate; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
    public void setCode(String code) { this.code = code; }
    public String getEntryDate() { return entryDate; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public void setId(int id) { this.id = id; }
    public int getSchoolId() { return schoolId; }
    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
}
