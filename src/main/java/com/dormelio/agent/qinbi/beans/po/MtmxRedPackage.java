/*
 * Holds one received red-packet record as a plain serializable bean: an owner, an amount in yuan,
 * a state, timing fields and optional links to a shared red-packet group and to the member who
 * shared it. There is no logic beyond storage. Every field is set through a constructor or a
 * setter and read back unchanged. toString, equals and hashCode all walk the same eighteen fields
 * in declaration order, so they stay consistent with each other. The mtmxShareRedpkgId field holds
 * the same kind of int as the key of MtmxShareRedpkgReg, but only the stored value links the two.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtmxRedPackage 领取的红包记录
 */
public class MtmxRedPackage implements Serializable
{
	/**
	 * 主键
	 */
	private long redPkgSerial;
	/**
	 * 红包类型
	 */
	private String redPkgType;
	/**
	 * 所有人id
	 */
	private int memId;
	/**
	 * 所有人昵称
	 */
	private String nickname;
	/**
	 * 红包金额（元）
	 */
	private double money;
	/**
	 * 领取状态
	 */
	private String redPkgState;
	/**
	 * 关联对象编号
	 */
	private String refObjId;
	/**
	 * 创建时间
	 */
	private Timestamp createTime;
	/**
	 * 使用期限
	 */
	private Timestamp deadLine;
	/**
	 * 活动编号
	 */
	private int activityid;
	/**
	 * 活动名称
	 */
	private String activityname;
	/**
	 * 共享红包主键
	 */
	private int mtmxShareRedpkgId;
	/**
	 * 使用期限（天）
	 */
	private int useTimeLen;
	/**
	 * 是否是手气最佳
	 */
	private boolean isLucky;
	/**
	 * 领取时间
	 */
	private Timestamp grabTime;
	/**
	 * 共享人会员id
	 */
	private int sharerMemId;
	/**
	 * 共享人会员昵称
	 */
	private String sharerNickname;
	/**
	 * 红包支付类型
	 */
	private int redPayMode;


	/**
	 * Creates an empty record: the numbers start at 0, isLucky at false and every String and
	 * Timestamp at null, until the setters fill them in.
	 */
	public MtmxRedPackage()
	{
	}


	/**
	 * Sets only the key and leaves every other field at its default. Because equals compares all
	 * fields, such an instance is not equal to a fully loaded record with the same serial.
	 */
	public MtmxRedPackage(long redPkgSerial)
	{
		this.redPkgSerial = redPkgSerial;
	}


	/**
	 * Arguments follow the field declaration order one to one. The Timestamp and String references
	 * are stored as passed, with no copy, so a Timestamp later changed by the caller changes this
	 * record too.
	 */
	public MtmxRedPackage(long redPkgSerial, String redPkgType, int memId, String nickname, double money, String redPkgState, String refObjId, Timestamp createTime, Timestamp deadLine, int activityid, String activityname, int mtmxShareRedpkgId, int useTimeLen, boolean isLucky,
		Timestamp grabTime, int sharerMemId, String sharerNickname, int redPayMode)
	{
		this.redPkgSerial = redPkgSerial;
		this.redPkgType = redPkgType;
		this.memId = memId;
		this.nickname = nickname;
		this.money = money;
		this.redPkgState = redPkgState;
		this.refObjId = refObjId;
		this.createTime = createTime;
		this.deadLine = deadLine;
		this.activityid = activityid;
		this.activityname = activityname;
		this.mtmxShareRedpkgId = mtmxShareRedpkgId;
		this.useTimeLen = useTimeLen;
		this.isLucky = isLucky;
		this.grabTime = grabTime;
		this.sharerMemId = sharerMemId;
		this.sharerNickname = sharerNickname;
		this.redPayMode = redPayMode;
	}


	/**
	 * 设置 主键
	 */
	public void setRedPkgSerial( long redPkgSerial )
	{
		this.redPkgSerial = redPkgSerial;
	}


	/**
	 * 获取 主键
	 */
	public long getRedPkgSerial()
	{
		return this.redPkgSerial;
	}


	/**
	 * 设置 红包类型
	 */
	public void setRedPkgType( String redPkgType )
	{
		this.redPkgType = redPkgType;
	}


	/**
	 * 获取 红包类型
	 */
	public String getRedPkgType()
	{
		return this.redPkgType;
	}


	/**
	 * 设置 所有人id
	 */
	public void setMemId( int memId )
	{
		this.memId = memId;
	}


	/**
	 * 获取 所有人id
	 */
	public int getMemId()
	{
		return this.memId;
	}


	/**
	 * 设置 所有人昵称
	 */
	public void setNickname( String nickname )
	{
		this.nickname = nickname;
	}


	/**
	 * 获取 所有人昵称
	 */
	public String getNickname()
	{
		return this.nickname;
	}


	/**
	 * 设置 红包金额（元）
	 */
	public void setMoney( double money )
	{
		// The amount is stored exactly as given, with no rounding and no range check, so zero or
		// negative values are accepted.
		this.money = money;
	}


	/**
	 * 获取 红包金额（元）
	 */
	public double getMoney()
	{
		return this.money;
	}


	/**
	 * 设置 领取状态
	 */
	public void setRedPkgState( String redPkgState )
	{
		this.redPkgState = redPkgState;
	}


	/**
	 * 获取 领取状态
	 */
	public String getRedPkgState()
	{
		return this.redPkgState;
	}


	/**
	 * 设置 关联对象编号
	 */
	public void setRefObjId( String refObjId )
	{
		this.refObjId = refObjId;
	}


	/**
	 * 获取 关联对象编号
	 */
	public String getRefObjId()
	{
		return this.refObjId;
	}


	/**
	 * 设置 创建时间
	 */
	public void setCreateTime( Timestamp createTime )
	{
		this.createTime = createTime;
	}


	/**
	 * 获取 创建时间
	 */
	public Timestamp getCreateTime()
	{
		return this.createTime;
	}


	/**
	 * 设置 使用期限
	 */
	public void setDeadLine( Timestamp deadLine )
	{
		this.deadLine = deadLine;
	}


	/**
	 * 获取 使用期限
	 */
	public Timestamp getDeadLine()
	{
		return this.deadLine;
	}


	/**
	 * 设置 活动编号
	 */
	public void setActivityid( int activityid )
	{
		this.activityid = activityid;
	}


	/**
	 * 获取 活动编号
	 */
	public int getActivityid()
	{
		return this.activityid;
	}


	/**
	 * 设置 活动名称
	 */
	public void setActivityname( String activityname )
	{
		this.activityname = activityname;
	}


	/**
	 * 获取 活动名称
	 */
	public String getActivityname()
	{
		return this.activityname;
	}


	/**
	 * 设置 共享红包主键
	 */
	public void setMtmxShareRedpkgId( int mtmxShareRedpkgId )
	{
		this.mtmxShareRedpkgId = mtmxShareRedpkgId;
	}


	/**
	 * 获取 共享红包主键
	 */
	public int getMtmxShareRedpkgId()
	{
		return this.mtmxShareRedpkgId;
	}


	/**
	 * 设置 使用期限（天）
	 */
	public void setUseTimeLen( int useTimeLen )
	{
		// The day count and deadLine are stored separately. Nothing here derives one from the
		// other or checks that they agree.
		this.useTimeLen = useTimeLen;
	}


	/**
	 * 获取 使用期限（天）
	 */
	public int getUseTimeLen()
	{
		return this.useTimeLen;
	}


	/**
	 * 设置 是否是手气最佳
	 */
	public void setIsLucky( boolean isLucky )
	{
		this.isLucky = isLucky;
	}


	/**
	 * 获取 是否是手气最佳
	 */
	public boolean isIsLucky()
	{
		// Together with setIsLucky, this getter name makes bean introspection report a boolean
		// property called isLucky.
		return this.isLucky;
	}


	/**
	 * 设置 领取时间
	 */
	public void setGrabTime( Timestamp grabTime )
	{
		this.grabTime = grabTime;
	}


	/**
	 * 获取 领取时间
	 */
	public Timestamp getGrabTime()
	{
		return this.grabTime;
	}


	/**
	 * 设置 共享人会员id
	 */
	public void setSharerMemId( int sharerMemId )
	{
		this.sharerMemId = sharerMemId;
	}


	/**
	 * 获取 共享人会员id
	 */
	public int getSharerMemId()
	{
		return this.sharerMemId;
	}


	/**
	 * 设置 共享人会员昵称
	 */
	public void setSharerNickname( String sharerNickname )
	{
		this.sharerNickname = sharerNickname;
	}


	/**
	 * 获取 共享人会员昵称
	 */
	public String getSharerNickname()
	{
		return this.sharerNickname;
	}


	/**
	 * 设置 红包支付类型
	 */
	public void setRedPayMode( int redPayMode )
	{
		this.redPayMode = redPayMode;
	}


	/**
	 * 获取 红包支付类型
	 */
	public int getRedPayMode()
	{
		return this.redPayMode;
	}


	public String toString()
	{
		// Uses the library's default style, which produces the class name, an identity hash and a
		// bracketed list of name=value pairs in field order, with null fields shown as <null>.
		return new ToStringBuilder(this).append("redPkgSerial", redPkgSerial).append("redPkgType", redPkgType).append("memId", memId).append("nickname", nickname).append("money", money).append("redPkgState", redPkgState).append("refObjId", refObjId).append("createTime", createTime).append("deadLine", deadLine).append("activityid", activityid)
			.append("activityname", activityname).append("mtmxShareRedpkgId", mtmxShareRedpkgId).append("useTimeLen", useTimeLen).append("isLucky", isLucky).append("grabTime", grabTime).append("sharerMemId", sharerMemId).append("sharerNickname", sharerNickname).append("redPayMode", redPayMode).toString();
	}


	public boolean equals( Object other )
	{
		// A null argument fails this test and returns false. An instance of a subclass passes the
		// test and is compared field by field.
		if ( !(other instanceof MtmxRedPackage) )
		{
			return false;
		}
		MtmxRedPackage castOther = (MtmxRedPackage) other;
		// All eighteen fields must match for two records to be equal, not just the key. The double
		// money is compared by bit pattern, so NaN equals NaN while 0.0 differs from -0.0. Strings
		// and Timestamps are compared with their own equals, and a null matches only another null.
		return new EqualsBuilder().append(this.redPkgSerial, castOther.redPkgSerial).append(this.redPkgType, castOther.redPkgType).append(this.memId, castOther.memId).append(this.nickname, castOther.nickname).append(this.money, castOther.money).append(this.redPkgState, castOther.redPkgState).append(this.refObjId, castOther.refObjId).append(this.createTime, castOther.createTime).append(this.deadLine,
			castOther.deadLine).append(this.activityid, castOther.activityid).append(this.activityname, castOther.activityname).append(this.mtmxShareRedpkgId, castOther.mtmxShareRedpkgId).append(this.useTimeLen, castOther.useTimeLen).append(this.isLucky, castOther.isLucky).append(this.grabTime, castOther.grabTime).append(this.sharerMemId, castOther.sharerMemId).append(this.sharerNickname, castOther.sharerNickname)
			.append(this.redPayMode, castOther.redPayMode).isEquals();
	}


	public int hashCode()
	{
		// Hashes the same eighteen fields that equals compares, doubles included by bit pattern,
		// so equal records always get equal hashes. Changing any field changes the hash, so a
		// record must not be modified while it is stored in a HashSet or used as a HashMap key.
		return new HashCodeBuilder().append(redPkgSerial).append(redPkgType).append(memId).append(nickname).append(money).append(redPkgState).append(refObjId).append(createTime).append(deadLine).append(activityid).append(activityname).append(mtmxShareRedpkgId).append(useTimeLen).append(isLucky).append(grabTime).append(sharerMemId)
			.append(sharerNickname).append(redPayMode).toHashCode();
	}
	
}
