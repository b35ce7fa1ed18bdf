/*
 * Serializable record of a call step, holding the called and caller strings, the signalling type
 * and a continueRet code that defaults to 0.
 */
package com.dormelio.agent.ivr.activity.tw.desc;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;

public class IvrActDescBean_Call implements Serializable {
	private static final long serialVersionUID = 20090527L;
	
	public String called = "";
	public String caller = "";
	public IvrConst.CallSignalling signalling;
	public int continueRet = 0;
	
	public String toString() {
		// A null signalling value prints as "null" in the result.
		return String.format("call:%s/%s %s continueRet=%d", called, caller, signalling, continueRet);
	}

}
