/*
 * Wraps a QinbiComment record for display. The id, content, date and state getters read straight
 * from the record. Nicknames, head images, open ids and a thumbnail URL are held in separate
 * fields that callers fill through setters. Those fields cover three people: the user, the
 * commenting user and the user being replied to.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.pub.I_HasPojo;

import java.sql.Timestamp;

public class QinbiCommentX implements I_HasPojo<QinbiComment>{

    /**
     * Supplied at construction and final, so the wrapper always points at the same record.
     */
    final QinbiComment po;
    /**
     * These display fields are null until their setter is called; nothing in this class fills them
     * from the record.
     */
    private String thumbnailUrl;
    private String userNickname;
    private String userHeadImg;
    private String userOpenId;//本用户id

    private String commentUserNickname;//评论用户
    private String commentUserHead;
    private String commentOpenId;//评论人id

    private String commentReplyNickname;//被回复评论人
    private String commentReplyHead;
    private String commentReplyOpenId;//被评论人id

    public QinbiCommentX(QinbiComment po){
        this.po = po;
    }

    @Override
    public QinbiComment getPojo() {
        return po;
    }

    /**
     * Each of these getters reads the wrapped record; nothing is cached in the wrapper.
     */
    public int getCommentId(){
        return po.getCommentId();
    }
    public int getScrawlId(){
        return po.getScrawlId();
    }
    public int getUserId(){
        return po.getUserId();
    }
    public int getCommentReplyId(){
        return po.getCommentReplyId();
    }
    public String getContent(){
        return po.getContent();
    }
    public Timestamp getCommentDate(){
        return po.getCommentDate();
    }
    public int getWorksState(){
        return po.getWorksState();
    }
    public int getReplyId(){
        return po.getReplyId();
    }

    /**
     * The thumbnail and the user fields describe the comment's own user, while the comment and
     * reply fields describe the other two people.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getCommentUserNickname() {
        return commentUserNickname;
    }

    public void setCommentUserNickname(String commentUserNickname) {
        this.commentUserNickname = commentUserNickname;
    }

    public String getCommentUserHead() {
        return commentUserHead;
    }

    public void setCommentUserHead(String commentUserHead) {
        this.commentUserHead = commentUserHead;
    }

    public String getCommentReplyNickname() {
        return commentReplyNickname;
    }

    public void setCommentReplyNickname(String commentReplyNickname) {
        this.commentReplyNickname = commentReplyNickname;
    }

    public String getCommentReplyHead() {
        return commentReplyHead;
    }

    public void setCommentReplyHead(String commentReplyHead) {
        this.commentReplyHead = commentReplyHead;
    }

    /**
     * Reads the record, unlike the commenter's nickname and head image, which come from setters.
     */
    public int getCommentUserId() {
        return po.getCommentUserId();
    }

    /**
     * Leaves out the three open id fields.
     */
    @Override
    public String toString() {
        return "QinbiCommentX{" +
                "po=" + po +
                ", thumbnailUrl=" + thumbnailUrl +
                ", userNickname=" + userNickname +
                ", userHeadImg=" + userHeadImg +
                ", commentUserNickname=" + commentUserNickname +
                ", commentUserHead=" + commentUserHead +
                ", commentReplyNickname=" + commentReplyNickname +
                ", commentReplyHead=" + commentReplyHead +
                '}';
    }

    /**
     * The open id getters and setters store plain strings with no checks, and they accept null.
     */
    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getCommentOpenId() {
        return commentOpenId;
    }

    public void setCommentOpenId(String commentOpenId) {
        this.commentOpenId = commentOpenId;
    }

    public String getCommentReplyOpenId() {
        return commentReplyOpenId;
    }

    public void setCommentReplyOpenId(String commentReplyOpenId) {
        this.commentReplyOpenId = commentReplyOpenId;
    }
}
