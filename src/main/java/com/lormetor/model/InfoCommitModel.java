/*
 * Serializable pair of a degree id and a value. Both are boxed Integers, so they stay null until
 * set; SecondBean holds a list of these.
 */
package com.lormetor.model;

import java.io.Serializable;

public class InfoCommitModel implements Serializable {

	private Integer degreeId;
	private Integer value;

	public Integer getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(Integer degreeId) {
		this.degreeId = degreeId;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

}
