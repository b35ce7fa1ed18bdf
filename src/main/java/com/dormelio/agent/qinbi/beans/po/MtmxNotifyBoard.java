/*
 * Stores one notice-board entry: an int id, a type, a start and an end time, a state, the text, an
 * author, an estimated time, a count of minutes and a note, ten values in all. The bean is mutable
 * and serializable, and its setters store values without checks. toString, equals and hashCode
 * each cover all ten values, so any edit, including to the note, changes both equality and the
 * hash.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 系统公告栏
 * 
 */
public class MtmxNotifyBoard implements Serializable {

    // fields
    private int notifyBoardId;
    private java.lang.String notifyType;
    /**
     * Start and end are set independently, and no method here relates them. Any ordering between
     * the two, or with actEstimateTime, has to be kept by the code that fills the bean.
     */
    private java.sql.Timestamp notifyStart;
    private java.sql.Timestamp notifyEnd;
    private java.lang.String notifyState;
    private java.lang.String notifyText;
    private java.lang.String author;
    private java.sql.Timestamp actEstimateTime;
    /**
     * A plain int with no range check, so it reads 0 when not set, and negative values are stored
     * as given.
     */
    private int leftMinutes;
    private java.lang.String note;

    // constructors
    public MtmxNotifyBoard() {
    }

    /**
     * Only the id is set. The eight object fields stay null and leftMinutes stays 0.
     */
    public MtmxNotifyBoard(int notifyBoardId) {
        this.notifyBoardId = notifyBoardId;
    }

    /**
     * Takes the ten values in field declaration order. The four adjacent String parameters
     * (notifyState, notifyText, author) and the three Timestamps can be swapped by mistake without
     * any compile error.
     */
    public MtmxNotifyBoard(int notifyBoardId, java.lang.String notifyType, java.sql.Timestamp notifyStart,
            java.sql.Timestamp notifyEnd, java.lang.String notifyState, java.lang.String notifyText,
            java.lang.String author, java.sql.Timestamp actEstimateTime, int leftMinutes, java.lang.String note) {
        this.notifyBoardId = notifyBoardId;
        this.notifyType = notifyType;
        this.notifyStart = notifyStart;
        this.notifyEnd = notifyEnd;
        this.notifyState = notifyState;
        this.notifyText = notifyText;
        this.author = author;
        this.actEstimateTime = actEstimateTime;
        this.leftMinutes = leftMinutes;
        this.note = note;
    }

    // property accessors
    public void setNotifyBoardId(int notifyBoardId) {
        this.notifyBoardId = notifyBoardId;
    }

    public int getNotifyBoardId() {
        return this.notifyBoardId;
    }

    public void setNotifyType(java.lang.String notifyType) {
        this.notifyType = notifyType;
    }

    public java.lang.String getNotifyType() {
        return this.notifyType;
    }

    public void setNotifyStart(java.sql.Timestamp notifyStart) {
        this.notifyStart = notifyStart;
    }

    public java.sql.Timestamp getNotifyStart() {
        return this.notifyStart;
    }

    public void setNotifyEnd(java.sql.Timestamp notifyEnd) {
        this.notifyEnd = notifyEnd;
    }

    public java.sql.Timestamp getNotifyEnd() {
        return this.notifyEnd;
    }

    public void setNotifyState(java.lang.String notifyState) {
        this.notifyState = notifyState;
    }

    public java.lang.String getNotifyState() {
        return this.notifyState;
    }

    public void setNotifyText(java.lang.String notifyText) {
        this.notifyText = notifyText;
    }

    public java.lang.String getNotifyText() {
        return this.notifyText;
    }

    public void setAuthor(java.lang.String author) {
        this.author = author;
    }

    public java.lang.String getAuthor() {
        return this.author;
    }

    public void setActEstimateTime(java.sql.Timestamp actEstimateTime) {
        this.actEstimateTime = actEstimateTime;
    }

    public java.sql.Timestamp getActEstimateTime() {
        return this.actEstimateTime;
    }

    public void setLeftMinutes(int leftMinutes) {
        this.leftMinutes = leftMinutes;
    }

    public int getLeftMinutes() {
        return this.leftMinutes;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return this.note;
    }

    /**
     * Lists all ten values in declaration order. notifyText is printed in full, so long notices
     * give long output.
     */
    public String toString() {
        return new ToStringBuilder(this).append("notifyBoardId", getNotifyBoardId()).append("notifyType",
                getNotifyType()).append("notifyStart", getNotifyStart()).append("notifyEnd", getNotifyEnd()).append(
                "notifyState", getNotifyState()).append("notifyText", getNotifyText()).append("author", getAuthor())
                .append("actEstimateTime", getActEstimateTime()).append("leftMinutes", getLeftMinutes()).append(
                        "note", getNote()).toString();
    }

    /**
     * Compares each of the ten values in order. The Timestamps compare down to the nanosecond, and
     * a null string equals only another null.
     */
    public boolean equals(Object other) {
        if (!(other instanceof MtmxNotifyBoard)) {
            return false;
        }
        MtmxNotifyBoard castOther = (MtmxNotifyBoard) other;
        return new EqualsBuilder()
                .append(this.getNotifyBoardId(), castOther.getNotifyBoardId())
                .append(this.getNotifyType(), castOther.getNotifyType())
                .append(this.getNotifyStart(), castOther.getNotifyStart())
                .append(this.getNotifyEnd(), castOther.getNotifyEnd())
                .append(this.getNotifyState(), castOther.getNotifyState())
                .append(this.getNotifyText(), castOther.getNotifyText()).append(this.getAuthor(), castOther.getAuthor())
                .append(this.getActEstimateTime(), castOther.getActEstimateTime()).append(this.getLeftMinutes(),
                        castOther.getLeftMinutes()).append(this.getNote(), castOther.getNote()).isEquals();
    }

    /**
     * Appends the ten values in the same order as equals. The order matters: HashCodeBuilder
     * multiplies by 37 before each value, so swapping two appends changes the result.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getNotifyBoardId()).append(getNotifyType()).append(getNotifyStart())
                .append(getNotifyEnd()).append(getNotifyState()).append(getNotifyText()).append(getAuthor()).append(
                        getActEstimateTime()).append(getLeftMinutes()).append(getNote()).toHashCode();
    }

}
