/*
 * Holds a receiveType and a list of entries, each pairing a receiveStatus code with its
 * receiveStatusCount. The outer fields have setters only.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNoticeReciveAnalysisModel implements Serializable {
    /**
     * The field and its element type are both named list; java.util.List is not imported, so list
     * here means the nested class.
     */
    private ArrayList<list> list;
    private int receiveType;

    public void setList(ArrayList<list> list) { this.list = list; }
    public void setReceiveType(int receiveType) { this.receiveType = receiveType; }

    public static class list implements Serializable {
        private int receiveStatus;
        private int receiveStatusCount;

        public int getReceiveStatus() { return receiveStatus; }
        public void setReceiveStatus(int receiveStatus) { this.receiveStatus = receiveStatus; }
        public int getReceiveStatusCount() { return receiveStatusCount; }
        public void setReceiveStatusCount(int receiveStatusCount) { this.receiveStatusCount = receiveStatusCount; }
    }
}
