/*
 * Sends GET or POST requests described by UrlInfo and returns the status code with the body read
 * as UTF-8 text. executeMethod picks the method, getFullUrl resolves the URL against the root
 * address, and execute_onBCA runs the request and reads the body. All requests go through this one
 * client instance.
 */
package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.model.HttpPageStatus_onBCA;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BcaHttpClient extends DefaultHttpClient {
    public static final Log log = LogFactory.getLog();
    private String myRootAddress = "";
    
    public HttpPageStatus_onBCA executeMethod(UrlInfo ui) throws IOException {
    	// The match on "post" is exact and case-sensitive. Any other value, including null, goes
    	// to GET.
    	if("post".equals(ui.getMethodType())){
    		return executePostMethed(ui);
    	}else{
    		return executeGetMethed(ui);
    	}
    }
	public HttpPageStatus_onBCA executePostMethed(UrlInfo ui) throws IOException {
		String url = getFullUrl(ui);
		List<NameValuePair> pairs = ui.getParam();
		HttpParams p = super.createHttpParams();
		// ui.getParam() must not be null, because the loop iterates it directly. Each pair is
		// copied into the request params and also sent as the form body.
		for(NameValuePair v:pairs){
		    p.setParameter(v.getName(),v.getValue());
		}
		HttpPost postMethod = new HttpPost(url);
		postMethod.setParams(p);
		postMethod.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return execute_onBCA(postMethod);
	}
	public HttpPageStatus_onBCA executeGetMethed(UrlInfo ui) throws IOException {
		String url = getFullUrl(ui);
		if (!ui.getParam().isEmpty())
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(ui.getParam(), "UTF-8");
		return execute_onBCA(new HttpGet(url));
	}

	/**
	 * 执行请求，读完页面内容（连接随之释放，cookie 留在本客户端中供同一会话的后续请求使用）。
	 */
	private HttpPageStatus_onBCA execute_onBCA(HttpUriRequest method) throws IOException {
		HttpResponse rsp = execute(method);
		// A response without an entity gives an empty body string.
		String source = rsp.getEntity() == null ? "" : EntityUtils.toString(rsp.getEntity(), "UTF-8");
		log.debug("%s %s: %d", method.getMethod(), method.getURI(), rsp.getStatusLine().getStatusCode());
		return new HttpPageStatus_onBCA(rsp.getStatusLine().getStatusCode(), source);
	}

	/**
	 * 相对地址按 myRootAddress 补全；没有设置根地址时原样使用。
	 */
	private String getFullUrl(UrlInfo ui) {
		return myRootAddress.length() == 0 ? ui.getUrl() : URI.create(myRootAddress).resolve(ui.getUrl()).toString();
	}
	public String getMyRootAddress() {
		return myRootAddress;
	}

	/**
	 * Null becomes "". A non-empty root gets a trailing slash, so "a/b" becomes "a/b/". An empty
	 * root stays empty rather than becoming "/".
	 */
	public void setMyRootAddress(String myRootAddress) {
		this.myRootAddress = myRootAddress == null ? "" : myRootAddress;
		if (this.myRootAddress.length()>0 && !this.myRootAddress.endsWith("/"))
			this.myRootAddress += "/";
	}
}
