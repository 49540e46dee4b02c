/*
 * Holds an entry's id and name alongside a grade id and grade name as a flat serializable record,
 * with no value checked or derived.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetclassSchoolTotalListModel implements Serializable {
    /**
     * gradeId and gradeName are set separately, so nothing keeps them consistent with each other.
     */
    private int gradeId;
    private String gradeName;
    private int id;
    private String name;

    public void setGradeId(int gradeId) { this.gradeId = gradeId; }
    public String getGradeName() { return gradeName; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
