/*
 * A named series of points, each with a month label, a double score that can hold fractions, and
 * an arrive flag.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetClassEducationAnalyzeModel implements Serializable {
    private ArrayList<list> lists;
    private String name;

    public ArrayList<list> getLists() { return lists; }
    public void setLists(ArrayList<list> lists) { this.lists = lists; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * The nested type is named list in lowercase, so ArrayList<list> in this file refers to this
     * class.
     */
    public static class list implements Serializable {
        private boolean arrive;
        private String month;
        private double score;

        public boolean isArrive() { return arrive; }
        public void setArrive(boolean arrive) { this.arrive = arrive; }
        public String getMonth() { return month; }
        public void setMonth(String month) { this.month = month; }
        public double getScore() { return score; }
        public void setScore(double score) { this.score = score; }
    }
}
