/*
 * Wraps a persisted channel-route mapping bean and adds a runtime channel link and a route member
 * state. Callers attach the channel with its setter and create the state on demand.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.pub.I_HasPojo;

import java.io.Serializable;

public class CmsChRouMapRt implements Serializable, I_HasPojo<CmsChRouMap> {
	private static final long serialVersionUID=20090527L;
	final CmsChRouMap bean;
	private transient IvrChannelRt channel;
	private transient RouMemberState rouMemberState;

	public CmsChRouMapRt(CmsChRouMap bean){
		this.bean=bean;
	}
	public CmsChRouMap getPojo() {
		return bean;
	}
	public IvrChannelRt getChannel() {
		return channel;
	}
	public void setChannel(IvrChannelRt channel) {
		this.channel = channel;
	}
	public RouMemberState getRouMemberState() {
		return rouMemberState;
	}
	/**
	 * Creates a state with an empty string and 0L only when none exists, so repeated calls keep
	 * the existing state. Until the first call, getRouMemberState returns null.
	 */
	public void checkRouMemberState() {
		if(rouMemberState==null){
			rouMemberState=new RouMemberState("",0L);
		}
	}
	public String getChannelName() {
		// Gives an empty name while no channel is linked.
		return channel==null?"":channel.getChannelName();
	}
}
