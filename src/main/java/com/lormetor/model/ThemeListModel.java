/*
 * Holds one theme: an id, a name, the themeDe string, a related picture path, begin and end dates
 * as strings, and an int termId, all through plain accessors.
 */
package com.lormetor.model;

import java.io.Serializable;

public class ThemeListModel implements Serializable {
    /**
     * Begin and end dates are unparsed strings, and nothing checks that beginDate comes before
     * endDate.
     */
    private String beginDate;
    private String endDate;
    /**
     * termId is an int, as in GetexamPlanlistModel, but in GetTermListModel it is a String.
     */
    private int termId;
    private String themeDe;
    private int themeId;
    private String themeName;
    private String themeRelatePicPath;

    public String getBeginDate() { return beginDate; }
    public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public void setTermId(int termId) { this.termId = termId; }
    public String getThemeDe() { return themeDe; }
    public void setThemeDe(String themeDe) { this.themeDe = themeDe; }
    public int getThemeId() { return themeId; }
    public void setThemeId(int themeId) { this.themeId = themeId; }
    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThemeRelatePicPath() { return themeRelatePicPath; }
    public void setThemeRelatePicPath(String themeRelatePicPath) { this.themeRelatePicPath = themeRelatePicPath; }
}
