/*
 * Holds one team: an id, a name, and its students as nested TeamStudents records, each with an id,
 * a name and a head-image address. The list is held and returned by reference. Both levels are
 * Serializable, so a team serializes together with its students.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassGroupListModel implements Serializable {
    private int teamId;
    private String teamName;
    /**
     * May be null if never set, so check it before iterating; the getter hands back the stored
     * list itself.
     */
    private ArrayList<TeamStudents> teamStudents;

    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public ArrayList<TeamStudents> getTeamStudents() { return teamStudents; }
    public void setTeamStudents(ArrayList<TeamStudents> teamStudents) { this.teamStudents = teamStudents; }

    public static class TeamStudents implements Serializable {
        private String studentHeadImg;
        private int studentId;
        private String studentName;

        public String getStudentHeadImg() { return studentHeadImg; }
        public void setStudentHeadImg(String studentHeadImg) { this.studentHeadImg = studentHeadImg; }
        public void setStudentId(int studentId) { this.studentId = studentId; }
        public String getStudentName() { return studentName; }
        public void setStudentName(String studentName) { this.studentName = studentName; }
    }
}
