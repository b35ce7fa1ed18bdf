package com.dormelio.agent.qinbi;

import java.io.File;
import java.io.Serializable;

/**
 * qinbi-config.xml 的 Qinbi 组：由 QinbiConfig.loadConfigGroup 按属性名读写（缺省值即下面的初值）。
 */
public class QinbiConfigBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	public static QinbiConfigBean getConfig() {
		return QinbiConfig.getConfig().getCfgBean();
	}
	/** 公众号的openid（微信网关以它查询用户信息） */
	private String mtmxEnpOpenid = "gh_mtmx";
	/** 小助手（客服）用户的openid */
	private String handlerUserOpenId = "";
	/** 虚拟用户的会员号范围 */
	private int virMemId_min = 1;
	private int virMemId_max = 100;
	/** 新模板标记的天数 */
	private int mtmxNewFlagDays = 7;
	/** 模板图片的地址前缀 */
	private String draftUrlHome = "qinbi/draft";
	/** 云存储的帐号，密钥和桶名经密码工厂解密 */
	private int qclod_appIdV2 = 0;
	private String qclod_secretIdV2 = "";
	private String qclod_secretKeyV2 = "";
	private String qclod_bucket = "qinbi";
	/** 云存储文件地址的前缀（其后为文件号） */
	private String qclod_urlLeading = "file:" + new File("data/qcloud/qinbi").getAbsolutePath() + "/";
	/** 是否把文件地址的原始域名换为短域名 */
	private boolean qclod_shortDomainEnable = false;
	private String qclod_origDomain = "";
	private String qclod_friendlyDomain = "";
	/** 小助手的会员号，启动时由 handlerUserOpenId 查得 */
	private int handlerUseMemId = 0;

	public String getMtmxEnpOpenid() {
		return mtmxEnpOpenid;
	}

	public void setMtmxEnpOpenid(String mtmxEnpOpenid) {
		this.mtmxEnpOpenid = mtmxEnpOpenid;
	}

	public String getHandlerUserOpenId() {
		return handlerUserOpenId;
	}

	public void setHandlerUserOpenId(String handlerUserOpenId) {
		this.handlerUserOpenId = handlerUserOpenId;
	}

	public int getVirMemId_min() {
		return virMemId_min;
	}

	public void setVirMemId_min(int virMemId_min) {
		this.virMemId_min = virMemId_min;
	}

	public int getVirMemId_max() {
		return virMemId_max;
	}

	public void setVirMemId_max(int virMemId_max) {
		this.virMemId_max = virMemId_max;
	}

	public int getMtmxNewFlagDays() {
		return mtmxNewFlagDays;
	}

	public void setMtmxNewFlagDays(int mtmxNewFlagDays) {
		this.mtmxNewFlagDays = mtmxNewFlagDays;
	}

	public String getDraftUrlHome() {
		return draftUrlHome;
	}

	public void setDraftUrlHome(String draftUrlHome) {
		this.draftUrlHome = draftUrlHome;
	}

	public int getQclod_appIdV2() {
		return qclod_appIdV2;
	}

	public void setQclod_appIdV2(int qclod_appIdV2) {
		this.qclod_appIdV2 = qclod_appIdV2;
	}

	public String getQclod_secretIdV2() {
		return qclod_secretIdV2;
	}

	public void setQclod_secretIdV2(String qclod_secretIdV2) {
		this.qclod_secretIdV2 = qclod_secretIdV2;
	}

	public String getQclod_secretKeyV2() {
		return qclod_secretKeyV2;
	}

	public void setQclod_secretKeyV2(String qclod_secretKeyV2) {
		this.qclod_secretKeyV2 = qclod_secretKeyV2;
	}

	public String getQclod_bucket() {
		return qclod_bucket;
	}

	public void setQclod_bucket(String qclod_bucket) {
		this.qclod_bucket = qclod_bucket;
	}

	public String getQclod_urlLeading() {
		return qclod_urlLeading;
	}

	public void setQclod_urlLeading(String qclod_urlLeading) {
		this.qclod_urlLeading = qclod_urlLeading;
	}

	public boolean isQclod_shortDomainEnable() {
		return qclod_shortDomainEnable;
	}

	public void setQclod_shortDomainEnable(boolean qclod_shortDomainEnable) {
		this.qclod_shortDomainEnable = qclod_shortDomainEnable;
	}

	public String getQclod_origDomain() {
		return qclod_origDomain;
	}

	public void setQclod_origDomain(String qclod_origDomain) {
		this.qclod_origDomain = qclod_origDomain;
	}

	public String getQclod_friendlyDomain() {
		return qclod_friendlyDomain;
	}

	public void setQclod_friendlyDomain(String qclod_friendlyDomain) {
		this.qclod_friendlyDomain = qclod_friendlyDomain;
	}

	public int getHandlerUseMemId() {
		return handlerUseMemId;
	}

	public void setHandlerUseMemId(int handlerUseMemId) {
		this.handlerUseMemId = handlerUseMemId;
	}
}
