/*
 * Holds one financial detail row as a serializable bean of fourteen fields: serials and ids, an
 * int type code, a money amount with balances before and after, a Timestamp and several strings.
 * Values enter through the no-arg, single-serial or full constructor or through the setters, and
 * the getters return them unchanged. equals and hashCode both run over all fourteen fields in the
 * same order through commons-lang builders, which keeps them consistent with each other.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mtp Mem Fin Detail Entity.
 */

public class MtpMemFinDetail implements Serializable { 

    // Fields    

    private long mtpMemFinSerial;
    private int memberId;
    private long mtdPorderSerial;
    private String mptOrderItem;
    /**
     * Stored as a bare int; no code here limits it to a fixed set of values.
     */
    private int finIoType;
    private String finBusiCode;
    /**
     * money and the two balances are doubles kept exactly as given. Nothing here links
     * balanceAfter to balanceBefore and money, so any relation between them is up to the caller.
     */
    private double money;
    private String finTargetType;
    private String finTargetId;
    private double balanceBefore;
    private double balanceAfter;
    private Timestamp finFactTime;
    private String note;
    /**
     * A free string; no code here restricts its values or ties it to other fields.
     */
    private String finActState;


    // Constructors

    /** default constructor */
    public MtpMemFinDetail() {
    }
    
	/** minimal constructor */
    public MtpMemFinDetail(long mtpMemFinSerial) {
        // Only the serial is set; memberId, the other numbers and the balances stay 0, and all
        // strings and the time stay null.
        this.mtpMemFinSerial = mtpMemFinSerial;
    }
    
    /** full constructor */
    public MtpMemFinDetail(long mtpMemFinSerial, int memberId, long mtdPorderSerial, String mptOrderItem, int finIoType, String finBusiCode, double money, String finTargetType, String finTargetId, double balanceBefore, double balanceAfter, Timestamp finFactTime, String note, String finActState) {
        // Parameters are positional and several share a type, such as the two Strings for target
        // type and id and the two doubles for the balances. Swapped arguments therefore compile
        // without error.
        this.mtpMemFinSerial = mtpMemFinSerial;
        this.memberId = memberId;
        this.mtdPorderSerial = mtdPorderSerial;
        this.mptOrderItem = mptOrderItem;
        this.finIoType = finIoType;
        this.finBusiCode = finBusiCode;
        this.money = money;
        this.finTargetType = finTargetType;
        this.finTargetId = finTargetId;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.finFactTime = finFactTime;
        this.note = note;
        this.finActState = finActState;
    }

   
    // Property accessors

    public void setMtpMemFinSerial(long mtpMemFinSerial) {
        this.mtpMemFinSerial = mtpMemFinSerial;
    }

    public long getMtpMemFinSerial() {
        return this.mtpMemFinSerial;
    }


    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }


    public void setMtdPorderSerial(long mtdPorderSerial) {
        this.mtdPorderSerial = mtdPorderSerial;
    }

    public long getMtdPorderSerial() {
        return this.mtdPorderSerial;
    }


    public void setMptOrderItem(String mptOrderItem) {
        this.mptOrderItem = mptOrderItem;
    }

    public String getMptOrderItem() {
        return this.mptOrderItem;
    }


    public void setFinIoType(int finIoType) {
        this.finIoType = finIoType;
    }

    public int getFinIoType() {
        return this.finIoType;
    }


    public void setFinBusiCode(String finBusiCode) {
        this.finBusiCode = finBusiCode;
    }

    public String getFinBusiCode() {
        return this.finBusiCode;
    }


    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
        return this.money;
    }


    public void setFinTargetType(String finTargetType) {
        this.finTargetType = finTargetType;
    }

    public String getFinTargetType() {
        return this.finTargetType;
    }


    public void setFinTargetId(String finTargetId) {
        this.finTargetId = finTargetId;
    }

    public String getFinTargetId() {
        return this.finTargetId;
    }


    public void setBalanceBefore(double balanceBefore) {
        this.balanceBefore = balanceBefore;
    }

    public double getBalanceBefore() {
        return this.balanceBefore;
    }


    public void setBalanceAfter(double balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    public double getBalanceAfter() {
        return this.balanceAfter;
    }


    public void setFinFactTime(Timestamp finFactTime) {
        this.finFactTime = finFactTime;
    }

    public Timestamp getFinFactTime() {
        return this.finFactTime;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }


    public void setFinActState(String finActState) {
        this.finActState = finActState;
    }

    public String getFinActState() {
        return this.finActState;
    }

   

    /**
     * Lists all fourteen fields by name in declaration order; null strings print as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpMemFinSerial", this.mtpMemFinSerial)
            .append("memberId", this.memberId)
            .append("mtdPorderSerial", this.mtdPorderSerial)
            .append("mptOrderItem", this.mptOrderItem)
            .append("finIoType", this.finIoType)
            .append("finBusiCode", this.finBusiCode)
            .append("money", this.money)
            .append("finTargetType", this.finTargetType)
            .append("finTargetId", this.finTargetId)
            .append("balanceBefore", this.balanceBefore)
            .append("balanceAfter", this.balanceAfter)
            .append("finFactTime", this.finFactTime)
            .append("note", this.note)
            .append("finActState", this.finActState)
            .toString();
    }

   
    /**
     * EqualsBuilder compares doubles through Double.doubleToLongBits, so 0.0 and -0.0 make two
     * otherwise identical details unequal, while two NaN amounts count as equal. All fields take
     * part, note and state included, so objects that differ only in note are not equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtpMemFinDetail) ) return false;
        MtpMemFinDetail castOther = (MtpMemFinDetail) other;
        return new EqualsBuilder()
            .append(this.mtpMemFinSerial, castOther.mtpMemFinSerial)
            .append(this.memberId, castOther.memberId)
            .append(this.mtdPorderSerial, castOther.mtdPorderSerial)
            .append(this.mptOrderItem, castOther.mptOrderItem)
            .append(this.finIoType, castOther.finIoType)
            .append(this.finBusiCode, castOther.finBusiCode)
            .append(this.money, castOther.money)
            .append(this.finTargetType, castOther.finTargetType)
            .append(this.finTargetId, castOther.finTargetId)
            .append(this.balanceBefore, castOther.balanceBefore)
            .append(this.balanceAfter, castOther.balanceAfter)
            .append(this.finFactTime, castOther.finFactTime)
            .append(this.note, castOther.note)
            .append(this.finActState, castOther.finActState)
            .isEquals();
    }

    /**
     * HashCodeBuilder starts at 17, and for each value it multiplies by 37 and adds that value's
     * hash. A long or double is folded to an int by xoring its high and low 32 bits, and a null
     * adds 0. Using the same fields as equals keeps equal objects at equal hashes.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mtpMemFinSerial)
            .append(this.memberId)
            .append(this.mtdPorderSerial)
            .append(this.mptOrderItem)
            .append(this.finIoType)
            .append(this.finBusiCode)
            .append(this.money)
            .append(this.finTargetType)
            .append(this.finTargetId)
            .append(this.balanceBefore)
            .append(this.balanceAfter)
            .append(this.finFactTime)
            .append(this.note)
            .append(this.finActState)
            .toHashCode();
    }








}
