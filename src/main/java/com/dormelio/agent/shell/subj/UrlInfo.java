package com.dormelio.agent.shell.subj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 一次 HTTP 请求：地址、方法（"post" 或 "get"）和表单参数。
 */
public class UrlInfo {
	private String url;
	private String methodType;
	private final List<NameValuePair> param = new ArrayList<NameValuePair>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public List<NameValuePair> getParam() {
		return param;
	}

	public void addParm(NameValuePair pair) {
		param.add(pair);
	}
}
