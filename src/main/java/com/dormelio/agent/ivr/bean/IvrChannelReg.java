/*
 * Serializable message that carries only a channel name, in a public field that stays writable
 * after construction.
 */
package com.dormelio.agent.ivr.bean;

import java.io.Serializable;

public class IvrChannelReg implements Serializable {
	private static final long serialVersionUID = 20090527L;
	public String channelName;

	public IvrChannelReg(String channelName) {
		super();
		this.channelName = channelName;
	}
}
