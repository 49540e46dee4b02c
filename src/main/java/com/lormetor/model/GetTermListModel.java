/*
 * Describes one term as a flat serializable record: an id, a display name, begin and end dates
 * kept as strings, and an int state, all set and read through plain accessors with no checks.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetTermListModel implements Serializable {
    private String beginDate;
    private String endDate;
    /**
     * state is stored as given, and no values for it are defined or checked here.
     */
    private int state;
    /**
     * termId is a String here, while GetexamPlanlistModel and ThemeListModel hold termId as an
     * int.
     */
    private String termId;
    private String termName;

    public String getBeginDate() { return beginDate; }
    public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getTermId() { return termId; }
    public void setTermId(String termId) { this.termId = termId; }
    public String getTermName() { return termName; }
    public void setTermName(String termName) { this.termName = termName; }
}
