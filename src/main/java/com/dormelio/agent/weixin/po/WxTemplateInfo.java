/*
 * Holds one template record per template id and enterprise code, with its default URL, top color,
 * title, type, remark and creation details, as a mutable serializable bean. Getters and setters
 * only move references in and out. The overridden toString, equals and hashCode all use
 * commons-lang builders over the same nine fields, so equality requires every field to match, the
 * creation time included.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxTemplateInfo implements Serializable {
    private String templateId;
    private String defaultUrl;
    private String defaultTopcolor;
    private Timestamp createTime;
    private String createUser;
    private String remark;
    private String enpCode;
    private String templateTitle;
    private String templateType;

    public WxTemplateInfo() {
    }

    /**
     * Leaves the other seven fields null, so this key-only object is not equal to a stored record
     * with the same template id and enterprise code, since equals compares every field.
     */
    public WxTemplateInfo(String templateId, String enpCode) {
        this.templateId = templateId;
        this.enpCode = enpCode;
    }

    /**
     * The parameter order is templateId, defaultUrl, defaultTopcolor, createTime, createUser,
     * remark, enpCode, templateTitle, templateType. The eight String arguments can be swapped
     * without a compile error, so calls must follow this order.
     */
    public WxTemplateInfo(String templateId, String defaultUrl, String defaultTopcolor,
            Timestamp createTime, String createUser, String remark, String enpCode,
            String templateTitle, String templateType) {
        this.templateId = templateId;
        this.defaultUrl = defaultUrl;
        this.defaultTopcolor = defaultTopcolor;
        this.createTime = createTime;
        this.createUser = createUser;
        this.remark = remark;
        this.enpCode = enpCode;
        this.templateTitle = templateTitle;
        this.templateType = templateType;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getDefaultUrl() {
        return this.defaultUrl;
    }

    public void setDefaultTopcolor(String defaultTopcolor) {
        this.defaultTopcolor = defaultTopcolor;
    }

    public String getDefaultTopcolor() {
        return this.defaultTopcolor;
    }

    /**
     * Stores the caller's Timestamp itself, and getCreateTime hands back that same object, so a
     * change made through either reference shows up here and in equals and hashCode.
     */
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateTitle() {
        return this.templateTitle;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateType() {
        return this.templateType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("templateId", this.templateId)
            .append("defaultUrl", this.defaultUrl)
            .append("defaultTopcolor", this.defaultTopcolor)
            .append("createTime", this.createTime)
            .append("createUser", this.createUser)
            .append("remark", this.remark)
            .append("enpCode", this.enpCode)
            .append("templateTitle", this.templateTitle)
            .append("templateType", this.templateType)
            .toString();
    }

    /**
     * A null or foreign type returns false. Each pair is compared with null equal to null, and
     * createTime goes through Timestamp.equals, which also compares nanoseconds, so two records
     * that differ only by one nanosecond in createTime are unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WxTemplateInfo)) {
            return false;
        }
        WxTemplateInfo castOther = (WxTemplateInfo) other;
        return new EqualsBuilder()
            .append(this.templateId, castOther.templateId)
            .append(this.defaultUrl, castOther.defaultUrl)
            .append(this.defaultTopcolor, castOther.defaultTopcolor)
            .append(this.createTime, castOther.createTime)
            .append(this.createUser, castOther.createUser)
            .append(this.remark, castOther.remark)
            .append(this.enpCode, castOther.enpCode)
            .append(this.templateTitle, castOther.templateTitle)
            .append(this.templateType, castOther.templateType)
            .isEquals();
    }

    /**
     * Mirrors equals field for field, so equal records share a hash. Mutating a record held in a
     * HashSet or as a HashMap key leaves it under its old hash, and later lookups can miss it.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.templateId)
            .append(this.defaultUrl)
            .append(this.defaultTopcolor)
            .append(this.createTime)
            .append(this.createUser)
            .append(this.remark)
            .append(this.enpCode)
            .append(this.templateTitle)
            .append(this.templateType)
            .toHashCode();
    }
}
