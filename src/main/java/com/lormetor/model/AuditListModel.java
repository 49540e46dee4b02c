/*
 * Extends the media record DiantaiIndexModel.Data with a selection flag and thumb-up info, so a
 * list can keep per-row state next to the inherited fields.
 */
package com.lormetor.model;

import java.io.Serializable;

public class AuditListModel extends DiantaiIndexModel.Data {
    private boolean isSelecte;
    private ThumbUpInfo thumbUpInfos;

    public boolean getIsSelecte() { return isSelecte; }
    public void setIsSelecte(boolean isSelecte) { this.isSelecte = isSelecte; }
    /**
     * getThumbUpInfo and getThumbUpInfos both return the same field. Only setThumbUpInfos writes
     * it, and it stays null until that call.
     */
    public ThumbUpInfo getThumbUpInfo() { return thumbUpInfos; }
    public ThumbUpInfo getThumbUpInfos() { return thumbUpInfos; }
    public void setThumbUpInfos(ThumbUpInfo thumbUpInfos) { this.thumbUpInfos = thumbUpInfos; }

    public static class ThumbUpInfo implements Serializable {
        private boolean thumbed;
        private int thumbUpNum;

        public void setThumbed(boolean thumbed) { this.thumbed = thumbed; }
        public int getThumbUpNum() { return thumbUpNum; }
        public void setThumbUpNum(int thumbUpNum) { this.thumbUpNum = thumbUpNum; }
    }
}
