/*
 * Groups two serializable nested types and has no state of its own. Xasix carries a code and a
 * label. Yasix carries a class id plus a list of Contents entries, and each entry has its own code
 * and label.
 */
package com.lormetor.projectrankmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCategoriesStatisticQueryModel {

    public static class Xasix implements Serializable {
        private String code;
        private String label;

        public void setCode(String code) { this.code = code; }
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
    }

    public static class Yasix implements Serializable {
        private int classId;
        /**
         * Null until setContents runs; the getter hands back that same list, so changes made
         * through it show up here.
         */
        private ArrayList<Contents> contents;

        public int getClassId() { return classId; }
        public void setClassId(int classId) { this.classId = classId; }
        public ArrayList<Contents> getContents() { return contents; }
        public void setContents(ArrayList<Contents> contents) { this.contents = contents; }

        public static class Contents implements Serializable {
            private String code;
            private String label;

            public String getCode() { return code; }
            public void setCode(String code) { this.code = code; }
            public void setLabel(String label) { this.label = label; }
        }
    }
}
