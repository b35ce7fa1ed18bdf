package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.model.HttpPageStatus_onBCA;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class BcaHttpClient extends DefaultHttpClient {
    public static final Log log = LogFactory.getLog();
    private String myRootAddress = "";
    
    public HttpPageStatus_onBCA executeMethod(UrlInfo ui){
    	// The match on "post" is exact and case-sensitive. Any other value, including null, goes
    	// to GET.
    	if("post".equals(ui.getMethodType())){
    		return executePostMethed(ui);
    	}else{
    		return executeGetMethed(ui);
    	}
    }
	public HttpPageStatus_onBCA executePostMethed(UrlInfo ui) {
		HttpPageStatus_onBCA ret = new HttpPageStatus_onBCA();
		String url = ui.getUrl();
		List<NameValuePair> pairs = ui.getParam();
		HttpParams p = super.createHttpParams();
		for(NameValuePair v:pairs){
		    p.setParameter(v.getName(),v.getValue());
		}
		HttpPost postMethod = new HttpPost(url);
		postMethod.setParams(p);
		return null;
	}
	public HttpPageStatus_onBCA executeGetMethed(UrlInfo ui) {
		return null;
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
