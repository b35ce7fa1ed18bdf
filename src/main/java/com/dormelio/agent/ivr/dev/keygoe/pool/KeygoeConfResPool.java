/*
 * Single "conf" pool of conference resource channels built on ResChannelPool, which handles idle
 * queues, ownership and preferred-module tracking. Borrow and return pass straight to the base
 * class and add trace logging when SGlobal.traceLogEnable is set. The same instance also keeps a
 * registry of KeygoeConfBean objects by integer conference id, kept apart from the channel
 * bookkeeping.
 */
package com.dormelio.agent.ivr.dev.keygoe.pool;

import com.dormelio.agent.ivr.dev.keygoe.conf.KeygoeConfBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeygoeConfResPool extends ResChannelPool {
	/**
	 * Created eagerly; the base constructor registers it with KeygoePoolOptimizer during class
	 * initialisation.
	 */
	protected static final KeygoeConfResPool inst = new KeygoeConfResPool();
	public static KeygoeConfResPool getInst() {
		return inst;
	}
	protected KeygoeConfResPool() {
		super("conf");
		// Replaces the logger set by the base field initialiser so this pool's lines carry their
		// own prefix.
		log = new BcaLogWithLeadingStr("[kconf]");
	}
	public void addConfChannel(String confChName, int moduleId) {
		super.addResChannel(confChName, moduleId);
	}
	public String borrowConfChannel(String ivrCh, int moduleId) {
		String s = super.borrowResChannel(ivrCh, moduleId);
		// The idle figure is for this module only, -1 if it has no queue; the seized figure counts
		// channels in use across all modules.
		if(SGlobal.traceLogEnable) log.debug("borrowResChannel(%s,%s)=%s  (now:idles=%d,seized=%d)",ivrCh,moduleId,s,super.getIdleSize(moduleId), usingResChannels.size());
		return s;
	}
	public String listConfChannels() {
		return super.listResChannels();
	}
	public void returnConfChannel(String confChName, int moduleId) {
		if(SGlobal.traceLogEnable) log.debug("returnConfChannel(%s,%d)", confChName, moduleId);
		super.returnResChannel(confChName, moduleId);
	}
	/**
	 * put replaces any bean already stored under the same id; remove returns null when none was
	 * stored.
	 */
	final Map<Integer, KeygoeConfBean> keygoeConferences = new ConcurrentHashMap<Integer, KeygoeConfBean>(); 

	public KeygoeConfBean getKeygoeConfBean(int conferenceId) {
		return keygoeConferences.get(conferenceId);
	}
	public void putKeygoeConfBean(int confId, KeygoeConfBean confBean) {
		keygoeConferences.put(confId, confBean);
	}
	public KeygoeConfBean removeKeygoeConfBean(int conferenceId) {
		return keygoeConferences.remove(conferenceId);
	}
	
	
}
