/*
 * Holds an int id and two Strings as a mutable Serializable bean set through constructors or
 * setters, with commons-lang builders giving a text form, equality over all three fields and a
 * matching hash code.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiThemeReg implements Serializable {

    private int qinbiThemeId;
    private String themeName;
    /**
     * Kept as a single String; nothing in this class splits or checks it, so its list format is
     * left entirely to callers.
     */
    private String styleIdList;

    public QinbiThemeReg() {
    }

    /**
     * Sets only the id and leaves both Strings null, so the result is unequal to an instance with
     * the same id whose Strings are filled.
     */
    public QinbiThemeReg(int qinbiThemeId) {
        this.qinbiThemeId = qinbiThemeId;
    }

    public QinbiThemeReg ( int qinbiThemeId,String themeName,String styleIdList ) {
        this.qinbiThemeId = qinbiThemeId;
        this.themeName = themeName;
        this.styleIdList = styleIdList;
    }

    public void setQinbiThemeId (int qinbiThemeId) {
        this.qinbiThemeId = qinbiThemeId;
    }

    public int getQinbiThemeId () {
        return this.qinbiThemeId;
    }

    public void setThemeName (String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName () {
        return this.themeName;
    }

    public void setStyleIdList (String styleIdList) {
        this.styleIdList = styleIdList;
    }

    public String getStyleIdList () {
        return this.styleIdList;
    }

    public String toString () {
        return new ToStringBuilder(this).append("qinbiThemeId", this.qinbiThemeId).append("themeName", this.themeName).append("styleIdList", this.styleIdList).toString();
    }

    public boolean equals (Object other) {
        if (!(other instanceof QinbiThemeReg)) return false;
        QinbiThemeReg castOther = (QinbiThemeReg)other;
        return new EqualsBuilder().append(this.qinbiThemeId, castOther.qinbiThemeId).append(this.themeName, castOther.themeName).append(this.styleIdList, castOther.styleIdList).isEquals();
    }

    /**
     * Uses the same three fields as equals, so equal instances always share a hash code.
     */
    public int hashCode () {
        return new HashCodeBuilder().append(this.qinbiThemeId).append(this.themeName).append(this.styleIdList).toHashCode();
    }

}
