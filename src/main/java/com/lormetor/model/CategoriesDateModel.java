/*
 * Serializable holder pairing a date label and int id with a list of WeekDate entries, each a week
 * label and id. weekDates stays null until setWeekDates is called, and the setter stores the
 * caller's list itself, so later edits to that list show through here.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriesDateModel implements Serializable{
    private String dateStr;
    private int dateId;
    private ArrayList<WeekDate> weekDates;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public ArrayList<WeekDate> getWeekDates() {
        return weekDates;
    }

    public void setWeekDates(ArrayList<WeekDate> weekDates) {
        this.weekDates = weekDates;
    }


    /**
     * Must stay Serializable: serializing the outer object writes each element of weekDates, and a
     * non-serializable element would make that fail.
     */
    public static class WeekDate implements Serializable{
        private String weekStr;
        private int weekId;

        public String getWeekStr() {
            return weekStr;
        }

        public void setWeekStr(String weekStr) {
            this.weekStr = weekStr;
        }

        public int getWeekId() {
            return weekId;
        }

        public void setWeekId(int weekId) {
            this.weekId = weekId;
        }
    }
}
