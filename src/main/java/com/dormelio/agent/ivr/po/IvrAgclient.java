/*
 * Holds one row of seven values, two ints, four strings and a byte array, as a Serializable bean
 * keyed by agclinetId in its one-argument constructor. The full constructor and setters store
 * values as given, the byte array by reference. equals, hashCode and toString run the Apache
 * Commons Lang builders over all seven fields, with note compared and hashed by its bytes rather
 * than by identity.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * IVR_AGCLIENT class
 */
public class IvrAgclient implements Serializable {

	private final static long serialVersionUID = 20090527;
	
	private int agclinetId;		 // 数据库字段AGCLINET_ID的映射变量	
	private int agclientGrpId;	 // 数据库字段AGCLIENT_GRP_ID的映射变量	
	private String ipAddr;		 // 数据库字段IP_ADDR的映射变量	
	private String wanIp;		 // 数据库字段WAN_IP的映射变量	
	private String bindingPhone;	 // 数据库字段BINDING_PHONE的映射变量	
	/**
	 * Kept as raw bytes rather than a String; the array is shared with whoever set it, and equals
	 * compares its contents.
	 */
	private byte[] note;		 // 数据库字段NOTE的映射变量	
	private String positionDesc;	 // 数据库字段POSITION_DESC的映射变量	

	/**
	 * 构造函数
	 */
    public IvrAgclient() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public IvrAgclient( 
			int agclinetId ) {
    			// Only agclinetId is set; agclientGrpId stays 0 and the strings and note stay
    			// null.
    			this.agclinetId = agclinetId;
    }

	/**
	 * 全字段的构造函数
	 */
    public IvrAgclient( 
			int agclinetId, 
			int agclientGrpId, 
			String ipAddr, 
			String wanIp, 
			String bindingPhone, 
			byte[] note, 
			String positionDesc ) {
    			this.agclinetId = agclinetId;
    			this.agclientGrpId = agclientGrpId;
    			this.ipAddr = ipAddr;
    			this.wanIp = wanIp;
    			this.bindingPhone = bindingPhone;
    			// The caller's array is stored, not copied; writing to it afterward changes this
    			// object's equality and hash.
    			this.note = note;
    			this.positionDesc = positionDesc;
    }

    public void setAgclinetId(int agclinetId) {
    	this.agclinetId = agclinetId;
    }

    public int getAgclinetId() {
        return this.agclinetId;
    }

    public void setAgclientGrpId(int agclientGrpId) {
    	this.agclientGrpId = agclientGrpId;
    }

    public int getAgclientGrpId() {
        return this.agclientGrpId;
    }

    public void setIpAddr(String ipAddr) {
    	this.ipAddr = ipAddr;
    }

    public String getIpAddr() {
        return this.ipAddr;
    }

    public void setWanIp(String wanIp) {
    	this.wanIp = wanIp;
    }

    public String getWanIp() {
        return this.wanIp;
    }

    public void setBindingPhone(String bindingPhone) {
    	this.bindingPhone = bindingPhone;
    }

    public String getBindingPhone() {
        return this.bindingPhone;
    }

    public void setNote(byte[] note) {
    	this.note = note;
    }

    /**
     * Hands out the stored array itself, so callers that modify it alter this object.
     */
    public byte[] getNote() {
        return this.note;
    }

    public void setPositionDesc(String positionDesc) {
    	this.positionDesc = positionDesc;
    }

    public String getPositionDesc() {
        return this.positionDesc;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "agclinetId",agclinetId )
            .append( "agclientGrpId",agclientGrpId )
            .append( "ipAddr",ipAddr )
            .append( "wanIp",wanIp )
            .append( "bindingPhone",bindingPhone )
            .append( "note",note )
            .append( "positionDesc",positionDesc )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // Null and non-IvrAgclient arguments give false before the cast.
        if ( !( other instanceof IvrAgclient ) ) {
			return false;
		}
		IvrAgclient castOther = (IvrAgclient) other;
        // note matches only when both are null, or both have the same length and bytes; all other
        // fields must match too.
        return new EqualsBuilder()
            .append( this.agclinetId, castOther.agclinetId )
            .append( this.agclientGrpId, castOther.agclientGrpId )
            .append( this.ipAddr, castOther.ipAddr )
            .append( this.wanIp, castOther.wanIp )
            .append( this.bindingPhone, castOther.bindingPhone )
            .append( this.note, castOther.note )
            .append( this.positionDesc, castOther.positionDesc )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Same fields and order as equals, so equal objects hash alike; note adds each of its
        // bytes to the running total, and a null note only multiplies the total by 37.
        return new HashCodeBuilder()
            .append( this.agclinetId )
            .append( this.agclientGrpId )
            .append( this.ipAddr )
            .append( this.wanIp )
            .append( this.bindingPhone )
            .append( this.note )
            .append( this.positionDesc )
            .toHashCode();
        }
        
	}
