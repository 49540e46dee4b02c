/*
 * Holds one practice post: who added it, by name and image, a description, a type string, an image
 * list, the ids and names of the students it names, and its comments as nested CommentsDto
 * records. Each comment carries a commentor side and a replyor side, each with a name, a type and
 * ids. The lists are stored and returned as the same objects that were passed in. Both classes are
 * Serializable, so a post serializes together with its comments.
 */
package com.lormetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticeListModel implements Serializable {
    private String addUserImg;
    private String addUserName;
    /**
     * May be null if never set; the getter returns the stored list itself, so adding to it changes
     * this object.
     */
    private ArrayList<CommentsDto> commentsDtos;
    private String description;
    private int id;
    private ArrayList<String> imgList;
    private int operatorId;
    /**
     * studentIds and studentNames are separate lists; nothing here checks that they have the same
     * length or that entries at one index belong together.
     */
    private ArrayList<String> studentIds;
    private ArrayList<String> studentNames;
    private String type;

    public String getAddUserImg() { return addUserImg; }
    public void setAddUserImg(String addUserImg) { this.addUserImg = addUserImg; }
    public String getAddUserName() { return addUserName; }
    public void setAddUserName(String addUserName) { this.addUserName = addUserName; }
    public ArrayList<CommentsDto> getCommentsDtos() { return commentsDtos; }
    public void setCommentsDtos(ArrayList<CommentsDto> commentsDtos) { this.commentsDtos = commentsDtos; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public ArrayList<String> getImgList() { return imgList; }
    public void setImgList(ArrayList<String> imgList) { this.imgList = imgList; }
    public void setOperatorId(int operatorId) { this.operatorId = operatorId; }
    public void setStudentIds(ArrayList<String> studentIds) { this.studentIds = studentIds; }
    public ArrayList<String> getStudentNames() { return studentNames; }
    public void setStudentNames(ArrayList<String> studentNames) { this.studentNames = studentNames; }
    public void setType(String type) { this.type = type; }

    /**
     * One comment record; practiceId is a plain int value, and the comment holds no reference to
     * any post object.
     */
    public static class CommentsDto implements Serializable {
        private String commentContent;
        /**
         * commentorChildId, replyorChildId and replyorId are Integer, so they stay null until
         * their setters run; those setters take an int, so they can never put null back.
         */
        private Integer commentorChildId;
        /**
         * commentorId is a primitive int, unlike the boxed ids, so an unset value reads 0 rather
         * than null.
         */
        private int commentorId;
        private String commentorName;
        private String commentorType;
        private String createDate;
        private int id;
        private int practiceId;
        private Integer replyorChildId;
        private Integer replyorId;
        private String replyorName;
        private String replyorType;

        public String getCommentContent() { return commentContent; }
        public void setCommentContent(String commentContent) { this.commentContent = commentContent; }
        /**
         * Returns an Integer that may be null; assigning an unset value to an int throws
         * NullPointerException.
         */
        public Integer getCommentorChildId() { return commentorChildId; }
        public void setCommentorChildId(int commentorChildId) { this.commentorChildId = commentorChildId; }
        public int getCommentorId() { return commentorId; }
        public void setCommentorId(int commentorId) { this.commentorId = commentorId; }
        public String getCommentorName() { return commentorName; }
        public void setCommentorName(String commentorName) { this.commentorName = commentorName; }
        public String getCommentorType() { return commentorType; }
        public void setCommentorType(String commentorType) { this.commentorType = commentorType; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public void setId(int id) { this.id = id; }
        public int getPracticeId() { return practiceId; }
        public void setPracticeId(int practiceId) { this.practiceId = practiceId; }
        /**
         * The same null rule holds for both replyor id getters, so check for null before unboxing.
         */
        public Integer getReplyorChildId() { return replyorChildId; }
        public void setReplyorChildId(int replyorChildId) { this.replyorChildId = replyorChildId; }
        public Integer getReplyorId() { return replyorId; }
        public void setReplyorId(int replyorId) { this.replyorId = replyorId; }
        public String getReplyorName() { return replyorName; }
        public void setReplyorName(String replyorName) { this.replyorName = replyorName; }
        public String getReplyorType() { return replyorType; }
        public void setReplyorType(String replyorType) { this.replyorType = replyorType; }
    }
}
