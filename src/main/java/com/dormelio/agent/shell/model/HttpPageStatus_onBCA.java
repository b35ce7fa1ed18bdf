/*
 * Records an HTTP status code together with the page's HTML text, and counts the page as OK only
 * for status 200.
 */
package com.dormelio.agent.shell.model;

/**
 * HTTP page response status bean
 */
public class HttpPageStatus_onBCA {
	private int statusCode;
	private String httpSource;  //  用以分析的HTTP页面的HTML文本

	public HttpPageStatus_onBCA() {
		// The default is 404 with empty source, so a new status reads as not OK until it is set.
		this(404, "");
	}

	public HttpPageStatus_onBCA(int statusCode, String httpSource) {
		this.statusCode = statusCode;
		this.httpSource = httpSource;
	}

	public String getStatusText() {
		// The text is just the number, so 200 gives "200".
		return Integer.toString(statusCode);
	}

	public boolean isPageOK() {
		return statusCode == 200;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getHttpSource() {
		return httpSource;
	}

	public void setHttpSource(String httpSource) {
		this.httpSource = httpSource;
	}
}
