/*
 * Bundles one student's report: a parent message, a teacher remark and a list of per-month
 * entries. Each monthly entry has a total, an item name, a monthly average and an improvement
 * note. The total and the average are boxed Double, so they are null when never set, and callers
 * that unbox them must check first. Every level is Serializable, so the report passes as one
 * object.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentReportModel implements Serializable{

    /**
     * 家长寄语
     */
    private String parentBack;

    /**
     * 班主任评语
     */
    private String teacherBack;

    /**
     * 月份德育列表
     */
    private ArrayList<MonthMoralModel> MonthMoralModelList;
    /**
     * 每月月份德育列表
     */
    public static class MonthMoralModel implements Serializable{
        /**
         * 总分
         */
        private Double sum;

        /**
         * 大项目名称 第一项
         */
        private String largeName;

        /**
         * 月均分 第二项
         */
        private Double jun;

        /**
         * 改进字段 第三项
         */
        private String gai;

        public String getLargeName() {
            return largeName;
        }

        public void setLargeName(String largeName) {
            this.largeName = largeName;
        }

        /**
         * Returns null rather than zero when no total was set.
         */
        public Double getSum() {
            return sum;
        }

        public void setSum(Double sum) {
            this.sum = sum;
        }

        public Double getJun() {
            return jun;
        }

        public void setJun(Double jun) {
            this.jun = jun;
        }

        public String getGai() {
            return gai;
        }

        public void setGai(String gai) {
            this.gai = gai;
        }
    }




    public String getParentBack() {
        return parentBack;
    }

    public void setParentBack(String parentBack) {
        this.parentBack = parentBack;
    }

    public String getTeacherBack() {
        return teacherBack;
    }

    public void setTeacherBack(String teacherBack) {
        this.teacherBack = teacherBack;
    }

    public ArrayList<MonthMoralModel> getMonthMoralModelList() {
        return MonthMoralModelList;
    }

    /**
     * Writes the capitalised field MonthMoralModelList; the parameter name differs only in case,
     * so no this qualifier is needed.
     */
    public void setMonthMoralModelList(ArrayList<MonthMoralModel> monthMoralModelList) {
        MonthMoralModelList = monthMoralModelList;
    }

}
