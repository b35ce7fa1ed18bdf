/*
 * Carries one comment record as a mutable bean: twenty fields, each read and written through a
 * getter and setter that store or return the value unchanged, with no validation or defaulting.
 * Three constructors build an empty bean, a bean with only commentId, or a bean with every field
 * given in declaration order. toString, equals and hashCode use the commons-lang builders over the
 * same twenty fields in the same order, so two instances are equal only when every field matches.
 * Unset ints read as 0, the boolean as false and references as null, and those defaults count
 * toward equality too.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class's shape;
 * adding, removing or retyping a member changes that value, and previously serialized instances
 * then fail to read back.
 */
public class QinbiComment implements Serializable  {
	private int commentId;
	private int scrawlId;
	private int userId;
	private String userNickname;
	private String userHeadImg;
	private int commentUserId;
	private String commentUserNickname;
	private String commentUserHead;
	private int commentReplyId;
	private String commentReplyNickname;
	private String commentReplyHead;
	private String content;
	/**
	 * Held by reference: the constructor, setter and getter pass the caller's Timestamp object
	 * itself, so calling setTime on it afterwards changes this bean, its equals result and its
	 * hashCode.
	 */
	private Timestamp commentDate;
	private int replyId;
	private int worksState;
	/**
	 * The one boolean field; its reader is isVirtualFlag rather than getVirtualFlag, the JavaBeans
	 * naming for primitive booleans that property-mapping tools look for.
	 */
	private boolean virtualFlag;
	private int visibleType;
	private int topLevel;
	private String autocommentId;
	private String commentImagesUrl;
	
    public QinbiComment() {
    }

    /**
     * Sets commentId alone; the other nineteen fields keep their defaults, so two beans built this
     * way with the same id compare equal.
     */
    public QinbiComment(
          int commentId
    ) {
        this.commentId = commentId;
    }

    /**
     * Parameters follow field declaration order. Runs of same-typed parameters, such as the
     * nickname and head String groups or the int ids, mean swapped arguments still compile and
     * silently land in the wrong fields.
     */
    public QinbiComment(
          int commentId
        , int scrawlId
        , int userId
        , String userNickname
        , String userHeadImg
        , int commentUserId
        , String commentUserNickname
        , String commentUserHead
        , int commentReplyId
        , String commentReplyNickname
        , String commentReplyHead
        , String content
        , Timestamp commentDate
        , int replyId
        , int worksState
        , boolean virtualFlag
        , int visibleType
        , int topLevel
        , String autocommentId
        , String commentImagesUrl
    ) {
        this.commentId = commentId;
        this.scrawlId = scrawlId;
        this.userId = userId;
        this.userNickname = userNickname;
        this.userHeadImg = userHeadImg;
        this.commentUserId = commentUserId;
        this.commentUserNickname = commentUserNickname;
        this.commentUserHead = commentUserHead;
        this.commentReplyId = commentReplyId;
        this.commentReplyNickname = commentReplyNickname;
        this.commentReplyHead = commentReplyHead;
        this.content = content;
        this.commentDate = commentDate;
        this.replyId = replyId;
        this.worksState = worksState;
        this.virtualFlag = virtualFlag;
        this.visibleType = visibleType;
        this.topLevel = topLevel;
        this.autocommentId = autocommentId;
        this.commentImagesUrl = commentImagesUrl;
    }

    public void setCommentId(int commentId){ 
        this.commentId = commentId;
    }

    public int getCommentId(){ 
        return this.commentId;
    }

    public void setScrawlId(int scrawlId){ 
        this.scrawlId = scrawlId;
    }

    public int getScrawlId(){ 
        return this.scrawlId;
    }

    public void setUserId(int userId){ 
        this.userId = userId;
    }

    public int getUserId(){ 
        return this.userId;
    }

    public void setUserNickname(String userNickname){ 
        this.userNickname = userNickname;
    }

    public String getUserNickname(){ 
        return this.userNickname;
    }

    public void setUserHeadImg(String userHeadImg){ 
        this.userHeadImg = userHeadImg;
    }

    public String getUserHeadImg(){ 
        return this.userHeadImg;
    }

    public void setCommentUserId(int commentUserId){ 
        this.commentUserId = commentUserId;
    }

    public int getCommentUserId(){ 
        return this.commentUserId;
    }

    public void setCommentUserNickname(String commentUserNickname){ 
        this.commentUserNickname = commentUserNickname;
    }

    public String getCommentUserNickname(){ 
        return this.commentUserNickname;
    }

    public void setCommentUserHead(String commentUserHead){ 
        this.commentUserHead = commentUserHead;
    }

    public String getCommentUserHead(){ 
        return this.commentUserHead;
    }

    public void setCommentReplyId(int commentReplyId){ 
        this.commentReplyId = commentReplyId;
    }

    public int getCommentReplyId(){ 
        return this.commentReplyId;
    }

    public void setCommentReplyNickname(String commentReplyNickname){ 
        this.commentReplyNickname = commentReplyNickname;
    }

    public String getCommentReplyNickname(){ 
        return this.commentReplyNickname;
    }

    public void setCommentReplyHead(String commentReplyHead){ 
        this.commentReplyHead = commentReplyHead;
    }

    public String getCommentReplyHead(){ 
        return this.commentReplyHead;
    }

    public void setContent(String content){ 
        this.content = content;
    }

    public String getContent(){ 
        return this.content;
    }

    public void setCommentDate(Timestamp commentDate){ 
        this.commentDate = commentDate;
    }

    public Timestamp getCommentDate(){ 
        return this.commentDate;
    }

    public void setReplyId(int replyId){ 
        this.replyId = replyId;
    }

    public int getReplyId(){ 
        return this.replyId;
    }

    public void setWorksState(int worksState){ 
        this.worksState = worksState;
    }

    public int getWorksState(){ 
        return this.worksState;
    }

    public void setVirtualFlag(boolean virtualFlag){ 
        this.virtualFlag = virtualFlag;
    }

    public boolean isVirtualFlag(){ 
        return this.virtualFlag;
    }

    public void setVisibleType(int visibleType){ 
        this.visibleType = visibleType;
    }

    public int getVisibleType(){ 
        return this.visibleType;
    }

    public void setTopLevel(int topLevel){ 
        this.topLevel = topLevel;
    }

    public int getTopLevel(){ 
        return this.topLevel;
    }

    public void setAutocommentId(String autocommentId){ 
        this.autocommentId = autocommentId;
    }

    public String getAutocommentId(){ 
        return this.autocommentId;
    }

    public void setCommentImagesUrl(String commentImagesUrl){ 
        this.commentImagesUrl = commentImagesUrl;
    }

    public String getCommentImagesUrl(){ 
        return this.commentImagesUrl;
    }

    /**
     * ToStringBuilder's default style prints the class name and identity hash code, then
     * name=value pairs in declaration order inside brackets, with null references shown as <null>.
     * Every field is included, content and commentImagesUrl among them.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("commentId", this.commentId)
            .append("scrawlId", this.scrawlId)
            .append("userId", this.userId)
            .append("userNickname", this.userNickname)
            .append("userHeadImg", this.userHeadImg)
            .append("commentUserId", this.commentUserId)
            .append("commentUserNickname", this.commentUserNickname)
            .append("commentUserHead", this.commentUserHead)
            .append("commentReplyId", this.commentReplyId)
            .append("commentReplyNickname", this.commentReplyNickname)
            .append("commentReplyHead", this.commentReplyHead)
            .append("content", this.content)
            .append("commentDate", this.commentDate)
            .append("replyId", this.replyId)
            .append("worksState", this.worksState)
            .append("virtualFlag", this.virtualFlag)
            .append("visibleType", this.visibleType)
            .append("topLevel", this.topLevel)
            .append("autocommentId", this.autocommentId)
            .append("commentImagesUrl", this.commentImagesUrl)
            .toString();
    }

    /**
     * instanceof fails on null, so null and any non-QinbiComment give false before the cast.
     * EqualsBuilder then compares ints and the boolean with ==, and Strings and the Timestamp with
     * equals, treating two nulls as equal and one null as unequal. For example, beans that differ
     * only in visibleType, 0 against 1, are unequal. Keep this field list in step with hashCode.
     */
    public boolean equals(Object object) {
        if(!(object instanceof QinbiComment)) {
            return false;
        }
        QinbiComment rhs = (QinbiComment) object;
        return new EqualsBuilder()
                .append(this.commentId, rhs.commentId)
                .append(this.scrawlId, rhs.scrawlId)
                .append(this.userId, rhs.userId)
                .append(this.userNickname, rhs.userNickname)
                .append(this.userHeadImg, rhs.userHeadImg)
                .append(this.commentUserId, rhs.commentUserId)
                .append(this.commentUserNickname, rhs.commentUserNickname)
                .append(this.commentUserHead, rhs.commentUserHead)
                .append(this.commentReplyId, rhs.commentReplyId)
                .append(this.commentReplyNickname, rhs.commentReplyNickname)
                .append(this.commentReplyHead, rhs.commentReplyHead)
                .append(this.content, rhs.content)
                .append(this.commentDate, rhs.commentDate)
                .append(this.replyId, rhs.replyId)
                .append(this.worksState, rhs.worksState)
                .append(this.virtualFlag, rhs.virtualFlag)
                .append(this.visibleType, rhs.visibleType)
                .append(this.topLevel, rhs.topLevel)
                .append(this.autocommentId, rhs.autocommentId)
                .append(this.commentImagesUrl, rhs.commentImagesUrl)
                .isEquals();
    }

    
    /**
     * Hashes the same fields in the same order as equals, so equal beans give equal codes.
     * HashCodeBuilder starts at 17, and for each value it multiplies the total by 37 and adds that
     * value's contribution, so field order changes the result. Because every field is mutable, a
     * bean changed after being put in a HashSet or used as a HashMap key will no longer be found
     * there.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.commentId)
                .append(this.scrawlId)
                .append(this.userId)
                .append(this.userNickname)
                .append(this.userHeadImg)
                .append(this.commentUserId)
                .append(this.commentUserNickname)
                .append(this.commentUserHead)
                .append(this.commentReplyId)
                .append(this.commentReplyNickname)
                .append(this.commentReplyHead)
                .append(this.content)
                .append(this.commentDate)
                .append(this.replyId)
                .append(this.worksState)
                .append(this.virtualFlag)
                .append(this.visibleType)
                .append(this.topLevel)
                .append(this.autocommentId)
                .append(this.commentImagesUrl)
                .toHashCode();
    }
}
