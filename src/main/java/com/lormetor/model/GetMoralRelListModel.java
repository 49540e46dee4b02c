/*
 * Serializable holder for one moral relation row: ids, a moralCardScore, names, and registration
 * and update user and date strings. Every int field reads 0 until set and every String reads null;
 * no method validates or links values. moralReID and moralCardScore share names with fields in
 * EducationInfoModel.DetailList, but nothing in this code connects the two types.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetMoralRelListModel implements Serializable {
    /**
     * Fields ending in ID keep the capital D in their accessor names, such as
     * getMstMoralClassUseID, while tbscmpId and tbsgradeId use Id.
     */
    private int mstMoralClassUseID;
    private int tbscmpId;
    private int tbsgradeId;
    private int moralReID;
    private int moralCardScore;
    private String moralRelName;
    private String regUser;
    /**
     * Dates are stored as plain strings and never parsed here, so whatever format the caller sets
     * is kept as is.
     */
    private String regDate;
    private String updUser;
    private String updDate;
    /**
     * gradeName and relationName are display strings stored apart from the ids; nothing keeps them
     * consistent.
     */
    private String gradeName;
    private String relationName;

    public int getMstMoralClassUseID() {
        return mstMoralClassUseID;
    }

    public void setMstMoralClassUseID(int mstMoralClassUseID) {
        this.mstMoralClassUseID = mstMoralClassUseID;
    }

    public int getTbscmpId() {
        return tbscmpId;
    }

    public void setTbscmpId(int tbscmpId) {
        this.tbscmpId = tbscmpId;
    }

    public int getTbsgradeId() {
        return tbsgradeId;
    }

    public void setTbsgradeId(int tbsgradeId) {
        this.tbsgradeId = tbsgradeId;
    }

    public int getMoralReID() {
        return moralReID;
    }

    public void setMoralReID(int moralReID) {
        this.moralReID = moralReID;
    }

    public int getMoralCardScore() {
        return moralCardScore;
    }

    public void setMoralCardScore(int moralCardScore) {
        this.moralCardScore = moralCardScore;
    }

    public String getMoralRelName() {
        return moralRelName;
    }

    public void setMoralRelName(String moralRelName) {
        this.moralRelName = moralRelName;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUpdUser() {
        return updUser;
    }

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
