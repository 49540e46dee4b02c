/*
 * Holds one notice: a title, content, a creation date string, a from string, an int type, a statue
 * string and an id. Its images come two ways: three fixed slots, noticeImg1 to noticeImg3, and a
 * urls list. Log entries are nested NoticeLogDtoList records that carry only an id. Values are
 * stored as given with no checks, and both classes are Serializable.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolNoticeModel implements Serializable {
    private String content;
    private String createdate;
    private String from;
    /**
     * The three image slots are independent strings, a slot that is never set stays null, and
     * nothing keeps them in step with urls.
     */
    private String noticeImg1;
    private String noticeImg2;
    private String noticeImg3;
    private ArrayList<NoticeLogDtoList> noticeLogDtoList;
    private String statue;
    private int tbsnoticeId;
    private String title;
    private int type;
    private ArrayList<String> urls;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreatedate() { return createdate; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getNoticeImg1() { return noticeImg1; }
    public void setNoticeImg1(String noticeImg1) { this.noticeImg1 = noticeImg1; }
    public String getNoticeImg2() { return noticeImg2; }
    public void setNoticeImg2(String noticeImg2) { this.noticeImg2 = noticeImg2; }
    public String getNoticeImg3() { return noticeImg3; }
    public void setNoticeImg3(String noticeImg3) { this.noticeImg3 = noticeImg3; }
    public ArrayList<NoticeLogDtoList> getNoticeLogDtoList() { return noticeLogDtoList; }
    public void setNoticeLogDtoList(ArrayList<NoticeLogDtoList> noticeLogDtoList) { this.noticeLogDtoList = noticeLogDtoList; }
    public void setStatue(String statue) { this.statue = statue; }
    public int getTbsnoticeId() { return tbsnoticeId; }
    public void setTbsnoticeId(int tbsnoticeId) { this.tbsnoticeId = tbsnoticeId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public ArrayList<String> getUrls() { return urls; }
    public void setUrls(ArrayList<String> urls) { this.urls = urls; }

    /**
     * Each instance is a single entry holding one id; the list itself is the ArrayList field in
     * the outer class.
     */
    public static class NoticeLogDtoList implements Serializable {
        private int id;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
    }
}
