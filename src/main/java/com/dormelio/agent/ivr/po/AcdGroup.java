/*
 * Holds one group record as a mutable serializable bean: values come in through the constructors
 * or setters and go out through getters, and nothing is checked or converted on the way. Equality,
 * hashing and the text form are built by commons-lang builders from the same eleven fields, with
 * both byte arrays compared, hashed and printed by content. A separate Properties bag travels with
 * each instance but takes no part in equals, hashCode or toString, so two groups that differ only
 * in that bag compare equal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdGroup implements Serializable {

    /**
     * A fixed version keeps serialized instances readable across recompiles; without it the JVM
     * would derive one from the class shape, and small edits could make older streams fail to
     * load.
     */
    private static final long serialVersionUID = 20090527L;

    private int acdGrpId;

    private int acdArithmeticId;

    private String acdGrpName;

    /**
     * The setter stores the caller's array itself and the getter hands that same array back, so
     * writing into it from outside changes this group's equals and hashCode results.
     */
    private byte[] assignParameters;

    private String phoneNumber;

    private int postProcessTime;

    private String scoreFlowName;

    /**
     * Kept by reference like the other byte array, and compared and hashed by content.
     */
    private byte[] note;
    
    private String phoneNumCallOut;
    
    private int callAuthGrpId;

    private String pcallIvrFlow;

    /**
     * Created once per instance and never replaced, so callers change it only through
     * getExtendProperties. As a Properties it is serialized along with the other fields.
     */
    private final Properties extendProperties = new Properties();

    public AcdGroup() {
    }

    /**
     * Key-only constructor: every other int stays 0 and every reference field stays null until a
     * setter runs.
     */
    public AcdGroup(int acdGrpId) {
        this.acdGrpId = acdGrpId;
    }

    /**
     * Positional constructor: several int and String parameters sit side by side, so two swapped
     * arguments of the same type still compile and land in the wrong fields. Arrays and strings
     * are kept by reference.
     */
    public AcdGroup(int acdGrpId, int acdArithmeticId, String acdGrpName, byte[] assignParameters, String phoneNumber, int postProcessTime, String scoreFlowName, byte[] note, String phoneNumCallOut, int callAuthGrpId, String pcallIvrFlow) {
        this.acdGrpId = acdGrpId;
        this.acdArithmeticId = acdArithmeticId;
        this.acdGrpName = acdGrpName;
        this.assignParameters = assignParameters;
        this.phoneNumber = phoneNumber;
        this.postProcessTime = postProcessTime;
        this.scoreFlowName = scoreFlowName;
        this.note = note;
        this.phoneNumCallOut = phoneNumCallOut;
        this.callAuthGrpId = callAuthGrpId;
        this.pcallIvrFlow = pcallIvrFlow;
    }

    public void setAcdGrpId(int acdGrpId) {
        this.acdGrpId = acdGrpId;
    }

    public int getAcdGrpId() {
        return this.acdGrpId;
    }

    public void setAcdArithmeticId(int acdArithmeticId) {
        this.acdArithmeticId = acdArithmeticId;
    }

    public int getAcdArithmeticId() {
        return this.acdArithmeticId;
    }

    public void setAcdGrpName(String acdGrpName) {
        this.acdGrpName = acdGrpName;
    }

    public String getAcdGrpName() {
        return this.acdGrpName;
    }

    public void setAssignParameters(byte[] assignParameters) {
        this.assignParameters = assignParameters;
    }

    public byte[] getAssignParameters() {
        return this.assignParameters;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPostProcessTime(int postProcessTime) {
        this.postProcessTime = postProcessTime;
    }

    public int getPostProcessTime() {
        return this.postProcessTime;
    }

    public void setScoreFlowName(String scoreFlowName) {
        this.scoreFlowName = scoreFlowName;
    }

    public String getScoreFlowName() {
        return this.scoreFlowName;
    }

    public void setNote(byte[] note) {
        this.note = note;
    }

    public byte[] getNote() {
        return this.note;
    }
    
    public void setPhoneNumCallOut(String phoneNumCallOut) {
        this.phoneNumCallOut = phoneNumCallOut;
    }

    public String getPhoneNumCallOut() {
        return this.phoneNumCallOut;
    }
    
    public void setCallAuthGrpId(int callAuthGrpId) {
        this.callAuthGrpId = callAuthGrpId;
    }

    public int getCallAuthGrpId() {
        return this.callAuthGrpId;
    }

    public void setPcallIvrFlow(String pcallIvrFlow) {
        this.pcallIvrFlow = pcallIvrFlow;
    }

    public String getPcallIvrFlow() {
        return this.pcallIvrFlow;
    }
    
    /**
     * ToStringBuilder prints each byte array element by element rather than as an array reference,
     * so large parameter blocks give long output. Null fields show as the builder's null marker.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("acdGrpId", this.acdGrpId)
                .append("acdArithmeticId", this.acdArithmeticId)
                .append("acdGrpName", this.acdGrpName)
                .append("assignParameters", this.assignParameters)
                .append("phoneNumber", this.phoneNumber)
                .append("postProcessTime", this.postProcessTime)
                .append("scoreFlowName", this.scoreFlowName)
                .append("note", this.note)
                .append("phoneNumCallOut", this.phoneNumCallOut)
                .append("callAuthGrpId", this.callAuthGrpId)
                .append("pcallIvrFlow", this.pcallIvrFlow)
                .toString();
    }

    /**
     * Null and objects of other types fail the instanceof test and give false, while subclasses
     * pass it. EqualsBuilder compares the byte arrays by content and treats two null fields as
     * equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof AcdGroup) ) return false;
        AcdGroup castOther = (AcdGroup) other;
        return new EqualsBuilder()
                .append(this.acdGrpId, castOther.acdGrpId)
                .append(this.acdArithmeticId, castOther.acdArithmeticId)
                .append(this.acdGrpName, castOther.acdGrpName)
                .append(this.assignParameters, castOther.assignParameters)
                .append(this.phoneNumber, castOther.phoneNumber)
                .append(this.postProcessTime, castOther.postProcessTime)
                .append(this.scoreFlowName, castOther.scoreFlowName)
                .append(this.note, castOther.note)
                .append(this.phoneNumCallOut, castOther.phoneNumCallOut)
                .append(this.callAuthGrpId, castOther.callAuthGrpId)
                .append(this.pcallIvrFlow, castOther.pcallIvrFlow)
                .isEquals();
    }

    /**
     * Hashes the same fields in the same order as equals, array contents included, so equal groups
     * hash alike. Keep the fields unchanged while an instance is an element of a hash-based set or
     * a key in a hash-based map.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.acdGrpId)
                .append(this.acdArithmeticId)
                .append(this.acdGrpName)
                .append(this.assignParameters)
                .append(this.phoneNumber)
                .append(this.postProcessTime)
                .append(this.scoreFlowName)
                .append(this.note)
                .append(this.phoneNumCallOut)
                .append(this.callAuthGrpId)
                .append(this.pcallIvrFlow)
                .toHashCode();
    }

    /**
     * Returns the live bag rather than a copy, so entries put into it stay with this instance.
     */
    public Properties getExtendProperties() {
        return extendProperties;
    }
}
