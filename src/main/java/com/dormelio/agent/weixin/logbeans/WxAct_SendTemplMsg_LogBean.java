package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 模板消息活动的业务日志：模板代码、点击后跳转的链接、顶部颜色和标题
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_SendTemplMsg_LogBean implements I_BlogBean {
	private String templateId;
	private String url;
	private String topColor;
	private String title;

	public String summary() {
		return String.format("templateId=%s,title=%s", templateId, title);
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTopColor() {
		return topColor;
	}

	public void setTopColor(String topColor) {
		this.topColor = topColor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
