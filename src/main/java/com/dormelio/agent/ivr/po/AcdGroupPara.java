/*
 * Holds a named string value tied to an int group id as a mutable serializable bean. Equality,
 * hashing and the text form are built by commons-lang builders from all three fields, so a record
 * made with only an id and a name never equals one with the same id and name that also carries a
 * value.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdGroupPara implements Serializable {

    private static final long serialVersionUID = 20090527L;

    private int acdGrpId;

    private String acdGrpParaName;

    private String acdGrpParaValue;

    public AcdGroupPara() {
    }

    /**
     * Leaves the value null, so this instance equals only another one with the same id and name
     * and a null value.
     */
    public AcdGroupPara(int acdGrpId, String acdGrpParaName) {
        this.acdGrpId = acdGrpId;
        this.acdGrpParaName = acdGrpParaName;
    }

    /**
     * The two String parameters are adjacent, so passing name and value the wrong way round
     * compiles and stores them swapped.
     */
    public AcdGroupPara(int acdGrpId, String acdGrpParaName, String acdGrpParaValue) {
        this.acdGrpId = acdGrpId;
        this.acdGrpParaName = acdGrpParaName;
        this.acdGrpParaValue = acdGrpParaValue;
    }

    public void setAcdGrpId(int acdGrpId) {
        this.acdGrpId = acdGrpId;
    }

    public int getAcdGrpId() {
        return this.acdGrpId;
    }

    public void setAcdGrpParaName(String acdGrpParaName) {
        this.acdGrpParaName = acdGrpParaName;
    }

    public String getAcdGrpParaName() {
        return this.acdGrpParaName;
    }

    public void setAcdGrpParaValue(String acdGrpParaValue) {
        this.acdGrpParaValue = acdGrpParaValue;
    }

    public String getAcdGrpParaValue() {
        return this.acdGrpParaValue;
    }

    public String toString() {
        return new ToStringBuilder(this)
                .append("acdGrpId", this.acdGrpId)
                .append("acdGrpParaName", this.acdGrpParaName)
                .append("acdGrpParaValue", this.acdGrpParaValue)
                .toString();
    }

    /**
     * Null and foreign types fail the instanceof test and give false. EqualsBuilder counts two
     * null names or two null values as equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof AcdGroupPara) ) return false;
        AcdGroupPara castOther = (AcdGroupPara) other;
        return new EqualsBuilder()
                .append(this.acdGrpId, castOther.acdGrpId)
                .append(this.acdGrpParaName, castOther.acdGrpParaName)
                .append(this.acdGrpParaValue, castOther.acdGrpParaValue)
                .isEquals();
    }

    /**
     * Uses the same three fields as equals, so changing the value while the record is in a
     * hash-based collection leaves it filed under its old hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.acdGrpId)
                .append(this.acdGrpParaName)
                .append(this.acdGrpParaValue)
                .toHashCode();
    }
}
