/*
 * Holds one order image row as a serializable bean: an order serial and a position code, template,
 * shape, size-JSON and sort values, an image URL, and two member-id and amount pairs. The minimal
 * constructor fills only the serial and position code, the full one fills all thirteen fields, and
 * the setters can change any of them later. equals and hashCode run over all thirteen fields
 * through commons-lang builders. Matching serial and code alone is therefore not enough for
 * equality.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mtp Order Plug Img List Entity.
 */

public class MtpOrderPlugImgList implements Serializable {

    // Fields    

    private long mtdPorderSerial;
    private String imgPlugPosCode;
    private int worksTemplateSerl;
    private String shapeType;
    /**
     * Kept as raw text; nothing here parses it or checks that it is valid JSON, so a malformed
     * string is stored and compared as is.
     */
    private String sizeJson;
    /**
     * A plain int; no code here sorts objects by it or keeps it unique.
     */
    private int sortNo;
    private int draftStyleId;
    private String imgUrl;
    /**
     * Each member id pairs with the double amount declared after it. The two pairs are stored
     * separately, and nothing here relates an id to its amount.
     */
    private int draftAuthorMemId;
    private double draftAuthorDue;
    private int graffitorMemId;
    private double graffitorDue;
    private String note;


    // Constructors

    /** default constructor */
    public MtpOrderPlugImgList() {
    }
    
	/** minimal constructor */
    public MtpOrderPlugImgList(long mtdPorderSerial, String imgPlugPosCode) {
        // Sets only the two values passed in. equals still compares all thirteen fields, so two
        // objects built with the same serial and code become unequal once any other field differs.
        this.mtdPorderSerial = mtdPorderSerial;
        this.imgPlugPosCode = imgPlugPosCode;
    }
    
    /** full constructor */
    public MtpOrderPlugImgList(long mtdPorderSerial, String imgPlugPosCode, int worksTemplateSerl, String shapeType, String sizeJson, int sortNo, int draftStyleId, String imgUrl, int draftAuthorMemId, double draftAuthorDue, int graffitorMemId, double graffitorDue, String note) {
        // The positional parameters include runs of like types, such as int, double, int, double
        // for the two member and amount pairs, so swapping one id with another int compiles
        // silently.
        this.mtdPorderSerial = mtdPorderSerial;
        this.imgPlugPosCode = imgPlugPosCode;
        this.worksTemplateSerl = worksTemplateSerl;
        this.shapeType = shapeType;
        this.sizeJson = sizeJson;
        this.sortNo = sortNo;
        this.draftStyleId = draftStyleId;
        this.imgUrl = imgUrl;
        this.draftAuthorMemId = draftAuthorMemId;
        this.draftAuthorDue = draftAuthorDue;
        this.graffitorMemId = graffitorMemId;
        this.graffitorDue = graffitorDue;
        this.note = note;
    }

   
    // Property accessors

    public void setMtdPorderSerial(long mtdPorderSerial) {
        this.mtdPorderSerial = mtdPorderSerial;
    }

    public long getMtdPorderSerial() {
        return this.mtdPorderSerial;
    }


    public void setImgPlugPosCode(String imgPlugPosCode) {
        this.imgPlugPosCode = imgPlugPosCode;
    }

    public String getImgPlugPosCode() {
        return this.imgPlugPosCode;
    }


    public void setWorksTemplateSerl(int worksTemplateSerl) {
        this.worksTemplateSerl = worksTemplateSerl;
    }

    public int getWorksTemplateSerl() {
        return this.worksTemplateSerl;
    }


    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public String getShapeType() {
        return this.shapeType;
    }


    public void setSizeJson(String sizeJson) {
        this.sizeJson = sizeJson;
    }

    public String getSizeJson() {
        return this.sizeJson;
    }


    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }


    public void setDraftStyleId(int draftStyleId) {
        this.draftStyleId = draftStyleId;
    }

    public int getDraftStyleId() {
        return this.draftStyleId;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }


    public void setDraftAuthorMemId(int draftAuthorMemId) {
        this.draftAuthorMemId = draftAuthorMemId;
    }

    public int getDraftAuthorMemId() {
        return this.draftAuthorMemId;
    }


    public void setDraftAuthorDue(double draftAuthorDue) {
        this.draftAuthorDue = draftAuthorDue;
    }

    public double getDraftAuthorDue() {
        return this.draftAuthorDue;
    }


    public void setGraffitorMemId(int graffitorMemId) {
        this.graffitorMemId = graffitorMemId;
    }

    public int getGraffitorMemId() {
        return this.graffitorMemId;
    }


    public void setGraffitorDue(double graffitorDue) {
        this.graffitorDue = graffitorDue;
    }

    public double getGraffitorDue() {
        return this.graffitorDue;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

  

    /**
     * Default style output with fields named in declaration order; sizeJson and imgUrl print
     * verbatim.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("mtdPorderSerial", this.mtdPorderSerial)
            .append("imgPlugPosCode", this.imgPlugPosCode)
            .append("worksTemplateSerl", this.worksTemplateSerl)
            .append("shapeType", this.shapeType)
            .append("sizeJson", this.sizeJson)
            .append("sortNo", this.sortNo)
            .append("draftStyleId", this.draftStyleId)
            .append("imgUrl", this.imgUrl)
            .append("draftAuthorMemId", this.draftAuthorMemId)
            .append("draftAuthorDue", this.draftAuthorDue)
            .append("graffitorMemId", this.graffitorMemId)
            .append("graffitorDue", this.graffitorDue)
            .append("note", this.note)
            .toString();
    }

   
    /**
     * Two rows with equal serial and code but a different imgUrl are unequal. The doubles are
     * compared by bit pattern, so amounts of 0.0 and -0.0 also differ.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtpOrderPlugImgList) ) return false;
        MtpOrderPlugImgList castOther = (MtpOrderPlugImgList) other;
        return new EqualsBuilder()
            .append(this.mtdPorderSerial, castOther.mtdPorderSerial)
            .append(this.imgPlugPosCode, castOther.imgPlugPosCode)
            .append(this.worksTemplateSerl, castOther.worksTemplateSerl)
            .append(this.shapeType, castOther.shapeType)
            .append(this.sizeJson, castOther.sizeJson)
            .append(this.sortNo, castOther.sortNo)
            .append(this.draftStyleId, castOther.draftStyleId)
            .append(this.imgUrl, castOther.imgUrl)
            .append(this.draftAuthorMemId, castOther.draftAuthorMemId)
            .append(this.draftAuthorDue, castOther.draftAuthorDue)
            .append(this.graffitorMemId, castOther.graffitorMemId)
            .append(this.graffitorDue, castOther.graffitorDue)
            .append(this.note, castOther.note)
            .isEquals();
    }

    /**
     * Uses the builder's 17 seed and 37 multiplier over the same fields as equals. Changing any
     * field of an object held in a hash set or map changes this value and strands the entry.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mtdPorderSerial)
            .append(this.imgPlugPosCode)
            .append(this.worksTemplateSerl)
            .append(this.shapeType)
            .append(this.sizeJson)
            .append(this.sortNo)
            .append(this.draftStyleId)
            .append(this.imgUrl)
            .append(this.draftAuthorMemId)
            .append(this.draftAuthorDue)
            .append(this.graffitorMemId)
            .append(this.graffitorDue)
            .append(this.note)
            .toHashCode();
    }






}
