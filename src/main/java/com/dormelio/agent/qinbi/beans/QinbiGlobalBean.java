/*
 * Holds one shared, mutable set of runtime settings: feature switches, pool capacities, numeric
 * thresholds and the user-facing message texts for quota and red-packet outcomes. Callers get the
 * single instance through getInst and then read or change individual values through the plain
 * getters and setters. Every field starts at the default written in its declaration and keeps that
 * value until a setter replaces it. Only instance creation is synchronized; the accessors read and
 * write the fields without any locking.
 */
package com.dormelio.agent.qinbi.beans;

import com.dormelio.agent.qinbi.QinbiConst;

import java.io.Serializable;

/**
 * 模板部分的总控Bean
 */
public class QinbiGlobalBean implements Serializable {
	/**
	 * Stays null until the first getInst call, so the instance is created lazily rather than when
	 * the class loads.
	 */
	private static QinbiGlobalBean inst = null;
	/**
	 * The method is synchronized so that two threads making the first call at the same time cannot
	 * each build their own instance. Every later call also takes the class lock, but it just
	 * returns the object already stored in inst.
	 */
	public static synchronized QinbiGlobalBean getInst() {
		if (inst == null) inst = new QinbiGlobalBean();
		return inst;
	}
	/**
	 * Private so that, outside this class, getInst is the only way to obtain an instance.
	 */
	private QinbiGlobalBean() {}
	
	/**
	 * The default comes from the Festival entry of QinbiConst.QinbiThemeType, reduced to its int
	 * value(). The setter stores any int without checking it against that type.
	 */
	private int currentHotThemeId = QinbiConst.QinbiThemeType.Festival.value();
	private boolean freeUserServiceEnable = true;
	/**
	 * Kept as a double with a default of 1. The setter accepts any value without a range check.
	 */
	private double freeUserEnableRandom = 1;
	private int freeUserTemplateQuota = 10;
	/**
	 * Holds ids as raw comma-separated text, "1,2" by default. Nothing here splits or validates
	 * it, so each reader must parse it.
	 */
	private String defaultStyleIds = "1,2";
	/**
	 * Like the other capacity fields below, this is a plain int, and its setter takes zero or
	 * negative values unchanged.
	 */
	private int hotUsersCapacity = 200000;
	private int hotTemplateCapacity = 1000000;
	
	private int hotEmptyCapacity = 200000;
	/**
	 * The default gate of 3 pairs with msgOnQuotaWarning. How the gate is compared against a quota
	 * is decided by the code that reads it.
	 */
	private int quotaWarningGate = 3;
	private String msgOnQuotaWarning = "请节约";
	/**
	 * The default text is only a short greeting prefix and holds no quota figure.
	 */
	private String msgOnQuotaExhaust = "亲，";
	
	private boolean redtipNotifyEnable = false;
	private boolean emptyHotPoolEnable = true;
	/**
	 * The default gate is 6. It is an int, so any comparison made against it is done in whole
	 * numbers.
	 */
	private int mtmxPerfectGate = 6;
	
	// 用户领红包时判断能否领取相关
	private String msgRedPkgRefuse_onNotAttension = "亲，关注米涂米秀的用户才可以抢红包哈";
	private String msgRedPkgRefuse_onNotAuthor = "亲，这是给作者的红包哈。 喜欢么？那就开始创作吧！";
	private String msgRedPkgRefuse_onReqAgain = "亲，这个作品已经抢过红包了。 过瘾么？ 继续创作吧！";
	private String msgRedPkgRefuse_onTimesOver = "亲：抢红包次数已经用完\n\n还想抢么？请继续创作，让小伙伴们羡慕去吧！";
	private String msgRedPkgRefuse_onQuotaOverflow = "抱歉，本活动红包已经发放完毕";
	private String msgRedPkgRefuse_onNoRedThisTime = "抱歉，本次未抢到红包。请稍候再试";
	private String msgRedPkgRefuse_onRedTryTimesOverflow = "本作品的抢红包机会已经用完。还抢么？继续创作一幅作品试试...";
	/**
	 * Unlike the other refusal texts, this one ends with a colon and does not include the
	 * threshold number itself.
	 */
	private String msgRedPkgRefuse_onAppraiseTooFew = "点赞数小于活动要求的门限:";
	
	/**
	 * The text contains escaped double quotes. These are kept as literal quote characters in the
	 * message.
	 */
	private String msgOnAttensionNotify_onSaveWorks = "亲：您已发布了作品。为了其他人更好的欣赏您的作品，请关注米涂米秀哈。关注方法：点击右上角魔法棒，打开菜单\"关注米涂米秀\"...后面步骤你懂的[微笑]";
	/**
	 * Defaults to the empty string rather than null, so callers can call string methods on it
	 * without a null check until a setter passes in null.
	 */
	private String defaultEnpCode_onNewMem = "";
	
	private boolean verifyMemidAndOpenid = true;
	/**
	 * Both colored-rate minimums are fractions, where 0.60 means sixty percent. By default,
	 * releasing a work needs a higher rate than modifying one (0.60 against 0.20), but neither
	 * setter enforces that order.
	 */
	private double minColoredRate_toReleaseWorks = 0.60;
	private double minColoredRate_toModifyWorks = 0.20;
	
	public double getFreeUserEnableRandom() {
		return freeUserEnableRandom;
	}
	public void setFreeUserEnableRandom(double freeUserEnableRandom) {
		this.freeUserEnableRandom = freeUserEnableRandom;
	}
	public int getFreeUserTemplateQuota() {
		return freeUserTemplateQuota;
	}
	public void setFreeUserTemplateQuota(int freeUserTemplateQuota) {
		this.freeUserTemplateQuota = freeUserTemplateQuota;
	}
	public String getDefaultStyleIds() {
		return defaultStyleIds;
	}
	public void setDefaultStyleIds(String defaultStyleIds) {
		this.defaultStyleIds = defaultStyleIds;
	}
	public int getHotUsersCapacity() {
		return hotUsersCapacity;
	}
	public void setHotUsersCapacity(int hotUsersCapacity) {
		this.hotUsersCapacity = hotUsersCapacity;
	}
	public int getHotTemplateCapacity() {
		return hotTemplateCapacity;
	}
	public void setHotTemplateCapacity(int hotTemplateCapacity) {
		this.hotTemplateCapacity = hotTemplateCapacity;
	}
	public boolean isFreeUserServiceEnable() {
		return freeUserServiceEnable;
	}
	public void setFreeUserServiceEnable(boolean freeUserServiceEnable) {
		this.freeUserServiceEnable = freeUserServiceEnable;
	}
	public int getQuotaWarningGate() {
		return quotaWarningGate;
	}
	public void setQuotaWarningGate(int quotaWarningGate) {
		this.quotaWarningGate = quotaWarningGate;
	}
	public String getMsgOnQuotaExhaust() {
		return msgOnQuotaExhaust;
	}
	public void setMsgOnQuotaExhaust(String msgOnQuotaExhaust) {
		this.msgOnQuotaExhaust = msgOnQuotaExhaust;
	}
	public String getMsgOnQuotaWarning() {
		return msgOnQuotaWarning;
	}
	public void setMsgOnQuotaWarning(String msgOnQuotaWarning) {
		this.msgOnQuotaWarning = msgOnQuotaWarning;
	}
	public int getCurrentHotThemeId() {
		return currentHotThemeId;
	}
	public void setCurrentHotThemeId(int currentHotThemeId) {
		this.currentHotThemeId = currentHotThemeId;
	}
	public boolean isRedtipNotifyEnable() {
		return redtipNotifyEnable;
	}
	public void setRedtipNotifyEnable(boolean redtipNotifyEnable) {
		this.redtipNotifyEnable = redtipNotifyEnable;
	}
	public int getHotEmptyCapacity() {
		return hotEmptyCapacity;
	}
	public void setHotEmptyCapacity(int hotEmptyCapacity) {
		this.hotEmptyCapacity = hotEmptyCapacity;
	}
	public boolean isEmptyHotPoolEnable() {
		return emptyHotPoolEnable;
	}
	public void setEmptyHotPoolEnable(boolean emptyHotPoolEnable) {
		this.emptyHotPoolEnable = emptyHotPoolEnable;
	}
	public int getMtmxPerfectGate() {
		return mtmxPerfectGate;
	}
	public void setMtmxPerfectGate(int mtmxPerfectGate) {
		this.mtmxPerfectGate = mtmxPerfectGate;
	}
	public String getMsgRedPkgRefuse_onNotAttension() {
		return msgRedPkgRefuse_onNotAttension;
	}
	public void setMsgRedPkgRefuse_onNotAttension(String msgRedPkgRefuse_onNotAttension) {
		this.msgRedPkgRefuse_onNotAttension = msgRedPkgRefuse_onNotAttension;
	}
	public String getMsgRedPkgRefuse_onNotAuthor() {
		return msgRedPkgRefuse_onNotAuthor;
	}
	public void setMsgRedPkgRefuse_onNotAuthor(String msgRedPkgRefuse_onNotAuthor) {
		this.msgRedPkgRefuse_onNotAuthor = msgRedPkgRefuse_onNotAuthor;
	}
	public String getMsgRedPkgRefuse_onReqAgain() {
		return msgRedPkgRefuse_onReqAgain;
	}
	public void setMsgRedPkgRefuse_onReqAgain(String msgRedPkgRefuse_onReqAgain) {
		this.msgRedPkgRefuse_onReqAgain = msgRedPkgRefuse_onReqAgain;
	}
	public String getMsgRedPkgRefuse_onTimesOver() {
		return msgRedPkgRefuse_onTimesOver;
	}
	public void setMsgRedPkgRefuse_onTimesOver(String msgRedPkgRefuse_onTimesOver) {
		this.msgRedPkgRefuse_onTimesOver = msgRedPkgRefuse_onTimesOver;
	}
	public String getMsgRedPkgRefuse_onQuotaOverflow() {
		return msgRedPkgRefuse_onQuotaOverflow;
	}
	public void setMsgRedPkgRefuse_onQuotaOverflow(String msgRedPkgRefuse_onQuotaOverflow) {
		this.msgRedPkgRefuse_onQuotaOverflow = msgRedPkgRefuse_onQuotaOverflow;
	}
	public String getMsgRedPkgRefuse_onNoRedThisTime() {
		return msgRedPkgRefuse_onNoRedThisTime;
	}
	public void setMsgRedPkgRefuse_onNoRedThisTime(String msgRedPkgRefuse_onNoRedThisTime) {
		this.msgRedPkgRefuse_onNoRedThisTime = msgRedPkgRefuse_onNoRedThisTime;
	}
	public String getMsgRedPkgRefuse_onRedTryTimesOverflow() {
		return msgRedPkgRefuse_onRedTryTimesOverflow;
	}
	public void setMsgRedPkgRefuse_onRedTryTimesOverflow(String msgRedPkgRefuse_onRedTryTimesOverflow) {
		this.msgRedPkgRefuse_onRedTryTimesOverflow = msgRedPkgRefuse_onRedTryTimesOverflow;
	}
	public String getMsgRedPkgRefuse_onAppraiseTooFew() {
		return msgRedPkgRefuse_onAppraiseTooFew;
	}
	public void setMsgRedPkgRefuse_onAppraiseTooFew(String msgRedPkgRefuse_onAppraiseTooFew) {
		this.msgRedPkgRefuse_onAppraiseTooFew = msgRedPkgRefuse_onAppraiseTooFew;
	}
	public String getMsgOnAttensionNotify_onSaveWorks() {
		return msgOnAttensionNotify_onSaveWorks;
	}
	public void setMsgOnAttensionNotify_onSaveWorks(String msgOnAttensionNotify_onSaveWorks) {
		this.msgOnAttensionNotify_onSaveWorks = msgOnAttensionNotify_onSaveWorks;
	}
	public String getDefaultEnpCode_onNewMem() {
		return defaultEnpCode_onNewMem;
	}
	public void setDefaultEnpCode_onNewMem(String defaultEnpCode_onNewMem) {
		this.defaultEnpCode_onNewMem = defaultEnpCode_onNewMem;
	}
	@Override
	public String toString() {
		// Builds its text from the first twenty-four fields in declaration order. It leaves out
		// verifyMemidAndOpenid and the two colored-rate minimums, so any new field also has to be
		// added here by hand if it should appear in the output.
		return "QinbiGlobalBean{" +
				"currentHotThemeId=" + currentHotThemeId +
				", freeUserServiceEnable=" + freeUserServiceEnable +
				", freeUserEnableRandom=" + freeUserEnableRandom +
				", freeUserTemplateQuota=" + freeUserTemplateQuota +
				", defaultStyleIds=" + defaultStyleIds +
				", hotUsersCapacity=" + hotUsersCapacity +
				", hotTemplateCapacity=" + hotTemplateCapacity +
				", hotEmptyCapacity=" + hotEmptyCapacity +
				", quotaWarningGate=" + quotaWarningGate +
				", msgOnQuotaWarning=" + msgOnQuotaWarning +
				", msgOnQuotaExhaust=" + msgOnQuotaExhaust +
				", redtipNotifyEnable=" + redtipNotifyEnable +
				", emptyHotPoolEnable=" + emptyHotPoolEnable +
				", mtmxPerfectGate=" + mtmxPerfectGate +
				", msgRedPkgRefuse_onNotAttension=" + msgRedPkgRefuse_onNotAttension +
				", msgRedPkgRefuse_onNotAuthor=" + msgRedPkgRefuse_onNotAuthor +
				", msgRedPkgRefuse_onReqAgain=" + msgRedPkgRefuse_onReqAgain +
				", msgRedPkgRefuse_onTimesOver=" + msgRedPkgRefuse_onTimesOver +
				", msgRedPkgRefuse_onQuotaOverflow=" + msgRedPkgRefuse_onQuotaOverflow +
				", msgRedPkgRefuse_onNoRedThisTime=" + msgRedPkgRefuse_onNoRedThisTime +
				", msgRedPkgRefuse_onRedTryTimesOverflow=" + msgRedPkgRefuse_onRedTryTimesOverflow + 
				", msgRedPkgRefuse_onAppraiseTooFew=" + msgRedPkgRefuse_onAppraiseTooFew +
				", msgOnAttensionNotify_onSaveWorks=" + msgOnAttensionNotify_onSaveWorks +
				", defaultEnpCode_onNewMem=" + defaultEnpCode_onNewMem +
				'}';
	}
	/**
	 * Defaults to true, so the check this flag controls is on until setVerifyMemidAndOpenid(false)
	 * is called.
	 */
	public boolean isVerifyMemidAndOpenid() {
		return verifyMemidAndOpenid;
	}
	/**
	 * The change is visible to every holder of the singleton, because all callers share this one
	 * instance.
	 */
	public void setVerifyMemidAndOpenid(boolean verifyMemidAndOpenid) {
		this.verifyMemidAndOpenid = verifyMemidAndOpenid;
	}
	public double getMinColoredRate_toModifyWorks() {
		return minColoredRate_toModifyWorks;
	}
	/**
	 * Accepts any double. Values outside 0 to 1 are stored as given.
	 */
	public void setMinColoredRate_toModifyWorks(double minColoredRate_toModifyWorks) {
		this.minColoredRate_toModifyWorks = minColoredRate_toModifyWorks;
	}
	public double getMinColoredRate_toReleaseWorks() {
		return minColoredRate_toReleaseWorks;
	}
	/**
	 * Passing a value lower than minColoredRate_toModifyWorks is allowed, which reverses the
	 * default relation between the two minimums.
	 */
	public void setMinColoredRate_toReleaseWorks(double minColoredRate_toReleaseWorks) {
		this.minColoredRate_toReleaseWorks = minColoredRate_toReleaseWorks;
	}
	
}
