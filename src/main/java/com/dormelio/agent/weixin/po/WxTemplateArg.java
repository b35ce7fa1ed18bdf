/*
 * Holds one argument entry tied to a template id and enterprise code, with a column name and an
 * optional default value and color, as a mutable serializable bean. Its toString, equals and
 * hashCode are built with commons-lang builders over all five fields, so equality means every
 * field matches.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxTemplateArg implements Serializable {
    private String columnName;
    private String defaultValue;
    private String defaultColor;
    private String templateId;
    private String enpCode;
    public WxTemplateArg() {
    }

    /**
     * The three String parameters come in a different order from the fields and from the
     * five-argument constructor, and the compiler cannot catch swapped Strings. defaultValue and
     * defaultColor stay null here.
     */
    public WxTemplateArg(String columnName, String templateId, String enpCode) {
        this.columnName = columnName;
        this.templateId = templateId;
        this.enpCode = enpCode;
    }

    public WxTemplateArg(String columnName, String defaultValue, String defaultColor,
                         String templateId, String enpCode) {
        this.columnName = columnName;
        this.defaultValue = defaultValue;
        this.defaultColor = defaultColor;
        this.templateId = templateId;
        this.enpCode = enpCode;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getDefaultColor() {
        return this.defaultColor;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    public String toString() {
        return new ToStringBuilder(this)
                .append("columnName", this.columnName)
                .append("defaultValue", this.defaultValue)
                .append("defaultColor", this.defaultColor)
                .append("templateId", this.templateId)
                .append("enpCode", this.enpCode)
                .toString();
    }

    /**
     * Returns false for null or another type. Otherwise it compares all five fields with null
     * equal to null, so an entry built by the three-argument constructor differs from one with the
     * same keys but a non-null default value.
     */
    public boolean equals(Object other) {
        if (!(other instanceof WxTemplateArg)) {
            return false;
        }
        WxTemplateArg castOther = (WxTemplateArg) other;
        return new EqualsBuilder()
                .append(this.columnName, castOther.columnName)
                .append(this.defaultValue, castOther.defaultValue)
                .append(this.defaultColor, castOther.defaultColor)
                .append(this.templateId, castOther.templateId)
                .append(this.enpCode, castOther.enpCode)
                .isEquals();
    }

    /**
     * Hashes the same five fields as equals, in the same order, so editing any field after storing
     * the object in a hash-based collection changes its hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.columnName)
                .append(this.defaultValue)
                .append(this.defaultColor)
                .append(this.templateId)
                .append(this.enpCode)
                .toHashCode();
    }
}
