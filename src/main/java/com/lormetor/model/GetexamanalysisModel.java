/*
 * Holds an average, a class name and a course name, plus rows of the nested list type, each with a
 * code, a name and two int values, pm and result. average is a String kept as given, not computed
 * from the rows. The outer object holds the given ArrayList itself, not a copy.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetexamanalysisModel implements Serializable {
    private String average;
    private String className;
    private String courseName;
    private ArrayList<list> list;

    public String getAverage() { return average; }
    public void setAverage(String average) { this.average = average; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public void setList(ArrayList<list> list) { this.list = list; }

    /**
     * Must stay Serializable, because serializing the outer object writes the list and every row
     * in it, and a row that is not serializable makes that fail.
     */
    public static class list implements Serializable {
        private String code;
        private String name;
        private int pm;
        private int result;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getPm() { return pm; }
        public void setPm(int pm) { this.pm = pm; }
        public int getResult() { return result; }
        public void setResult(int result) { this.result = result; }
    }
}
