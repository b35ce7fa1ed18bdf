/*
 * Holds one financial row tied to an order serial as a serializable bean of eleven fields: its own
 * serial, the order serial, an int type code, a business code, money, target type and id, balances
 * before and after, a Timestamp and a note. It has the same layout as the member financial detail
 * bean, minus the member id, order item and state fields, but shares no code with it. Constructors
 * and setters store values as given, and equals and hashCode use all eleven fields in the same
 * order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mtp Prod Fin List Entity.
 */

public class MtpProdFinList implements Serializable {

    // Fields    

    private long mtpProdFinSerial;
    private long mtdPorderSerial;
    private int finIoType;
    private String finBusiCode;
    /**
     * money and both balances are doubles stored with no rounding. A sum such as 0.1 + 0.2 arrives
     * as 0.30000000000000004, and equals finds it unequal to a stored 0.3.
     */
    private double money;
    private String finTargetType;
    private String finTargetId;
    private double balanceBefore;
    private double balanceAfter;
    /**
     * equals compares this field through Timestamp.equals, which includes nanoseconds.
     */
    private Timestamp finFactTime;
    private String note;


    // Constructors

    /** default constructor */
    public MtpProdFinList() {
    }
    
	/** minimal constructor */
    public MtpProdFinList(long mtpProdFinSerial) {
        // Sets only its own serial; mtdPorderSerial stays 0, the doubles stay 0.0 and every
        // reference stays null.
        this.mtpProdFinSerial = mtpProdFinSerial;
    }
    
    /** full constructor */
    public MtpProdFinList(long mtpProdFinSerial, long mtdPorderSerial, int finIoType, String finBusiCode, double money, String finTargetType, String finTargetId, double balanceBefore, double balanceAfter, Timestamp finFactTime, String note) {
        // The parameters are positional, and two Strings for target type and id and two doubles
        // for the balances sit side by side, so swapped pairs compile without error.
        this.mtpProdFinSerial = mtpProdFinSerial;
        this.mtdPorderSerial = mtdPorderSerial;
        this.finIoType = finIoType;
        this.finBusiCode = finBusiCode;
        this.money = money;
        this.finTargetType = finTargetType;
        this.finTargetId = finTargetId;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.finFactTime = finFactTime;
        this.note = note;
    }

   
    // Property accessors

    public void setMtpProdFinSerial(long mtpProdFinSerial) {
        this.mtpProdFinSerial = mtpProdFinSerial;
    }

    public long getMtpProdFinSerial() {
        return this.mtpProdFinSerial;
    }


    public void setMtdPorderSerial(long mtdPorderSerial) {
        this.mtdPorderSerial = mtdPorderSerial;
    }

    public long getMtdPorderSerial() {
        return this.mtdPorderSerial;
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

  

    /**
     * Prints all eleven fields by name in declaration order; a null note prints as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpProdFinSerial", this.mtpProdFinSerial)
            .append("mtdPorderSerial", this.mtdPorderSerial)
            .append("finIoType", this.finIoType)
            .append("finBusiCode", this.finBusiCode)
            .append("money", this.money)
            .append("finTargetType", this.finTargetType)
            .append("finTargetId", this.finTargetId)
            .append("balanceBefore", this.balanceBefore)
            .append("balanceAfter", this.balanceAfter)
            .append("finFactTime", this.finFactTime)
            .append("note", this.note)
            .toString();
    }

   
    /**
     * instanceof rejects null and other types before the cast. Every field is compared, so a row
     * that differs only in note is unequal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtpProdFinList) ) return false;
        MtpProdFinList castOther = (MtpProdFinList) other;
        return new EqualsBuilder()
            .append(this.mtpProdFinSerial, castOther.mtpProdFinSerial)
            .append(this.mtdPorderSerial, castOther.mtdPorderSerial)
            .append(this.finIoType, castOther.finIoType)
            .append(this.finBusiCode, castOther.finBusiCode)
            .append(this.money, castOther.money)
            .append(this.finTargetType, castOther.finTargetType)
            .append(this.finTargetId, castOther.finTargetId)
            .append(this.balanceBefore, castOther.balanceBefore)
            .append(this.balanceAfter, castOther.balanceAfter)
            .append(this.finFactTime, castOther.finFactTime)
            .append(this.note, castOther.note)
            .isEquals();
    }

    /**
     * Matches equals field for field. A long is folded to an int as (int)(v ^ (v >>> 32)), so
     * serial 5 adds 5, while serial 2^32 adds 1, the same as serial 1.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mtpProdFinSerial)
            .append(this.mtdPorderSerial)
            .append(this.finIoType)
            .append(this.finBusiCode)
            .append(this.money)
            .append(this.finTargetType)
            .append(this.finTargetId)
            .append(this.balanceBefore)
            .append(this.balanceAfter)
            .append(this.finFactTime)
            .append(this.note)
            .toHashCode();
    }






}
