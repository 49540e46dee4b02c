/*
 * Plain id and name pair, plus a schoolId that can be set but not read back from this class.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetAcademicTitleModel implements Serializable {
    private int id;
    private String name;
    private int schoolId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
}
