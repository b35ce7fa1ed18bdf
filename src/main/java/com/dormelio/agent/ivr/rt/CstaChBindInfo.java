/*
 * Holds a channel's recording binding: the recording channel name, whether recording is on, and
 * the recording mode; the defaults are an empty name, recording on and HighResistant mode.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;

public class CstaChBindInfo implements Serializable {

	private static final long serialVersionUID = 20090527L;

	private String recChannelName = "";
	private boolean recEnable = true; //录音开启；默认为true，false表示关闭

	private IvrConst.CstaRecMode recMode = IvrConst.CstaRecMode.HighResistant; //默认高阻抗录音模式

	public String getRecChannelName() {
		return recChannelName;
	}

	public void setRecChannelName(String recChannelName) {
		this.recChannelName = recChannelName;
	}

	public boolean isRecEnable() {
		return recEnable;
	}

	public void setRecEnable(boolean recEnable) {
		this.recEnable = recEnable;
	}

	/**
	 * Unlike the defaults, clear turns recording off, and it leaves recMode as it is.
	 */
	public void clear() {
		this.recChannelName = "";
		this.recEnable = false;
	}

	public IvrConst.CstaRecMode getRecMode() {
		return recMode;
	}

	public void setRecMode(IvrConst.CstaRecMode recMode) {
		this.recMode = recMode;
	}

}
