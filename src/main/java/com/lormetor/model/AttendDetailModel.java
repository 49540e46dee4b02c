/*
 * Holds one day's attendance detail as plain strings: a date, a leave period with its reason, and
 * morning and noon in and out values. Each field has a bare getter and setter with no checks, so
 * any field left unset stays null.
 */
package com.lormetor.model;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can be put into an Intent or Bundle as a whole.
 */
public class AttendDetailModel implements Serializable {
    private String date;
    private String leavePeriod;
    private String moringOut;
    private String morningIn;
    private String noonIn;
    private String noonOut;
    private String reason;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getLeavePeriod() { return leavePeriod; }
    public void setLeavePeriod(String leavePeriod) { this.leavePeriod = leavePeriod; }
    public String getMoringOut() { return moringOut; }
    public void setMoringOut(String moringOut) { this.moringOut = moringOut; }
    public String getMorningIn() { return morningIn; }
    public void setMorningIn(String morningIn) { this.morningIn = morningIn; }
    public String getNoonIn() { return noonIn; }
    public void setNoonIn(String noonIn) { this.noonIn = noonIn; }
    public String getNoonOut() { return noonOut; }
    public void setNoonOut(String noonOut) { this.noonOut = noonOut; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
