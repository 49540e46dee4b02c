/*
 * Describes one student's entry in a class points table: name, avatar, rank, score, restScore, a
 * me flag and a list of UserPoints. Each UserPoints entry breaks the score down by category with
 * its own studentId and score. Nothing here checks that these entries add up to the outer score or
 * that their ids match the outer studentId.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassEducationModel implements Serializable {
    private String avatar;
    private boolean me;
    private String name;
    private int rank;
    private int restScore;
    private int score;
    private int studentId;
    /**
     * Null until setUserPoints is called, so code that iterates it must handle the unset case.
     */
    private ArrayList<UserPoints> userPoints;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public boolean isMe() { return me; }
    public void setMe(boolean me) { this.me = me; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }
    public int getRestScore() { return restScore; }
    public void setRestScore(int restScore) { this.restScore = restScore; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public ArrayList<UserPoints> getUserPoints() { return userPoints; }
    public void setUserPoints(ArrayList<UserPoints> userPoints) { this.userPoints = userPoints; }

    /**
     * One category row: degreeName and largeDegreeId identify the category and score holds its
     * points. A degreeColorType value can also be set.
     */
    public static class UserPoints implements Serializable {
        private int degreeColorType;
        private String degreeName;
        private int largeDegreeId;
        private int score;
        private int studentId;

        public void setDegreeColorType(int degreeColorType) { this.degreeColorType = degreeColorType; }
        public String getDegreeName() { return degreeName; }
        public void setDegreeName(String degreeName) { this.degreeName = degreeName; }
        public int getLargeDegreeId() { return largeDegreeId; }
        public void setLargeDegreeId(int largeDegreeId) { this.largeDegreeId = largeDegreeId; }
        public int getScore() { return score; }
        public void setScore(int score) { this.score = score; }
        public int getStudentId() { return studentId; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
    }
}
