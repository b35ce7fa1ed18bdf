/*
 * Splits a SIP URI into a binding's user name and server.
 */
package com.dormelio.agent.ivr.util;

import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;

public class Siptool {

	public static SipAgentBindingInfo parseSipUrl(String sipURI){
		SipAgentBindingInfo binfo = new SipAgentBindingInfo();
		if ( sipURI.startsWith("sip:")){
			sipURI = sipURI.substring(4);
		}
		// sip:1001@host gives 1001 and host; with no @ the server is an empty string.
		String[] ss = sipURI.split("@");
		binfo.setUserName(ss[0]);
		if ( ss.length > 1){
			binfo.setSipServer(ss[1]);
		}else{
			binfo.setSipServer("");
		}
		return binfo;
	}
}
