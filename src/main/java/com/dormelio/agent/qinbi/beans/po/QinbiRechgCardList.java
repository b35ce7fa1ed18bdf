/*
 * Holds one entry of a batch as a mutable bean keyed by a long serial, with member and batch ids,
 * a number, a password, a count, a state code and three Timestamps. Constructors and setters only
 * assign. toString, equals and hashCode each read all ten fields in declaration order. The batch
 * id is stored as a plain int, and nothing here links it to a batch object.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * QinbiRechgCardList entity.
 */

public class QinbiRechgCardList implements Serializable {

    // Fields

    private long qinbiRechgCardSerial;
    /**
     * memberId and qinbiRechgCardBatchId are plain ints, so an unset value reads 0 rather than
     * null.
     */
    private int memberId;
    private int qinbiRechgCardBatchId;
    private String cardNo;
    private String password;
    private int rechgTemplCount;
    private Timestamp createTime;
    /**
     * The state is an int with no range check; any value passed to the full constructor or
     * setState is stored.
     */
    private int state;
    private Timestamp deadline;
    /**
     * The three Timestamps are stored by reference as passed. rechgedTime stays null after the two
     * shorter constructors until setRechgedTime is called.
     */
    private Timestamp rechgedTime;

    // Constructors

    /**
     * default constructor
     */
    public QinbiRechgCardList() {
    }

    /**
     * minimal constructor
     */
    public QinbiRechgCardList(long qinbiRechgCardSerial) {
        // Sets only the serial; cardNo, password and every Timestamp stay null, and memberId,
        // qinbiRechgCardBatchId, rechgTemplCount and state stay 0.
        this.qinbiRechgCardSerial = qinbiRechgCardSerial;
    }

    /**
     * full constructor
     */
    public QinbiRechgCardList(long qinbiRechgCardSerial, int memberId,
            int qinbiRechgCardBatchId, String cardNo, String password,
            int rechgTemplCount, Timestamp createTime, int state,
            Timestamp deadline, Timestamp rechgedTime) {
        this.qinbiRechgCardSerial = qinbiRechgCardSerial;
        this.memberId = memberId;
        this.qinbiRechgCardBatchId = qinbiRechgCardBatchId;
        this.cardNo = cardNo;
        this.password = password;
        this.rechgTemplCount = rechgTemplCount;
        this.createTime = createTime;
        this.state = state;
        this.deadline = deadline;
        this.rechgedTime = rechgedTime;
    }

    // Property accessors

    public void setQinbiRechgCardSerial(long qinbiRechgCardSerial) {
        this.qinbiRechgCardSerial = qinbiRechgCardSerial;
    }

    public long getQinbiRechgCardSerial() {
        return this.qinbiRechgCardSerial;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setQinbiRechgCardBatchId(int qinbiRechgCardBatchId) {
        this.qinbiRechgCardBatchId = qinbiRechgCardBatchId;
    }

    public int getQinbiRechgCardBatchId() {
        return this.qinbiRechgCardBatchId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setRechgTemplCount(int rechgTemplCount) {
        this.rechgTemplCount = rechgTemplCount;
    }

    public int getRechgTemplCount() {
        return this.rechgTemplCount;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }

    public Timestamp getDeadline() {
        return this.deadline;
    }

    public void setRechgedTime(Timestamp rechgedTime) {
        this.rechgedTime = rechgedTime;
    }

    public Timestamp getRechgedTime() {
        return this.rechgedTime;
    }

    /**
     * Includes every field in the output, cardNo and password among them, in the default
     * ToStringBuilder name=value layout.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("qinbiRechgCardSerial", qinbiRechgCardSerial)
            .append("memberId", memberId)
            .append("qinbiRechgCardBatchId", qinbiRechgCardBatchId)
            .append("cardNo", cardNo)
            .append("password", password)
            .append("rechgTemplCount", rechgTemplCount)
            .append("createTime", createTime)
            .append("state", state)
            .append("deadline", deadline)
            .append("rechgedTime", rechgedTime)
            .toString();
    }

    /**
     * Null and non-instance arguments return false before the cast. Equality needs all ten fields
     * to match, so two objects with the same serial but different states compare unequal, and
     * Timestamps must agree down to nanoseconds.
     */
    @Override
    public boolean equals(Object other) {
        if ( !(other instanceof QinbiRechgCardList) ) return false;
        QinbiRechgCardList castOther = (QinbiRechgCardList) other;
        return new EqualsBuilder()
            .append(this.qinbiRechgCardSerial, castOther.qinbiRechgCardSerial)
            .append(this.memberId, castOther.memberId)
            .append(this.qinbiRechgCardBatchId, castOther.qinbiRechgCardBatchId)
            .append(this.cardNo, castOther.cardNo)
            .append(this.password, castOther.password)
            .append(this.rechgTemplCount, castOther.rechgTemplCount)
            .append(this.createTime, castOther.createTime)
            .append(this.state, castOther.state)
            .append(this.deadline, castOther.deadline)
            .append(this.rechgedTime, castOther.rechgedTime)
            .isEquals();
    }

    /**
     * The long serial is folded to an int as (int)(v ^ (v >>> 32)) before the total * 37 step. For
     * example, serial 4294967297 gives 4294967297 ^ 1 = 4294967296, which truncates to 0, so the
     * first step yields 17 * 37 + 0 = 629, the same as serial 0.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(qinbiRechgCardSerial)
            .append(memberId)
            .append(qinbiRechgCardBatchId)
            .append(cardNo)
            .append(password)
            .append(rechgTemplCount)
            .append(createTime)
            .append(state)
            .append(deadline)
            .append(rechgedTime)
            .toHashCode();
    }

}
