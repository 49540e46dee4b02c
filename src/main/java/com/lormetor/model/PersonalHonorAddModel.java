/*
 * Serializable pair of an Integer type and a Boolean selection flag. Both start as null rather
 * than 0 or false, so callers must check them before unboxing.
 */
package com.lormetor.model;

import java.io.Serializable;

public class PersonalHonorAddModel implements Serializable {

	private Integer type;
	private Boolean isSeletBoolean;

	public Boolean getIsSeletBoolean() {
		return isSeletBoolean;
	}

	public void setIsSeletBoolean(Boolean isSeletBoolean) {
		this.isSeletBoolean = isSeletBoolean;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
