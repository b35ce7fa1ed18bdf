/*
 * Single "fax" pool of fax resource channels whose borrow and return delegate to ResChannelPool
 * and log each call with the module's counts.
 */
package com.dormelio.agent.ivr.dev.keygoe.pool;

public class KeygoeFaxChannelPool extends ResChannelPool {
	protected static final KeygoeFaxChannelPool inst = new KeygoeFaxChannelPool();
	public static KeygoeFaxChannelPool getInst() {
		return inst;
	}
	protected KeygoeFaxChannelPool() {
		super("fax");
	}
	public void addFaxChannel(String faxChName, int moduleId) {
		super.addResChannel(faxChName, moduleId);
	}
	public String borrowFaxChannel(String ivrCh, int moduleId) {
		// Counts are read before borrowing, so the log shows the state prior to the change, as the
		// "pre:" label says.
		String desc = super.getResDesc(moduleId);
		String faxch = super.borrowResChannel(ivrCh, moduleId);
		log.debug("--borrowFaxChannel(%s,%d)=%s--(pre:%s)", ivrCh, moduleId,faxch,desc);
		return faxch;
	}
	public String listFaxChannels() {
		return super.listResChannels();
	}
	public void returnFaxChannel(String FaxChName, int moduleId) {
		// Read before the channel goes back, so the logged counts exclude it.
		String desc = super.getResDesc(moduleId);
		log.debug("--returnFaxChannel(%s,%d)--(pre:%s)", FaxChName, moduleId,desc);
		super.returnResChannel(FaxChName, moduleId);
	}

}
