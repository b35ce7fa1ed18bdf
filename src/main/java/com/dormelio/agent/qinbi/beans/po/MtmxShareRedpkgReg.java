/*
 * Records one shared red-packet group: who shared it, how many packets and what total amount it
 * holds, how many have been picked and for how much, timing fields, and the member with the best
 * draw. Instances of MtmxRedPackage point back to a group through an int that matches
 * mtmxShareRedpkgId here. The bean holds values only. Counters and totals are plain fields that
 * callers must keep up to date themselves. toString, equals and hashCode cover all nineteen fields
 * in declaration order, so any update changes both equality and the hash.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtmxShareRedpkgReg 共享红包登记
 */
public class MtmxShareRedpkgReg implements Serializable 
{
	/**
	 * 红包组id（主键）
	 */
    private int mtmxShareRedpkgId;
    /**
	 * 红包类型
	 */
    private String redPkgType;
    /**
	 * 分享红包会员openid
	 */
    private String shareMemOpenid;
    /**
	 * 分享红包会员昵称
	 */
    private String shareNickname;
    /**
	 * 红包个数
	 */
    private int redpkgCount;
    /**
	 * 红包总金额
	 */
    private double totalMoney;
    /**
	 * 红包活动id
	 */
    private int activityId;
    /**
	 * 红包活动名
	 */
    private String activityname;
    /**
	 * 机构代码
	 */
    private String enpCode;
    /**
	 * 红包组状态
	 */
    private String shareRedpkgState;
    /**
	 * 红包释放时间
	 */
    private Timestamp releaseTime;
    /**
	 * 领取红包人数
	 */
    private int pickedCount;
    /**
	 * 已领取红包总金额
	 */
    private double pickedMoney;
    /**
	 * 抢红包结束时间
	 */
    private Timestamp grabFinishTime;
    /**
	 * 剩余使用期限（天）
	 */
    private int usetimeLen;
    /**
	 * 红包手气最佳会员id
	 */
    private int luckyMemId;
    /**
	 * 红包手气最佳会员昵称
	 */
    private String luckyNickname;
    /**
	 * 红包手气最佳金额
	 */
    private double luckyMoney;
    /**
	 * 备注
	 */
    private String note;


    /**
     * Leaves the counts, money totals and luckyMemId at zero and every String and Timestamp at
     * null.
     */
    public MtmxShareRedpkgReg()
    {
    }


    /**
     * Sets only the group id. Every other field stays at its default, so this instance equals a
     * loaded group only if all those fields are also at their defaults.
     */
    public MtmxShareRedpkgReg( int mtmxShareRedpkgId )
    {
        this.mtmxShareRedpkgId = mtmxShareRedpkgId;
    }


    /**
     * The nineteen arguments map one to one onto the fields in declaration order. The Timestamps
     * are stored by reference, not copied.
     */
    public MtmxShareRedpkgReg( int mtmxShareRedpkgId, String redPkgType, String shareMemOpenid, String shareNickname, int redpkgCount, double totalMoney, int activityId, String activityname, String enpCode, String shareRedpkgState, Timestamp releaseTime, int pickedCount, double pickedMoney, Timestamp grabFinishTime, int usetimeLen,
        int luckyMemId, String luckyNickname, double luckyMoney, String note )
    {
        this.mtmxShareRedpkgId = mtmxShareRedpkgId;
        this.redPkgType = redPkgType;
        this.shareMemOpenid = shareMemOpenid;
        this.shareNickname = shareNickname;
        this.redpkgCount = redpkgCount;
        this.totalMoney = totalMoney;
        this.activityId = activityId;
        this.activityname = activityname;
        this.enpCode = enpCode;
        this.shareRedpkgState = shareRedpkgState;
        this.releaseTime = releaseTime;
        this.pickedCount = pickedCount;
        this.pickedMoney = pickedMoney;
        this.grabFinishTime = grabFinishTime;
        this.usetimeLen = usetimeLen;
        this.luckyMemId = luckyMemId;
        this.luckyNickname = luckyNickname;
        this.luckyMoney = luckyMoney;
        this.note = note;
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
     * 设置 分享者openid
     */
    public void setShareMemOpenid( String shareMemOpenid )
    {
        // The sharer is identified here by a String openid, whereas MtmxRedPackage stores the
        // sharer as an int member id. Matching the two therefore needs a lookup outside these
        // classes.
        this.shareMemOpenid = shareMemOpenid;
    }


    /**
     * 获取 分享者openid
     */
    public String getShareMemOpenid()
    {
        return this.shareMemOpenid;
    }


    /**
     * 设置 分享者昵称
     */
    public void setShareNickname( String shareNickname )
    {
        this.shareNickname = shareNickname;
    }


    /**
     * 获取 分享者昵称
     */
    public String getShareNickname()
    {
        return this.shareNickname;
    }


    /**
     * 设置 红包个数
     */
    public void setRedpkgCount( int redpkgCount )
    {
        // Nothing in this class relates the packet count to pickedCount, or totalMoney to
        // pickedMoney. A picked count above the packet count, or a picked amount above the total,
        // is stored without complaint.
        this.redpkgCount = redpkgCount;
    }


    /**
     * 获取 红包个数
     */
    public int getRedpkgCount()
    {
        return this.redpkgCount;
    }


    /**
     * 设置 红包总金额
     */
    public void setTotalMoney( double totalMoney )
    {
        // Stored as a double with no rounding, so any sum of picked amounts kept by callers may
        // differ from it in the last bits.
        this.totalMoney = totalMoney;
    }


    /**
     * 获取 红包总金额
     */
    public double getTotalMoney()
    {
        return this.totalMoney;
    }


    /**
     * 设置 红包活动编号
     */
    public void setActivityId( int activityId )
    {
        this.activityId = activityId;
    }


    /**
     * 获取 红包活动编号
     */
    public int getActivityId()
    {
        return this.activityId;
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
     * 设置 机构代码
     */
    public void setEnpCode( String enpCode )
    {
        this.enpCode = enpCode;
    }


    /**
     * 获取 机构代码
     */
    public String getEnpCode()
    {
        return this.enpCode;
    }


    /**
     * 设置 红包组状态
     */
    public void setShareRedpkgState( String shareRedpkgState )
    {
        this.shareRedpkgState = shareRedpkgState;
    }


    /**
     * 获取 红包组状态
     */
    public String getShareRedpkgState()
    {
        return this.shareRedpkgState;
    }


    /**
     * 设置 释放时间
     */
    public void setReleaseTime( Timestamp releaseTime )
    {
        this.releaseTime = releaseTime;
    }


    /**
     * 获取 释放时间
     */
    public Timestamp getReleaseTime()
    {
        return this.releaseTime;
    }


    /**
     * 设置 领取人数
     */
    public void setPickedCount( int pickedCount )
    {
        this.pickedCount = pickedCount;
    }


    /**
     * 获取 领取人数
     */
    public int getPickedCount()
    {
        return this.pickedCount;
    }


    /**
     * 设置 已领取红包总金额
     */
    public void setPickedMoney( double pickedMoney )
    {
        this.pickedMoney = pickedMoney;
    }


    /**
     * 获取 已领取红包总金额
     */
    public double getPickedMoney()
    {
        return this.pickedMoney;
    }


    /**
     * 设置 抢红包结束时间
     */
    public void setGrabFinishTime( Timestamp grabFinishTime )
    {
        this.grabFinishTime = grabFinishTime;
    }


    /**
     * 获取 抢红包结束时间
     */
    public Timestamp getGrabFinishTime()
    {
        return this.grabFinishTime;
    }


    /**
     * 设置 剩余使用期限（天）
     */
    public void setUsetimeLen( int usetimeLen )
    {
        // Unlike useTimeLen in MtmxRedPackage, this name uses a lower-case t, and the bean
        // property is therefore usetimeLen.
        this.usetimeLen = usetimeLen;
    }


    /**
     * 获取 剩余使用期限（天）
     */
    public int getUsetimeLen()
    {
        return this.usetimeLen;
    }


    /**
     * 设置 红包手气最佳会员id
     */
    public void setLuckyMemId( int luckyMemId )
    {
        // The three lucky fields are set one by one and are never checked against each other or
        // against pickedMoney. A luckyMemId of 0 is simply the default left by the shorter
        // constructors.
        this.luckyMemId = luckyMemId;
    }


    /**
     * 获取 红包手气最佳会员id
     */
    public int getLuckyMemId()
    {
        return this.luckyMemId;
    }


    /**
     * 设置 红包手气最佳会员昵称
     */
    public void setLuckyNickname( String luckyNickname )
    {
        this.luckyNickname = luckyNickname;
    }


    /**
     * 获取 红包手气最佳会员昵称
     */
    public String getLuckyNickname()
    {
        return this.luckyNickname;
    }


    /**
     * 设置 最佳手气所领金额
     */
    public void setLuckyMoney( double luckyMoney )
    {
        this.luckyMoney = luckyMoney;
    }


    /**
     * 获取 最佳手气所领金额
     */
    public double getLuckyMoney()
    {
        return this.luckyMoney;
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
        // Uses the library's default style: the class name, an identity hash and name=value pairs
        // for all nineteen fields, with nulls shown as <null>.
        return new ToStringBuilder( this ).append( "mtmxShareRedpkgId", mtmxShareRedpkgId ).append( "redPkgType", redPkgType ).append( "shareMemOpenid", shareMemOpenid ).append( "shareNickname", shareNickname ).append( "redpkgCount", redpkgCount ).append( "totalMoney", totalMoney ).append( "activityId", activityId ).append( "activityname",
            activityname ).append( "enpCode", enpCode ).append( "shareRedpkgState", shareRedpkgState ).append( "releaseTime", releaseTime ).append( "pickedCount", pickedCount ).append( "pickedMoney", pickedMoney ).append( "grabFinishTime", grabFinishTime ).append( "usetimeLen", usetimeLen ).append( "luckyMemId", luckyMemId ).append( "luckyNickname",
            luckyNickname ).append( "luckyMoney", luckyMoney ).append( "note", note ).toString();
    }


    public boolean equals( Object other )
    {
        // Without braces, only the return is conditional. A null argument or any other type
        // returns false here, while subclasses go on to the field comparison.
        if ( !(other instanceof MtmxShareRedpkgReg) )
            return false;
        MtmxShareRedpkgReg castOther = (MtmxShareRedpkgReg) other;
        // Two groups are equal only when all nineteen fields match, so a group whose pickedCount
        // has moved on is no longer equal to an earlier copy of itself. The doubles are compared
        // by bit pattern, and the Strings and Timestamps by their own equals.
        return new EqualsBuilder().append( this.mtmxShareRedpkgId, castOther.mtmxShareRedpkgId ).append( this.redPkgType, castOther.redPkgType ).append( this.shareMemOpenid, castOther.shareMemOpenid ).append( this.shareNickname, castOther.shareNickname ).append( this.redpkgCount, castOther.redpkgCount ).append( this.totalMoney, castOther.totalMoney ).append(
            this.activityId, castOther.activityId ).append( this.activityname, castOther.activityname ).append( this.enpCode, castOther.enpCode ).append( this.shareRedpkgState, castOther.shareRedpkgState ).append( this.releaseTime, castOther.releaseTime ).append( this.pickedCount, castOther.pickedCount ).append( this.pickedMoney, castOther.pickedMoney ).append( this.grabFinishTime,
            castOther.grabFinishTime ).append( this.usetimeLen, castOther.usetimeLen ).append( this.luckyMemId, castOther.luckyMemId ).append( this.luckyNickname, castOther.luckyNickname ).append( this.luckyMoney, castOther.luckyMoney ).append( this.note, castOther.note ).isEquals();
    }


    public int hashCode()
    {
        // Combines the same nineteen fields as equals, in the same order, so equal groups hash
        // alike. Because the counters and money fields are part of the hash, an instance must not
        // be updated while it is held as a key in a hash-based collection.
        return new HashCodeBuilder().append( mtmxShareRedpkgId ).append( redPkgType ).append( shareMemOpenid ).append( shareNickname ).append( redpkgCount ).append( totalMoney ).append( activityId ).append( activityname ).append( enpCode ).append( shareRedpkgState ).append( releaseTime ).append( pickedCount ).append( pickedMoney ).append( grabFinishTime ).append(
            usetimeLen ).append( luckyMemId ).append( luckyNickname ).append( luckyMoney ).append( note ).toHashCode();
    }

}
