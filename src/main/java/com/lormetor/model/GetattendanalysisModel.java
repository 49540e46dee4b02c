/*
 * Serializable attendance summary for one week: the week string plus a list of rows, each giving a
 * period number and three integer counts. The setter stores the list reference it is given.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetattendanalysisModel implements Serializable{
	private ArrayList<listdate> listdates;
	private String week;
	public ArrayList<listdate> getListdates() {
		return listdates;
	}

	public void setListdates(ArrayList<listdate> listdates) {
		this.listdates = listdates;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * One row of the summary. All four fields are primitive ints, so any value never set reads as
	 * 0 and cannot be told apart from a real zero count. Being Serializable too, a whole list of
	 * rows can travel inside an Intent extra together with its parent.
	 */
	public static class listdate implements Serializable{
		private int period;
		private int numstatue0;
		private int numstatue1;
		private int numstatue2;
		public int getPeriod() {
			return period;
		}
		public void setPeriod(int period) {
			this.period = period;
		}
		public int getNumstatue0() {
			return numstatue0;
		}
		public void setNumstatue0(int numstatue0) {
			this.numstatue0 = numstatue0;
		}
		public int getNumstatue1() {
			return numstatue1;
		}
		public void setNumstatue1(int numstatue1) {
			this.numstatue1 = numstatue1;
		}
		public int getNumstatue2() {
			return numstatue2;
		}
		public void setNumstatue2(int numstatue2) {
			this.numstatue2 = numstatue2;
		}
	}
}
