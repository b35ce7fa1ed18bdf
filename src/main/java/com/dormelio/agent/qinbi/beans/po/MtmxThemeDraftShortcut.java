/*
 * Holds one theme/style draft record keyed, per the pk marker, by an int theme id and an int style
 * id, plus their names, an original theme id and name, a sort number, two image URLs, an update
 * time and a note. It is a plain serializable bean with three constructors, getters and setters,
 * and it has no checks or derived values. toString, equals and hashCode each walk all eleven
 * fields in the same order, with themeName right after themeId.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxThemeDraftShortcut implements Serializable {
    //pk
    private int     themeId;
    /**
     * Second key field; both key parts are primitives, so they read 0 until set.
     */
    private int     styleId;
    //detail
    private String  themeName;
    private String  styleName;
    private int     origThemeId;
    private String  origThemeName;
    private int     sortNo;
    private String  draftImgUrl;
    private String  draftThumbUrl;
    /**
     * Held by reference, and getUpdTime returns this same object. Mutating the returned Timestamp
     * changes this record's equals and hashCode.
     */
    private Timestamp updTime;
    private String        note;
    
    
    /**
     * Leaves every String and the Timestamp null and every int 0.
     */
    public MtmxThemeDraftShortcut() {
        super();
    }
    /**
     * Sets only the two key ids. Because equals compares all eleven fields, the result matches
     * only records whose names, URLs and other details are also null or 0.
     */
    public MtmxThemeDraftShortcut(int themeId, int styleId) {
        super();
        this.themeId = themeId;
        this.styleId = styleId;
    }
    /**
     * The parameter order (themeId, themeName, styleId, styleName, and so on) differs from the
     * field declaration order, so match arguments to this signature, not to the field list. The
     * alternating int and String types catch some swaps, but origThemeId and sortNo, both ints,
     * can be swapped without a compiler error.
     */
    public MtmxThemeDraftShortcut(int themeId, String themeName, int styleId, String styleName, int origThemeId,
                                  String origThemeName, int sortNo, String draftImgUrl, String draftThumbUrl,
                                  Timestamp updTime, String note) {
        super();
        this.themeId = themeId;
        this.themeName = themeName;
        this.styleId = styleId;
        this.styleName = styleName;
        this.origThemeId = origThemeId;
        this.origThemeName = origThemeName;
        this.sortNo = sortNo;
        this.draftImgUrl = draftImgUrl;
        this.draftThumbUrl = draftThumbUrl;
        this.updTime = updTime;
        this.note = note;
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
     * @param styleName the styleName to set
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }
    /**
     * @return the styleName
     */
    public String getStyleName() {
        return styleName;
    }
    /**
     * @param origThemeId the origThemeId to set
     */
    public void setOrigThemeId(int origThemeId) {
        this.origThemeId = origThemeId;
    }
    /**
     * @return the origThemeId
     */
    public int getOrigThemeId() {
        return origThemeId;
    }
    /**
     * @param origThemeName the origThemeName to set
     */
    public void setOrigThemeName(String origThemeName) {
        this.origThemeName = origThemeName;
    }
    /**
     * @return the origThemeName
     */
    public String getOrigThemeName() {
        return origThemeName;
    }
    /**
     * @param sortNo the sortNo to set
     */
    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
    /**
     * @return the sortNo
     */
    public int getSortNo() {
        return sortNo;
    }
    /**
     * @param draftImgUrl the draftImgUrl to set
     */
    public void setDraftImgUrl(String draftImgUrl) {
        this.draftImgUrl = draftImgUrl;
    }
    /**
     * @return the draftImgUrl
     */
    public String getDraftImgUrl() {
        return draftImgUrl;
    }
    /**
     * @param draftThumbUrl the draftThumbUrl to set
     */
    public void setDraftThumbUrl(String draftThumbUrl) {
        this.draftThumbUrl = draftThumbUrl;
    }
    /**
     * @return the draftThumbUrl
     */
    public String getDraftThumbUrl() {
        return draftThumbUrl;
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
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }
    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }
    
    
    
    
    /**
     * Prints the fields in constructor order, not declaration order, using ToStringBuilder's
     * default style with <null> for nulls.
     */
    public String toString() {
        return new ToStringBuilder(this).append("themeId", themeId)
                .append("themeName", themeName)
                .append("styleId", styleId)
                .append("styleName", styleName)
                .append("origThemeId", origThemeId)
                .append("origThemeName", origThemeName)
                .append("sortNo", sortNo)
                .append("draftImgUrl", draftImgUrl)
                .append("draftThumbUrl", draftThumbUrl)
                .append("updTime", updTime)
                .append("note", note)
                .toString();
        }

     /**
      * Every field takes part, so two records sharing themeId and styleId but differing in a name
      * or URL are unequal. A null argument fails instanceof and gives false.
      */
     public boolean equals(Object other) {
         if ( !(other instanceof MtmxThemeDraftShortcut) ) {
             return false;
         }
         MtmxThemeDraftShortcut castOther = (MtmxThemeDraftShortcut) other;
         return new EqualsBuilder().append(themeId, castOther.themeId)
                         .append(themeName, castOther.themeName)
                         .append(styleId, castOther.styleId)
                         .append(styleName, castOther.styleName)
                         .append(origThemeId, castOther.origThemeId)
                         .append(origThemeName, castOther.origThemeName)
                         .append(sortNo, castOther.sortNo)
                         .append(draftImgUrl, castOther.draftImgUrl)
                         .append(draftThumbUrl, castOther.draftThumbUrl)
                         .append(updTime, castOther.updTime)
                         .append(note, castOther.note)
                         .isEquals();
     }
     
     /**
      * Starts at 17 and applies total*37 plus the field hash for each field. For example, themeId
      * 2 with a null themeName gives 17*37+2 = 631, then 631*37+0 = 23347, before styleId is
      * folded in.
      */
     public int hashCode() {
         return new HashCodeBuilder().append(themeId)
                         .append(themeName)
                         .append(styleId)
                         .append(styleName)
                         .append(origThemeId)
                         .append(origThemeName)
                         .append(sortNo)
                         .append(draftImgUrl)
                         .append(draftThumbUrl)
                         .append(updTime)
                         .append(note)
                         .toHashCode();
     }
    
    
}
