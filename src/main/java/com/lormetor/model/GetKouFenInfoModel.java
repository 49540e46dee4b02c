/*
 * Detail record for one item of a project: date, projectName, value, muliple, remark and three
 * image fields, all strings. It has the same shape as
 * GetClassChildProjectDaylyStatisticModel.Yasix.Dtos, with projectName and date in place of name
 * and day. The two classes share no type, so converting between them copies each field by hand.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetKouFenInfoModel implements Serializable {
    private String date;
    private String image1;
    private String image2;
    private String image3;
    private String muliple;
    private String projectName;
    private String remark;
    private String value;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getImage1() { return image1; }
    public void setImage1(String image1) { this.image1 = image1; }
    public String getImage2() { return image2; }
    public void setImage2(String image2) { this.image2 = image2; }
    public String getImage3() { return image3; }
    public void setImage3(String image3) { this.image3 = image3; }
    public String getMuliple() { return muliple; }
    public void setMuliple(String muliple) { this.muliple = muliple; }
    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
