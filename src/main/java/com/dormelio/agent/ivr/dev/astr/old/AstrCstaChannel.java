/*
 * Offers setCh, which receives an IVR channel runtime and keeps no state.
 */
package com.dormelio.agent.ivr.dev.astr.old;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;

public class AstrCstaChannel{

	public void setCh(IvrChannelRuntime chRuntime) {
	}
}
