/*
 * Holds one activity record as a plain mutable bean. It offers a no-argument constructor, a
 * one-argument constructor that sets only the id, an all-fields constructor, and a getter and
 * setter pair for each field. Every field takes part in equals, hashCode and toString, each built
 * with the Commons Lang builders and listing the fields in declaration order, so two instances are
 * equal only when all their values match. Because the setters change fields that feed hashCode, an
 * instance must not be changed while it sits in a hash-based collection. It implements
 * Serializable, and every field type used here (primitives, String, java.sql.Timestamp) is itself
 * serializable.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Extends only Object, so the equals and hashCode below fully replace the identity-based versions;
 * two separately built instances with the same values compare equal.
 */
public class BnEnpActivity implements Serializable {

	/**
	 * The only field the one-argument constructor sets. It is compared like any other field in
	 * equals, so two objects with the same activityid but any other differing value are not equal.
	 */
	private int activityid;

	/**
	 * This and the other Timestamp fields are stored by reference with no copy. A caller that
	 * later calls setTime or setNanos on the object it passed also changes this bean and its hash
	 * code. Null is allowed, and the shorter constructors leave it null.
	 */
	private java.sql.Timestamp buildtime;

	private java.sql.Timestamp starttime;

	private java.sql.Timestamp endtime;

	private String buildmember;

	private String activityexplain;

	private String enpCode;

	private String themeId;

	/**
	 * Held and compared independently of twodimensioncode2; nothing in this class ties the two
	 * values together.
	 */
	private String twodimensioncode;

	private String thankspraise;

	private String welcomeindex;

	private String activityname;

	/**
	 * A primitive int, so an unset value reads as 0 rather than null, and callers cannot tell a
	 * stored 0 from a value never assigned.
	 */
	private int activityState;

	private String activityIndexImg;

	/**
	 * This and the other double fields are compared in equals and hashed through their raw bit
	 * patterns (Double.doubleToLongBits). As a result 0.0 and -0.0 count as different values, and
	 * NaN equals NaN.
	 */
	private double attensionPrize;

	private String attensionReply;

	private java.sql.Timestamp payDeadline;

	private String userPraiseReply;

	private String staffPraiseReply;

	/**
	 * Defaults to 0 when built through the no-argument or one-argument constructor, the same as
	 * every int field.
	 */
	private int followedActId;

	private String worksAutoComment;

	private int autoCommentVistype;

	private String statAuxObj;

	private String redPkgType;

	private int redPkgPraiseGate;

	private double redPkgQuotaTotal;

	private int redPkgReleasedCount;

	private double redPkgReleasedMoney;

	private String redpkgProjCode;

	private String statIntervalType;

	private String advertiseImgUrl;

	private String advertiseFwdUrl;

	private int advertiseClickCnt;

	private double redShootRate;

	private int redMaxTryTimes;

	private String redPkgPanelText;

	private String friendlyLinkImg;

	private String friendlyLinkUrl;

	private String matchEnterUrl;

	private int praiseConditionMode;

	private String twodimensioncode2;

	private String attensionGuideText;

	private int appraiseConfirmType;

	private double shareRedQuotaPerDay;

	private String shareRedDayReleaseTime;

	private int shareRedPayMode;

	/**
	 * This field and shareRedSplitMaxTimes are set independently. The class keeps no ordering
	 * between them, so any min/max relation must be upheld by whoever sets them.
	 */
	private int shareRedSplitMinTimes;

	private int shareRedSplitMaxTimes;

	/**
	 * Held apart from shareRedQuotaPerDay; no relation between the two amounts is kept by this
	 * class.
	 */
	private double shareRedTodayUsed;

	private String shareRedEnableMode;

	private String specSubjCodes;

	/**
	 * The only boolean field. Its getter uses the is-prefix bean convention (isImgCommentEnable),
	 * so reflective bean tools see the property as imgCommentEnable. It defaults to false.
	 */
	private boolean imgCommentEnable;

	/** full constructor */
	public BnEnpActivity(int activityid, java.sql.Timestamp buildtime,
			java.sql.Timestamp starttime, java.sql.Timestamp endtime,
			String buildmember, String activityexplain, String enpCode,
			String themeId, String twodimensioncode, String thankspraise,
			String welcomeindex, String activityname, int activityState,
			String activityIndexImg, double attensionPrize,
			String attensionReply, java.sql.Timestamp payDeadline,
			String userPraiseReply, String staffPraiseReply, int followedActId,
			String worksAutoComment, int autoCommentVistype, String statAuxObj,
			String redPkgType, int redPkgPraiseGate, double redPkgQuotaTotal,
			int redPkgReleasedCount, double redPkgReleasedMoney,
			String redpkgProjCode, String statIntervalType,
			String advertiseImgUrl, String advertiseFwdUrl,
			int advertiseClickCnt, double redShootRate, int redMaxTryTimes,
			String redPkgPanelText, String friendlyLinkImg,
			String friendlyLinkUrl, String matchEnterUrl,
			int praiseConditionMode, String twodimensioncode2,
			String attensionGuideText, int appraiseConfirmType,
			double shareRedQuotaPerDay, String shareRedDayReleaseTime,
			int shareRedPayMode, int shareRedSplitMinTimes,
			int shareRedSplitMaxTimes, double shareRedTodayUsed,
			String shareRedEnableMode, String specSubjCodes,
			boolean imgCommentEnable) {
		// Copies each argument into the field of the same name, in declaration order. Many
		// neighbouring parameters share a type (runs of Strings, ints and doubles), so a caller
		// that swaps two of them still compiles and silently stores the values in the wrong
		// fields. The argument order must match this parameter list exactly.
		this.activityid = activityid;
		this.buildtime = buildtime;
		this.starttime = starttime;
		this.endtime = endtime;
		this.buildmember = buildmember;
		this.activityexplain = activityexplain;
		this.enpCode = enpCode;
		this.themeId = themeId;
		this.twodimensioncode = twodimensioncode;
		this.thankspraise = thankspraise;
		this.welcomeindex = welcomeindex;
		this.activityname = activityname;
		this.activityState = activityState;
		this.activityIndexImg = activityIndexImg;
		this.attensionPrize = attensionPrize;
		this.attensionReply = attensionReply;
		this.payDeadline = payDeadline;
		this.userPraiseReply = userPraiseReply;
		this.staffPraiseReply = staffPraiseReply;
		this.followedActId = followedActId;
		this.worksAutoComment = worksAutoComment;
		this.autoCommentVistype = autoCommentVistype;
		this.statAuxObj = statAuxObj;
		this.redPkgType = redPkgType;
		this.redPkgPraiseGate = redPkgPraiseGate;
		this.redPkgQuotaTotal = redPkgQuotaTotal;
		this.redPkgReleasedCount = redPkgReleasedCount;
		this.redPkgReleasedMoney = redPkgReleasedMoney;
		this.redpkgProjCode = redpkgProjCode;
		this.statIntervalType = statIntervalType;
		this.advertiseImgUrl = advertiseImgUrl;
		this.advertiseFwdUrl = advertiseFwdUrl;
		this.advertiseClickCnt = advertiseClickCnt;
		this.redShootRate = redShootRate;
		this.redMaxTryTimes = redMaxTryTimes;
		this.redPkgPanelText = redPkgPanelText;
		this.friendlyLinkImg = friendlyLinkImg;
		this.friendlyLinkUrl = friendlyLinkUrl;
		this.matchEnterUrl = matchEnterUrl;
		this.praiseConditionMode = praiseConditionMode;
		this.twodimensioncode2 = twodimensioncode2;
		this.attensionGuideText = attensionGuideText;
		this.appraiseConfirmType = appraiseConfirmType;
		this.shareRedQuotaPerDay = shareRedQuotaPerDay;
		this.shareRedDayReleaseTime = shareRedDayReleaseTime;
		this.shareRedPayMode = shareRedPayMode;
		this.shareRedSplitMinTimes = shareRedSplitMinTimes;
		this.shareRedSplitMaxTimes = shareRedSplitMaxTimes;
		this.shareRedTodayUsed = shareRedTodayUsed;
		this.shareRedEnableMode = shareRedEnableMode;
		this.specSubjCodes = specSubjCodes;
		this.imgCommentEnable = imgCommentEnable;
	}

	/** default constructor */
	public BnEnpActivity() {
	}

	/** minimal constructor */
	public BnEnpActivity(int activityid) {
		// Every other field keeps its Java default: null for String and Timestamp fields, 0 for
		// int, 0.0 for double and false for the boolean. For example, new
		// BnEnpActivity(7).equals(new BnEnpActivity(7)) is true because all the remaining defaults
		// match, while new BnEnpActivity(7) and new BnEnpActivity(8) differ at the first compared
		// field.
		this.activityid = activityid;
	}

	/**
	 * Like every setter here, this assigns directly with no checks. Because the field feeds
	 * hashCode, changing it on an instance already used as a HashMap key or HashSet element leaves
	 * the instance filed under its old hash, where lookups no longer find it.
	 */
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public int getActivityid() {
		return this.activityid;
	}

	/**
	 * Keeps the given reference as is. Passing null clears the value, and toString then prints it
	 * as <null>.
	 */
	public void setBuildtime(java.sql.Timestamp buildtime) {
		this.buildtime = buildtime;
	}

	public java.sql.Timestamp getBuildtime() {
		return this.buildtime;
	}

	public void setStarttime(java.sql.Timestamp starttime) {
		this.starttime = starttime;
	}

	public java.sql.Timestamp getStarttime() {
		return this.starttime;
	}

	public void setEndtime(java.sql.Timestamp endtime) {
		this.endtime = endtime;
	}

	public java.sql.Timestamp getEndtime() {
		return this.endtime;
	}

	public void setBuildmember(String buildmember) {
		this.buildmember = buildmember;
	}

	public String getBuildmember() {
		return this.buildmember;
	}

	public void setActivityexplain(String activityexplain) {
		this.activityexplain = activityexplain;
	}

	public String getActivityexplain() {
		return this.activityexplain;
	}

	public void setEnpCode(String enpCode) {
		this.enpCode = enpCode;
	}

	public String getEnpCode() {
		return this.enpCode;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getThemeId() {
		return this.themeId;
	}

	public void setTwodimensioncode(String twodimensioncode) {
		this.twodimensioncode = twodimensioncode;
	}

	public String getTwodimensioncode() {
		return this.twodimensioncode;
	}

	public void setThankspraise(String thankspraise) {
		this.thankspraise = thankspraise;
	}

	public String getThankspraise() {
		return this.thankspraise;
	}

	public void setWelcomeindex(String welcomeindex) {
		this.welcomeindex = welcomeindex;
	}

	public String getWelcomeindex() {
		return this.welcomeindex;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getActivityname() {
		return this.activityname;
	}

	public void setActivityState(int activityState) {
		this.activityState = activityState;
	}

	public int getActivityState() {
		return this.activityState;
	}

	public void setActivityIndexImg(String activityIndexImg) {
		this.activityIndexImg = activityIndexImg;
	}

	public String getActivityIndexImg() {
		return this.activityIndexImg;
	}

	/**
	 * Any double is accepted, including negatives, infinities and NaN. See the field note for how
	 * such values compare in equals.
	 */
	public void setAttensionPrize(double attensionPrize) {
		this.attensionPrize = attensionPrize;
	}

	public double getAttensionPrize() {
		return this.attensionPrize;
	}

	public void setAttensionReply(String attensionReply) {
		this.attensionReply = attensionReply;
	}

	public String getAttensionReply() {
		return this.attensionReply;
	}

	/**
	 * Stored as given. Timestamp equality, which equals relies on, also compares nanoseconds, so
	 * two deadlines with the same milliseconds but different nanos make the beans unequal.
	 */
	public void setPayDeadline(java.sql.Timestamp payDeadline) {
		this.payDeadline = payDeadline;
	}

	public java.sql.Timestamp getPayDeadline() {
		return this.payDeadline;
	}

	public void setUserPraiseReply(String userPraiseReply) {
		this.userPraiseReply = userPraiseReply;
	}

	public String getUserPraiseReply() {
		return this.userPraiseReply;
	}

	public void setStaffPraiseReply(String staffPraiseReply) {
		this.staffPraiseReply = staffPraiseReply;
	}

	public String getStaffPraiseReply() {
		return this.staffPraiseReply;
	}

	public void setFollowedActId(int followedActId) {
		this.followedActId = followedActId;
	}

	public int getFollowedActId() {
		return this.followedActId;
	}

	public void setWorksAutoComment(String worksAutoComment) {
		this.worksAutoComment = worksAutoComment;
	}

	public String getWorksAutoComment() {
		return this.worksAutoComment;
	}

	public void setAutoCommentVistype(int autoCommentVistype) {
		this.autoCommentVistype = autoCommentVistype;
	}

	public int getAutoCommentVistype() {
		return this.autoCommentVistype;
	}

	public void setStatAuxObj(String statAuxObj) {
		this.statAuxObj = statAuxObj;
	}

	public String getStatAuxObj() {
		return this.statAuxObj;
	}

	public void setRedPkgType(String redPkgType) {
		this.redPkgType = redPkgType;
	}

	public String getRedPkgType() {
		return this.redPkgType;
	}

	public void setRedPkgPraiseGate(int redPkgPraiseGate) {
		this.redPkgPraiseGate = redPkgPraiseGate;
	}

	public int getRedPkgPraiseGate() {
		return this.redPkgPraiseGate;
	}

	public void setRedPkgQuotaTotal(double redPkgQuotaTotal) {
		this.redPkgQuotaTotal = redPkgQuotaTotal;
	}

	public double getRedPkgQuotaTotal() {
		return this.redPkgQuotaTotal;
	}

	/**
	 * Accepts any int, including negative values; no range is enforced in this class.
	 */
	public void setRedPkgReleasedCount(int redPkgReleasedCount) {
		this.redPkgReleasedCount = redPkgReleasedCount;
	}

	public int getRedPkgReleasedCount() {
		return this.redPkgReleasedCount;
	}

	public void setRedPkgReleasedMoney(double redPkgReleasedMoney) {
		this.redPkgReleasedMoney = redPkgReleasedMoney;
	}

	public double getRedPkgReleasedMoney() {
		return this.redPkgReleasedMoney;
	}

	public void setRedpkgProjCode(String redpkgProjCode) {
		this.redpkgProjCode = redpkgProjCode;
	}

	public String getRedpkgProjCode() {
		return this.redpkgProjCode;
	}

	public void setStatIntervalType(String statIntervalType) {
		this.statIntervalType = statIntervalType;
	}

	public String getStatIntervalType() {
		return this.statIntervalType;
	}

	public void setAdvertiseImgUrl(String advertiseImgUrl) {
		this.advertiseImgUrl = advertiseImgUrl;
	}

	public String getAdvertiseImgUrl() {
		return this.advertiseImgUrl;
	}

	public void setAdvertiseFwdUrl(String advertiseFwdUrl) {
		this.advertiseFwdUrl = advertiseFwdUrl;
	}

	public String getAdvertiseFwdUrl() {
		return this.advertiseFwdUrl;
	}

	public void setAdvertiseClickCnt(int advertiseClickCnt) {
		this.advertiseClickCnt = advertiseClickCnt;
	}

	public int getAdvertiseClickCnt() {
		return this.advertiseClickCnt;
	}

	public void setRedShootRate(double redShootRate) {
		this.redShootRate = redShootRate;
	}

	public double getRedShootRate() {
		return this.redShootRate;
	}

	public void setRedMaxTryTimes(int redMaxTryTimes) {
		this.redMaxTryTimes = redMaxTryTimes;
	}

	public int getRedMaxTryTimes() {
		return this.redMaxTryTimes;
	}

	public void setRedPkgPanelText(String redPkgPanelText) {
		this.redPkgPanelText = redPkgPanelText;
	}

	public String getRedPkgPanelText() {
		return this.redPkgPanelText;
	}

	public void setFriendlyLinkImg(String friendlyLinkImg) {
		this.friendlyLinkImg = friendlyLinkImg;
	}

	public String getFriendlyLinkImg() {
		return this.friendlyLinkImg;
	}

	public void setFriendlyLinkUrl(String friendlyLinkUrl) {
		this.friendlyLinkUrl = friendlyLinkUrl;
	}

	public String getFriendlyLinkUrl() {
		return this.friendlyLinkUrl;
	}

	public void setMatchEnterUrl(String matchEnterUrl) {
		this.matchEnterUrl = matchEnterUrl;
	}

	public String getMatchEnterUrl() {
		return this.matchEnterUrl;
	}

	public void setPraiseConditionMode(int praiseConditionMode) {
		this.praiseConditionMode = praiseConditionMode;
	}

	public int getPraiseConditionMode() {
		return this.praiseConditionMode;
	}

	public void setTwodimensioncode2(String twodimensioncode2) {
		this.twodimensioncode2 = twodimensioncode2;
	}

	public String getTwodimensioncode2() {
		return this.twodimensioncode2;
	}

	public void setAttensionGuideText(String attensionGuideText) {
		this.attensionGuideText = attensionGuideText;
	}

	public String getAttensionGuideText() {
		return this.attensionGuideText;
	}

	public void setAppraiseConfirmType(int appraiseConfirmType) {
		this.appraiseConfirmType = appraiseConfirmType;
	}

	public int getAppraiseConfirmType() {
		return this.appraiseConfirmType;
	}

	public void setShareRedQuotaPerDay(double shareRedQuotaPerDay) {
		this.shareRedQuotaPerDay = shareRedQuotaPerDay;
	}

	public double getShareRedQuotaPerDay() {
		return this.shareRedQuotaPerDay;
	}

	public void setShareRedDayReleaseTime(String shareRedDayReleaseTime) {
		this.shareRedDayReleaseTime = shareRedDayReleaseTime;
	}

	public String getShareRedDayReleaseTime() {
		return this.shareRedDayReleaseTime;
	}

	public void setShareRedPayMode(int shareRedPayMode) {
		this.shareRedPayMode = shareRedPayMode;
	}

	public int getShareRedPayMode() {
		return this.shareRedPayMode;
	}

	public void setShareRedSplitMinTimes(int shareRedSplitMinTimes) {
		this.shareRedSplitMinTimes = shareRedSplitMinTimes;
	}

	public int getShareRedSplitMinTimes() {
		return this.shareRedSplitMinTimes;
	}

	public void setShareRedSplitMaxTimes(int shareRedSplitMaxTimes) {
		this.shareRedSplitMaxTimes = shareRedSplitMaxTimes;
	}

	public int getShareRedSplitMaxTimes() {
		return this.shareRedSplitMaxTimes;
	}

	/**
	 * Replaces the stored amount outright rather than adding to it, so a caller that wants a
	 * running total must read the old value first.
	 */
	public void setShareRedTodayUsed(double shareRedTodayUsed) {
		this.shareRedTodayUsed = shareRedTodayUsed;
	}

	public double getShareRedTodayUsed() {
		return this.shareRedTodayUsed;
	}

	public void setShareRedEnableMode(String shareRedEnableMode) {
		this.shareRedEnableMode = shareRedEnableMode;
	}

	public String getShareRedEnableMode() {
		return this.shareRedEnableMode;
	}

	public void setSpecSubjCodes(String specSubjCodes) {
		this.specSubjCodes = specSubjCodes;
	}

	public String getSpecSubjCodes() {
		return this.specSubjCodes;
	}

	/**
	 * Stores the flag; the matching getter is isImgCommentEnable rather than a get-prefixed name.
	 */
	public void setImgCommentEnable(boolean imgCommentEnable) {
		this.imgCommentEnable = imgCommentEnable;
	}

	public boolean isImgCommentEnable() {
		return this.imgCommentEnable;
	}

	/**
	 * Uses ToStringBuilder's default style. The output is the fully qualified class name, '@', the
	 * identity hash code in hex (not the value from hashCode below), then comma-separated
	 * name=value pairs in brackets, e.g.
	 * ...BnEnpActivity@<hex>[activityid=7,buildtime=<null>,...]. Null fields print as <null>, and
	 * every field is listed, so the text is long.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("activityid", this.activityid)
				.append("buildtime", this.buildtime)
				.append("starttime", this.starttime)
				.append("endtime", this.endtime)
				.append("buildmember", this.buildmember)
				.append("activityexplain", this.activityexplain)
				.append("enpCode", this.enpCode)
				.append("themeId", this.themeId)
				.append("twodimensioncode", this.twodimensioncode)
				.append("thankspraise", this.thankspraise)
				.append("welcomeindex", this.welcomeindex)
				.append("activityname", this.activityname)
				.append("activityState", this.activityState)
				.append("activityIndexImg", this.activityIndexImg)
				.append("attensionPrize", this.attensionPrize)
				.append("attensionReply", this.attensionReply)
				.append("payDeadline", this.payDeadline)
				.append("userPraiseReply", this.userPraiseReply)
				.append("staffPraiseReply", this.staffPraiseReply)
				.append("followedActId", this.followedActId)
				.append("worksAutoComment", this.worksAutoComment)
				.append("autoCommentVistype", this.autoCommentVistype)
				.append("statAuxObj", this.statAuxObj)
				.append("redPkgType", this.redPkgType)
				.append("redPkgPraiseGate", this.redPkgPraiseGate)
				.append("redPkgQuotaTotal", this.redPkgQuotaTotal)
				.append("redPkgReleasedCount", this.redPkgReleasedCount)
				.append("redPkgReleasedMoney", this.redPkgReleasedMoney)
				.append("redpkgProjCode", this.redpkgProjCode)
				.append("statIntervalType", this.statIntervalType)
				.append("advertiseImgUrl", this.advertiseImgUrl)
				.append("advertiseFwdUrl", this.advertiseFwdUrl)
				.append("advertiseClickCnt", this.advertiseClickCnt)
				.append("redShootRate", this.redShootRate)
				.append("redMaxTryTimes", this.redMaxTryTimes)
				.append("redPkgPanelText", this.redPkgPanelText)
				.append("friendlyLinkImg", this.friendlyLinkImg)
				.append("friendlyLinkUrl", this.friendlyLinkUrl)
				.append("matchEnterUrl", this.matchEnterUrl)
				.append("praiseConditionMode", this.praiseConditionMode)
				.append("twodimensioncode2", this.twodimensioncode2)
				.append("attensionGuideText", this.attensionGuideText)
				.append("appraiseConfirmType", this.appraiseConfirmType)
				.append("shareRedQuotaPerDay", this.shareRedQuotaPerDay)
				.append("shareRedDayReleaseTime", this.shareRedDayReleaseTime)
				.append("shareRedPayMode", this.shareRedPayMode)
				.append("shareRedSplitMinTimes", this.shareRedSplitMinTimes)
				.append("shareRedSplitMaxTimes", this.shareRedSplitMaxTimes)
				.append("shareRedTodayUsed", this.shareRedTodayUsed)
				.append("shareRedEnableMode", this.shareRedEnableMode)
				.append("specSubjCodes", this.specSubjCodes)
				.append("imgCommentEnable", this.imgCommentEnable).toString();
	}

	/**
	 * Returns false for null and for any object that is not a BnEnpActivity, since instanceof is
	 * false for null. An instance of a subclass passes the check and is then compared on these
	 * fields only.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof BnEnpActivity))
			return false;
		// The cast cannot fail, because the instanceof test above has already returned false for
		// every other type.
		BnEnpActivity castOther = (BnEnpActivity) other;
		// EqualsBuilder compares the pairs in the order listed and skips the remaining comparisons
		// once one pair differs. Strings and Timestamps are compared null-safely through their own
		// equals, with two nulls counting as equal. Ints and booleans are compared by value, and
		// doubles by bit pattern.
		return new EqualsBuilder()
				.append(this.activityid, castOther.activityid)
				.append(this.buildtime, castOther.buildtime)
				.append(this.starttime, castOther.starttime)
				.append(this.endtime, castOther.endtime)
				.append(this.buildmember, castOther.buildmember)
				.append(this.activityexplain, castOther.activityexplain)
				.append(this.enpCode, castOther.enpCode)
				.append(this.themeId, castOther.themeId)
				.append(this.twodimensioncode, castOther.twodimensioncode)
				.append(this.thankspraise, castOther.thankspraise)
				.append(this.welcomeindex, castOther.welcomeindex)
				.append(this.activityname, castOther.activityname)
				.append(this.activityState, castOther.activityState)
				.append(this.activityIndexImg, castOther.activityIndexImg)
				.append(this.attensionPrize, castOther.attensionPrize)
				.append(this.attensionReply, castOther.attensionReply)
				.append(this.payDeadline, castOther.payDeadline)
				.append(this.userPraiseReply, castOther.userPraiseReply)
				.append(this.staffPraiseReply, castOther.staffPraiseReply)
				.append(this.followedActId, castOther.followedActId)
				.append(this.worksAutoComment, castOther.worksAutoComment)
				.append(this.autoCommentVistype, castOther.autoCommentVistype)
				.append(this.statAuxObj, castOther.statAuxObj)
				.append(this.redPkgType, castOther.redPkgType)
				.append(this.redPkgPraiseGate, castOther.redPkgPraiseGate)
				.append(this.redPkgQuotaTotal, castOther.redPkgQuotaTotal)
				.append(this.redPkgReleasedCount,
						castOther.redPkgReleasedCount)
				.append(this.redPkgReleasedMoney,
						castOther.redPkgReleasedMoney)
				.append(this.redpkgProjCode, castOther.redpkgProjCode)
				.append(this.statIntervalType, castOther.statIntervalType)
				.append(this.advertiseImgUrl, castOther.advertiseImgUrl)
				.append(this.advertiseFwdUrl, castOther.advertiseFwdUrl)
				.append(this.advertiseClickCnt, castOther.advertiseClickCnt)
				.append(this.redShootRate, castOther.redShootRate)
				.append(this.redMaxTryTimes, castOther.redMaxTryTimes)
				.append(this.redPkgPanelText, castOther.redPkgPanelText)
				.append(this.friendlyLinkImg, castOther.friendlyLinkImg)
				.append(this.friendlyLinkUrl, castOther.friendlyLinkUrl)
				.append(this.matchEnterUrl, castOther.matchEnterUrl)
				.append(this.praiseConditionMode,
						castOther.praiseConditionMode)
				.append(this.twodimensioncode2, castOther.twodimensioncode2)
				.append(this.attensionGuideText, castOther.attensionGuideText)
				.append(this.appraiseConfirmType,
						castOther.appraiseConfirmType)
				.append(this.shareRedQuotaPerDay,
						castOther.shareRedQuotaPerDay)
				.append(this.shareRedDayReleaseTime,
						castOther.shareRedDayReleaseTime)
				.append(this.shareRedPayMode, castOther.shareRedPayMode)
				.append(this.shareRedSplitMinTimes,
						castOther.shareRedSplitMinTimes)
				.append(this.shareRedSplitMaxTimes,
						castOther.shareRedSplitMaxTimes)
				.append(this.shareRedTodayUsed, castOther.shareRedTodayUsed)
				.append(this.shareRedEnableMode, castOther.shareRedEnableMode)
				.append(this.specSubjCodes, castOther.specSubjCodes)
				.append(this.imgCommentEnable, castOther.imgCommentEnable)
				.isEquals();
	}

	/**
	 * HashCodeBuilder's no-argument constructor starts the total at 17 and, for each appended
	 * value, multiplies by 37 and adds that value's hash. With activityid 7 the total after the
	 * first step is 17*37+7 = 636. A null object field adds 0, a boolean adds 0 for true and 1 for
	 * false, and a double is hashed via its long bits. The field set and treatment must stay in
	 * step with equals so that equal beans always hash alike.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.activityid)
				.append(this.buildtime).append(this.starttime)
				.append(this.endtime).append(this.buildmember)
				.append(this.activityexplain).append(this.enpCode)
				.append(this.themeId).append(this.twodimensioncode)
				.append(this.thankspraise).append(this.welcomeindex)
				.append(this.activityname).append(this.activityState)
				.append(this.activityIndexImg).append(this.attensionPrize)
				.append(this.attensionReply).append(this.payDeadline)
				.append(this.userPraiseReply).append(this.staffPraiseReply)
				.append(this.followedActId).append(this.worksAutoComment)
				.append(this.autoCommentVistype).append(this.statAuxObj)
				.append(this.redPkgType).append(this.redPkgPraiseGate)
				.append(this.redPkgQuotaTotal)
				.append(this.redPkgReleasedCount)
				.append(this.redPkgReleasedMoney).append(this.redpkgProjCode)
				.append(this.statIntervalType).append(this.advertiseImgUrl)
				.append(this.advertiseFwdUrl).append(this.advertiseClickCnt)
				.append(this.redShootRate).append(this.redMaxTryTimes)
				.append(this.redPkgPanelText).append(this.friendlyLinkImg)
				.append(this.friendlyLinkUrl).append(this.matchEnterUrl)
				.append(this.praiseConditionMode)
				.append(this.twodimensioncode2).append(this.attensionGuideText)
				.append(this.appraiseConfirmType)
				.append(this.shareRedQuotaPerDay)
				.append(this.shareRedDayReleaseTime)
				.append(this.shareRedPayMode)
				.append(this.shareRedSplitMinTimes)
				.append(this.shareRedSplitMaxTimes)
				.append(this.shareRedTodayUsed)
				.append(this.shareRedEnableMode).append(this.specSubjCodes)
				.append(this.imgCommentEnable).toHashCode();
	}

}
