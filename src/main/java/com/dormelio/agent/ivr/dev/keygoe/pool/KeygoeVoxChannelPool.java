/*
 * Single "vox" pool of voice resource channels that delegates to ResChannelPool. When
 * LogSwitch_ivr.tempLogEnable is set, adds, borrows and returns are also logged with the caller's
 * stack.
 */
package com.dormelio.agent.ivr.dev.keygoe.pool;

import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.pub.tools.Toolfunc;

public class KeygoeVoxChannelPool extends ResChannelPool {
	protected static final KeygoeVoxChannelPool inst = new KeygoeVoxChannelPool();
	public static KeygoeVoxChannelPool getInst() {
		return inst;
	}
	protected KeygoeVoxChannelPool() {
		super("vox");
	}
	public void addVoxChannel(String voxChName, int moduleId) {
		super.addResChannel(voxChName, moduleId);
		if(LogSwitch_ivr.tempLogEnable) log.debug("--KeygoeVoxChannelPool--addVoxChannel:%s,%d at:%s", voxChName, moduleId, Toolfunc.getCallStack());
	}
	/**
	 * The dspId argument is used as the module key of the idle queues, just as moduleId is in the
	 * other methods.
	 */
	public String borrowVoxChannel(String ivrCh, int dspId) {
		// Borrows inside the branch so the log can show the channel obtained; otherwise it borrows
		// without logging.
		if(LogSwitch_ivr.tempLogEnable) {
			String s = super.borrowResChannel(ivrCh, dspId);
			log.debug("--KeygoeVoxChannelPool--borrowVoxChannel:%s,%d = %s at:%s", ivrCh, dspId, s, Toolfunc.getCallStack());
			return s;
		}
		return super.borrowResChannel(ivrCh, dspId);
	}
	public String listVoxChannels() {
		return super.listResChannels();
	}
	public void returnVoxChannel(String voxChName, int moduleId) {
		// The channel is back in the idle queue before the log line is written.
		super.returnResChannel(voxChName, moduleId);
		if(LogSwitch_ivr.tempLogEnable) log.debug("--KeygoeVoxChannelPool--returnVoxChannel:%s,%d at:%s", voxChName, moduleId, Toolfunc.getCallStack());
	}

}
