/*
 * Runtime wrapper for one IVR channel group, keyed by group id and name, holding its member
 * channels in a two-key map and its own parameter Properties. parseParaBean fills a lazily created
 * signalling delegate from "Delegate."-prefixed parameters. loadSignallingDelegate then passes
 * this group to that delegate.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Properties;
import java.util.TreeMap;

public class IvrChannelGrpRt implements I_DupKey<Integer, String>,Serializable,I_HasPojo<IvrChannelGrp> {
	private static final long serialVersionUID = 20090527L;
	protected final static Log log = LogFactory.getLog();

	private final IvrChannelGrp bean;
	private I_DupKeyMap<Integer, String, IvrChannelRt> channels;
	private final Properties grpParameters = new Properties();
	public IvrChannelGrpRt(IvrChannelGrp bean) {
		this.bean = bean;
		try {
			// The map is built reflectively around a TreeMap; if that throws, the error is only
			// logged and channels stays null.
			channels = (I_DupKeyMap<Integer, String, IvrChannelRt>) new DupKeyMap(TreeMap.class);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}
	}

	public IvrChannelGrp getPojo() {
		return bean;
	}

	public Integer getK1() {
		return bean.getIvrChGrpId();
	}

	public String getK2() {
		return bean.getIvrChGrpName();
	}

	public I_DupKeyMap<Integer, String, IvrChannelRt> getChannels() {
		return channels;
	}
	public Properties getGrpParameters() {
		return grpParameters;
	}
	public void parseParaBean() {
		// Only when "Delegate.className" is present does this create the delegate and fill it from
		// "Delegate." keys.
		if (grpParameters.containsKey("Delegate.className"))
			PropertyTool.parsePropertiesAndFillBean(grpParameters, checkDelegate(), "Delegate.");
	}
	SignallingDelegateReg signallingDelegate = null;
	private synchronized SignallingDelegateReg checkDelegate() {
		if (signallingDelegate == null) signallingDelegate = new SignallingDelegateReg();
		return signallingDelegate;
	}
	/**
	 * Does nothing unless parseParaBean created the delegate, so parseParaBean must run first.
	 */
	public void loadSignallingDelegate(){
		if (signallingDelegate != null) signallingDelegate.loadRuntimeDriver(this);
	}

}
