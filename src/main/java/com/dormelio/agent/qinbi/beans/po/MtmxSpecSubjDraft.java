/*
 * Holds one draft row keyed, per the pk marker, by a subject code and a style id, with display
 * names, an original theme id and name, a sort number, two image URLs, an update time and a note.
 * Values go in through one of three constructors or the setters and come back through the getters;
 * nothing is validated or derived along the way. toString, equals and hashCode all walk the same
 * ten fields in the same order. A field added to the class must be added to all three, or equal
 * objects may stop hashing alike.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxSpecSubjDraft implements Serializable {
    //pk
    private String specSubjCode;
    /**
     * Second half of the key marked above; as a primitive int it reads 0 until set and can never
     * be null.
     */
    private int    styleId;
    //detail
    private String    styleName;
    /**
     * Stored as a primitive, so an original theme id that was never set reads as 0, and a reader
     * cannot tell that apart from a real 0.
     */
    private int       origThemeId;
    private String    origThemeName;
    private int       sortNo;
    private String    draftImgUrl;
    private String    draftThumbUrl;
    /**
     * Held by reference, and getUpdTime returns this same Timestamp. Changing it from outside
     * changes this object's equals and hashCode results.
     */
    private Timestamp updTime;
    private String    note;
    
    
    
    /**
     * Leaves every String and the Timestamp null and every int 0; fill the object through the
     * setters.
     */
    public MtmxSpecSubjDraft() {
        super();
    }
    /**
     * Sets only the two pk fields. The result equals another instance only if that one's detail
     * fields are also null or 0, because equals compares every field.
     */
    public MtmxSpecSubjDraft(String specSubjCode, int styleId) {
        super();
        this.specSubjCode = specSubjCode;
        this.styleId      = styleId;
    }
    /**
     * Assigns all ten fields by position in declaration order. Parameters of the same type, such
     * as the three ints or the six Strings, can be swapped at a call site without a compiler
     * error.
     */
    public MtmxSpecSubjDraft(String specSubjCode, int styleId, String styleName, int origThemeId,
                             String origThemeName, int sortNo, String draftImgUrl, String draftThumbUrl,
                             Timestamp updTime, String note) {
        super();
        this.specSubjCode = specSubjCode;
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
     * @param specSubjCode the specSubjCode to set
     */
    public void setSpecSubjCode(String specSubjCode) {
        this.specSubjCode = specSubjCode;
    }
    /**
     * @return the specSubjCode
     */
    public String getSpecSubjCode() {
        return specSubjCode;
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
     * ToStringBuilder's default style prints the class name and identity hash, then each
     * name=value pair, with null fields shown as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("specSubjCode", specSubjCode)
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
      * Equality covers every field, not just the pk pair, so two drafts with the same subject code
      * and style id but a different sortNo are unequal. The instanceof test makes a null argument
      * return false.
      */
     public boolean equals(Object other) {
         if ( !(other instanceof MtmxSpecSubjDraft) ) {
             return false;
         }
         MtmxSpecSubjDraft castOther = (MtmxSpecSubjDraft) other;
         // EqualsBuilder stops comparing at the first mismatch. Strings and the Timestamp use
         // their own equals, and two nulls count as equal.
         return new EqualsBuilder().append(specSubjCode, castOther.specSubjCode)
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
      * HashCodeBuilder starts at 17 and, for each field, multiplies the running total by 37 and
      * adds that field's hash, using 0 for a null. For example, a null specSubjCode and a styleId
      * of 3 give 17*37+0 = 629, then 629*37+3 = 23276 before the next field.
      */
     public int hashCode() {
         return new HashCodeBuilder().append(specSubjCode)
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
