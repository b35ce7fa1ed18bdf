package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户信息活动的业务日志：微信返回的用户信息
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_UserInfo_LogBean implements I_BlogBean {
	private String openid;
	private String nickname;
	private boolean subscribe;
	private int sex;
	private String language;
	private String city;
	private String province;
	private String county;
	private String headimgurl;
	private Timestamp subscrible_time;

	public String summary() {
		return String.format("openid=%s,nickname=%s", openid, nickname);
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public Timestamp getSubscrible_time() {
		return subscrible_time;
	}

	public void setSubscrible_time(Timestamp subscrible_time) {
		this.subscrible_time = subscrible_time;
	}
}
