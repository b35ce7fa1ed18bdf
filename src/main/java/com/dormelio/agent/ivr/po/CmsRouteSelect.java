/*
 * Holds one row of seven values, four ints and three strings, keyed by its int serial, as a
 * Serializable bean. The one-argument constructor sets only rouSelSerial; the others are filled by
 * the full constructor or setters, which store values without checks. equals, hashCode and
 * toString run the Apache Commons Lang builders over all seven fields, so equality needs every
 * field to match, note included.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CMS_ROUTE_SELECT class
 */
public class CmsRouteSelect implements Serializable {

	private final static long serialVersionUID = 20090527;
	
	private int rouSelSerial;		 // 数据库字段ROU_SEL_SERIAL的映射变量	
	private int routeId;		 // 数据库字段ROUTE_ID的映射变量	
	private int localNetId;		 // 数据库字段LOCAL_NET_ID的映射变量	
	private String leadingNumber;	 // 数据库字段LEADING_NUMBER的映射变量	
	/**
	 * Kept as given; nothing here limits it to non-negative values or ties it to the length of
	 * leadingNumber.
	 */
	private int autoTruncLen;	 // 数据库字段AUTO_TRUNC_LEN的映射变量	
	private String autoAddPrefix;	 // 数据库字段AUTO_ADD_PREFIX的映射变量	
	private String note;	 		 // 数据库字段NOTE的映射变量	

	/**
	 * 构造函数
	 */
    public CmsRouteSelect() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public CmsRouteSelect( 
			int rouSelSerial ) {
    			// routeId, localNetId and autoTruncLen stay 0 and the three strings stay null
    			// until set.
    			this.rouSelSerial = rouSelSerial;
    }

	/**
	 * 全字段的构造函数
	 */
    public CmsRouteSelect( 
			int rouSelSerial, 
			int routeId, 
			int localNetId, 
			String leadingNumber, 
			int autoTruncLen, 
			String autoAddPrefix, 
			String note ) {
    			this.rouSelSerial = rouSelSerial;
    			this.routeId = routeId;
    			this.localNetId = localNetId;
    			this.leadingNumber = leadingNumber;
    			this.autoTruncLen = autoTruncLen;
    			this.autoAddPrefix = autoAddPrefix;
    			// All seven fields are assigned here; leadingNumber, autoAddPrefix and note may be
    			// null, which equals and hashCode both accept.
    			this.note = note;
    }

    public void setRouSelSerial(int rouSelSerial) {
    	this.rouSelSerial = rouSelSerial;
    }

    public int getRouSelSerial() {
        return this.rouSelSerial;
    }

    public void setRouteId(int routeId) {
    	this.routeId = routeId;
    }

    public int getRouteId() {
        return this.routeId;
    }

    public void setLocalNetId(int localNetId) {
    	this.localNetId = localNetId;
    }

    public int getLocalNetId() {
        return this.localNetId;
    }

    public void setLeadingNumber(String leadingNumber) {
    	this.leadingNumber = leadingNumber;
    }

    public String getLeadingNumber() {
        return this.leadingNumber;
    }

    public void setAutoTruncLen(int autoTruncLen) {
    	this.autoTruncLen = autoTruncLen;
    }

    public int getAutoTruncLen() {
        return this.autoTruncLen;
    }

    public void setAutoAddPrefix(String autoAddPrefix) {
    	this.autoAddPrefix = autoAddPrefix;
    }

    public String getAutoAddPrefix() {
        return this.autoAddPrefix;
    }

    public void setNote(String note) {
    	this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "rouSelSerial",rouSelSerial )
            .append( "routeId",routeId )
            .append( "localNetId",localNetId )
            .append( "leadingNumber",leadingNumber )
            .append( "autoTruncLen",autoTruncLen )
            .append( "autoAddPrefix",autoAddPrefix )
            .append( "note",note )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // Null and non-CmsRouteSelect arguments return false before the cast.
        if ( !( other instanceof CmsRouteSelect ) ) {
			return false;
		}
		CmsRouteSelect castOther = (CmsRouteSelect) other;
        // Two rows with the same rouSelSerial but different notes are unequal, as every field is
        // compared; a null string equals only another null.
        return new EqualsBuilder()
            .append( this.rouSelSerial, castOther.rouSelSerial )
            .append( this.routeId, castOther.routeId )
            .append( this.localNetId, castOther.localNetId )
            .append( this.leadingNumber, castOther.leadingNumber )
            .append( this.autoTruncLen, castOther.autoTruncLen )
            .append( this.autoAddPrefix, castOther.autoAddPrefix )
            .append( this.note, castOther.note )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Uses the fields and order of equals, so equal rows hash alike; the running total starts
        // at 17 and is multiplied by 37 once per field, wrapping on int overflow, so negative
        // results are normal.
        return new HashCodeBuilder()
            .append( this.rouSelSerial )
            .append( this.routeId )
            .append( this.localNetId )
            .append( this.leadingNumber )
            .append( this.autoTruncLen )
            .append( this.autoAddPrefix )
            .append( this.note )
            .toHashCode();
        }
        
	}
