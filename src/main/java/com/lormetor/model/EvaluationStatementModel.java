/*
 * Groups evaluations under a named bag. The outer object holds bagId, bagName and an evaluateList.
 * Each EvaluateList entry has begin and end dates, a completion status string, an id, a name and
 * an int percent. bagId can only be written here, while every EvaluateList field has both a getter
 * and a setter.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationStatementModel implements Serializable {
    private int bagId;
    private String bagName;
    /**
     * Null until setEvaluateList is called.
     */
    private ArrayList<EvaluateList> evaluateList;

    public void setBagId(int bagId) { this.bagId = bagId; }
    public String getBagName() { return bagName; }
    public void setBagName(String bagName) { this.bagName = bagName; }
    public ArrayList<EvaluateList> getEvaluateList() { return evaluateList; }
    public void setEvaluateList(ArrayList<EvaluateList> evaluateList) { this.evaluateList = evaluateList; }

    public static class EvaluateList implements Serializable {
        /**
         * Dates and the completion status are plain strings, and nothing here parses or compares
         * them.
         */
        private String beginDate;
        private String endDate;
        private String evaluateCompletedStatus;
        private int evaluateId;
        private String evaluateName;
        /**
         * An int, so a fractional share must be rounded before setPercent. No range check is
         * applied, so values outside 0 to 100 are stored as given.
         */
        private int percent;

        public String getBeginDate() { return beginDate; }
        public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
        public String getEndDate() { return endDate; }
        public void setEndDate(String endDate) { this.endDate = endDate; }
        public String getEvaluateCompletedStatus() { return evaluateCompletedStatus; }
        public void setEvaluateCompletedStatus(String evaluateCompletedStatus) { this.evaluateCompletedStatus = evaluateCompletedStatus; }
        public int getEvaluateId() { return evaluateId; }
        public void setEvaluateId(int evaluateId) { this.evaluateId = evaluateId; }
        public String getEvaluateName() { return evaluateName; }
        public void setEvaluateName(String evaluateName) { this.evaluateName = evaluateName; }
        public int getPercent() { return percent; }
        public void setPercent(int percent) { this.percent = percent; }
    }
}
