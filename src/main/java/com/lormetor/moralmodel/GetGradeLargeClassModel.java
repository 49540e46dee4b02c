/*
 * Holds one large class under a grade for the watch side as a serializable pair of a name and an
 * integer id, set and read only through plain getters and setters.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;

/**
 * 手表端，年级下的大班级
 */
public class GetGradeLargeClassModel implements Serializable {
    private String moralClassLName;
    private int moralClassLID;

    public String getMoralClassLName() {
        return moralClassLName;
    }

    public void setMoralClassLName(String moralClassLName) {
        this.moralClassLName = moralClassLName;
    }

    public int getMoralClassLID() {
        return moralClassLID;
    }

    public void setMoralClassLID(int moralClassLID) {
        this.moralClassLID = moralClassLID;
    }
}
