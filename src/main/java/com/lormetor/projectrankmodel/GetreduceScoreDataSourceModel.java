/*
 * Groups the serializable nested types of one data-source response; the outer class has no fields,
 * so the nesting itself forms the structure. GradeContentDtos lists ClassList classes under a
 * grade id and name. ParentProjectRankContentDtos lists ChildProjectDtos under a project id and
 * name. WeekContentDtos lists DayList days under a week id and name. RuleList describes one rule.
 * Lists are stored by reference and are null until their setters run.
 */
package com.lormetor.projectrankmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetreduceScoreDataSourceModel {

    /**
     * One child project: its own id and name, a parent id and name, a grade id and name, an
     * integer prop with its propName, and create and update dates as plain strings.
     */
    public static class ChildProjectDtos implements Serializable {
        private String createDate;
        private int gradeId;
        private String gradeName;
        private int parentId;
        private String parentName;
        private int projectId;
        private String projectName;
        private int prop;
        private String propName;
        private String updateDate;

        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public void setGradeId(int gradeId) { this.gradeId = gradeId; }
        public void setGradeName(String gradeName) { this.gradeName = gradeName; }
        public void setParentId(int parentId) { this.parentId = parentId; }
        public void setParentName(String parentName) { this.parentName = parentName; }
        public void setProjectId(int projectId) { this.projectId = projectId; }
        public void setProjectName(String projectName) { this.projectName = projectName; }
        public void setProp(int prop) { this.prop = prop; }
        public void setPropName(String propName) { this.propName = propName; }
        public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
    }

    /**
     * One class within a grade, with a code, grade id, id, masterTeacherId and name.
     */
    public static class ClassList implements Serializable {
        private String code;
        private int gradeId;
        private int id;
        /**
         * Plain boolean, read through getIsSele and written through setIsSele; false until set.
         */
        private boolean isSele;
        private int masterTeacherId;
        private String name;

        public void setCode(String code) { this.code = code; }
        public void setGradeId(int gradeId) { this.gradeId = gradeId; }
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public boolean getIsSele() { return isSele; }
        public void setIsSele(boolean isSele) { this.isSele = isSele; }
        public void setMasterTeacherId(int masterTeacherId) { this.masterTeacherId = masterTeacherId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * A day entry holding an integer id and a name.
     */
    public static class DayList implements Serializable {
        private int id;
        private String name;

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
    }

    public static class GradeContentDtos implements Serializable {
        /**
         * Classes of this grade; the list reference given to setClassList is stored and returned
         * unchanged.
         */
        private ArrayList<ClassList> classList;
        private int gradeId;
        private String gradeName;

        public ArrayList<ClassList> getClassList() { return classList; }
        public void setClassList(ArrayList<ClassList> classList) { this.classList = classList; }
        public int getGradeId() { return gradeId; }
        public void setGradeId(int gradeId) { this.gradeId = gradeId; }
        public String getGradeName() { return gradeName; }
        public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    }

    public static class ParentProjectRankContentDtos implements Serializable {
        /**
         * Child projects under this parent, kept as the list reference passed to
         * setChildProjectDtos.
         */
        private ArrayList<ChildProjectDtos> childProjectDtos;
        private int projectId;
        private String projectName;

        public void setChildProjectDtos(ArrayList<ChildProjectDtos> childProjectDtos) { this.childProjectDtos = childProjectDtos; }
        public int getProjectId() { return projectId; }
        public void setProjectId(int projectId) { this.projectId = projectId; }
        public String getProjectName() { return projectName; }
        public void setProjectName(String projectName) { this.projectName = projectName; }
    }

    /**
     * One rule: ruleScore is a double, state is a string, and createDate and updateDate are
     * strings with no parsing.
     */
    public static class RuleList implements Serializable {
        private String createDate;
        private String ruleContent;
        private int ruleId;
        private double ruleScore;
        private int schoolId;
        private String state;
        private String updateDate;

        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public void setRuleContent(String ruleContent) { this.ruleContent = ruleContent; }
        public void setRuleId(int ruleId) { this.ruleId = ruleId; }
        public void setRuleScore(double ruleScore) { this.ruleScore = ruleScore; }
        public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
        public void setState(String state) { this.state = state; }
        public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
    }

    public static class WeekContentDtos implements Serializable {
        /**
         * Days of this week, kept as the list reference given to setDayList.
         */
        private ArrayList<DayList> dayList;
        private int weekId;
        private String weekName;

        public void setDayList(ArrayList<DayList> dayList) { this.dayList = dayList; }
        public int getWeekId() { return weekId; }
        public void setWeekId(int weekId) { this.weekId = weekId; }
        public String getWeekName() { return weekName; }
        public void setWeekName(String weekName) { this.weekName = weekName; }
    }
}
