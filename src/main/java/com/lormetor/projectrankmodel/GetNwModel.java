/*
 * Serializable record holding an integer nwId, an nwName string and a list of DayListsss entries,
 * each an integer id with a name.
 */
package com.lormetor.projectrankmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNwModel implements Serializable {
    /**
     * Stores the exact list passed to setDayListsss, not a copy, and stays null until it is set.
     */
    private ArrayList<DayListsss> dayListsss;
    private int nwId;
    private String nwName;

    public void setDayListsss(ArrayList<DayListsss> dayListsss) { this.dayListsss = dayListsss; }
    public int getNwId() { return nwId; }
    public void setNwId(int nwId) { this.nwId = nwId; }
    public String getNwName() { return nwName; }
    public void setNwName(String nwName) { this.nwName = nwName; }

    public static class DayListsss implements Serializable {
        private int id;
        private String name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
    }
}
