/*
 * Serializable record that pairs an L-level and an S-level entry, each with an identify string, a
 * name and an int id, plus who registered and last updated the record and when. It is a plain
 * container: every getter returns its field and every setter overwrites it, with no checks.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GradeLargeClassModel implements Serializable {
	/**
	 * The identify and name strings stay null until set, whereas the two int ids below default to
	 * 0.
	 */
	private String moralClassLIdentify;
	private String moralClassLName;
	private String moralClassSIdentify;
	private String moralClassSName;
	/**
	 * Because these ids are primitive ints, a missing id reads as 0 and not as null.
	 */
	private int mstMoralClassLID;
	private int mstMoralClassSID;
	/**
	 * The user and date fields are free-form strings; no date format or user value is checked.
	 */
	private String regUser;
	private String regDate;
	private String updUser;
	private String updDate;

	public String getMoralClassLIdentify() {
		return moralClassLIdentify;
	}

	public void setMoralClassLIdentify(String moralClassLIdentify) {
		this.moralClassLIdentify = moralClassLIdentify;
	}

	public int getMstMoralClassSID() {
		return mstMoralClassSID;
	}

	public void setMstMoralClassSID(int mstMoralClassSID) {
		this.mstMoralClassSID = mstMoralClassSID;
	}

	public String getMoralClassLName() {
		return moralClassLName;
	}

	public void setMoralClassLName(String moralClassLName) {
		this.moralClassLName = moralClassLName;
	}

	public String getMoralClassSName() {
		return moralClassSName;
	}

	public void setMoralClassSName(String moralClassSName) {
		this.moralClassSName = moralClassSName;
	}

	public String getMoralClassSIdentify() {
		return moralClassSIdentify;
	}

	public void setMoralClassSIdentify(String moralClassSIdentify) {
		this.moralClassSIdentify = moralClassSIdentify;
	}

	public int getMstMoralClassLID() {
		return mstMoralClassLID;
	}

	public void setMstMoralClassLID(int mstMoralClassLID) {
		this.mstMoralClassLID = mstMoralClassLID;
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

}
