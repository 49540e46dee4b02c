/*
 * Holds one entry with a plan id and name plus the term it falls under, kept both as an int termId
 * and as a term string; the two are set separately and nothing ties them together.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetexamPlanlistModel implements Serializable {
    private String name;
    private int planId;
    private String term;
    private int termId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPlanId() { return planId; }
    public void setPlanId(int planId) { this.planId = planId; }
    public String getTerm() { return term; }
    public void setTerm(String term) { this.term = term; }
    public int getTermId() { return termId; }
    public void setTermId(int termId) { this.termId = termId; }
}
