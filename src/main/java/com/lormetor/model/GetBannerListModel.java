/*
 * One banner record for a class and term. It holds up to five image URLs in the fixed fields img1
 * to img5 rather than in a list, so callers read each slot by name.
 */
package com.lormetor.model;

import java.io.Serializable;

public class GetBannerListModel implements Serializable {
    private int classId;
    private int id;
    /**
     * The five slots are independent, and an unset slot stays null. A banner given three images,
     * for example, leaves img4 and img5 null.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private int termId;

    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getImg1() { return img1; }
    public void setImg1(String img1) { this.img1 = img1; }
    public String getImg2() { return img2; }
    public void setImg2(String img2) { this.img2 = img2; }
    public String getImg3() { return img3; }
    public void setImg3(String img3) { this.img3 = img3; }
    public String getImg4() { return img4; }
    public void setImg4(String img4) { this.img4 = img4; }
    public String getImg5() { return img5; }
    public void setImg5(String img5) { this.img5 = img5; }
    public int getTermId() { return termId; }
    public void setTermId(int termId) { this.termId = termId; }
}
