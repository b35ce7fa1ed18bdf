/*
 * Serializable, immutable pair of a message text and its parameter text, carried as the payload of
 * an agent message.
 */
package com.dormelio.agent.cms.ccdc.sock;

import java.io.Serializable;

public class CcdcAgentMsgBean implements Serializable{
	private static final long serialVersionUID = 20090527L;

	public final String message;
	public final String paraText;

	public CcdcAgentMsgBean(String message, String paraText) {
		this.message 	= message;
		this.paraText	= paraText;
	}
}
