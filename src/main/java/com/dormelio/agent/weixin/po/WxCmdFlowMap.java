/*
 * Serializable record that maps a main command and its synonyms, within a command group and
 * enpCode, to a workflow name, with an enable flag and help text; wxCommandFlowMapSrl is its
 * numeric id. Each field has a getter and a setter. toString, equals and hashCode are built with
 * commons-lang builders over all eight fields.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxCmdFlowMap implements Serializable {

    private int wxCommandFlowMapSrl;
    private String enpCode;
    private String wxCmdGrpId;
    private String mainCommand;
    /**
     * synonyms is held as a single string; nothing in this class splits it.
     */
    private String synonyms;
    private String wfFlowName;
    private boolean enable;
    private String helpText;

    /**
     * Leaves wxCommandFlowMapSrl at 0, enable false and every string null.
     */
    public WxCmdFlowMap() {
    }

    /**
     * Sets only wxCommandFlowMapSrl, so the other fields keep their defaults.
     */
    public WxCmdFlowMap(int wxCommandFlowMapSrl) {
        this.wxCommandFlowMapSrl = wxCommandFlowMapSrl;
    }

    public WxCmdFlowMap(int wxCommandFlowMapSrl, String enpCode, String wxCmdGrpId, String mainCommand, String synonyms, String wfFlowName, boolean enable, String helpText) {
        this.wxCommandFlowMapSrl = wxCommandFlowMapSrl;
        this.enpCode = enpCode;
        this.wxCmdGrpId = wxCmdGrpId;
        this.mainCommand = mainCommand;
        this.synonyms = synonyms;
        this.wfFlowName = wfFlowName;
        this.enable = enable;
        this.helpText = helpText;
    }

    public void setWxCommandFlowMapSrl(int wxCommandFlowMapSrl) {
        this.wxCommandFlowMapSrl = wxCommandFlowMapSrl;
    }

    public int getWxCommandFlowMapSrl() {
        return wxCommandFlowMapSrl;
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

    public void setMainCommand(String mainCommand) {
        this.mainCommand = mainCommand;
    }

    public String getMainCommand() {
        return mainCommand;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setWfFlowName(String wfFlowName) {
        this.wfFlowName = wfFlowName;
    }

    public String getWfFlowName() {
        return wfFlowName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("wxCommandFlowMapSrl", wxCommandFlowMapSrl)
            .append("enpCode", enpCode)
            .append("wxCmdGrpId", wxCmdGrpId)
            .append("mainCommand", mainCommand)
            .append("synonyms", synonyms)
            .append("wfFlowName", wfFlowName)
            .append("enable", enable)
            .append("helpText", helpText)
            .toString();
    }

    /**
     * Compares all eight fields, not just wxCommandFlowMapSrl, so two rows with the same id but a
     * changed helpText are unequal. Null or a non-WxCmdFlowMap returns false through instanceof.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof WxCmdFlowMap) ) return false;
        WxCmdFlowMap castOther = (WxCmdFlowMap) other;
        return new EqualsBuilder()
            .append(wxCommandFlowMapSrl, castOther.wxCommandFlowMapSrl)
            .append(enpCode, castOther.enpCode)
            .append(wxCmdGrpId, castOther.wxCmdGrpId)
            .append(mainCommand, castOther.mainCommand)
            .append(synonyms, castOther.synonyms)
            .append(wfFlowName, castOther.wfFlowName)
            .append(enable, castOther.enable)
            .append(helpText, castOther.helpText)
            .isEquals();
    }

    /**
     * Hashes the same eight fields in the same order as equals, so equal objects hash alike.
     * Mutating a field while the object is held as a HashSet element or HashMap key leaves it
     * under a stale hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(wxCommandFlowMapSrl)
            .append(enpCode)
            .append(wxCmdGrpId)
            .append(mainCommand)
            .append(synonyms)
            .append(wfFlowName)
            .append(enable)
            .append(helpText)
            .toHashCode();
    }



}
