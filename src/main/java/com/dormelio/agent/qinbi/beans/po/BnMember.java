/*
 * Holds one member record as a mutable bean of 41 fields. An instance is built empty, with only
 * memberId, or with every field passed in declaration order, and is then read and changed through
 * getters and setters that store and return values as given. toString, equals and hashCode each
 * walk all 41 fields through the getters in that same order using the commons-lang builders. Two
 * instances are therefore equal when the other object is a BnMember and every field matches, and
 * the hash is derived from those same values.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Serializable uses Java default serialization here, which writes every instance field because
 * none of the 41 is marked transient.
 */
public class BnMember implements Serializable {

    /** identifier field */
    private int memberId;

    /**
     * Reference fields such as this one start as null under the default and minimal constructors
     * and stay null until the full constructor or a setter assigns them.
     */
    private String memberName;

    /**
     * Held exactly as given and treated like every other field: it is printed by toString and
     * takes part in equals and hashCode.
     */
    private String memberPwd;

    private String memberPhone;

    /**
     * Primitive int fields default to 0 when not assigned, so an unset value cannot be told apart
     * from an explicit 0 by reading the getter.
     */
    private int sex;

    private int origin;

    private String originOpenid;

    /**
     * java.sql.Timestamp is mutable, and its equals also compares the nanosecond part, so two
     * timestamps that agree to the millisecond but differ in nanos make two members unequal.
     */
    private Timestamp lastAttensionTime;

    private String memberProvince;

    private String memberCity;

    private String wxNickname;

    private Timestamp lastLeaveTime;

    private boolean isAttentionFlag;

    private String headImgUrl;

    private String enpCode;

    private int vipType;

    private int templateQuota;

    private int templateUsed;

    private String defCardTitle;

    private int todayShowCount;

    private Timestamp vipDeadline;

    /**
     * Boolean fields default to false under the default and minimal constructors.
     */
    private boolean forbiddenFlag;

    private int infectorMemid;

    private String defCardDesc;

    private boolean redtipFlag;

    private int memberIntegral;

    private int memberPraise;

    private boolean isConnection;

    private int spreadActId;

    private int busiActId;

    private boolean debugUserFlag;

    private int attensionPrizeState;

    private int enpLockState;

    /**
     * The only double field. EqualsBuilder compares it through Double.doubleToLongBits, so NaN
     * equals NaN while 0.0 and -0.0 are unequal, and HashCodeBuilder hashes those same bits.
     */
    private double worksFwdPrizePrice;

    private Timestamp userEntryTime;

    private String userEntryType;

    private String userEntryText;

    private String origEnpCode;

    private boolean memberPhoneVerifyFlag;

    private int todayVerifyTryTimes;

    private String prodRecvAddr;

    /** full constructor */
    public BnMember(int memberId, String memberName, String memberPwd, String memberPhone, int sex, int origin, String originOpenid, Timestamp lastAttensionTime, String memberProvince, String memberCity, String wxNickname, Timestamp lastLeaveTime, boolean isAttentionFlag, String headImgUrl, String enpCode, int vipType, int templateQuota, int templateUsed, String defCardTitle, int todayShowCount, Timestamp vipDeadline, boolean forbiddenFlag, int infectorMemid, String defCardDesc, boolean redtipFlag, int memberIntegral, int memberPraise, boolean isConnection, int spreadActId, int busiActId, boolean debugUserFlag, int attensionPrizeState, int enpLockState, double worksFwdPrizePrice, Timestamp userEntryTime, String userEntryType, String userEntryText, String origEnpCode, boolean memberPhoneVerifyFlag, int todayVerifyTryTimes, String prodRecvAddr) {
        // Each parameter goes to the field of the same name, in declaration order. Many adjacent
        // parameters share a type (int, String, boolean, Timestamp), so a caller who swaps two of
        // them still compiles and silently fills the wrong fields.
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberPwd = memberPwd;
        this.memberPhone = memberPhone;
        this.sex = sex;
        this.origin = origin;
        this.originOpenid = originOpenid;
        this.lastAttensionTime = lastAttensionTime;
        this.memberProvince = memberProvince;
        this.memberCity = memberCity;
        this.wxNickname = wxNickname;
        this.lastLeaveTime = lastLeaveTime;
        this.isAttentionFlag = isAttentionFlag;
        this.headImgUrl = headImgUrl;
        this.enpCode = enpCode;
        this.vipType = vipType;
        this.templateQuota = templateQuota;
        this.templateUsed = templateUsed;
        this.defCardTitle = defCardTitle;
        this.todayShowCount = todayShowCount;
        this.vipDeadline = vipDeadline;
        this.forbiddenFlag = forbiddenFlag;
        this.infectorMemid = infectorMemid;
        this.defCardDesc = defCardDesc;
        this.redtipFlag = redtipFlag;
        this.memberIntegral = memberIntegral;
        this.memberPraise = memberPraise;
        this.isConnection = isConnection;
        this.spreadActId = spreadActId;
        this.busiActId = busiActId;
        this.debugUserFlag = debugUserFlag;
        this.attensionPrizeState = attensionPrizeState;
        this.enpLockState = enpLockState;
        this.worksFwdPrizePrice = worksFwdPrizePrice;
        this.userEntryTime = userEntryTime;
        this.userEntryType = userEntryType;
        this.userEntryText = userEntryText;
        this.origEnpCode = origEnpCode;
        this.memberPhoneVerifyFlag = memberPhoneVerifyFlag;
        this.todayVerifyTryTimes = todayVerifyTryTimes;
        this.prodRecvAddr = prodRecvAddr;
    }

    /** default constructor */
    public BnMember() {
    }

    /** minimal constructor */
    public BnMember(int memberId) {
        // Only the identifier is set; every other field keeps its Java default. Two instances
        // built as new BnMember(7) are therefore equal and share a hash code until some other
        // field is changed.
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setMemberId(int memberId) {
        // Changing the id, like changing any other field, changes what equals and hashCode return.
        // Do not call setters on an instance while it is a key in a HashMap or an element of a
        // HashSet, or later lookups will miss it.
        this.memberId = memberId;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public void setMemberName(String memberName) {
        // No null or length check is made; whatever String is passed, including null, is stored
        // and later compared by equals.
        this.memberName = memberName;
    }

    public String getMemberPwd() {
        return this.memberPwd;
    }

    public void setMemberPwd(String memberPwd) {
        this.memberPwd = memberPwd;
    }

    public String getMemberPhone() {
        return this.memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        // Any int is stored as given; no range is checked here.
        this.sex = sex;
    }

    public int getOrigin() {
        return this.origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getOriginOpenid() {
        return this.originOpenid;
    }

    public void setOriginOpenid(String originOpenid) {
        this.originOpenid = originOpenid;
    }

    public Timestamp getLastAttensionTime() {
        // Returns the stored Timestamp object itself, so a caller that mutates it, for example
        // with setTime or setNanos, changes this member's state and hash code without any setter
        // call.
        return this.lastAttensionTime;
    }

    public void setLastAttensionTime(Timestamp lastAttensionTime) {
        this.lastAttensionTime = lastAttensionTime;
    }

    public String getMemberProvince() {
        return this.memberProvince;
    }

    public void setMemberProvince(String memberProvince) {
        this.memberProvince = memberProvince;
    }

    public String getMemberCity() {
        return this.memberCity;
    }

    public void setMemberCity(String memberCity) {
        this.memberCity = memberCity;
    }

    public String getWxNickname() {
        return this.wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public Timestamp getLastLeaveTime() {
        return this.lastLeaveTime;
    }

    public void setLastLeaveTime(Timestamp lastLeaveTime) {
        this.lastLeaveTime = lastLeaveTime;
    }

    /**
     * The getter is named isIsAttentionFlag because the JavaBeans pattern puts "is" before the
     * capitalised field name. Introspection therefore reports a boolean property called
     * isAttentionFlag.
     */
    public boolean isIsAttentionFlag() {
        return this.isAttentionFlag;
    }

    /**
     * Pairs with isIsAttentionFlag, so introspection sees one read-write property named
     * isAttentionFlag.
     */
    public void setIsAttentionFlag(boolean isAttentionFlag) {
        this.isAttentionFlag = isAttentionFlag;
    }

    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public int getVipType() {
        return this.vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getTemplateQuota() {
        return this.templateQuota;
    }

    public void setTemplateQuota(int templateQuota) {
        this.templateQuota = templateQuota;
    }

    public int getTemplateUsed() {
        return this.templateUsed;
    }

    public void setTemplateUsed(int templateUsed) {
        // Nothing here relates templateUsed to templateQuota. Either may be set to any int,
        // including a negative value or a used count above the quota.
        this.templateUsed = templateUsed;
    }

    public String getDefCardTitle() {
        return this.defCardTitle;
    }

    public void setDefCardTitle(String defCardTitle) {
        this.defCardTitle = defCardTitle;
    }

    public int getTodayShowCount() {
        return this.todayShowCount;
    }

    public void setTodayShowCount(int todayShowCount) {
        // Accepts any int, including negatives. No method of this class resets or increments it,
        // so any per-day handling has to be done by callers.
        this.todayShowCount = todayShowCount;
    }

    public Timestamp getVipDeadline() {
        return this.vipDeadline;
    }

    public void setVipDeadline(Timestamp vipDeadline) {
        // A null deadline is accepted. equals counts two nulls as equal, and hashCode multiplies
        // the running total by 37 and adds nothing for a null.
        this.vipDeadline = vipDeadline;
    }

    public boolean isForbiddenFlag() {
        return this.forbiddenFlag;
    }

    public void setForbiddenFlag(boolean forbiddenFlag) {
        this.forbiddenFlag = forbiddenFlag;
    }

    public int getInfectorMemid() {
        return this.infectorMemid;
    }

    public void setInfectorMemid(int infectorMemid) {
        this.infectorMemid = infectorMemid;
    }

    public String getDefCardDesc() {
        return this.defCardDesc;
    }

    public void setDefCardDesc(String defCardDesc) {
        this.defCardDesc = defCardDesc;
    }

    public boolean isRedtipFlag() {
        return this.redtipFlag;
    }

    public void setRedtipFlag(boolean redtipFlag) {
        this.redtipFlag = redtipFlag;
    }

    public int getMemberIntegral() {
        return this.memberIntegral;
    }

    public void setMemberIntegral(int memberIntegral) {
        this.memberIntegral = memberIntegral;
    }

    public int getMemberPraise() {
        return this.memberPraise;
    }

    public void setMemberPraise(int memberPraise) {
        this.memberPraise = memberPraise;
    }

    /**
     * Same naming pattern as isIsAttentionFlag: introspection reports the property as
     * isConnection.
     */
    public boolean isIsConnection() {
        return this.isConnection;
    }

    public void setIsConnection(boolean isConnection) {
        this.isConnection = isConnection;
    }

    public int getSpreadActId() {
        return this.spreadActId;
    }

    public void setSpreadActId(int spreadActId) {
        this.spreadActId = spreadActId;
    }

    public int getBusiActId() {
        return this.busiActId;
    }

    public void setBusiActId(int busiActId) {
        this.busiActId = busiActId;
    }

    public boolean isDebugUserFlag() {
        return this.debugUserFlag;
    }

    public void setDebugUserFlag(boolean debugUserFlag) {
        this.debugUserFlag = debugUserFlag;
    }

    public int getAttensionPrizeState() {
        return this.attensionPrizeState;
    }

    public void setAttensionPrizeState(int attensionPrizeState) {
        this.attensionPrizeState = attensionPrizeState;
    }

    public int getEnpLockState() {
        return this.enpLockState;
    }

    public void setEnpLockState(int enpLockState) {
        this.enpLockState = enpLockState;
    }

    public double getWorksFwdPrizePrice() {
        return this.worksFwdPrizePrice;
    }

    public void setWorksFwdPrizePrice(double worksFwdPrizePrice) {
        // Stored as a raw double with no rounding, so values that print alike but differ in low
        // bits make two members unequal.
        this.worksFwdPrizePrice = worksFwdPrizePrice;
    }

    public Timestamp getUserEntryTime() {
        return this.userEntryTime;
    }

    public void setUserEntryTime(Timestamp userEntryTime) {
        // Stores the caller's Timestamp object, not a copy, so later changes the caller makes to
        // that object show up here.
        this.userEntryTime = userEntryTime;
    }

    public String getUserEntryType() {
        return this.userEntryType;
    }

    public void setUserEntryType(String userEntryType) {
        this.userEntryType = userEntryType;
    }

    public String getUserEntryText() {
        return this.userEntryText;
    }

    public void setUserEntryText(String userEntryText) {
        this.userEntryText = userEntryText;
    }

    public String getOrigEnpCode() {
        return this.origEnpCode;
    }

    public void setOrigEnpCode(String origEnpCode) {
        this.origEnpCode = origEnpCode;
    }

    public boolean isMemberPhoneVerifyFlag() {
        return this.memberPhoneVerifyFlag;
    }

    public void setMemberPhoneVerifyFlag(boolean memberPhoneVerifyFlag) {
        this.memberPhoneVerifyFlag = memberPhoneVerifyFlag;
    }

    public int getTodayVerifyTryTimes() {
        return this.todayVerifyTryTimes;
    }

    public void setTodayVerifyTryTimes(int todayVerifyTryTimes) {
        // Any int is stored; a count kept by callers has to stay within int range because nothing
        // here checks it.
        this.todayVerifyTryTimes = todayVerifyTryTimes;
    }

    public String getProdRecvAddr() {
        return this.prodRecvAddr;
    }

    public void setProdRecvAddr(String prodRecvAddr) {
        this.prodRecvAddr = prodRecvAddr;
    }

    public String toString() {
        // Uses ToStringBuilder's default style: the class name, an identity hash in hex, then
        // name=value pairs in brackets, with null shown as <null>. For example, new BnMember(7)
        // prints memberId=7,memberName=<null>,... and int fields as 0.
        return new ToStringBuilder(this)
            .append("memberId", getMemberId())
            .append("memberName", getMemberName())
            .append("memberPwd", getMemberPwd())
            .append("memberPhone", getMemberPhone())
            .append("sex", getSex())
            .append("origin", getOrigin())
            .append("originOpenid", getOriginOpenid())
            .append("lastAttensionTime", getLastAttensionTime())
            .append("memberProvince", getMemberProvince())
            .append("memberCity", getMemberCity())
            .append("wxNickname", getWxNickname())
            .append("lastLeaveTime", getLastLeaveTime())
            .append("isAttentionFlag", isIsAttentionFlag())
            .append("headImgUrl", getHeadImgUrl())
            .append("enpCode", getEnpCode())
            .append("vipType", getVipType())
            .append("templateQuota", getTemplateQuota())
            .append("templateUsed", getTemplateUsed())
            .append("defCardTitle", getDefCardTitle())
            .append("todayShowCount", getTodayShowCount())
            .append("vipDeadline", getVipDeadline())
            .append("forbiddenFlag", isForbiddenFlag())
            .append("infectorMemid", getInfectorMemid())
            .append("defCardDesc", getDefCardDesc())
            .append("redtipFlag", isRedtipFlag())
            .append("memberIntegral", getMemberIntegral())
            .append("memberPraise", getMemberPraise())
            .append("isConnection", isIsConnection())
            .append("spreadActId", getSpreadActId())
            .append("busiActId", getBusiActId())
            .append("debugUserFlag", isDebugUserFlag())
            .append("attensionPrizeState", getAttensionPrizeState())
            .append("enpLockState", getEnpLockState())
            .append("worksFwdPrizePrice", getWorksFwdPrizePrice())
            .append("userEntryTime", getUserEntryTime())
            .append("userEntryType", getUserEntryType())
            .append("userEntryText", getUserEntryText())
            .append("origEnpCode", getOrigEnpCode())
            .append("memberPhoneVerifyFlag", isMemberPhoneVerifyFlag())
            .append("todayVerifyTryTimes", getTodayVerifyTryTimes())
            .append("prodRecvAddr", getProdRecvAddr())
            .toString();
    }

    public boolean equals(Object other) {
        // instanceof is false for null and for any non-BnMember, so those cases return false
        // before the cast. An instance of a subclass passes this test and is then compared field
        // by field.
        if ( !(other instanceof BnMember) ) return false;
        BnMember castOther = (BnMember) other;
        // EqualsBuilder stops comparing once one pair differs, so the order of appends affects
        // only speed, not the result. Object fields are compared null-safely through their equals,
        // and primitives by value.
        return new EqualsBuilder()
            .append(this.getMemberId(), castOther.getMemberId())
            .append(this.getMemberName(), castOther.getMemberName())
            .append(this.getMemberPwd(), castOther.getMemberPwd())
            .append(this.getMemberPhone(), castOther.getMemberPhone())
            .append(this.getSex(), castOther.getSex())
            .append(this.getOrigin(), castOther.getOrigin())
            .append(this.getOriginOpenid(), castOther.getOriginOpenid())
            .append(this.getLastAttensionTime(), castOther.getLastAttensionTime())
            .append(this.getMemberProvince(), castOther.getMemberProvince())
            .append(this.getMemberCity(), castOther.getMemberCity())
            .append(this.getWxNickname(), castOther.getWxNickname())
            .append(this.getLastLeaveTime(), castOther.getLastLeaveTime())
            .append(this.isIsAttentionFlag(), castOther.isIsAttentionFlag())
            .append(this.getHeadImgUrl(), castOther.getHeadImgUrl())
            .append(this.getEnpCode(), castOther.getEnpCode())
            .append(this.getVipType(), castOther.getVipType())
            .append(this.getTemplateQuota(), castOther.getTemplateQuota())
            .append(this.getTemplateUsed(), castOther.getTemplateUsed())
            .append(this.getDefCardTitle(), castOther.getDefCardTitle())
            .append(this.getTodayShowCount(), castOther.getTodayShowCount())
            .append(this.getVipDeadline(), castOther.getVipDeadline())
            .append(this.isForbiddenFlag(), castOther.isForbiddenFlag())
            .append(this.getInfectorMemid(), castOther.getInfectorMemid())
            .append(this.getDefCardDesc(), castOther.getDefCardDesc())
            .append(this.isRedtipFlag(), castOther.isRedtipFlag())
            .append(this.getMemberIntegral(), castOther.getMemberIntegral())
            .append(this.getMemberPraise(), castOther.getMemberPraise())
            .append(this.isIsConnection(), castOther.isIsConnection())
            .append(this.getSpreadActId(), castOther.getSpreadActId())
            .append(this.getBusiActId(), castOther.getBusiActId())
            .append(this.isDebugUserFlag(), castOther.isDebugUserFlag())
            .append(this.getAttensionPrizeState(), castOther.getAttensionPrizeState())
            .append(this.getEnpLockState(), castOther.getEnpLockState())
            .append(this.getWorksFwdPrizePrice(), castOther.getWorksFwdPrizePrice())
            .append(this.getUserEntryTime(), castOther.getUserEntryTime())
            .append(this.getUserEntryType(), castOther.getUserEntryType())
            .append(this.getUserEntryText(), castOther.getUserEntryText())
            .append(this.getOrigEnpCode(), castOther.getOrigEnpCode())
            .append(this.isMemberPhoneVerifyFlag(), castOther.isMemberPhoneVerifyFlag())
            .append(this.getTodayVerifyTryTimes(), castOther.getTodayVerifyTryTimes())
            .append(this.getProdRecvAddr(), castOther.getProdRecvAddr())
            .isEquals();
    }

    public int hashCode() {
        // HashCodeBuilder starts at 17 and, for each field, multiplies the running total by 37 and
        // adds that field's hash, so field order matters. For memberId 5 the first step gives
        // 17*37+5 = 634, and a null memberName then yields 634*37 = 23458 with nothing added.
        // Booleans add 0 for true and 1 for false. The appended fields match those in equals,
        // which keeps equal objects at equal hashes.
        return new HashCodeBuilder()
            .append(getMemberId())
            .append(getMemberName())
            .append(getMemberPwd())
            .append(getMemberPhone())
            .append(getSex())
            .append(getOrigin())
            .append(getOriginOpenid())
            .append(getLastAttensionTime())
            .append(getMemberProvince())
            .append(getMemberCity())
            .append(getWxNickname())
            .append(getLastLeaveTime())
            .append(isIsAttentionFlag())
            .append(getHeadImgUrl())
            .append(getEnpCode())
            .append(getVipType())
            .append(getTemplateQuota())
            .append(getTemplateUsed())
            .append(getDefCardTitle())
            .append(getTodayShowCount())
            .append(getVipDeadline())
            .append(isForbiddenFlag())
            .append(getInfectorMemid())
            .append(getDefCardDesc())
            .append(isRedtipFlag())
            .append(getMemberIntegral())
            .append(getMemberPraise())
            .append(isIsConnection())
            .append(getSpreadActId())
            .append(getBusiActId())
            .append(isDebugUserFlag())
            .append(getAttensionPrizeState())
            .append(getEnpLockState())
            .append(getWorksFwdPrizePrice())
            .append(getUserEntryTime())
            .append(getUserEntryType())
            .append(getUserEntryText())
            .append(getOrigEnpCode())
            .append(isMemberPhoneVerifyFlag())
            .append(getTodayVerifyTryTimes())
            .append(getProdRecvAddr())
            .toHashCode();
    }

}
