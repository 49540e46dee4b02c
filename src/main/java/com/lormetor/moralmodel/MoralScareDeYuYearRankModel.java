/*
 * Serializable container for a list of per-class rows, where each row holds a class name, an
 * average score as a double and an integer rank.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MoralScareDeYuYearRankModel implements Serializable {
    /**
     * Stores the exact list passed to setSumList, not a copy, and stays null until that setter
     * runs.
     */
    private ArrayList<SumList> sumList;

    public ArrayList<SumList> getSumList() { return sumList; }
    public void setSumList(ArrayList<SumList> sumList) { this.sumList = sumList; }

    public static class SumList implements Serializable {
        private double avgScore;
        private String className;
        private int rank;

        public double getAvgScore() { return avgScore; }
        public void setAvgScore(double avgScore) { this.avgScore = avgScore; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
        public int getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
    }
}
