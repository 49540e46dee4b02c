/*
 * Groups two serializable nested types for a score table, and the outer class has no state of its
 * own. Xaxis holds label strings for advice, class, flagNum, rank and total score, plus a list of
 * NameInfosX entries, each an id with a label. Yaxis holds one row's values under matching names:
 * class id and name, rank, total score, advice, flagNum and a list of NameInfosssY entries, each
 * with an id, a label and a score. All fields start at Java defaults (null, 0 or 0.0) until their
 * setters run.
 */
package com.lormetor.projectrankmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNewCategoriesStatisticQueryReduceScoreModel {

    public static class Xaxis implements Serializable {
        private String adviceLabel;
        private String classLabel;
        private String flagNumLabel;
        /**
         * Stores the exact list given to setNameInfosx; the getter returns that same reference, or
         * null before it is set.
         */
        private ArrayList<NameInfosX> nameInfosx;
        private String rankLabel;
        private String totalScoreLabel;

        public String getAdviceLabel() { return adviceLabel; }
        public void setAdviceLabel(String adviceLabel) { this.adviceLabel = adviceLabel; }
        public String getClassLabel() { return classLabel; }
        public void setClassLabel(String classLabel) { this.classLabel = classLabel; }
        public String getFlagNumLabel() { return flagNumLabel; }
        public void setFlagNumLabel(String flagNumLabel) { this.flagNumLabel = flagNumLabel; }
        public ArrayList<NameInfosX> getNameInfosx() { return nameInfosx; }
        public void setNameInfosx(ArrayList<NameInfosX> nameInfosx) { this.nameInfosx = nameInfosx; }
        public String getRankLabel() { return rankLabel; }
        public void setRankLabel(String rankLabel) { this.rankLabel = rankLabel; }
        public String getTotalScoreLabel() { return totalScoreLabel; }
        public void setTotalScoreLabel(String totalScoreLabel) { this.totalScoreLabel = totalScoreLabel; }

        /**
         * Pairs an integer id with a label string.
         */
        public static class NameInfosX implements Serializable {
            private int id;
            private String label;

            public void setId(int id) { this.id = id; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
        }
    }

    public static class Yaxis implements Serializable {
        private String advice;
        private int classId;
        private String className;
        /**
         * Kept as a String, unlike the numeric rank and totalScore, so a caller needing a number
         * must parse it.
         */
        private String flagNum;
        /**
         * Per-item entries for this row; the list reference passed to setNameinfosssy is stored as
         * is.
         */
        private ArrayList<NameInfosssY> nameinfosssy;
        private int rank;
        /**
         * A double, so fractional totals such as 87.5 are kept as given.
         */
        private double totalScore;

        public String getAdvice() { return advice; }
        public void setAdvice(String advice) { this.advice = advice; }
        public int getClassId() { return classId; }
        public void setClassId(int classId) { this.classId = classId; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
        public String getFlagNum() { return flagNum; }
        public void setFlagNum(String flagNum) { this.flagNum = flagNum; }
        public ArrayList<NameInfosssY> getNameinfosssy() { return nameinfosssy; }
        public void setNameinfosssy(ArrayList<NameInfosssY> nameinfosssy) { this.nameinfosssy = nameinfosssy; }
        public int getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
        public double getTotalScore() { return totalScore; }
        public void setTotalScore(double totalScore) { this.totalScore = totalScore; }

        /**
         * One entry in a row: an integer id, a label and a double score.
         */
        public static class NameInfosssY implements Serializable {
            private int id;
            private String label;
            private double score;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
            public double getScore() { return score; }
            public void setScore(double score) { this.score = score; }
        }
    }
}
