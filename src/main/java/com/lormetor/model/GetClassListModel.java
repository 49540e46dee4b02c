/*
 * Serializable holder for one class list entry: code, name, curfocus, teaCourseId, classId, relId
 * and the isClassManage flag. Primitive fields read 0 or false until set.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetClassListModel implements Serializable {
    private String code;
    private int curfocus;
    private String name;
    private boolean isClassManage;
    private int teaCourseId;
    private int classId;
    private int relId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCurfocus() {
        return curfocus;
    }

    public void setCurfocus(int curfocus) {
        this.curfocus = curfocus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTeaCourseId() {
        return teaCourseId;
    }

    public void setTeaCourseId(int teaCourseId) {
        this.teaCourseId = teaCourseId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getRelId() {
        return relId;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    /**
     * With a boolean field named isClassManage, the accessors are isClassManage() and
     * setClassManage(), so the JavaBeans property name is classManage, not isClassManage.
     */
    public boolean isClassManage() {
        return isClassManage;
    }

    public void setClassManage(boolean classManage) {
        isClassManage = classManage;
    }
}
