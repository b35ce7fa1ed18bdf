/*
 * Ties an int qinbiThemeId and a String enpCode to a styleIdList held as one String, which this
 * class neither splits nor checks. Accessors store and return values unchanged, and equality and
 * hashing use all three fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiPartnerStyle implements Serializable  {
	private int qinbiThemeId;
	private String enpCode;
	private String styleIdList;
	
    public QinbiPartnerStyle() {
    }

    /**
     * Sets the theme id and enpCode only; styleIdList stays null until set, and that null counts
     * toward equals and hashCode.
     */
    public QinbiPartnerStyle(
          int qinbiThemeId
        , String enpCode
    ) {
        this.qinbiThemeId = qinbiThemeId;
        this.enpCode = enpCode;
    }

    public QinbiPartnerStyle(
          int qinbiThemeId
        , String enpCode
        , String styleIdList
    ) {
        this.qinbiThemeId = qinbiThemeId;
        this.enpCode = enpCode;
        this.styleIdList = styleIdList;
    }

    public void setQinbiThemeId(int qinbiThemeId){ 
        this.qinbiThemeId = qinbiThemeId;
    }

    public int getQinbiThemeId(){ 
        return this.qinbiThemeId;
    }

    public void setEnpCode(String enpCode){ 
        this.enpCode = enpCode;
    }

    public String getEnpCode(){ 
        return this.enpCode;
    }

    public void setStyleIdList(String styleIdList){ 
        this.styleIdList = styleIdList;
    }

    public String getStyleIdList(){ 
        return this.styleIdList;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("qinbiThemeId", this.qinbiThemeId)
            .append("enpCode", this.enpCode)
            .append("styleIdList", this.styleIdList)
            .toString();
    }

    /**
     * All three fields are compared, so two beans with the same qinbiThemeId and enpCode but
     * different styleIdList strings, say "1,2" and "2,1", are unequal. The list text is compared
     * as one whole string.
     */
    public boolean equals(Object object) {
        if(!(object instanceof QinbiPartnerStyle)) {
            return false;
        }
        QinbiPartnerStyle rhs = (QinbiPartnerStyle) object;
        return new EqualsBuilder()
                .append(this.qinbiThemeId, rhs.qinbiThemeId)
                .append(this.enpCode, rhs.enpCode)
                .append(this.styleIdList, rhs.styleIdList)
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.qinbiThemeId)
                .append(this.enpCode)
                .append(this.styleIdList)
                .toHashCode();
    }
}
