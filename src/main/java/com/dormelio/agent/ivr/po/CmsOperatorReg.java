/*
 * Holds three values, an int id and two strings, as a Serializable bean filled by constructors or
 * setters. equals, hashCode and toString all run the Apache Commons Lang builders over the same
 * three fields, so two instances are equal only when every field matches, not just the id.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CMS_OPERATOR_REG class
 */
public class CmsOperatorReg implements Serializable {

	/**
	 * Fixed value, so streams written before a field change still load, with fields absent from
	 * the stream left at their defaults.
	 */
	private final static long serialVersionUID = 20090527;
	
	private int operatorId;		 // 数据库字段OPERATOR_ID的映射变量	
	private String phoneNumber;	 // 数据库字段PHONE_NUMBER的映射变量	
	private String operatorState;	 // 数据库字段OPERATOR_STATE的映射变量	

	/**
	 * 构造函数
	 */
    public CmsOperatorReg() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public CmsOperatorReg( 
			int operatorId ) {
    			// Only the id is set; both strings stay null until their setters run.
    			this.operatorId = operatorId;
    }

	/**
	 * 全字段的构造函数
	 */
    public CmsOperatorReg( 
			int operatorId, 
			String phoneNumber, 
			String operatorState ) {
    			this.operatorId = operatorId;
    			this.phoneNumber = phoneNumber;
    			this.operatorState = operatorState;
    }

    public void setOperatorId(int operatorId) {
    	this.operatorId = operatorId;
    }

    public int getOperatorId() {
        return this.operatorId;
    }

    public void setPhoneNumber(String phoneNumber) {
    	this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setOperatorState(String operatorState) {
    	this.operatorState = operatorState;
    }

    public String getOperatorState() {
        return this.operatorState;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "operatorId",operatorId )
            .append( "phoneNumber",phoneNumber )
            .append( "operatorState",operatorState )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if ( !( other instanceof CmsOperatorReg ) ) {
			return false;
		}
		CmsOperatorReg castOther = (CmsOperatorReg) other;
        return new EqualsBuilder()
            .append( this.operatorId, castOther.operatorId )
            .append( this.phoneNumber, castOther.phoneNumber )
            .append( this.operatorState, castOther.operatorState )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Built from the fields equals compares, so equal objects hash alike; id 5 with null
        // strings gives 17*37+5=634, then 634*37=23458, then 23458*37=867946.
        return new HashCodeBuilder()
            .append( this.operatorId )
            .append( this.phoneNumber )
            .append( this.operatorState )
            .toHashCode();
        }
        
	}
