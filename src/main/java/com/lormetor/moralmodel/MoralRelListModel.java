/*
 * Groups moral item entries under one parent identified by lid and lName, where each entry carries
 * an id, a card score, an image URL and two names. Both levels implement Serializable, so a whole
 * group can travel as one object. The nested entries also keep a selection flag that only the
 * client sets.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MoralRelListModel implements Serializable{

    private int lid;
    private String lName;
    /**
     * Stays null until setUseList is called; the getter returns the stored list itself, so changes
     * made through it show in this model.
     */
    private ArrayList<UseList> useList;
    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public ArrayList<UseList> getUseList() {
        return useList;
    }

    public void setUseList(ArrayList<UseList> useList) {
        this.useList = useList;
    }

    /**
     * Static and Serializable, so entries can be built without an outer instance and the outer
     * list field serializes along with them.
     */
    public static class UseList implements Serializable{

        boolean isChoose;//本地数据，不是接口传参。作用是判断是否选中

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        private int moralReID;
        private int moralCardScore;

        public int getMoralReID() {
            return moralReID;
        }

        public void setMoralReID(int moralReID) {
            this.moralReID = moralReID;
        }

        public int getMoralCardScore() {
            return moralCardScore;
        }

        public void setMoralCardScore(int moralCardScore) {
            this.moralCardScore = moralCardScore;
        }

        private String moralClassImgUrl;
        private String moralSName;
        private String moralLName;

        public String getMoralClassImgUrl() {
            return moralClassImgUrl;
        }

        public void setMoralClassImgUrl(String moralClassImgUrl) {
            this.moralClassImgUrl = moralClassImgUrl;
        }

        public String getMoralSName() {
            return moralSName;
        }

        public void setMoralSName(String moralSName) {
            this.moralSName = moralSName;
        }

        public String getMoralLName() {
            return moralLName;
        }

        public void setMoralLName(String moralLName) {
            this.moralLName = moralLName;
        }
    }

}
