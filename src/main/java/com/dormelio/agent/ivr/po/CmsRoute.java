/*
 * Holds one route record of twelve values, among them ints, strings, a boolean and two byte
 * arrays, as a Serializable bean. The one-argument constructor sets only routeId and leaves the
 * rest at null, 0 or false; the full constructor and the setters store values as given, with no
 * checks. equals, hashCode and toString use the Apache Commons Lang builders over all twelve
 * fields in one order. The byte-array fields are compared and hashed by content rather than by
 * reference.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CMS_ROUTE class
 */
public class CmsRoute implements Serializable {

	private final static long serialVersionUID = 20090527;
	
	private int routeId;		 // 数据库字段ROUTE_ID的映射变量	
	private int localNetId;	 	 // 数据库字段LOCAL_NET_ID的映射变量	
	private int operatorId;		 // 数据库字段OPERATOR_ID的映射变量	
	private String routeName;	 // 数据库字段ROUTE_NAME的映射变量	
	private String routeType;	 // 数据库字段ROUTE_TYPE的映射变量	
	/**
	 * Stored as given; no range check is made, so a negative or zero value is kept as is.
	 */
	private int callinNumTruncLen;	 // 数据库字段CALLIN_NUM_TRUNC_LEN的映射变量	
	private boolean chCheckEnable;	 // 数据库字段CH_CHECK_ENABLE的映射变量	
	private String allocArithmetic;	 // 数据库字段ALLOC_ARITHMETIC的映射变量	
	private String callAddrSplitClass;	 // 数据库字段CALL_ADDR_SPLIT_CLASS的映射变量	
	private String remoteAddrInfo;	 // 数据库字段REMOTE_ADDR_INFO的映射变量	
	/**
	 * Both byte-array fields hold the caller's array itself, not a copy, so later changes to that
	 * array show up in this object, its equals result and its hash.
	 */
	private byte[] beanXml;	 // 数据库字段BEAN_XML的映射变量	
	private byte[] helpInfo;	 // 数据库字段HELP_INFO的映射变量	

	/**
	 * 构造函数
	 */
    public CmsRoute() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public CmsRoute( 
			int routeId ) {
    			// Every other field keeps its default: the strings and arrays are null, the other
    			// ints 0 and chCheckEnable false.
    			this.routeId = routeId;
    }

	/**
	 * 全字段的构造函数
	 */
    public CmsRoute( 
			int routeId, 
			int localNetId, 
			int operatorId, 
			String routeName, 
			String routeType, 
			int callinNumTruncLen, 
			boolean chCheckEnable, 
			String allocArithmetic, 
			String callAddrSplitClass, 
			String remoteAddrInfo, 
			byte[] beanXml, 
			byte[] helpInfo ) {
    			this.routeId = routeId;
    			this.localNetId = localNetId;
    			this.operatorId = operatorId;
    			this.routeName = routeName;
    			this.routeType = routeType;
    			this.callinNumTruncLen = callinNumTruncLen;
    			this.chCheckEnable = chCheckEnable;
    			this.allocArithmetic = allocArithmetic;
    			this.callAddrSplitClass = callAddrSplitClass;
    			this.remoteAddrInfo = remoteAddrInfo;
    			this.beanXml = beanXml;
    			this.helpInfo = helpInfo;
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

    public void setOperatorId(int operatorId) {
    	this.operatorId = operatorId;
    }

    public int getOperatorId() {
        return this.operatorId;
    }

    public void setRouteName(String routeName) {
    	this.routeName = routeName;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public void setRouteType(String routeType) {
    	this.routeType = routeType;
    }

    public String getRouteType() {
        return this.routeType;
    }

    public void setCallinNumTruncLen(int callinNumTruncLen) {
    	this.callinNumTruncLen = callinNumTruncLen;
    }

    public int getCallinNumTruncLen() {
        return this.callinNumTruncLen;
    }

    public void setChCheckEnable(boolean chCheckEnable) {
    	this.chCheckEnable = chCheckEnable;
    }

    /**
     * The getter uses the is prefix, which JavaBeans-style property lookup expects for a primitive
     * boolean.
     */
    public boolean isChCheckEnable() {
        return this.chCheckEnable;
    }

    public void setAllocArithmetic(String allocArithmetic) {
    	this.allocArithmetic = allocArithmetic;
    }

    public String getAllocArithmetic() {
        return this.allocArithmetic;
    }

    public void setCallAddrSplitClass(String callAddrSplitClass) {
    	this.callAddrSplitClass = callAddrSplitClass;
    }

    public String getCallAddrSplitClass() {
        return this.callAddrSplitClass;
    }

    public void setRemoteAddrInfo(String remoteAddrInfo) {
    	this.remoteAddrInfo = remoteAddrInfo;
    }

    public String getRemoteAddrInfo() {
        return this.remoteAddrInfo;
    }

    public void setBeanXml(byte[] beanXml) {
    	this.beanXml = beanXml;
    }

    /**
     * Returns the stored array itself; a caller writing into it changes this object's state and
     * hash.
     */
    public byte[] getBeanXml() {
        return this.beanXml;
    }

    public void setHelpInfo(byte[] helpInfo) {
    	this.helpInfo = helpInfo;
    }

    public byte[] getHelpInfo() {
        return this.helpInfo;
    }

    public String toString() {
        // The two byte-array fields go through ToStringBuilder's byte[] overload, so the default
        // style writes out the array contents rather than an array reference.
        return new ToStringBuilder( this )
            .append( "routeId",routeId )
            .append( "localNetId",localNetId )
            .append( "operatorId",operatorId )
            .append( "routeName",routeName )
            .append( "routeType",routeType )
            .append( "callinNumTruncLen",callinNumTruncLen )
            .append( "chCheckEnable",chCheckEnable )
            .append( "allocArithmetic",allocArithmetic )
            .append( "callAddrSplitClass",callAddrSplitClass )
            .append( "remoteAddrInfo",remoteAddrInfo )
            .append( "beanXml",beanXml )
            .append( "helpInfo",helpInfo )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // instanceof rejects null and other types, so the cast on the next line cannot fail.
        if ( !( other instanceof CmsRoute ) ) {
			return false;
		}
		CmsRoute castOther = (CmsRoute) other;
        // Every field takes part, so two routes with the same routeId but different names or
        // arrays are unequal; the byte arrays match only when both are null or have the same
        // length and bytes.
        return new EqualsBuilder()
            .append( this.routeId, castOther.routeId )
            .append( this.localNetId, castOther.localNetId )
            .append( this.operatorId, castOther.operatorId )
            .append( this.routeName, castOther.routeName )
            .append( this.routeType, castOther.routeType )
            .append( this.callinNumTruncLen, castOther.callinNumTruncLen )
            .append( this.chCheckEnable, castOther.chCheckEnable )
            .append( this.allocArithmetic, castOther.allocArithmetic )
            .append( this.callAddrSplitClass, castOther.callAddrSplitClass )
            .append( this.remoteAddrInfo, castOther.remoteAddrInfo )
            .append( this.beanXml, castOther.beanXml )
            .append( this.helpInfo, castOther.helpInfo )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Same fields and order as equals, so equal routes hash alike. The boolean adds 0 when
        // true and 1 when false, and each null string or array only multiplies the running total
        // by 37.
        return new HashCodeBuilder()
            .append( this.routeId )
            .append( this.localNetId )
            .append( this.operatorId )
            .append( this.routeName )
            .append( this.routeType )
            .append( this.callinNumTruncLen )
            .append( this.chCheckEnable )
            .append( this.allocArithmetic )
            .append( this.callAddrSplitClass )
            .append( this.remoteAddrInfo )
            .append( this.beanXml )
            .append( this.helpInfo )
            .toHashCode();
        }
        
	}
