/*
 * Serializable record naming a command group by enpCode and wxCmdGrpId, plus a display name in
 * wxCmdGrpName. Getters and setters cover all three fields, and toString, equals and hashCode use
 * commons-lang builders over all three.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxCmdGrp implements Serializable {

    private String enpCode;
    private String wxCmdGrpId;
    private String wxCmdGrpName;

    public WxCmdGrp() {
    }

    /**
     * Sets the enpCode and wxCmdGrpId pair, leaving the name null.
     */
    public WxCmdGrp(String enpCode, String wxCmdGrpId) {
        this.enpCode = enpCode;
        this.wxCmdGrpId = wxCmdGrpId;
    }

    public WxCmdGrp(String enpCode, String wxCmdGrpId, String wxCmdGrpName) {
        this.enpCode = enpCode;
        this.wxCmdGrpId = wxCmdGrpId;
        this.wxCmdGrpName = wxCmdGrpName;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return enpCode;
    }

    public void setWxCmdGrpId(String wxCmdGrpId) {
        this.wxCmdGrpId = wxCmdGrpId;
    }

    public String getWxCmdGrpId() {
        return wxCmdGrpId;
    }

    public void setWxCmdGrpName(String wxCmdGrpName) {
        this.wxCmdGrpName = wxCmdGrpName;
    }

    public String getWxCmdGrpName() {
        return wxCmdGrpName;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("enpCode", enpCode)
            .append("wxCmdGrpId", wxCmdGrpId)
            .append("wxCmdGrpName", wxCmdGrpName)
            .toString();
    }

    /**
     * The name takes part too, so two groups with the same enpCode and wxCmdGrpId but different
     * names are unequal; null or another type gives false.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof WxCmdGrp) ) return false;
        WxCmdGrp castOther = (WxCmdGrp) other;
        return new EqualsBuilder()
            .append(enpCode, castOther.enpCode)
            .append(wxCmdGrpId, castOther.wxCmdGrpId)
            .append(wxCmdGrpName, castOther.wxCmdGrpName)
            .isEquals();
    }

    /**
     * Hashes all three fields in equals order, so renaming a group held in a hash-based collection
     * changes its hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(enpCode)
            .append(wxCmdGrpId)
            .append(wxCmdGrpName)
            .toHashCode();
    }



}
