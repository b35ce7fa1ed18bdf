/*
 * Runtime record linking two IVR channels, keyed by the pojo's A-channel id (K1) and B-channel id
 * (K2). The ach and bch runtime objects are attached separately through setters and are not
 * checked against those ids.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.IvrChannelBinding;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;

public class IvrChannelBindingRt implements Serializable, I_DupKey<Integer, Integer>, I_HasPojo<IvrChannelBinding> {
	private static final long serialVersionUID = 20090527L;
	protected final static Log log = LogFactory.getLog();

	private final IvrChannelBinding bean;
	/**
	 * Stays null until setAch or setBch is called.
	 */
	protected IvrChannelRt ach;
	protected IvrChannelRt bch;

	public IvrChannelBindingRt(IvrChannelBinding bean) {
		this.bean = bean;
	}

	public IvrChannelBinding getPojo() {
		return bean;
	}

	public IvrChannelRt getAch() {
		return ach;
	}

	public void setAch(IvrChannelRt ach) {
		this.ach = ach;
	}

	public IvrChannelRt getBch() {
		return bch;
	}

	public void setBch(IvrChannelRt bch) {
		this.bch = bch;
	}

	public Integer getK1() {
		return bean.getAchId();
	}

	public Integer getK2() {
		return bean.getBchId();
	}
}
