/*
 * Holds one record of card-works data as a mutable set of fields, each with one getter and one
 * setter and no logic between them. An instance is built empty, from the identifier alone, or from
 * every field at once in declaration order. equals, hashCode and toString each walk the full field
 * list in the same order through the commons-lang builders. Two instances are therefore equal only
 * when every field matches, the identifier included. Because every field can be set and every
 * field feeds the hash, any setter call can change an instance's hashCode.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Implements Serializable with no custom read or write hooks and no transient fields, so default
 * Java serialization writes every field declared below, and adding, removing or retyping a field
 * changes the serialized form.
 */
public class BnCardWorksTemplate implements Serializable {

    /** identifier field */
    private int worksTemplateSerl;

    /** persistent field */
    private int themeId;

    /** persistent field */
    private int memberId;

    /** persistent field */
    private String userOpenid;

    /** persistent field */
    private String worksTempTitle;

    /** persistent field */
    private String worksTempDesc;

    /** persistent field */
    private String worksTempUrl;

    /** persistent field */
    private String note;

    /** persistent field */
    private String worksTempImage;

    /** persistent field */
    private java.sql.Timestamp opratorTime;

    /** persistent field */
    private String osPath;

    /** persistent field */
    private int styleId;

    /** persistent field */
    private int styleType;

    /** persistent field */
    private String materialOsPath;

    /** persistent field */
    private boolean forbiddenFlag;

    /** persistent field */
    private int blackRepTimes;

    /** persistent field */
    private boolean releasedFlag;

    /** persistent field */
    private boolean hideFlag;

    /** persistent field */
    private int topSortId;

    /** persistent field */
    private String userNickname;

    /** persistent field */
    private String userHeadImg;

    /** persistent field */
    private int praiseCount;

    /** persistent field */
    private int sharaState;

    /** persistent field */
    private int worksState;

    /** persistent field */
    private int worksType;

    /** persistent field */
    private int worksVisib;

    /** persistent field */
    private int collectCount;

    /** persistent field */
    private boolean isPerfect;

    /** persistent field */
    private int activityid;

    /** persistent field */
    private String wordPic;

    /** persistent field */
    private int draftLevel;

    /** persistent field */
    private int draftFunction;

    /** persistent field */
    private int origWorksId;

    /** persistent field */
    private boolean worksFwdEnable;

    /** persistent field */
    private int worksFwdTimes;

    /** persistent field */
    private boolean delFlag;

    /** persistent field */
    private boolean virtualFlag;

    /** persistent field */
    private int readTimes;

    /** persistent field */
    private int commentTimes;

    /** persistent field */
    private String enpCode;

    /** persistent field */
    private long redPkgSerial;

    /** persistent field */
    private int imgW;

    /** persistent field */
    private int imgH;

    /** persistent field */
    private String activityname;

    /** persistent field */
    private long shareRedSerial;

    /** persistent field */
    private int superStarValue;

    /** persistent field */
    private boolean hideOnEnpSquareFlag;

    /** persistent field */
    private int coloredCountAccumulate;

    /** persistent field */
    private int coloredAreaCount;

    /** persistent field */
    private boolean pubSquareVisible;

    /** persistent field */
    private boolean imgCommentEnable;


    /** default constructor */
    public BnCardWorksTemplate() {
    }

    /** minimal constructor */
    public BnCardWorksTemplate(int worksTemplateSerl) {
        // Only the identifier is set here. Every other int and long stays 0, every boolean stays
        // false, and every String and the Timestamp stay null. Those defaults still take part in
        // equals and hashCode, so two instances built from the same identifier equal each other
        // but not a fully loaded instance with that identifier.
        this.worksTemplateSerl = worksTemplateSerl;
    }

    /** full constructor */
    public BnCardWorksTemplate(int worksTemplateSerl, int themeId, int memberId, String userOpenid, String worksTempTitle, String worksTempDesc, String worksTempUrl, String note, String worksTempImage, java.sql.Timestamp opratorTime, String osPath, int styleId, int styleType, String materialOsPath, boolean forbiddenFlag, int blackRepTimes, boolean releasedFlag, boolean hideFlag, int topSortId, String userNickname, String userHeadImg, int praiseCount, int sharaState, int worksState, int worksType, int worksVisib, int collectCount, boolean isPerfect, int activityid, String wordPic, int draftLevel, int draftFunction, int origWorksId, boolean worksFwdEnable, int worksFwdTimes, boolean delFlag, boolean virtualFlag, int readTimes, int commentTimes, String enpCode, long redPkgSerial, int imgW, int imgH, String activityname, long shareRedSerial, int superStarValue, boolean hideOnEnpSquareFlag, int coloredCountAccumulate, int coloredAreaCount, boolean pubSquareVisible, boolean imgCommentEnable) {
        // Arguments are copied by position in the same order as the field declarations. Long runs
        // of int and boolean parameters sit next to each other, for example styleId, styleType or
        // praiseCount through collectCount, so swapping two of them still compiles and quietly
        // stores each value in the other's field. Strings and the Timestamp are kept by reference,
        // not copied, and null is accepted for each of them.
        this.worksTemplateSerl = worksTemplateSerl;
        this.themeId = themeId;
        this.memberId = memberId;
        this.userOpenid = userOpenid;
        this.worksTempTitle = worksTempTitle;
        this.worksTempDesc = worksTempDesc;
        this.worksTempUrl = worksTempUrl;
        this.note = note;
        this.worksTempImage = worksTempImage;
        // The Timestamp is stored as the caller's own reference, and java.sql.Timestamp is
        // mutable, so a later setTime or setNanos through that reference changes this object's
        // state, its equals result and its hashCode.
        this.opratorTime = opratorTime;
        this.osPath = osPath;
        this.styleId = styleId;
        this.styleType = styleType;
        this.materialOsPath = materialOsPath;
        this.forbiddenFlag = forbiddenFlag;
        this.blackRepTimes = blackRepTimes;
        this.releasedFlag = releasedFlag;
        this.hideFlag = hideFlag;
        this.topSortId = topSortId;
        this.userNickname = userNickname;
        this.userHeadImg = userHeadImg;
        this.praiseCount = praiseCount;
        this.sharaState = sharaState;
        this.worksState = worksState;
        this.worksType = worksType;
        this.worksVisib = worksVisib;
        this.collectCount = collectCount;
        this.isPerfect = isPerfect;
        this.activityid = activityid;
        this.wordPic = wordPic;
        this.draftLevel = draftLevel;
        this.draftFunction = draftFunction;
        this.origWorksId = origWorksId;
        this.worksFwdEnable = worksFwdEnable;
        this.worksFwdTimes = worksFwdTimes;
        this.delFlag = delFlag;
        this.virtualFlag = virtualFlag;
        this.readTimes = readTimes;
        this.commentTimes = commentTimes;
        this.enpCode = enpCode;
        // redPkgSerial and shareRedSerial are the only long fields, and both take the full 64-bit
        // range with no check.
        this.redPkgSerial = redPkgSerial;
        this.imgW = imgW;
        this.imgH = imgH;
        this.activityname = activityname;
        this.shareRedSerial = shareRedSerial;
        this.superStarValue = superStarValue;
        this.hideOnEnpSquareFlag = hideOnEnpSquareFlag;
        this.coloredCountAccumulate = coloredCountAccumulate;
        this.coloredAreaCount = coloredAreaCount;
        this.pubSquareVisible = pubSquareVisible;
        this.imgCommentEnable = imgCommentEnable;
    }

    /**
     * The identifier can be reset after construction like any other field. Because it is part of
     * hashCode, changing it, or any other field, while the instance sits in a HashSet or serves as
     * a HashMap key leaves that entry in the wrong bucket, and lookups by an equal object then
     * miss it.
     */
    public void setWorksTemplateSerl(int worksTemplateSerl) {
        this.worksTemplateSerl = worksTemplateSerl;
    }

    /**
     * Returns the primitive value directly, so an instance from the default constructor reports 0
     * here. That cannot be told apart from an identifier explicitly set to 0.
     */
    public int getWorksTemplateSerl() {
        return this.worksTemplateSerl;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeId() {
        return this.themeId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    /**
     * String setters store the argument as given, with no trimming, length check or null check. In
     * equals, two null values in the same field count as a match, while null against any non-null
     * string does not.
     */
    public void setUserOpenid(String userOpenid) {
        this.userOpenid = userOpenid;
    }

    public String getUserOpenid() {
        return this.userOpenid;
    }

    public void setWorksTempTitle(String worksTempTitle) {
        this.worksTempTitle = worksTempTitle;
    }

    public String getWorksTempTitle() {
        return this.worksTempTitle;
    }

    public void setWorksTempDesc(String worksTempDesc) {
        this.worksTempDesc = worksTempDesc;
    }

    public String getWorksTempDesc() {
        return this.worksTempDesc;
    }

    public void setWorksTempUrl(String worksTempUrl) {
        this.worksTempUrl = worksTempUrl;
    }

    public String getWorksTempUrl() {
        return this.worksTempUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public void setWorksTempImage(String worksTempImage) {
        this.worksTempImage = worksTempImage;
    }

    public String getWorksTempImage() {
        return this.worksTempImage;
    }

    /**
     * Stores the reference without a defensive copy. See the constructor note on shared Timestamp
     * instances.
     */
    public void setOpratorTime(java.sql.Timestamp opratorTime) {
        this.opratorTime = opratorTime;
    }

    /**
     * Returns the stored reference itself, not a copy, so a caller that changes the returned
     * Timestamp changes this object's equals and hashCode as well.
     */
    public java.sql.Timestamp getOpratorTime() {
        return this.opratorTime;
    }

    public void setOsPath(String osPath) {
        this.osPath = osPath;
    }

    public String getOsPath() {
        return this.osPath;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getStyleType() {
        return this.styleType;
    }

    public void setMaterialOsPath(String materialOsPath) {
        this.materialOsPath = materialOsPath;
    }

    public String getMaterialOsPath() {
        return this.materialOsPath;
    }

    public void setForbiddenFlag(boolean forbiddenFlag) {
        this.forbiddenFlag = forbiddenFlag;
    }

    /**
     * Primitive boolean fields use an is-prefixed getter paired with a set-prefixed setter, the
     * JavaBeans form for boolean properties, so bean introspection reports each of them as a
     * read-write property.
     */
    public boolean isForbiddenFlag() {
        return this.forbiddenFlag;
    }

    /**
     * Int setters accept any int, including zero and negatives. No range is enforced anywhere in
     * this class.
     */
    public void setBlackRepTimes(int blackRepTimes) {
        this.blackRepTimes = blackRepTimes;
    }

    public int getBlackRepTimes() {
        return this.blackRepTimes;
    }

    public void setReleasedFlag(boolean releasedFlag) {
        this.releasedFlag = releasedFlag;
    }

    public boolean isReleasedFlag() {
        return this.releasedFlag;
    }

    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }

    public boolean isHideFlag() {
        return this.hideFlag;
    }

    public void setTopSortId(int topSortId) {
        this.topSortId = topSortId;
    }

    public int getTopSortId() {
        return this.topSortId;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserNickname() {
        return this.userNickname;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserHeadImg() {
        return this.userHeadImg;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraiseCount() {
        return this.praiseCount;
    }

    public void setSharaState(int sharaState) {
        this.sharaState = sharaState;
    }

    public int getSharaState() {
        return this.sharaState;
    }

    public void setWorksState(int worksState) {
        this.worksState = worksState;
    }

    public int getWorksState() {
        return this.worksState;
    }

    public void setWorksType(int worksType) {
        this.worksType = worksType;
    }

    public int getWorksType() {
        return this.worksType;
    }

    public void setWorksVisib(int worksVisib) {
        this.worksVisib = worksVisib;
    }

    public int getWorksVisib() {
        return this.worksVisib;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    public void setIsPerfect(boolean isPerfect) {
        this.isPerfect = isPerfect;
    }

    /**
     * The field name already starts with "is", so the getter becomes isIsPerfect. Under JavaBeans
     * naming, this getter and setIsPerfect both resolve to the property name isPerfect, which
     * keeps the pair matched for introspection-based tools.
     */
    public boolean isIsPerfect() {
        return this.isPerfect;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getActivityid() {
        return this.activityid;
    }

    public void setWordPic(String wordPic) {
        this.wordPic = wordPic;
    }

    public String getWordPic() {
        return this.wordPic;
    }

    public void setDraftLevel(int draftLevel) {
        this.draftLevel = draftLevel;
    }

    public int getDraftLevel() {
        return this.draftLevel;
    }

    public void setDraftFunction(int draftFunction) {
        this.draftFunction = draftFunction;
    }

    public int getDraftFunction() {
        return this.draftFunction;
    }

    public void setOrigWorksId(int origWorksId) {
        this.origWorksId = origWorksId;
    }

    public int getOrigWorksId() {
        return this.origWorksId;
    }

    public void setWorksFwdEnable(boolean worksFwdEnable) {
        this.worksFwdEnable = worksFwdEnable;
    }

    public boolean isWorksFwdEnable() {
        return this.worksFwdEnable;
    }

    public void setWorksFwdTimes(int worksFwdTimes) {
        this.worksFwdTimes = worksFwdTimes;
    }

    public int getWorksFwdTimes() {
        return this.worksFwdTimes;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public boolean isDelFlag() {
        return this.delFlag;
    }

    public void setVirtualFlag(boolean virtualFlag) {
        this.virtualFlag = virtualFlag;
    }

    public boolean isVirtualFlag() {
        return this.virtualFlag;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getReadTimes() {
        return this.readTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public int getCommentTimes() {
        return this.commentTimes;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    /**
     * Accepts the full long range. When hashed, the value is folded to an int as (int)(v ^ (v >>>
     * 32)).
     */
    public void setRedPkgSerial(long redPkgSerial) {
        this.redPkgSerial = redPkgSerial;
    }

    /**
     * Worked fold for hashCode: a stored value of 4294967296 (1L << 32) has high word 1 and low
     * word 0, so it contributes 1 to the hash. The same value in any other long field folds the
     * same way, but its effect on the final hash depends on its position in the append order.
     */
    public long getRedPkgSerial() {
        return this.redPkgSerial;
    }

    /**
     * Stored with no check, so zero or negative widths and heights are kept as given and compared
     * as plain ints in equals.
     */
    public void setImgW(int imgW) {
        this.imgW = imgW;
    }

    public int getImgW() {
        return this.imgW;
    }

    public void setImgH(int imgH) {
        this.imgH = imgH;
    }

    public int getImgH() {
        return this.imgH;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getActivityname() {
        return this.activityname;
    }

    public void setShareRedSerial(long shareRedSerial) {
        this.shareRedSerial = shareRedSerial;
    }

    public long getShareRedSerial() {
        return this.shareRedSerial;
    }

    public void setSuperStarValue(int superStarValue) {
        this.superStarValue = superStarValue;
    }

    public int getSuperStarValue() {
        return this.superStarValue;
    }

    /**
     * Like the other boolean setters, this only assigns the field. Nothing in this class ties it
     * to hideFlag or any other flag, so callers must keep any relationship between flags
     * consistent themselves.
     */
    public void setHideOnEnpSquareFlag(boolean hideOnEnpSquareFlag) {
        this.hideOnEnpSquareFlag = hideOnEnpSquareFlag;
    }

    public boolean isHideOnEnpSquareFlag() {
        return this.hideOnEnpSquareFlag;
    }

    public void setColoredCountAccumulate(int coloredCountAccumulate) {
        this.coloredCountAccumulate = coloredCountAccumulate;
    }

    public int getColoredCountAccumulate() {
        return this.coloredCountAccumulate;
    }

    public void setColoredAreaCount(int coloredAreaCount) {
        this.coloredAreaCount = coloredAreaCount;
    }

    public int getColoredAreaCount() {
        return this.coloredAreaCount;
    }

    public void setPubSquareVisible(boolean pubSquareVisible) {
        this.pubSquareVisible = pubSquareVisible;
    }

    public boolean isPubSquareVisible() {
        return this.pubSquareVisible;
    }

    public void setImgCommentEnable(boolean imgCommentEnable) {
        this.imgCommentEnable = imgCommentEnable;
    }

    public boolean isImgCommentEnable() {
        return this.imgCommentEnable;
    }

    /**
     * ToStringBuilder's default style prints the fully qualified class name, '@', the identity
     * hash in hex, and then name=value pairs in brackets in the order appended below. Null fields
     * print as <null>. Every field is included, String fields verbatim, so the result can be long.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("worksTemplateSerl", worksTemplateSerl)
                .append("themeId", themeId)
                .append("memberId", memberId)
                .append("userOpenid", userOpenid)
                .append("worksTempTitle", worksTempTitle)
                .append("worksTempDesc", worksTempDesc)
                .append("worksTempUrl", worksTempUrl)
                .append("note", note)
                .append("worksTempImage", worksTempImage)
                .append("opratorTime", opratorTime)
                .append("osPath", osPath)
                .append("styleId", styleId)
                .append("styleType", styleType)
                .append("materialOsPath", materialOsPath)
                .append("forbiddenFlag", forbiddenFlag)
                .append("blackRepTimes", blackRepTimes)
                .append("releasedFlag", releasedFlag)
                .append("hideFlag", hideFlag)
                .append("topSortId", topSortId)
                .append("userNickname", userNickname)
                .append("userHeadImg", userHeadImg)
                .append("praiseCount", praiseCount)
                .append("sharaState", sharaState)
                .append("worksState", worksState)
                .append("worksType", worksType)
                .append("worksVisib", worksVisib)
                .append("collectCount", collectCount)
                .append("isPerfect", isPerfect)
                .append("activityid", activityid)
                .append("wordPic", wordPic)
                .append("draftLevel", draftLevel)
                .append("draftFunction", draftFunction)
                .append("origWorksId", origWorksId)
                .append("worksFwdEnable", worksFwdEnable)
                .append("worksFwdTimes", worksFwdTimes)
                .append("delFlag", delFlag)
                .append("virtualFlag", virtualFlag)
                .append("readTimes", readTimes)
                .append("commentTimes", commentTimes)
                .append("enpCode", enpCode)
                .append("redPkgSerial", redPkgSerial)
                .append("imgW", imgW)
                .append("imgH", imgH)
                .append("activityname", activityname)
                .append("shareRedSerial", shareRedSerial)
                .append("superStarValue", superStarValue)
                .append("hideOnEnpSquareFlag", hideOnEnpSquareFlag)
                .append("coloredCountAccumulate", coloredCountAccumulate)
                .append("coloredAreaCount", coloredAreaCount)
                .append("pubSquareVisible", pubSquareVisible)
                .append("imgCommentEnable", imgCommentEnable)
                .toString();
    }

    /**
     * The instanceof test makes equals(null) return false without throwing. It also lets an
     * instance of any subclass be compared field by field against this one.
     */
    public boolean equals(Object other) {
        if (!(other instanceof BnCardWorksTemplate))
            return false;
        BnCardWorksTemplate castOther = (BnCardWorksTemplate) other;
        // EqualsBuilder compares primitives with == and object fields with their own equals,
        // treating two nulls as equal. After the first mismatch, each later append returns without
        // comparing. For opratorTime, Timestamp equality includes nanoseconds, so two values in
        // the same millisecond but with different nanos make the objects unequal.
        return new EqualsBuilder()
                .append(worksTemplateSerl, castOther.worksTemplateSerl)
                .append(themeId, castOther.themeId)
                .append(memberId, castOther.memberId)
                .append(userOpenid, castOther.userOpenid)
                .append(worksTempTitle, castOther.worksTempTitle)
                .append(worksTempDesc, castOther.worksTempDesc)
                .append(worksTempUrl, castOther.worksTempUrl)
                .append(note, castOther.note)
                .append(worksTempImage, castOther.worksTempImage)
                .append(opratorTime, castOther.opratorTime)
                .append(osPath, castOther.osPath)
                .append(styleId, castOther.styleId)
                .append(styleType, castOther.styleType)
                .append(materialOsPath, castOther.materialOsPath)
                .append(forbiddenFlag, castOther.forbiddenFlag)
                .append(blackRepTimes, castOther.blackRepTimes)
                .append(releasedFlag, castOther.releasedFlag)
                .append(hideFlag, castOther.hideFlag)
                .append(topSortId, castOther.topSortId)
                .append(userNickname, castOther.userNickname)
                .append(userHeadImg, castOther.userHeadImg)
                .append(praiseCount, castOther.praiseCount)
                .append(sharaState, castOther.sharaState)
                .append(worksState, castOther.worksState)
                .append(worksType, castOther.worksType)
                .append(worksVisib, castOther.worksVisib)
                .append(collectCount, castOther.collectCount)
                .append(isPerfect, castOther.isPerfect)
                .append(activityid, castOther.activityid)
                .append(wordPic, castOther.wordPic)
                .append(draftLevel, castOther.draftLevel)
                .append(draftFunction, castOther.draftFunction)
                .append(origWorksId, castOther.origWorksId)
                .append(worksFwdEnable, castOther.worksFwdEnable)
                .append(worksFwdTimes, castOther.worksFwdTimes)
                .append(delFlag, castOther.delFlag)
                .append(virtualFlag, castOther.virtualFlag)
                .append(readTimes, castOther.readTimes)
                .append(commentTimes, castOther.commentTimes)
                .append(enpCode, castOther.enpCode)
                .append(redPkgSerial, castOther.redPkgSerial)
                .append(imgW, castOther.imgW)
                .append(imgH, castOther.imgH)
                .append(activityname, castOther.activityname)
                .append(shareRedSerial, castOther.shareRedSerial)
                .append(superStarValue, castOther.superStarValue)
                .append(hideOnEnpSquareFlag, castOther.hideOnEnpSquareFlag)
                .append(coloredCountAccumulate, castOther.coloredCountAccumulate)
                .append(coloredAreaCount, castOther.coloredAreaCount)
                .append(pubSquareVisible, castOther.pubSquareVisible)
                .append(imgCommentEnable, castOther.imgCommentEnable)
                .isEquals();
    }

    /**
     * HashCodeBuilder's no-argument form starts at 17 and, for each append, multiplies the running
     * total by 37 and adds the field's contribution. An int adds itself, a boolean adds 0 for true
     * and 1 for false, a long adds its folded int, a null reference adds 0 and any other object
     * adds its hashCode. Arithmetic wraps silently on int overflow. Example: an identifier of 5
     * gives 17*37+5 = 634 after the first append. The field order matches equals, so equal
     * instances always hash equally.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(worksTemplateSerl)
                .append(themeId)
                .append(memberId)
                .append(userOpenid)
                .append(worksTempTitle)
                .append(worksTempDesc)
                .append(worksTempUrl)
                .append(note)
                .append(worksTempImage)
                .append(opratorTime)
                .append(osPath)
                .append(styleId)
                .append(styleType)
                .append(materialOsPath)
                .append(forbiddenFlag)
                .append(blackRepTimes)
                .append(releasedFlag)
                .append(hideFlag)
                .append(topSortId)
                .append(userNickname)
                .append(userHeadImg)
                .append(praiseCount)
                .append(sharaState)
                .append(worksState)
                .append(worksType)
                .append(worksVisib)
                .append(collectCount)
                .append(isPerfect)
                .append(activityid)
                .append(wordPic)
                .append(draftLevel)
                .append(draftFunction)
                .append(origWorksId)
                .append(worksFwdEnable)
                .append(worksFwdTimes)
                .append(delFlag)
                .append(virtualFlag)
                .append(readTimes)
                .append(commentTimes)
                .append(enpCode)
                .append(redPkgSerial)
                .append(imgW)
                .append(imgH)
                .append(activityname)
                .append(shareRedSerial)
                .append(superStarValue)
                .append(hideOnEnpSquareFlag)
                .append(coloredCountAccumulate)
                .append(coloredAreaCount)
                .append(pubSquareVisible)
                .append(imgCommentEnable)
                .toHashCode();
    }

}
