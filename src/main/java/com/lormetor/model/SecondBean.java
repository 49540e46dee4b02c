/*
 * One degree entry: its id, name, maxNum and evaluation total, the per-role results in
 * TimeEvaluateResultMaps, a list of child ThirdBean entries and a list of InfoCommitModel pairs.
 * ThirdBean carries the same scalar fields but no child lists, so SecondBean works as a parent
 * level above those entries. Every accessor returns or replaces its field reference without
 * copying.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondBean {

	/**
	 * The child list is created empty here, so getSecondBean returns an empty list rather than
	 * null until setSecondBean replaces it. The field has package access, so other classes in the
	 * same package can read or swap it directly.
	 */
	ArrayList<ThirdBean> secondBean = new ArrayList<ThirdBean>();
	private Integer degreeEvaluateTotalNum;
	private Integer degreeId;
	private String degreeName;
	private Integer maxNum;
	/**
	 * Unlike the child list, this one has no initialiser and is null until setInfoCommitModel is
	 * called.
	 */
	private ArrayList<InfoCommitModel> infoCommitModel;
	private TimeEvaluateResultMaps timeEvaluateResultMaps;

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

	public ArrayList<ThirdBean> getSecondBean() {
		return secondBean;
	}

	public void setSecondBean(ArrayList<ThirdBean> secondBean) {
		this.secondBean = secondBean;
	}

	public ArrayList<InfoCommitModel> getInfoCommitModel() {
		return infoCommitModel;
	}

	public void setInfoCommitModel(ArrayList<InfoCommitModel> infoCommitModel) {
		this.infoCommitModel = infoCommitModel;
	}

	/**
	 * Nullable per-role results keyed SELF, PARENT and TEACHER. This is a separate type from
	 * ThirdBean.TimeEvaluateResultMaps despite the same shape, so a value from one cannot be
	 * assigned to the other without copying its three fields.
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
