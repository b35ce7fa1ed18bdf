/*
 * Holds four values, an int id, a leading string and two ints, as a Serializable bean. The
 * two-argument constructor sets localNetId and dialLeading and leaves dialLen and sortOrder at 0.
 * equals, hashCode and toString use the Apache Commons Lang builders over all four fields, so two
 * rows sharing localNetId and dialLeading but differing in dialLen or sortOrder are unequal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CMS_TRANCALL_DIAL_LEN class
 */
public class CmsTrancallDialLen implements Serializable {

	private final static long serialVersionUID = 20090527;
	
	private int localNetId;		 // 数据库字段LOCAL_NET_ID的映射变量	
	private String dialLeading;	 // 数据库字段DIAL_LEADING的映射变量	
	private int dialLen;		 // 数据库字段DIAL_LEN的映射变量	
	/**
	 * Nothing in this class orders instances by this value; any sorting is left to callers.
	 */
	private int sortOrder;		 // 数据库字段SORT_ORDER的映射变量	

	/**
	 * 构造函数
	 */
    public CmsTrancallDialLen() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public CmsTrancallDialLen( 
			int localNetId, 
			String dialLeading ) {
    			this.localNetId = localNetId;
    			// dialLen and sortOrder are 0 here, which equals treats as a real value, so this
    			// instance does not equal a fully loaded row with nonzero values.
    			this.dialLeading = dialLeading;
    }

	/**
	 * 全字段的构造函数
	 */
    public CmsTrancallDialLen( 
			int localNetId, 
			String dialLeading, 
			int dialLen, 
			int sortOrder ) {
    			this.localNetId = localNetId;
    			this.dialLeading = dialLeading;
    			this.dialLen = dialLen;
    			this.sortOrder = sortOrder;
    }

    public void setLocalNetId(int localNetId) {
    	this.localNetId = localNetId;
    }

    public int getLocalNetId() {
        return this.localNetId;
    }

    public void setDialLeading(String dialLeading) {
    	this.dialLeading = dialLeading;
    }

    public String getDialLeading() {
        return this.dialLeading;
    }

    public void setDialLen(int dialLen) {
    	this.dialLen = dialLen;
    }

    public int getDialLen() {
        return this.dialLen;
    }

    public void setSortOrder(int sortOrder) {
    	this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "localNetId",localNetId )
            .append( "dialLeading",dialLeading )
            .append( "dialLen",dialLen )
            .append( "sortOrder",sortOrder )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // Rejects null and other types before the cast.
        if ( !( other instanceof CmsTrancallDialLen ) ) {
			return false;
		}
		CmsTrancallDialLen castOther = (CmsTrancallDialLen) other;
        return new EqualsBuilder()
            .append( this.localNetId, castOther.localNetId )
            .append( this.dialLeading, castOther.dialLeading )
            .append( this.dialLen, castOther.dialLen )
            .append( this.sortOrder, castOther.sortOrder )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Hash over the same four fields as equals; localNetId 1, dialLeading null, dialLen 0 and
        // sortOrder 0 give 17*37+1=630, 630*37=23310, 23310*37=862470, 862470*37=31911390.
        return new HashCodeBuilder()
            .append( this.localNetId )
            .append( this.dialLeading )
            .append( this.dialLen )
            .append( this.sortOrder )
            .toHashCode();
        }
        
	}
