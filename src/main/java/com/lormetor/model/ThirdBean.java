/*
 * Leaf degree entry holding an id, name, maxNum, evaluation total and per-role results. The shape
 * matches SecondBean without its child lists; SecondBean keeps these entries in its secondBean
 * list.
 */
package com.lormetor.model;

import java.io.Serializable;

public class ThirdBean {

	private Integer degreeId;
	private String degreeName;
	private Integer maxNum;
	private Integer degreeEvaluateTotalNum;
	/**
	 * Null until set; nothing else in this class creates an instance.
	 */
	private TimeEvaluateResultMaps timeEvaluateResultMaps;

	public Integer getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(Integer degreeId) {
		this.degreeId = degreeId;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public Integer getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(Integer maxNum) {
		this.maxNum = maxNum;
	}

	public Integer getDegreeEvaluateTotalNum() {
		return degreeEvaluateTotalNum;
	}

	public void setDegreeEvaluateTotalNum(Integer degreeEvaluateTotalNum) {
		this.degreeEvaluateTotalNum = degreeEvaluateTotalNum;
	}

	public TimeEvaluateResultMaps getTimeEvaluateResultMaps() {
		return timeEvaluateResultMaps;
	}

	public void setTimeEvaluateResultMaps(
			TimeEvaluateResultMaps timeEvaluateResultMaps) {
		this.timeEvaluateResultMaps = timeEvaluateResultMaps;
	}

	/**
	 * Nullable SELF, PARENT and TEACHER values, all boxed Integers, so a role with no result reads
	 * as null. This type is distinct from SecondBean.TimeEvaluateResultMaps.
	 */
	public static class TimeEvaluateResultMaps implements Serializable {
		private Integer SELF;

		private Integer PARENT;
		private Integer TEACHER;

		public Integer getSELF() {
			return SELF;
		}

		public void setSELF(Integer sELF) {
			SELF = sELF;
		}

		public Integer getPARENT() {
			return PARENT;
		}

		public void setPARENT(Integer pARENT) {
			PARENT = pARENT;
		}

		public Integer getTEACHER() {
			return TEACHER;
		}

		public void setTEACHER(Integer tEACHER) {
			TEACHER = tEACHER;
		}
	}

}
