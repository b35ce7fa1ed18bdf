/*
 * Holds one logistics trace row as a serializable bean: two long serials, four strings and a
 * Timestamp, filled through one of three constructors or the setters. Each setter stores its
 * argument as given and each getter returns the field, with no checks or derived values. toString,
 * equals and hashCode are built with commons-lang builders over all seven fields in the same
 * order. Two objects are therefore equal only when every field matches, and equal objects always
 * hash alike.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mtp Logistics Trace Entity.
 */

public class MtpLogisticsTrace implements Serializable {

    // Fields    

    private long mtpLogisticsSerial;
    /**
     * Stored as a primitive long, so an unset value reads as 0 and cannot be told apart from a
     * real 0.
     */
    private long mtdPorderSerial;
    private String stationName;
    private String logisticsAction;
    /**
     * Timestamp carries nanoseconds, and equals compares it through Timestamp.equals, so two times
     * in the same millisecond with nanos 100 and 200 make the objects unequal.
     */
    private Timestamp logisticsStepTime;
    private String staff;
    private String note;


    // Constructors

    /** default constructor */
    public MtpLogisticsTrace() {
    }
    
	/** minimal constructor */
    public MtpLogisticsTrace(long mtpLogisticsSerial) {
        // Only the serial is set here; the other long stays 0 and every reference field stays null
        // until a setter runs.
        this.mtpLogisticsSerial = mtpLogisticsSerial;
    }
    
    /** full constructor */
    public MtpLogisticsTrace(long mtpLogisticsSerial, long mtdPorderSerial, String stationName, String logisticsAction, Timestamp logisticsStepTime, String staff, String note) {
        this.mtpLogisticsSerial = mtpLogisticsSerial;
        this.mtdPorderSerial = mtdPorderSerial;
        this.stationName = stationName;
        this.logisticsAction = logisticsAction;
        this.logisticsStepTime = logisticsStepTime;
        this.staff = staff;
        this.note = note;
    }

   
    // Property accessors

    public void setMtpLogisticsSerial(long mtpLogisticsSerial) {
        this.mtpLogisticsSerial = mtpLogisticsSerial;
    }

    public long getMtpLogisticsSerial() {
        return this.mtpLogisticsSerial;
    }


    public void setMtdPorderSerial(long mtdPorderSerial) {
        this.mtdPorderSerial = mtdPorderSerial;
    }

    public long getMtdPorderSerial() {
        return this.mtdPorderSerial;
    }


    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationName() {
        return this.stationName;
    }


    public void setLogisticsAction(String logisticsAction) {
        this.logisticsAction = logisticsAction;
    }

    public String getLogisticsAction() {
        return this.logisticsAction;
    }


    public void setLogisticsStepTime(Timestamp logisticsStepTime) {
        this.logisticsStepTime = logisticsStepTime;
    }

    public Timestamp getLogisticsStepTime() {
        return this.logisticsStepTime;
    }


    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getStaff() {
        return this.staff;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

  

    /**
     * Uses the default ToStringBuilder style: the class name, an identity hash, then name=value
     * pairs in brackets, with null fields printed as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpLogisticsSerial", this.mtpLogisticsSerial)
            .append("mtdPorderSerial", this.mtdPorderSerial)
            .append("stationName", this.stationName)
            .append("logisticsAction", this.logisticsAction)
            .append("logisticsStepTime", this.logisticsStepTime)
            .append("staff", this.staff)
            .append("note", this.note)
            .toString();
    }

   
    /**
     * instanceof rejects null and foreign types before the cast, so equals(null) returns false
     * instead of throwing. Every field takes part, including mutable ones, so calling a setter on
     * an object already held in a HashSet or used as a HashMap key leaves it under the wrong hash.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtpLogisticsTrace) ) return false;
        MtpLogisticsTrace castOther = (MtpLogisticsTrace) other;
        return new EqualsBuilder()
            .append(this.mtpLogisticsSerial, castOther.mtpLogisticsSerial)
            .append(this.mtdPorderSerial, castOther.mtdPorderSerial)
            .append(this.stationName, castOther.stationName)
            .append(this.logisticsAction, castOther.logisticsAction)
            .append(this.logisticsStepTime, castOther.logisticsStepTime)
            .append(this.staff, castOther.staff)
            .append(this.note, castOther.note)
            .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mtpLogisticsSerial)
            .append(this.mtdPorderSerial)
            .append(this.stationName)
            .append(this.logisticsAction)
            .append(this.logisticsStepTime)
            .append(this.staff)
            .append(this.note)
            .toHashCode();
    }








}
