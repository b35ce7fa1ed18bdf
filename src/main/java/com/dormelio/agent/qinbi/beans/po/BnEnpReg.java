/*
 * Holds one enterprise registration record as 31 plain fields with no validation or conversion. An
 * instance is filled in one of three ways: the no-argument constructor followed by setters, the
 * one-argument constructor that sets only enpCode, or the full constructor that takes every field
 * in declaration order. equals, hashCode and toString each walk the same 31 fields through Commons
 * Lang builders. As a result, two instances are equal only when every value matches, and equal
 * instances always produce the same hash code.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Every field type here is a String, a Timestamp or a primitive, all of which are serializable.
 * Adding, removing or retyping a field changes the serialized form of this class.
 */
public class BnEnpReg implements Serializable {

	// Fields
	
	private String enpCode;
	private String enpName;
	private String enpSname;
	/**
	 * Defaults to 0 when not set, because it is a primitive int.
	 */
	private int idx;
	/**
	 * Defaults to false when not set. Its accessors are setIsUsed and isIsUsed, so JavaBeans
	 * introspection exposes a property named isUsed.
	 */
	private boolean isUsed;
	/**
	 * May be null. The Timestamp object is stored and returned by reference, not copied.
	 */
	private Timestamp regTime;
	private String note;
	private String styleId;
	private String cardTitle;
	private String imageUrl;
	private String cardDesc;
	private String musicUrl;
	private int giftWtemplCnt;
	private int qrcSceneId;
	private int activityid;
	private String enpUrl;
	private String themeId;
	private String twodimensioncode;
	private String welcomeindex;
	private String appid;
	private String enpIndexImg;
	private int privateSquareType;
	private String privateSquareTitle;
	private String privateSquareLogoUrl;
	private int privateAuxMemId;
	/**
	 * Kept as an unparsed String. Nothing in this class reads or checks its contents.
	 */
	private String auxConfigJson;
	private String advertiseImgUrl;
	private String advertiseFwdUrl;
	private int advertiseClickCnt;
	private String privateSquareLogoUrlGray;
	/**
	 * Kept as a single String. This class does not split it or interpret it.
	 */
	private String specSubjCodes;


	// Constructors

	/** default constructor */
	public BnEnpReg() {
	}

	/** minimal constructor */
	public BnEnpReg(String enpCode) {
		// Every other field keeps its Java default: null for the String and Timestamp fields, 0
		// for the int fields and false for isUsed. Such an instance is not equal to a fully loaded
		// record with the same enpCode, because equals compares all fields.
		this.enpCode = enpCode;
	}

	/** full constructor */
	public BnEnpReg(String enpCode, String enpName, String enpSname, int idx,
			boolean isUsed, Timestamp regTime, String note, String styleId,
			String cardTitle, String imageUrl, String cardDesc,
			String musicUrl, int giftWtemplCnt, int qrcSceneId,
			int activityid, String enpUrl, String themeId,
			String twodimensioncode, String welcomeindex, String appid,
			String enpIndexImg, int privateSquareType,
			String privateSquareTitle, String privateSquareLogoUrl,
			int privateAuxMemId, String auxConfigJson,
			String advertiseImgUrl, String advertiseFwdUrl,
			int advertiseClickCnt, String privateSquareLogoUrlGray, String specSubjCodes) {
		// Arguments are matched by position only. Several neighbouring parameters share a type,
		// such as giftWtemplCnt, qrcSceneId and activityid, which are all int. Swapping any two of
		// them still compiles but stores the values in the wrong fields.
		this.enpCode = enpCode;
		this.enpName = enpName;
		this.enpSname = enpSname;
		this.idx = idx;
		this.isUsed = isUsed;
		this.regTime = regTime;
		this.note = note;
		this.styleId = styleId;
		this.cardTitle = cardTitle;
		this.imageUrl = imageUrl;
		this.cardDesc = cardDesc;
		this.musicUrl = musicUrl;
		this.giftWtemplCnt = giftWtemplCnt;
		this.qrcSceneId = qrcSceneId;
		this.activityid = activityid;
		this.enpUrl = enpUrl;
		this.themeId = themeId;
		this.twodimensioncode = twodimensioncode;
		this.welcomeindex = welcomeindex;
		this.appid = appid;
		this.enpIndexImg = enpIndexImg;
		this.privateSquareType = privateSquareType;
		this.privateSquareTitle = privateSquareTitle;
		this.privateSquareLogoUrl = privateSquareLogoUrl;
		this.privateAuxMemId = privateAuxMemId;
		this.auxConfigJson = auxConfigJson;
		this.advertiseImgUrl = advertiseImgUrl;
		this.advertiseFwdUrl = advertiseFwdUrl;
		this.advertiseClickCnt = advertiseClickCnt;
		this.privateSquareLogoUrlGray = privateSquareLogoUrlGray;
		this.specSubjCodes = specSubjCodes;
	}

	// Property accessors

	public void setEnpCode(String enpCode) {
		this.enpCode = enpCode;
	}

	/**
	 * enpCode is not treated as a key anywhere in this class. Two records with the same code but a
	 * different enpName are unequal and will usually hash differently.
	 */
	public String getEnpCode() {
		return this.enpCode;
	}

	public void setEnpName(String enpName) {
		this.enpName = enpName;
	}

	public String getEnpName() {
		return this.enpName;
	}

	public void setEnpSname(String enpSname) {
		this.enpSname = enpSname;
	}

	public String getEnpSname() {
		return this.enpSname;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return this.idx;
	}

	/**
	 * Pairs with isIsUsed below. Renaming either method to a plain isUsed form changes the
	 * property name that introspection derives.
	 */
	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public boolean isIsUsed() {
		return this.isUsed;
	}

	/**
	 * Stores the caller's Timestamp object itself. If the caller later changes that object, the
	 * change shows up in getRegTime, equals and hashCode.
	 */
	public void setRegTime(Timestamp regTime) {
		this.regTime = regTime;
	}

	public Timestamp getRegTime() {
		return this.regTime;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyleId() {
		return this.styleId;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public String getCardTitle() {
		return this.cardTitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setCardDesc(String cardDesc) {
		this.cardDesc = cardDesc;
	}

	public String getCardDesc() {
		return this.cardDesc;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getMusicUrl() {
		return this.musicUrl;
	}

	/**
	 * Plain assignment with no range check, so negative counts are accepted as given.
	 */
	public void setGiftWtemplCnt(int giftWtemplCnt) {
		this.giftWtemplCnt = giftWtemplCnt;
	}

	public int getGiftWtemplCnt() {
		return this.giftWtemplCnt;
	}

	public void setQrcSceneId(int qrcSceneId) {
		this.qrcSceneId = qrcSceneId;
	}

	public int getQrcSceneId() {
		return this.qrcSceneId;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public int getActivityid() {
		return this.activityid;
	}

	public void setEnpUrl(String enpUrl) {
		this.enpUrl = enpUrl;
	}

	public String getEnpUrl() {
		return this.enpUrl;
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

	public void setWelcomeindex(String welcomeindex) {
		this.welcomeindex = welcomeindex;
	}

	public String getWelcomeindex() {
		return this.welcomeindex;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return this.appid;
	}

	public void setEnpIndexImg(String enpIndexImg) {
		this.enpIndexImg = enpIndexImg;
	}

	public String getEnpIndexImg() {
		return this.enpIndexImg;
	}

	public void setPrivateSquareType(int privateSquareType) {
		this.privateSquareType = privateSquareType;
	}

	public int getPrivateSquareType() {
		return this.privateSquareType;
	}

	public void setPrivateSquareTitle(String privateSquareTitle) {
		this.privateSquareTitle = privateSquareTitle;
	}

	public String getPrivateSquareTitle() {
		return this.privateSquareTitle;
	}

	public void setPrivateSquareLogoUrl(String privateSquareLogoUrl) {
		this.privateSquareLogoUrl = privateSquareLogoUrl;
	}

	public String getPrivateSquareLogoUrl() {
		return this.privateSquareLogoUrl;
	}

	public void setPrivateAuxMemId(int privateAuxMemId) {
		this.privateAuxMemId = privateAuxMemId;
	}

	public int getPrivateAuxMemId() {
		return this.privateAuxMemId;
	}

	public void setAuxConfigJson(String auxConfigJson) {
		this.auxConfigJson = auxConfigJson;
	}

	public String getAuxConfigJson() {
		return this.auxConfigJson;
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

	/**
	 * Replaces the stored count outright. This class has no increment method.
	 */
	public void setAdvertiseClickCnt(int advertiseClickCnt) {
		this.advertiseClickCnt = advertiseClickCnt;
	}

	public int getAdvertiseClickCnt() {
		return this.advertiseClickCnt;
	}

	public void setPrivateSquareLogoUrlGray(String privateSquareLogoUrlGray) {
		this.privateSquareLogoUrlGray = privateSquareLogoUrlGray;
	}

	public String getPrivateSquareLogoUrlGray() {
		return this.privateSquareLogoUrlGray;
	}
	public void setSpecSubjCodes(String specSubjCodes) {
		this.specSubjCodes = specSubjCodes;
	}

	public String getSpecSubjCodes() {
		return this.specSubjCodes;
	}

	/**
	 * The default ToStringBuilder style gives the class name, an "@", the identity hash in hex,
	 * and then bracketed name=value pairs. A null field prints as <null>, for example
	 * BnEnpReg@1b6d3586[enpCode=A1,enpName=<null>,...]. Long values such as auxConfigJson appear
	 * in full.
	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("enpCode", enpCode)
			.append("enpName", enpName)
			.append("enpSname", enpSname)
			.append("idx", idx)
			.append("isUsed", isUsed)
			.append("regTime", regTime)
			.append("note", note)
			.append("styleId", styleId)
			.append("cardTitle", cardTitle)
			.append("imageUrl", imageUrl)
			.append("cardDesc", cardDesc)
			.append("musicUrl", musicUrl)
			.append("giftWtemplCnt", giftWtemplCnt)
			.append("qrcSceneId", qrcSceneId)
			.append("activityid", activityid)
			.append("enpUrl", enpUrl)
			.append("themeId", themeId)
			.append("twodimensioncode", twodimensioncode)
			.append("welcomeindex", welcomeindex)
			.append("appid", appid)
			.append("enpIndexImg", enpIndexImg)
			.append("privateSquareType", privateSquareType)
			.append("privateSquareTitle", privateSquareTitle)
			.append("privateSquareLogoUrl", privateSquareLogoUrl)
			.append("privateAuxMemId", privateAuxMemId)
			.append("auxConfigJson", auxConfigJson)
			.append("advertiseImgUrl", advertiseImgUrl)
			.append("advertiseFwdUrl", advertiseFwdUrl)
			.append("advertiseClickCnt", advertiseClickCnt)
			.append("privateSquareLogoUrlGray",privateSquareLogoUrlGray)
			.append("specSubjCodes",specSubjCodes)
			.toString();
	}

	public boolean equals(Object other) {
		// A null argument, or any object that is not a BnEnpReg, fails the instanceof test and
		// yields false. An instance of a subclass passes the test and is then compared field by
		// field.
		if ( !(other instanceof BnEnpReg) ) return false;
		BnEnpReg castOther = (BnEnpReg) other;
		// EqualsBuilder stops comparing once one pair differs. Strings are compared with equals,
		// so the match is case-sensitive. Two nulls count as equal, while a null against a
		// non-null does not. For example, records that differ only in advertiseClickCnt, 3 against
		// 4, are unequal.
		return new EqualsBuilder()
			.append(this.enpCode, castOther.enpCode)
			.append(this.enpName, castOther.enpName)
			.append(this.enpSname, castOther.enpSname)
			.append(this.idx, castOther.idx)
			.append(this.isUsed, castOther.isUsed)
			.append(this.regTime, castOther.regTime)
			.append(this.note, castOther.note)
			.append(this.styleId, castOther.styleId)
			.append(this.cardTitle, castOther.cardTitle)
			.append(this.imageUrl, castOther.imageUrl)
			.append(this.cardDesc, castOther.cardDesc)
			.append(this.musicUrl, castOther.musicUrl)
			.append(this.giftWtemplCnt, castOther.giftWtemplCnt)
			.append(this.qrcSceneId, castOther.qrcSceneId)
			.append(this.activityid, castOther.activityid)
			.append(this.enpUrl, castOther.enpUrl)
			.append(this.themeId, castOther.themeId)
			.append(this.twodimensioncode, castOther.twodimensioncode)
			.append(this.welcomeindex, castOther.welcomeindex)
			.append(this.appid, castOther.appid)
			.append(this.enpIndexImg, castOther.enpIndexImg)
			.append(this.privateSquareType, castOther.privateSquareType)
			.append(this.privateSquareTitle, castOther.privateSquareTitle)
			.append(this.privateSquareLogoUrl, castOther.privateSquareLogoUrl)
			.append(this.privateAuxMemId, castOther.privateAuxMemId)
			.append(this.auxConfigJson, castOther.auxConfigJson)
			.append(this.advertiseImgUrl, castOther.advertiseImgUrl)
			.append(this.advertiseFwdUrl, castOther.advertiseFwdUrl)
			.append(this.advertiseClickCnt, castOther.advertiseClickCnt)
			.append(this.privateSquareLogoUrlGray,castOther.privateSquareLogoUrlGray)
			.append(this.specSubjCodes,castOther.specSubjCodes)
			.isEquals();
	}

	/**
	 * The builder starts at 17. For each field it multiplies the running total by 37 and adds that
	 * field's hash, letting int overflow wrap around. A null field adds 0, and isUsed adds 0 when
	 * true and 1 when false. The result depends on every mutable field, so changing any field
	 * while the object sits in a HashSet or serves as a HashMap key leaves it in the wrong bucket.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(enpCode)
			.append(enpName)
			.append(enpSname)
			.append(idx)
			.append(isUsed)
			.append(regTime)
			.append(note)
			.append(styleId)
			.append(cardTitle)
			.append(imageUrl)
			.append(cardDesc)
			.append(musicUrl)
			.append(giftWtemplCnt)
			.append(qrcSceneId)
			.append(activityid)
			.append(enpUrl)
			.append(themeId)
			.append(twodimensioncode)
			.append(welcomeindex)
			.append(appid)
			.append(enpIndexImg)
			.append(privateSquareType)
			.append(privateSquareTitle)
			.append(privateSquareLogoUrl)
			.append(privateAuxMemId)
			.append(auxConfigJson)
			.append(advertiseImgUrl)
			.append(advertiseFwdUrl)
			.append(advertiseClickCnt)
			.append(privateSquareLogoUrlGray)
			.append(specSubjCodes)
			.toHashCode();
	}

}
