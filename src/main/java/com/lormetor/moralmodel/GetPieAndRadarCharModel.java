/*
 * Holds one set of chart figures: an average score, a rank, a total score, and two lists, lList
 * and sList. Each LList entry has an lId, an lName and an int lSumScore. Each SList entry has the
 * same lId and lName fields plus a nested list of SDtoList items, each with an sId, an sName and
 * an int sSumScore. Nothing here computes one level from another, so an LList total and the sum of
 * the matching SDtoList items can disagree.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPieAndRadarCharModel implements Serializable {
    private double avgScore;
    private ArrayList<LList> lList;
    private int rank;
    private ArrayList<SList> sList;
    /**
     * sumScore is a boxed Double that stays null until set, while avgScore is a primitive double
     * that reads 0 when unset.
     */
    private Double sumScore;

    public double getAvgScore() { return avgScore; }
    public void setAvgScore(double avgScore) { this.avgScore = avgScore; }
    public void setlList(ArrayList<LList> lList) { this.lList = lList; }
    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }
    public void setsList(ArrayList<SList> sList) { this.sList = sList; }
    public Double getSumScore() { return sumScore; }
    public void setSumScore(Double sumScore) { this.sumScore = sumScore; }

    public static class LList implements Serializable {
        private int lId;
        private String lName;
        private int lSumScore;

        public int getlId() { return lId; }
        public void setlId(int lId) { this.lId = lId; }
        public String getlName() { return lName; }
        public void setlName(String lName) { this.lName = lName; }
        public int getlSumScore() { return lSumScore; }
        public void setlSumScore(int lSumScore) { this.lSumScore = lSumScore; }
    }

    public static class SList implements Serializable {
        /**
         * SList uses the same lId and lName fields as LList, so entries in the two lists can be
         * matched by lId.
         */
        private int lId;
        private String lName;
        private ArrayList<SDtoList> sDtoList;

        public void setlId(int lId) { this.lId = lId; }
        public String getlName() { return lName; }
        public void setlName(String lName) { this.lName = lName; }
        public ArrayList<SDtoList> getsDtoList() { return sDtoList; }
        public void setsDtoList(ArrayList<SDtoList> sDtoList) { this.sDtoList = sDtoList; }

        public static class SDtoList implements Serializable {
            private int sId;
            private String sName;
            private int sSumScore;

            public void setsId(int sId) { this.sId = sId; }
            public String getsName() { return sName; }
            public void setsName(String sName) { this.sName = sName; }
            public int getsSumScore() { return sSumScore; }
            public void setsSumScore(int sSumScore) { this.sSumScore = sSumScore; }
        }
    }
}
