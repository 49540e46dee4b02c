/*
 * Serializable x/y pair of Integers that sorts by yScore alone.
 */
package com.lormetor.model;

import java.io.Serializable;

public class EvaluationAnalysisModel implements Serializable,Comparable<EvaluationAnalysisModel> {
    private Integer xName;
    private Integer yScore;

    public Integer getyScore() {
        return yScore;
    }

    public void setyScore(Integer yScore) {
        this.yScore = yScore;
    }

    public Integer getxName() {
        return xName;
    }

    public void setxName(Integer xName) {
        this.xName = xName;
    }


    /**
     * Ascending by yScore: 3 against 5 gives a negative result, so sorting puts 3 first; equal
     * yScores compare 0 whatever xName is. Both yScore values must be non-null, or
     * Integer.compareTo throws NullPointerException.
     */
    @Override
    public int compareTo(EvaluationAnalysisModel a) {
        return  this.yScore.compareTo(a.getyScore());
    }
}
