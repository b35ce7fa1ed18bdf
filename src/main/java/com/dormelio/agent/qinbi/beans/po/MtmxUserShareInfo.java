/*
 * Holds one member's share record keyed, per the pk marker, by a member id and a style id, with a
 * nickname, a draft name, a theme id and name, a share title and description, and an update time.
 * It is a plain serializable bean filled through three constructors or the setters and read back
 * through the getters, with no checks. toString, equals and hashCode all use the same nine fields
 * in one order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxUserShareInfo implements Serializable {
    
    //pk
    private int memberId;
    /**
     * Second key field; as an int, like memberId, it reads 0 until set.
     */
    private int styleId;
    //detail
    private String wxNickname;
    private String draftName;
    private int themeId;
    private String themeName;
    private String shareTitle;
    private String shareDesc;
    /**
     * Held by reference, and getUpdTime returns this same Timestamp. Changing it from outside
     * changes this record's equals and hashCode.
     */
    private Timestamp updTime;
    
    
    
    /**
     * Leaves the Strings and the Timestamp null and the three ints 0.
     */
    public MtmxUserShareInfo() {
        super();
    }
    /**
     * Sets only the two key ids. equals still compares all nine fields, so this object matches
     * only records whose details are also null or 0.
     */
    public MtmxUserShareInfo(int memberId, int styleId) {
        super();
        this.memberId = memberId;
        this.styleId = styleId;
    }
    /**
     * Assigns all nine fields in declaration order. The four trailing Strings (themeName,
     * shareTitle, shareDesc) and the leading ones can be swapped without a compiler error.
     */
    public MtmxUserShareInfo(int memberId, int styleId, String wxNickname, String draftName, int themeId,
                             String themeName, String shareTitle, String shareDesc, Timestamp updTime) {
        super();
        this.memberId = memberId;
        this.styleId = styleId;
        this.wxNickname = wxNickname;
        this.draftName = draftName;
        this.themeId = themeId;
        this.themeName = themeName;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.updTime = updTime;
    }
    
    
    
    /**
     * @param memberId the memberId to set
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
    /**
     * @return the memberId
     */
    public int getMemberId() {
        return memberId;
    }
    /**
     * @param styleId the styleId to set
     */
    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
    /**
     * @return the styleId
     */
    public int getStyleId() {
        return styleId;
    }
    /**
     * @param wxNickname the wxNickname to set
     */
    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }
    /**
     * @return the wxNickname
     */
    public String getWxNickname() {
        return wxNickname;
    }
    /**
     * @param draftName the draftName to set
     */
    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }
    /**
     * @return the draftName
     */
    public String getDraftName() {
        return draftName;
    }
    /**
     * @param themeId the themeId to set
     */
    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
    /**
     * @return the themeId
     */
    public int getThemeId() {
        return themeId;
    }
    /**
     * @param themeName the themeName to set
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    /**
     * @return the themeName
     */
    public String getThemeName() {
        return themeName;
    }
    /**
     * @param shareTitle the shareTitle to set
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    /**
     * @return the shareTitle
     */
    public String getShareTitle() {
        return shareTitle;
    }
    /**
     * @param shareDesc the shareDesc to set
     */
    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }
    /**
     * @return the shareDesc
     */
    public String getShareDesc() {
        return shareDesc;
    }
    /**
     * @param updTime the updTime to set
     */
    public void setUpdTime(Timestamp updTime) {
        this.updTime = updTime;
    }
    /**
     * @return the updTime
     */
    public Timestamp getUpdTime() {
        return updTime;
    }
    
    
    
    
    
    /**
     * Prints all nine fields in ToStringBuilder's default style, showing nulls as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("memberId", memberId)
                .append("styleId", styleId)
                .append("wxNickname", wxNickname)
                .append("draftName", draftName)
                .append("themeId", themeId)
                .append("themeName", themeName)
                .append("shareTitle", shareTitle)
                .append("shareDesc", shareDesc)
                .append("updTime", updTime)
                .toString();
        }

     /**
      * Equality covers every field, so the same member and style with a different shareTitle or
      * updTime are unequal. A null argument returns false.
      */
     public boolean equals(Object other) {
         if ( !(other instanceof MtmxUserShareInfo) ) {
             return false;
         }
         MtmxUserShareInfo castOther = (MtmxUserShareInfo) other;
         return new EqualsBuilder().append(memberId, castOther.memberId)
                         .append(styleId, castOther.styleId)
                         .append(wxNickname, castOther.wxNickname)
                         .append(draftName, castOther.draftName)
                         .append(themeId, castOther.themeId)
                         .append(themeName, castOther.themeName)
                         .append(shareTitle, castOther.shareTitle)
                         .append(shareDesc, castOther.shareDesc)
                         .append(updTime, castOther.updTime)
                         .isEquals();
     }
     
     /**
      * Folds the fields starting from 17 as total*37 plus each field's hash. For example, memberId
      * 1 and styleId 2 give 17*37+1 = 630, then 630*37+2 = 23312, before wxNickname is added.
      */
     public int hashCode() {
         return new HashCodeBuilder().append(memberId)
                         .append(styleId)
                         .append(wxNickname)
                         .append(draftName)
                         .append(themeId)
                         .append(themeName)
                         .append(shareTitle)
                         .append(shareDesc)
                         .append(updTime)
                         .toHashCode();
     }
    
}
