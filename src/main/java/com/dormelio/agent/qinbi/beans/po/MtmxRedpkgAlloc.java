/*
 * Holds one allocation row of a red-packet project: a weight, a percentage and a low/high money
 * bound, identified by a project code plus an allocation code. The project code has the same name
 * and type as the key of MtmxRedpkgProj, but only the shared string value connects the two. The
 * bean only stores values; it computes nothing. Its toString, equals and hashCode all cover the
 * eight fields in the same order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtmxRedpkgAlloc 红包分配基数
 */
public class MtmxRedpkgAlloc implements Serializable
{
	/**
	 * 红包项目编号
	 */
	private String redpkgProjCode;
	/**
	 * 红包分配编号
	 */
	private String redpkgAllocCode;
	/**
	 * 分配基数
	 */
	private int allocWeight;
	/**
	 * 占比
	 */
	private double allocPercent;
	/**
	 * 红包金额低限
	 */
	private double moneyLowGate;
	/**
	 * 红包金额高限
	 */
	private double moneyHighGate;
	/**
	 * 排序号
	 */
	private int sortNo;
	/**
	 * 备注
	 */
	private String note;


	public MtmxRedpkgAlloc()
	{
	}


	/**
	 * Sets only the project code and allocation code, leaving the weight, percent, bounds and
	 * sortNo at zero and the note null.
	 */
	public MtmxRedpkgAlloc(String redpkgProjCode, String redpkgAllocCode)
	{
		this.redpkgProjCode = redpkgProjCode;
		this.redpkgAllocCode = redpkgAllocCode;
	}


	/**
	 * Arguments are assigned in field declaration order, with no checks on any value.
	 */
	public MtmxRedpkgAlloc(String redpkgProjCode, String redpkgAllocCode, int allocWeight, double allocPercent, double moneyLowGate, double moneyHighGate, int sortNo, String note)
	{
		this.redpkgProjCode = redpkgProjCode;
		this.redpkgAllocCode = redpkgAllocCode;
		this.allocWeight = allocWeight;
		this.allocPercent = allocPercent;
		this.moneyLowGate = moneyLowGate;
		this.moneyHighGate = moneyHighGate;
		this.sortNo = sortNo;
		this.note = note;
	}


	/**
	 * 设置 红包项目编号
	 */
	public void setRedpkgProjCode( String redpkgProjCode )
	{
		this.redpkgProjCode = redpkgProjCode;
	}


	/**
	 * 获取 红包项目编号
	 */
	public String getRedpkgProjCode()
	{
		return this.redpkgProjCode;
	}


	/**
	 * 设置 红包分配编号
	 */
	public void setRedpkgAllocCode( String redpkgAllocCode )
	{
		this.redpkgAllocCode = redpkgAllocCode;
	}


	/**
	 * 获取 红包分配编号
	 */
	public String getRedpkgAllocCode()
	{
		return this.redpkgAllocCode;
	}


	/**
	 * 设置 分配基数
	 */
	public void setAllocWeight( int allocWeight )
	{
		this.allocWeight = allocWeight;
	}


	/**
	 * 获取 分配基数
	 */
	public int getAllocWeight()
	{
		return this.allocWeight;
	}


	/**
	 * 设置 占比
	 */
	public void setAllocPercent( double allocPercent )
	{
		// The percent is stored on its own. Nothing in this class computes it from allocWeight or
		// checks that the two agree.
		this.allocPercent = allocPercent;
	}


	/**
	 * 获取 占比
	 */
	public double getAllocPercent()
	{
		return this.allocPercent;
	}


	/**
	 * 设置 红包金额低限
	 */
	public void setMoneyLowGate( double moneyLowGate )
	{
		// Neither bound setter compares the two bounds, so a low bound above the high bound is
		// accepted as it is.
		this.moneyLowGate = moneyLowGate;
	}


	/**
	 * 获取 红包金额低限
	 */
	public double getMoneyLowGate()
	{
		return this.moneyLowGate;
	}


	/**
	 * 设置 红包金额高限
	 */
	public void setMoneyHighGate( double moneyHighGate )
	{
		this.moneyHighGate = moneyHighGate;
	}


	/**
	 * 获取 红包金额高限
	 */
	public double getMoneyHighGate()
	{
		return this.moneyHighGate;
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
		return new ToStringBuilder(this).append("redpkgProjCode", redpkgProjCode).append("redpkgAllocCode", redpkgAllocCode).append("allocWeight", allocWeight).append("allocPercent", allocPercent).append("moneyLowGate", moneyLowGate).append("moneyHighGate", moneyHighGate).append("sortNo", sortNo).append("note", note).toString();
	}


	public boolean equals( Object other )
	{
		if ( !(other instanceof MtmxRedpkgAlloc) )
		{
			return false;
		}
		MtmxRedpkgAlloc castOther = (MtmxRedpkgAlloc) other;
		// Compares all eight fields. The three doubles are compared by bit pattern, and a null
		// code matches only another null.
		return new EqualsBuilder().append(this.redpkgProjCode, castOther.redpkgProjCode).append(this.redpkgAllocCode, castOther.redpkgAllocCode).append(this.allocWeight, castOther.allocWeight).append(this.allocPercent, castOther.allocPercent).append(this.moneyLowGate, castOther.moneyLowGate).append(this.moneyHighGate, castOther.moneyHighGate).append(this.sortNo, castOther.sortNo).append(this.note, castOther.note).isEquals();
	}


	public int hashCode()
	{
		// Built from the same eight fields as equals, so equal rows hash alike. Any setter call
		// changes the hash.
		return new HashCodeBuilder().append(redpkgProjCode).append(redpkgAllocCode).append(allocWeight).append(allocPercent).append(moneyLowGate).append(moneyHighGate).append(sortNo).append(note).toHashCode();
	}
	
}
