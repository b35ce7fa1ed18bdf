/*
 * Carries one registration record as a plain serializable bean: a code, a level, a parent code, a
 * display name, a theme type, a background image, a sort number, an enabled flag, a creation time,
 * a draft count, a creator id and a note. Data goes in through three constructors or the setters
 * and comes back through the getters, with no checks or conversion. toString, equals and hashCode
 * read all twelve fields in one shared order. Equal objects keep hashing alike only as long as
 * those three methods stay in step.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 手机秦币专题：注册表
 */
public class MtmxSpecSubjReg implements Serializable {
    private String    specSubjCode;
    /**
     * Stored exactly as given; nothing here ties the level to parentCode or limits its range.
     */
    private int       specSubjLevel;
    private String    parentCode;
    private String    specialSubjectName;
    private String    themeType;
    private String    backgroundImg;
    private int       sortNo;
    /**
     * A primitive boolean, so a record built without it reads false. Its getter is isEnable, the
     * JavaBeans form for a boolean property named enable.
     */
    private boolean   enable;
    private Timestamp createTime;
    /**
     * A plain stored int that this class never recounts. It matches any actual drafts only if the
     * caller keeps it updated.
     */
    private int       draftCount;
    private String    creatorId;
    private String    note;
    
    
    
    /**
     * Leaves the Strings and createTime null, the ints 0 and enable false.
     */
    public MtmxSpecSubjReg() {
        super();
    }

    /**
     * Sets only the code and leaves every other field at its default. equals therefore matches
     * only instances whose other fields are also at their defaults.
     */
    public MtmxSpecSubjReg(String specSubjCode) {
        super();
        this.specSubjCode = specSubjCode;
    }

    /**
     * Assigns all twelve fields by position. The three int parameters (level, sortNo, draftCount)
     * or the seven Strings can be swapped without a compiler error, so keep call sites in this
     * exact order.
     */
    public MtmxSpecSubjReg(String specSubjCode, int specSubjLevel, String parentCode, String specialSubjectName,
                           String themeType, String backgroundImg, int sortNo, boolean enable, Timestamp createTime,
                           int draftCount, String creatorId, String note) {
        super();
        this.specSubjCode = specSubjCode;
        this.specSubjLevel = specSubjLevel;
        this.parentCode = parentCode;
        this.specialSubjectName = specialSubjectName;
        this.themeType = themeType;
        this.backgroundImg = backgroundImg;
        this.sortNo = sortNo;
        this.enable = enable;
        this.createTime = createTime;
        this.draftCount = draftCount;
        this.creatorId = creatorId;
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
     * @param specSubjLevel the specSubjLevel to set
     */
    public void setSpecSubjLevel(int specSubjLevel) {
        this.specSubjLevel = specSubjLevel;
    }

    /**
     * @return the specSubjLevel
     */
    public int getSpecSubjLevel() {
        return specSubjLevel;
    }

    /**
     * @param parentCode the parentCode to set
     */
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * @return the parentCode
     */
    public String getParentCode() {
        return parentCode;
    }

    /**
     * @param specialSubjectName the specialSubjectName to set
     */
    public void setSpecialSubjectName(String specialSubjectName) {
        this.specialSubjectName = specialSubjectName;
    }

    /**
     * @return the specialSubjectName
     */
    public String getSpecialSubjectName() {
        return specialSubjectName;
    }

    /**
     * @param themeType the themeType to set
     */
    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * @return the themeType
     */
    public String getThemeType() {
        return themeType;
    }

    /**
     * @param backgroundImg the backgroundImg to set
     */
    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    /**
     * @return the backgroundImg
     */
    public String getBackgroundImg() {
        return backgroundImg;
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
     * @param enable the enable to set
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @return the enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the createTime
     */
    public Timestamp getCreateTime() {
        // Returns the stored Timestamp itself, so mutating it also changes this record's equals
        // and hashCode results.
        return createTime;
    }

    /**
     * @param draftCount the draftCount to set
     */
    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    /**
     * @return the draftCount
     */
    public int getDraftCount() {
        return draftCount;
    }

    /**
     * @param creatorId the creatorId to set
     */
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * @return the creatorId
     */
    public String getCreatorId() {
        return creatorId;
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
     * Prints all twelve fields in ToStringBuilder's default style, with nulls shown as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("specSubjCode", specSubjCode)
                .append("specSubjLevel", specSubjLevel)
                .append("parentCode", parentCode)
                .append("specialSubjectName", specialSubjectName)
                .append("themeType", themeType)
                .append("backgroundImg", backgroundImg)
                .append("sortNo", sortNo)
                .append("enable", enable)
                .append("createTime", createTime)
                .append("draftCount", draftCount)
                .append("creatorId", creatorId)
                .append("note", note)
                .toString();
    }

     /**
      * Every field takes part, so two records with the same code but a different draftCount or
      * enable flag are unequal. A null argument fails the instanceof test and gives false.
      */
     public boolean equals(Object other) {
         if ( !(other instanceof MtmxSpecSubjReg) ) {
             return false;
         }
         MtmxSpecSubjReg castOther = (MtmxSpecSubjReg) other;
         return new EqualsBuilder().append(specSubjCode, castOther.specSubjCode)
                         .append(specSubjLevel, castOther.specSubjLevel)
                         .append(parentCode, castOther.parentCode)
                         .append(specialSubjectName, castOther.specialSubjectName)
                         .append(themeType, castOther.themeType)
                         .append(backgroundImg, castOther.backgroundImg)
                         .append(sortNo, castOther.sortNo)
                         .append(enable, castOther.enable)
                         .append(createTime, castOther.createTime)
                         .append(draftCount, castOther.draftCount)
                         .append(creatorId, castOther.creatorId)
                         .append(note, castOther.note)
                         .isEquals();
     }

     /**
      * Folds the fields starting from 17, each step doing total*37 plus the field's hash; a
      * boolean adds 0 for true and 1 for false. Flipping enable therefore shifts the int result by
      * 37 to the fourth power, since four fields follow it, with normal int wraparound.
      */
     public int hashCode() {
         return new HashCodeBuilder().append(specSubjCode)
                         .append(specSubjLevel)
                         .append(parentCode)
                         .append(specialSubjectName)
                         .append(themeType)
                         .append(backgroundImg)
                         .append(sortNo)
                         .append(enable)
                         .append(createTime)
                         .append(draftCount)
                         .append(creatorId)
                         .append(note)
                         .toHashCode();
     }

}
