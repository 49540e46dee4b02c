/*
 * Profile of one student: name, head image URL, school and classs names, brithday, height, weight,
 * an int sex code and a studentId. Height and weight are strings, so numeric use needs parsing.
 * The sex code's values are not defined in this class. tel has a setter but no getter.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetStudentModel implements Serializable {
    private String brithday;
    private String classs;
    private String headimgurl;
    private String height;
    private String name;
    private String school;
    private int sex;
    private int studentId;
    private String tel;
    private String weight;

    public String getBrithday() { return brithday; }
    public void setBrithday(String brithday) { this.brithday = brithday; }
    public String getClasss() { return classs; }
    public void setClasss(String classs) { this.classs = classs; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSchool() { return school; }
    public void setSchool(String school) { this.school = school; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public void setTel(String tel) { this.tel = tel; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
}
