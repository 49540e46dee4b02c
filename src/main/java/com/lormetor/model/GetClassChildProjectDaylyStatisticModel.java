/*
 * Groups chart data for per-project statistics: a remark on the outer object, an Xasix type that
 * inherits everything from GetCategoriesStatisticQueryModel.Xasix, and a Yasix type that lists
 * Dtos entries for one projectId. Each Dtos entry holds a day, a name, a value, a muliple string,
 * a remark and three image fields. All of these are strings, so callers must parse them before
 * doing any arithmetic.
 */
package com.lormetor.model;

import com.lormetor.projectrankmodel.GetCategoriesStatisticQueryModel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetClassChildProjectDaylyStatisticModel implements Serializable {
    private String remark;

    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    /**
     * Adds no members, giving the parent's fields a type name under this model.
     */
    public static class Xasix extends GetCategoriesStatisticQueryModel.Xasix {
    }

    /**
     * Each Yasix belongs to one projectId, and its dtos list stays null until setDtos is called.
     */
    public static class Yasix implements Serializable {
        private ArrayList<Dtos> dtos;
        private int projectId;

        public ArrayList<Dtos> getDtos() { return dtos; }
        public void setDtos(ArrayList<Dtos> dtos) { this.dtos = dtos; }
        public int getProjectId() { return projectId; }
        public void setProjectId(int projectId) { this.projectId = projectId; }

        /**
         * day has a setter but no getter here, so code reading an entry cannot get its day from
         * this class.
         */
        public static class Dtos implements Serializable {
            private String day;
            private String image1;
            private String image2;
            private String image3;
            private String muliple;
            private String name;
            private String remark;
            private String value;

            public void setDay(String day) { this.day = day; }
            public String getImage1() { return image1; }
            public void setImage1(String image1) { this.image1 = image1; }
            public String getImage2() { return image2; }
            public void setImage2(String image2) { this.image2 = image2; }
            public String getImage3() { return image3; }
            public void setImage3(String image3) { this.image3 = image3; }
            public String getMuliple() { return muliple; }
            public void setMuliple(String muliple) { this.muliple = muliple; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getRemark() { return remark; }
            public void setRemark(String remark) { this.remark = remark; }
            public String getValue() { return value; }
            public void setValue(String value) { this.value = value; }
        }
    }
}
