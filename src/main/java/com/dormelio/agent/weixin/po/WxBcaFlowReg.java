/*
 * Serializable record of a registered workflow: its numeric id, name, label, enable flag,
 * registration time, industry label and note. Getters and setters expose each field. toString,
 * equals and hashCode are built with commons-lang builders over all seven fields, so two records
 * match by full content rather than by id alone.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxBcaFlowReg implements Serializable {

    private int wfFlowId;
    private String wfFlowName;
    private String wfFlowLabel;
    private boolean enable;
    private Timestamp regTime;
    private String industryLabel;
    private String note;

    /**
     * Fields keep Java defaults: id 0, enable false and the rest null.
     */
    public WxBcaFlowReg() {
    }

    /**
     * Only the id is set; every other field stays at its default.
     */
    public WxBcaFlowReg(int wfFlowId) {
        this.wfFlowId = wfFlowId;
    }

    public WxBcaFlowReg(int wfFlowId, String wfFlowName, String wfFlowLabel, boolean enable, Timestamp regTime, String industryLabel, String note) {
        this.wfFlowId = wfFlowId;
        this.wfFlowName = wfFlowName;
        this.wfFlowLabel = wfFlowLabel;
        this.enable = enable;
        this.regTime = regTime;
        this.industryLabel = industryLabel;
        this.note = note;
    }

    public void setWfFlowId(int wfFlowId) {
        this.wfFlowId = wfFlowId;
    }

    public int getWfFlowId() {
        return wfFlowId;
    }

    public void setWfFlowName(String wfFlowName) {
        this.wfFlowName = wfFlowName;
    }

    public String getWfFlowName() {
        return wfFlowName;
    }

    public void setWfFlowLabel(String wfFlowLabel) {
        this.wfFlowLabel = wfFlowLabel;
    }

    public String getWfFlowLabel() {
        return wfFlowLabel;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setRegTime(Timestamp regTime) {
        this.regTime = regTime;
    }

    public Timestamp getRegTime() {
        return regTime;
    }

    public void setIndustryLabel(String industryLabel) {
        this.industryLabel = industryLabel;
    }

    public String getIndustryLabel() {
        return industryLabel;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("wfFlowId", wfFlowId)
            .append("wfFlowName", wfFlowName)
            .append("wfFlowLabel", wfFlowLabel)
            .append("enable", enable)
            .append("regTime", regTime)
            .append("industryLabel", industryLabel)
            .append("note", note)
            .toString();
    }

    /**
     * instanceof rejects null and other types, though a subclass instance can still compare equal.
     * Two records with the same wfFlowId but a different note are unequal, and regTime is compared
     * through Timestamp.equals, which also weighs nanoseconds.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof WxBcaFlowReg) ) return false;
        WxBcaFlowReg castOther = (WxBcaFlowReg) other;
        return new EqualsBuilder()
            .append(wfFlowId, castOther.wfFlowId)
            .append(wfFlowName, castOther.wfFlowName)
            .append(wfFlowLabel, castOther.wfFlowLabel)
            .append(enable, castOther.enable)
            .append(regTime, castOther.regTime)
            .append(industryLabel, castOther.industryLabel)
            .append(note, castOther.note)
            .isEquals();
    }

    /**
     * Mixes the same fields as equals, so equal records get equal hashes. Changing any field after
     * storing the object in a hash-based collection changes its hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(wfFlowId)
            .append(wfFlowName)
            .append(wfFlowLabel)
            .append(enable)
            .append(regTime)
            .append(industryLabel)
            .append(note)
            .toHashCode();
    }



}
