/*
 * Wraps a list of per-degree average entries for the watch side. Each entry holds degree and class
 * ids, a rank, an average score, a degree name and advice text. The outer object only holds the
 * list, and all values sit in the nested entries behind plain accessors.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手表端，取个人德育平均值
 */
public class MoralScareDeYuAverAgeModel implements Serializable {

    /**
     * Null until setAvgList runs; the getter returns the stored list itself.
     */
    private ArrayList<AvgList> avgList;

    public ArrayList<AvgList> getAvgList() {
        return avgList;
    }

    public void setAvgList(ArrayList<AvgList> avgList) {
        this.avgList = avgList;
    }

    public static class AvgList implements Serializable{

        private int degreeId;

        private int rank;

        private int classId;

        /**
         * A double, unlike the int fields, so fractional averages keep their decimals.
         */
        private double avgScore;

        private String degreeName;

        private String advice;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getDegreeId() {
            return degreeId;
        }

        public void setDegreeId(int degreeId) {
            this.degreeId = degreeId;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public String getDegreeName() {
            return degreeName;
        }

        public void setDegreeName(String degreeName) {
            this.degreeName = degreeName;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }
    }
}
