/*
 * Holds one parameter row, an int id with a name and a value string, in a Serializable bean. The
 * two-argument constructor fills the id and name only. equals, hashCode and toString use the
 * Apache Commons Lang builders over all three fields, so a differing paraValue makes two instances
 * with the same id and name unequal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CMS_ROU_PARA class
 */
public class CmsRouPara implements Serializable {

	private final static long serialVersionUID = 20090527;
	
	private int routeId;		 // 数据库字段ROUTE_ID的映射变量	
	private String rouParaName;	 // 数据库字段ROU_PARA_NAME的映射变量	
	private String paraValue;	 // 数据库字段PARA_VALUE的映射变量	

	/**
	 * 构造函数
	 */
    public CmsRouPara() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public CmsRouPara( 
			int routeId, 
			String rouParaName ) {
    			this.routeId = routeId;
    			// paraValue stays null here until setParaValue runs.
    			this.rouParaName = rouParaName;
    }

	/**
	 * 全字段的构造函数
	 */
    public CmsRouPara( 
			int routeId, 
			String rouParaName, 
			String paraValue ) {
    			this.routeId = routeId;
    			this.rouParaName = rouParaName;
    			this.paraValue = paraValue;
    }

    public void setRouteId(int routeId) {
    	this.routeId = routeId;
    }

    public int getRouteId() {
        return this.routeId;
    }

    public void setRouParaName(String rouParaName) {
    	this.rouParaName = rouParaName;
    }

    public String getRouParaName() {
        return this.rouParaName;
    }

    public void setParaValue(String paraValue) {
    	this.paraValue = paraValue;
    }

    public String getParaValue() {
        return this.paraValue;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "routeId",routeId )
            .append( "rouParaName",rouParaName )
            .append( "paraValue",paraValue )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // Returns false for null and for any non-CmsRouPara object before the cast below can
        // throw.
        if ( !( other instanceof CmsRouPara ) ) {
			return false;
		}
		CmsRouPara castOther = (CmsRouPara) other;
        return new EqualsBuilder()
            .append( this.routeId, castOther.routeId )
            .append( this.rouParaName, castOther.rouParaName )
            .append( this.paraValue, castOther.paraValue )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects hash alike; changing any of them
        // through a setter changes the hash of an object already stored in a hash-based
        // collection.
        return new HashCodeBuilder()
            .append( this.routeId )
            .append( this.rouParaName )
            .append( this.paraValue )
            .toHashCode();
        }
        
	}
