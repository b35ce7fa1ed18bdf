/*
 * Records one batch as a mutable bean: an id, a code, a name, three int amounts, a creation time
 * and a note. Callers build it through one of three constructors or the setters, and toString,
 * equals and hashCode all read those eight fields in order. Nothing here enforces a relation
 * between the amounts, so each is exactly what was last assigned.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * QinbiRechgCardBatch entity.
 */

public class QinbiRechgCardBatch implements Serializable {

    // Fields

    private int qinbiRechgCardBatchId;
    private String enpCode;
    private String batchName;
    /**
     * faceVal, cardCount and totalFaceVal are three independent ints. No constructor or setter
     * derives one from the others or checks for sign or overflow.
     */
    private int faceVal;
    private int cardCount;
    private int totalFaceVal;
    private Timestamp batchCreateTime;
    private String note;

    // Constructors

    /**
     * default constructor
     */
    public QinbiRechgCardBatch() {
    }

    /**
     * minimal constructor
     */
    public QinbiRechgCardBatch(int qinbiRechgCardBatchId) {
        // Only the id is assigned; enpCode, batchName, batchCreateTime and note stay null, and the
        // three amounts stay 0.
        this.qinbiRechgCardBatchId = qinbiRechgCardBatchId;
    }

    /**
     * full constructor
     */
    public QinbiRechgCardBatch(int qinbiRechgCardBatchId, String enpCode,
            String batchName, int faceVal, int cardCount, int totalFaceVal,
            Timestamp batchCreateTime, String note) {
        // The arguments are stored exactly as given, so a zero or negative cardCount or faceVal is
        // kept unchanged.
        this.qinbiRechgCardBatchId = qinbiRechgCardBatchId;
        this.enpCode = enpCode;
        this.batchName = batchName;
        this.faceVal = faceVal;
        this.cardCount = cardCount;
        this.totalFaceVal = totalFaceVal;
        this.batchCreateTime = batchCreateTime;
        this.note = note;
    }

    // Property accessors

    public void setQinbiRechgCardBatchId(int qinbiRechgCardBatchId) {
        this.qinbiRechgCardBatchId = qinbiRechgCardBatchId;
    }

    public int getQinbiRechgCardBatchId() {
        return this.qinbiRechgCardBatchId;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getBatchName() {
        return this.batchName;
    }

    public void setFaceVal(int faceVal) {
        this.faceVal = faceVal;
    }

    public int getFaceVal() {
        return this.faceVal;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getCardCount() {
        return this.cardCount;
    }

    public void setTotalFaceVal(int totalFaceVal) {
        this.totalFaceVal = totalFaceVal;
    }

    public int getTotalFaceVal() {
        return this.totalFaceVal;
    }

    public void setBatchCreateTime(Timestamp batchCreateTime) {
        this.batchCreateTime = batchCreateTime;
    }

    public Timestamp getBatchCreateTime() {
        return this.batchCreateTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Lists all eight fields in the default ToStringBuilder format, with <null> shown for unset
     * Strings and the Timestamp.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("qinbiRechgCardBatchId", qinbiRechgCardBatchId)
            .append("enpCode", enpCode)
            .append("batchName", batchName)
            .append("faceVal", faceVal)
            .append("cardCount", cardCount)
            .append("totalFaceVal", totalFaceVal)
            .append("batchCreateTime", batchCreateTime)
            .append("note", note)
            .toString();
    }

    /**
     * A null or non-instance argument returns false at once. Otherwise two batches are equal only
     * when all eight fields match, so the same id with a different note still compares unequal.
     */
    @Override
    public boolean equals(Object other) {
        if ( !(other instanceof QinbiRechgCardBatch) ) return false;
        QinbiRechgCardBatch castOther = (QinbiRechgCardBatch) other;
        return new EqualsBuilder()
            .append(this.qinbiRechgCardBatchId, castOther.qinbiRechgCardBatchId)
            .append(this.enpCode, castOther.enpCode)
            .append(this.batchName, castOther.batchName)
            .append(this.faceVal, castOther.faceVal)
            .append(this.cardCount, castOther.cardCount)
            .append(this.totalFaceVal, castOther.totalFaceVal)
            .append(this.batchCreateTime, castOther.batchCreateTime)
            .append(this.note, castOther.note)
            .isEquals();
    }

    /**
     * Starting from 17, each field adds to total * 37; ints add their own value and nulls add 0.
     * For id 1 and faceVal 50, with enpCode and batchName null, the steps are 630, 23310, 862470,
     * and then 862470 * 37 + 50 = 31911440. Any setter changes this value, so leave an instance
     * unchanged while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(qinbiRechgCardBatchId)
            .append(enpCode)
            .append(batchName)
            .append(faceVal)
            .append(cardCount)
            .append(totalFaceVal)
            .append(batchCreateTime)
            .append(note)
            .toHashCode();
    }

}
