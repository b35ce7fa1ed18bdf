/*
 * Serializable record exchanged with soft-phone clients over socket or RMI: a client id, an
 * action, a key and an untyped payload. All four fields are final and set once in the constructor.
 */
package com.dormelio.agent.cms.ccdc.sock;

import com.dormelio.pub.sock.I_BcaSockObject;

/**
 * record for socket object
 */
public class CcdcSockObj implements I_BcaSockObject {
	private static final long serialVersionUID = 20090527L;

	/**
	 * Actions in both directions; in CcdcSockPool a ConfigReq is answered with ConfigInfo and a
	 * FinalGateIpReq with FinalGateIpInfo, while the others are either registrations from clients
	 * or pushes to them.
	 */
	public enum CcdcSockAction {
		RegChannel,	
		RegAgent,
		unRegChannel, 
		unRegAgent,
		ChannelState, 
		AgentState,
		Ring, 
		StopRing, 
		RegSipBridge, 
		RegSipBridge2, 
		unRegSipBridge, 
		ConfigReq, 
		ConfigInfo,
		FinalGateIpReq,
		FinalGateIpInfo,
		AgentMessage, // val为CcdcAgentMsgBean对象(String,String)。消息内容,消息参数。
		AgentScript, 
	}
	final public String clientid;
	final public CcdcSockAction sockAction;
	final public String key;
	final public Object val;

	public CcdcSockObj(String clientid, CcdcSockAction sockAction, String key, Object val) {
		super();
		this.clientid = clientid;
		this.sockAction = sockAction;
		this.key = key;
		this.val = val;
	}

	@Override
	public String toString() {
		// Used by trace logging, so val prints through its own toString.
		return "CcdcSockObj{" + "clientid=" + clientid + ", sockAction=" + sockAction + ", key=" + key + ", val=" + val + '}';
	}
}
