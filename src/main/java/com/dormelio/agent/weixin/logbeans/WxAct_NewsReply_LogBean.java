/*
 * Log record for a news reply step: it keeps an alias, the SQL text, four bindTarget fields, a row
 * limit, the number of result rows and an API type. All values are plain strings or ints set by
 * the caller and written to XML by JAXB through their accessors.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_NewsReply_LogBean implements I_BlogBean {
	private String alias;
	/**
	 * The SQL text is held as a plain string; nothing in this class runs or checks it.
	 */
	private String sql;
	/**
	 * The four bindTarget_ fields are separate strings, each mapped one to one to an XML element
	 * of the same name, underscores included.
	 */
	private String bindTarget_Title;
	private String bindTarget_Description;
	private String bindTarget_PicUrl;
	private String bindTarget_Url;
	
	/**
	 * Both counts are stored as given; nothing keeps resultRows at or below limitRows, and unset
	 * values read 0.
	 */
	private int limitRows;
	private int resultRows;
	private String wxApiType	;	//wx api
	
	
	public  String summary(){
		String ret="";
		ret=String.format("");
		return ret;
	}


	public String getAlias() {
		return alias;
	}


	public void setAlias(String alias) {
		this.alias = alias;
	}


	public String getSql() {
		return sql;
	}


	public void setSql(String sql) {
		this.sql = sql;
	}


	public String getBindTarget_Title() {
		return bindTarget_Title;
	}


	public void setBindTarget_Title(String bindTarget_Title) {
		this.bindTarget_Title = bindTarget_Title;
	}


	public String getBindTarget_Description() {
		return bindTarget_Description;
	}


	public void setBindTarget_Description(String bindTarget_Description) {
		this.bindTarget_Description = bindTarget_Description;
	}


	public String getBindTarget_PicUrl() {
		return bindTarget_PicUrl;
	}


	public void setBindTarget_PicUrl(String bindTarget_PicUrl) {
		this.bindTarget_PicUrl = bindTarget_PicUrl;
	}


	public String getBindTarget_Url() {
		return bindTarget_Url;
	}


	public void setBindTarget_Url(String bindTarget_Url) {
		this.bindTarget_Url = bindTarget_Url;
	}


	public int getLimitRows() {
		return limitRows;
	}


	public void setLimitRows(int limitRows) {
		this.limitRows = limitRows;
	}


	public int getResultRows() {
		return resultRows;
	}


	public void setResultRows(int resultRows) {
		this.resultRows = resultRows;
	}


	public String getWxApiType() {
		return wxApiType;
	}


	public void setWxApiType(String wxApiType) {
		this.wxApiType = wxApiType;
	}
	
	

}
