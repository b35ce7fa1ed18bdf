/*
 * Holds one auto-comment record tied to an activity as six mutable fields with paired accessors.
 * equals and hashCode cover all six fields in the same order through the commons-lang builders, so
 * equal instances hash equally, and any setter call can change the hash.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BnEnpActAutoComment implements Serializable {

    /** identifier field */
    private long autoCommentSerial;

    /** persistent field */
    private int activityid;

    /** persistent field */
    private int prizeGate;

    /** persistent field */
    private String commentText;

    /** persistent field */
    private int visibleType;

    /** persistent field */
    private String commentBcode;

    /** default constructor */
    public BnEnpActAutoComment() {
    }

    /** minimal constructor */
    public BnEnpActAutoComment(long autoCommentSerial) {
        // Only the identifier is set. activityid, prizeGate and visibleType stay 0 and both
        // Strings stay null, and those defaults still count in equals and hashCode.
        this.autoCommentSerial = autoCommentSerial;
    }

    /** full constructor */
    public BnEnpActAutoComment(long autoCommentSerial, int activityid, int prizeGate, String commentText, int visibleType, String commentBcode) {
        // Arguments map by position. activityid and prizeGate are adjacent int parameters, so
        // swapping them compiles and stores each value in the other's field.
        this.autoCommentSerial = autoCommentSerial;
        this.activityid = activityid;
        this.prizeGate = prizeGate;
        this.commentText = commentText;
        this.visibleType = visibleType;
        this.commentBcode = commentBcode;
    }

    public long getAutoCommentSerial() {
        return autoCommentSerial;
    }

    public void setAutoCommentSerial(long autoCommentSerial) {
        this.autoCommentSerial = autoCommentSerial;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getActivityid() {
        return this.activityid;
    }

    public void setPrizeGate(int prizeGate) {
        this.prizeGate = prizeGate;
    }

    public int getPrizeGate() {
        return this.prizeGate;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentText() {
        return this.commentText;
    }

    public void setVisibleType(int visibleType) {
        this.visibleType = visibleType;
    }

    public int getVisibleType() {
        return this.visibleType;
    }

    public void setCommentBcode(String commentBcode) {
        this.commentBcode = commentBcode;
    }

    public String getCommentBcode() {
        return this.commentBcode;
    }

    public String toString() {
        return new ToStringBuilder(this)
                .append("autoCommentSerial", autoCommentSerial)
                .append("activityid", activityid)
                .append("prizeGate", prizeGate)
                .append("commentText", commentText)
                .append("visibleType", visibleType)
                .append("commentBcode", commentBcode)
                .toString();
    }

    /**
     * A null or foreign-type argument fails the instanceof test and returns false. A subclass
     * instance passes and is compared field by field.
     */
    public boolean equals(Object other) {
        if (!(other instanceof BnEnpActAutoComment))
            return false;
        BnEnpActAutoComment castOther = (BnEnpActAutoComment) other;
        return new EqualsBuilder()
                .append(autoCommentSerial, castOther.autoCommentSerial)
                .append(activityid, castOther.activityid)
                .append(prizeGate, castOther.prizeGate)
                .append(commentText, castOther.commentText)
                .append(visibleType, castOther.visibleType)
                .append(commentBcode, castOther.commentBcode)
                .isEquals();
    }

    /**
     * Starts at 17 and multiplies by 37 per append. Example: with autoCommentSerial 5 and every
     * other field at its default, the first step gives 17*37+5 = 634. Each remaining zero or null
     * field then only multiplies the total by 37, wrapping as an int.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(autoCommentSerial)
                .append(activityid)
                .append(prizeGate)
                .append(commentText)
                .append(visibleType)
                .append(commentBcode)
                .toHashCode();
    }

}
