/*
 * Serializable holder pairing a year-month text value with an integer send progress, exposed
 * through plain getters and setters without any checks.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;

public class MoralReportModel implements Serializable {
    private int sendProgress;
    private String yearMonth;

    public int getSendProgress() { return sendProgress; }
    public void setSendProgress(int sendProgress) { this.sendProgress = sendProgress; }
    public String getYearMonth() { return yearMonth; }
    public void setYearMonth(String yearMonth) { this.yearMonth = yearMonth; }
}
