/*
 * Log record for an outgoing reply or Kefu message: the message type plus content, music links,
 * article count and list, media id, title and description, each a String. JAXB binds it through
 * its accessors, so each field becomes an element named after its getter.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_Reply_or_Kefu_LogBean implements I_BlogBean {
	/**
	 * Free text, not tied to WxConst.WxMsgType; which other fields get filled is left to the
	 * caller.
	 */
	private String wxMsgType;
	private String wxContent	;	//文本消息内容
	/**
	 * Unset fields stay null, and JAXB leaves null properties out of the written XML by default.
	 */
	private String wxMusicUrl	;	//音乐链接
	private String wxHQMusicUrl	;	//高品质音乐链接
	/**
	 * The count is held as a String, so it is never checked against the articles text; an unset
	 * count is null, not 0.
	 */
	private String wxArticleCount	;	//link,image
	private String wxArticles	;	//link,image
	private String wxMediaId	;	//文件IO,音频id
	private String wxTitle	;	//音频标题，视频标题，音乐标题，图片标题
	private String wxDescription	;	//音频描述，视频描述，音乐描述，图文描述
	
	public String summary(){
		String ret="";
		ret=String.format("");
		return ret;
	}

	public String getWxMsgType() {
		return wxMsgType;
	}

	public void setWxMsgType(String wxMsgType) {
		this.wxMsgType = wxMsgType;
	}

	public String getWxContent() {
		return wxContent;
	}

	public void setWxContent(String wxContent) {
		this.wxContent = wxContent;
	}

	public String getWxMusicUrl() {
		return wxMusicUrl;
	}

	public void setWxMusicUrl(String wxMusicUrl) {
		this.wxMusicUrl = wxMusicUrl;
	}

	public String getWxHQMusicUrl() {
		return wxHQMusicUrl;
	}

	public void setWxHQMusicUrl(String wxHQMusicUrl) {
		this.wxHQMusicUrl = wxHQMusicUrl;
	}

	public String getWxArticleCount() {
		return wxArticleCount;
	}

	public void setWxArticleCount(String wxArticleCount) {
		this.wxArticleCount = wxArticleCount;
	}

	public String getWxArticles() {
		return wxArticles;
	}

	public void setWxArticles(String wxArticles) {
		this.wxArticles = wxArticles;
	}

	public String getWxMediaId() {
		return wxMediaId;
	}

	public void setWxMediaId(String wxMediaId) {
		this.wxMediaId = wxMediaId;
	}

	public String getWxTitle() {
		return wxTitle;
	}

	public void setWxTitle(String wxTitle) {
		this.wxTitle = wxTitle;
	}

	public String getWxDescription() {
		return wxDescription;
	}

	public void setWxDescription(String wxDescription) {
		this.wxDescription = wxDescription;
	}
	
	

}
