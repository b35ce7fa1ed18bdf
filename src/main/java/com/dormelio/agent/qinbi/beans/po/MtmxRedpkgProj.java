/*
 * Describes one red-packet project by its code, name, description, sort number and note. It is a
 * serializable bean with setters and getters and no logic of its own. toString, equals and
 * hashCode all use the five fields in the same order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtmxRedpkgProj 红包项目
 */
public class MtmxRedpkgProj implements Serializable
{
	/**
	 * 红包项目编码
	 */
	private String redpkgProjCode;
	/**
	 * 红包项目名称
	 */
	private String redpkgProjName;
	/**
	 * 项目说明
	 */
	private String projDesc;
	/**
	 * 排序号
	 */
	private int sortNo;
	/**
	 * 备注
	 */
	private String note;


	public MtmxRedpkgProj()
	{
	}


	/**
	 * Sets only the project code. Because equals compares every field, this instance does not
	 * equal a fully populated project that has the same code.
	 */
	public MtmxRedpkgProj(String redpkgProjCode)
	{
		this.redpkgProjCode = redpkgProjCode;
	}


	public MtmxRedpkgProj(String redpkgProjCode, String redpkgProjName, String projDesc, int sortNo, String note)
	{
		this.redpkgProjCode = redpkgProjCode;
		this.redpkgProjName = redpkgProjName;
		this.projDesc = projDesc;
		this.sortNo = sortNo;
		this.note = note;
	}


	/**
	 * 设置 红包项目编码
	 */
	public void setRedpkgProjCode( String redpkgProjCode )
	{
		this.redpkgProjCode = redpkgProjCode;
	}


	/**
	 * 获取 红包项目编码
	 */
	public String getRedpkgProjCode()
	{
		return this.redpkgProjCode;
	}


	/**
	 * 设置 红包项目名称
	 */
	public void setRedpkgProjName( String redpkgProjName )
	{
		this.redpkgProjName = redpkgProjName;
	}


	/**
	 * 获取 红包项目名称
	 */
	public String getRedpkgProjName()
	{
		return this.redpkgProjName;
	}


	/**
	 * 设置 项目说明
	 */
	public void setProjDesc( String projDesc )
	{
		this.projDesc = projDesc;
	}


	/**
	 * 获取 项目说明
	 */
	public String getProjDesc()
	{
		return this.projDesc;
	}


	/**
	 * 设置 排序号
	 */
	public void setSortNo( int sortNo )
	{
		this.sortNo = sortNo;
	}


	/**
	 * 获取 排序号
	 */
	public int getSortNo()
	{
		return this.sortNo;
	}


	/**
	 * 设置 备注
	 */
	public void setNote( String note )
	{
		this.note = note;
	}


	/**
	 * 获取 备注
	 */
	public String getNote()
	{
		return this.note;
	}


	public String toString()
	{
		return new ToStringBuilder(this).append("redpkgProjCode", redpkgProjCode).append("redpkgProjName", redpkgProjName).append("projDesc", projDesc).append("sortNo", sortNo).append("note", note).toString();
	}


	public boolean equals( Object other )
	{
		if ( !(other instanceof MtmxRedpkgProj) )
		{
			return false;
		}
		MtmxRedpkgProj castOther = (MtmxRedpkgProj) other;
		// Equality needs all five fields to match, including the free-text description and note. A
		// null matches only another null.
		return new EqualsBuilder().append(this.redpkgProjCode, castOther.redpkgProjCode).append(this.redpkgProjName, castOther.redpkgProjName).append(this.projDesc, castOther.projDesc).append(this.sortNo, castOther.sortNo).append(this.note, castOther.note).isEquals();
	}


	public int hashCode()
	{
		// Hashes the same five fields as equals, so the hash changes whenever any setter is
		// called.
		return new HashCodeBuilder().append(redpkgProjCode).append(redpkgProjName).append(projDesc).append(sortNo).append(note).toHashCode();
	}
	
}
