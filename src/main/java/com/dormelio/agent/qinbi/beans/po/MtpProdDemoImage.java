/*
 * Holds one product demo image row as a small serializable bean: an int product id, a view key
 * string, a file path, a URL and a sort number. The minimal constructor sets the id and view key,
 * and the full one sets all five fields. equals and hashCode cover all five fields in the same
 * order through commons-lang builders.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mtp Prod Demo Image Entity.
 */

public class MtpProdDemoImage implements Serializable {

    // Fields    

    private int mtpProdId;
    private String prodViewKey;
    /**
     * Path and URL are separate strings; nothing here derives one from the other or keeps them in
     * step.
     */
    private String imgFilePath;
    private String imgUrl;
    private int sortNo;


    // Constructors

    /** default constructor */
    public MtpProdDemoImage() {
    }
    
	/** minimal constructor */
    public MtpProdDemoImage(int mtpProdId, String prodViewKey) {
        // The path and URL stay null and sortNo stays 0.
        this.mtpProdId = mtpProdId;
        this.prodViewKey = prodViewKey;
    }
    
    /** full constructor */
    public MtpProdDemoImage(int mtpProdId, String prodViewKey, String imgFilePath, String imgUrl, int sortNo) {
        this.mtpProdId = mtpProdId;
        this.prodViewKey = prodViewKey;
        this.imgFilePath = imgFilePath;
        this.imgUrl = imgUrl;
        this.sortNo = sortNo;
    }

   
    // Property accessors

    public void setMtpProdId(int mtpProdId) {
        this.mtpProdId = mtpProdId;
    }

    public int getMtpProdId() {
        return this.mtpProdId;
    }


    public void setProdViewKey(String prodViewKey) {
        this.prodViewKey = prodViewKey;
    }

    public String getProdViewKey() {
        return this.prodViewKey;
    }


    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public String getImgFilePath() {
        return this.imgFilePath;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }


    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

  

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpProdId", this.mtpProdId)
            .append("prodViewKey", this.prodViewKey)
            .append("imgFilePath", this.imgFilePath)
            .append("imgUrl", this.imgUrl)
            .append("sortNo", this.sortNo)
            .toString();
    }

   
    /**
     * The path and URL take part in the comparison, so two images with the same id and view key
     * that differ only in path are unequal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof MtpProdDemoImage) ) return false;
        MtpProdDemoImage castOther = (MtpProdDemoImage) other;
        return new EqualsBuilder()
            .append(this.mtpProdId, castOther.mtpProdId)
            .append(this.prodViewKey, castOther.prodViewKey)
            .append(this.imgFilePath, castOther.imgFilePath)
            .append(this.imgUrl, castOther.imgUrl)
            .append(this.sortNo, castOther.sortNo)
            .isEquals();
    }

    /**
     * For mtpProdId 1 with every other field null or 0, the builder computes 17*37+1 = 630. The
     * three nulls then give 23310, 862470 and 31911390, and sortNo 0 gives 31911390*37 =
     * 1180721430.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mtpProdId)
            .append(this.prodViewKey)
            .append(this.imgFilePath)
            .append(this.imgUrl)
            .append(this.sortNo)
            .toHashCode();
    }






}
