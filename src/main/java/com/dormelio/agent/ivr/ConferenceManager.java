/*
 * Fronts a conference device whose class is named in the IVR configuration, and keeps its own
 * record of each conference and its members in activeConferences. Join, privilege, quit, playback
 * and invite calls first check that the conference is registered, then pass the call to the
 * device. When the device failed to load, those calls return a failure instead. A conference
 * enters the map only through createConferenceGroup and leaves it through freeConference or
 * checkAloneSpeakerAndFree. Quitting also removes the channel from its CMS-side conference
 * registration. getInst builds the single instance on its first call, using that call's workspace.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.cms.conf.ConferencePool_onCMS;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.conf.BcaConferenceBean;
import com.dormelio.agent.ivr.conf.ConfMemberBean;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.agent.ivr.rt.dyn.ChannelConnectionMode;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConferenceManager implements I_ConfDevice {

	final Log log = LogFactory.getLog();
	/**
	 * The single instance, created lazily by getInst.
	 */
	private static ConferenceManager inst = null;
	final IvrWorkSpace ws;

	/**
	 * The workspace argument is used only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static ConferenceManager getInst(IvrWorkSpace ws) {
		if (inst == null)
			inst = new ConferenceManager(ws);
		return inst;
	}

	/**
	 * dev is null exactly when deviceLoadSuccessFlag is false; the guarded methods test the flag
	 * before touching dev.
	 */
	final I_ConfDevice dev;
	final boolean deviceLoadSuccessFlag;

	/**
	 * Maps a conference id to its bean, whose members map is keyed by channel name.
	 */
	public final Map<Integer, BcaConferenceBean> activeConferences = new ConcurrentHashMap<Integer, BcaConferenceBean>();

	final AtomicInteger confIdPointer = new AtomicInteger(0);

	/**
	 * Takes the next counter value and skips ids already in use, e.g. counter at 4 with
	 * conferences 5 and 6 active returns 7; synchronized so the check-and-skip loop runs for one
	 * caller at a time.
	 */
	public synchronized int getNextConfId() {
		int i = confIdPointer.incrementAndGet();
		while (activeConferences.containsKey(i)) {
			i = confIdPointer.incrementAndGet();
		}
		return i;
	}

	/**
	 * Returns false for an unknown conference, otherwise compares the chairman channel's name with
	 * the given one.
	 */
	public boolean isChannelConferenceOwner(int confId, String channel) {
		BcaConferenceBean ch = activeConferences.get(confId);
		return (ch == null) ? false : ch.chairmanChannel.getChannelBean().getChannelName().equals(channel);
	}

	/**
	 * Instantiates the configured device class through the application class pool; a result that
	 * is not an I_ConfDevice leaves the manager without a device, and a loaded device is
	 * initialised here once.
	 */
	private ConferenceManager(IvrWorkSpace ws) {
		this.ws = ws;
		StringBuffer errInfo = new StringBuffer();
		Object o = ws.appx.getClassPool().getNewInstance(IvrConfig.getConfig().getCfgBean().getConfereceDeviceClass(), errInfo, log);
		if (o instanceof I_ConfDevice) {
			dev = (I_ConfDevice) o;
			dev.init(ws);
			deviceLoadSuccessFlag = true;
		}
		else {
			dev = null;
			deviceLoadSuccessFlag = false;
			log.error("load conference device failure. Conference cannot work!");
		}
		log.info("ConferenceManager: deviceLoadSuccessFlag=%b, dev=%s", new Object[] { deviceLoadSuccessFlag, dev });
	}

	/**
	 * Device initialisation already happened in the constructor, so the interface init is a no-op
	 * here.
	 */
	@Override
	public void init(IvrWorkSpace ws) {
		// do nothing
	}

	/**
	 * Delegates to channelJoinGrp_a, then logs the arguments, result and call stack when trace
	 * logging is on.
	 */
	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		Ret r = channelJoinGrp_a(channel, conferenceId, listenEnable, speakEnable);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:channelJoinGrp(%s,%d,%b,%b)=%s at : %s)",
				new Object[] { channel, conferenceId, listenEnable, speakEnable, r, Toolfunc.getCallStack() });
		return r;
	}

	/**
	 * The member is recorded only after the device reports success, so a failed join leaves
	 * members unchanged, and a repeated join replaces the earlier entry.
	 */
	private Ret channelJoinGrp_a(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		BcaConferenceBean bean = activeConferences.get(conferenceId);
		if (bean == null)
			return Ret.getFailureRet("BcaConferenceBean not found:" + conferenceId);
		if (deviceLoadSuccessFlag) {
			Ret r = dev.channelJoinGrp(channel, conferenceId, listenEnable, speakEnable);
			if (r.isRetSuccess()) {
				ConfMemberBean m = new ConfMemberBean(conferenceId, channel, listenEnable, speakEnable);
				bean.members.put(channel, m);
			}
			return r;
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	/**
	 * Changes only the listen flag and keeps the stored speak flag, e.g. a member with
	 * listen=true, speak=false called with false sends (false, false) to the device; an unknown
	 * member is created with speak enabled first.
	 */
	public Ret setChannelListenEnable(String channelName, int confid, boolean listenEnable) {
		BcaConferenceBean bean = activeConferences.get(confid);
		if (bean == null)
			return Ret.getFailureRet("BcaConferenceBean not found:" + confid);
		if (deviceLoadSuccessFlag) {
			ConfMemberBean m = bean.members.get(channelName);
			if (m == null) {
				m = new ConfMemberBean(confid, channelName, listenEnable, true);
				bean.members.put(channelName, m);
			}
			m.listenEnable = listenEnable;

			return dev.channelPrivilege(channelName, confid, m.listenEnable, m.speakEnable);
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	/**
	 * Mirror of setChannelListenEnable: only the speak flag changes, and an unknown member starts
	 * with listen enabled.
	 */
	public Ret setChannelSpeakEnable(String channelName, int confid, boolean speakEnable) {
		BcaConferenceBean bean = activeConferences.get(confid);
		if (bean == null)
			return Ret.getFailureRet("BcaConferenceBean not found:" + confid);
		if (deviceLoadSuccessFlag) {
			ConfMemberBean m = bean.members.get(channelName);
			if (m == null) {
				m = new ConfMemberBean(confid, channelName, true, speakEnable);
				bean.members.put(channelName, m);
			}
			m.speakEnable = speakEnable;

			return dev.channelPrivilege(channelName, confid, m.listenEnable, m.speakEnable);
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	@Override
	public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		Ret r = channelPrivilege_a(channel, conferenceId, listenEnable, speakEnable);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:channelPrivilege_a(%s,%d,%b)=%s at : %s)",
				new Object[] { channel, conferenceId, speakEnable, r, Toolfunc.getCallStack() });
		return r;
	}

	/**
	 * Unlike the single-flag setters, both flags are overwritten, and they are stored before the
	 * device call, so a device failure still leaves the new flags in members.
	 */
	private Ret channelPrivilege_a(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		BcaConferenceBean bean = activeConferences.get(conferenceId);
		if (bean == null)
			return Ret.getFailureRet("BcaConferenceBean not found:" + conferenceId);
		if (deviceLoadSuccessFlag) {
			ConfMemberBean m = bean.members.get(channel);
			// A missing member is stored here; the stored flags are set to the ones the device
			// receives.
			if (m == null) {
				m = new ConfMemberBean(conferenceId, channel, listenEnable, speakEnable);
				bean.members.put(channel, m);
			}
			m.listenEnable = listenEnable;
			m.speakEnable = speakEnable;
			return dev.channelPrivilege(channel, conferenceId, listenEnable, speakEnable);
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	/**
	 * The CMS registration is removed whatever result the device quit returned.
	 */
	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {
		Ret r = channelQuitGrp_a(channel, conferenceId);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:channelQuitGrp(%s,%d)=%s at : %s)",
				new Object[] { channel, conferenceId, r, Toolfunc.getCallStack() });
		
		// also drop the channel from its conference registration on the CMS side
		ConferencePool_onCMS pool = ConferencePool_onCMS.getInst();
		ConfReg_onCms confReg = pool.getConfReg_byChannelName(channel);
		if(confReg != null) {
			confReg.removeMember(channel);
		}
		
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:removeMember(%s) from (%s)",new Object[] { channel,confReg });
		return r;
	}

	/**
	 * For an unknown conference it falls back to the device's channel-only quit; for a known one
	 * the member is dropped from the map before the device call, even when no device is loaded.
	 */
	private Ret channelQuitGrp_a(String channel, int conferenceId) {
		BcaConferenceBean bean = activeConferences.get(conferenceId);
		Ret r;
		if (bean == null) {
			r = deviceLoadSuccessFlag ? dev.channelQuitGrp(channel) : Ret.getFailureRet("conf device not loaded.");
			return r;
		}
		bean.members.remove(channel);

		if (deviceLoadSuccessFlag) {
			r = dev.channelQuitGrp(channel, conferenceId);
			return r;
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	/**
	 * The manager reaches the channel-only quit by calling dev directly in channelQuitGrp_a;
	 * calling it on the manager itself always throws.
	 */
	@Override
	public Ret channelQuitGrp(String channel) {
		throw new UnsupportedOperationException("channelQuitGrp 只在具体设备里调用:"
			+ Toolfunc.getCurrentFunctionName());
	}

	/**
	 * The device chooses the id; -1 means failure, and in that case no bean is registered and ret
	 * carries the device's error.
	 */
	@Override
	public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
		if (deviceLoadSuccessFlag) {
			int confId = dev.createConferenceGroup(ch, ivrJoinEnable, password, ret);
			if (SGlobal.traceLogEnable)
				log.debug("--ConfDebug--:createConferenceGroup(%s)=%d at : %s)",
					new Object[] { ch.getChannelName(), confId, Toolfunc.getCallStack() });
			if (confId == -1)
				return -1;
			BcaConferenceBean bean = new BcaConferenceBean(confId, ch, ivrJoinEnable, password);
			activeConferences.put(confId, bean);
			return confId;
		}
		else {
			ret.setFailure("conf device not loaded.");
			return -1;
		}
	}

	@Override
	public void endDevice() {
		if (deviceLoadSuccessFlag)
			dev.endDevice();
	}

	@Override
	public Ret freeConference(int conferenceId) {
		Ret r = freeConference_a(conferenceId);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:freeConference(%d)=%s at : %s)",
				new Object[] { conferenceId, r, Toolfunc.getCallStack() });
		return r;
	}

	/**
	 * The bean is removed first, so later lookups for this id fail even if the device is missing.
	 * Each member quits on the device, and its channel's connection registry is cleared and its
	 * mode set to NoConnection. The device then frees the conference, even if no bean was found.
	 */
	private Ret freeConference_a(int conferenceId) {
		BcaConferenceBean bean = activeConferences.remove(conferenceId);
		if (SGlobal.debugLogEnable)
			log.debug("remove conf<%d>=<%s> at :%s", new Object[] { conferenceId, bean, Toolfunc.getCallStack() });
		if (deviceLoadSuccessFlag) {
			if (bean != null)
				for (ConfMemberBean m : bean.members.values()) {
					Ret r = dev.channelQuitGrp(m.channel, conferenceId);
					log.debug("--ConfDebug--:channelQuitGrp(%s,%d)=%s at : %s)",
						new Object[] { m.channel, conferenceId, r, Toolfunc.getCallStack() });
					IvrChannelRuntime ch = ws.getChannel(m.channel);
					if (ch != null){
						ch.clearConnectedChannelsReg();
						ch.getDynChannelStateBean().connectionState.setConnectionMode(ChannelConnectionMode.NoConnection);
					}
				}
			return dev.freeConference(conferenceId);
		}
		else {
			return Ret.getFailureRet("conf device not loaded.");
		}
	}

	@Override
	public void startDevice() {
		if (deviceLoadSuccessFlag)
			dev.startDevice();
	}

	/**
	 * Delegates to checkAloneSpeakerAndFree_a and traces the outcome.
	 */
	public boolean checkAloneSpeakerAndFree(int conferenceId) {
		boolean b = checkAloneSpeakerAndFree_a(conferenceId);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:checkAloneSpeakerAndFree(%d)=%b at : %s)",
				new Object[] { conferenceId, b, Toolfunc.getCallStack() });
		return b;
	}

	/**
	 * Counts members with speaking enabled. With two or more the conference stays and false is
	 * returned. With zero or one, each member quits through channelQuitGrp, which also updates
	 * CMS, and has its connected-channel registry cleared; the conference is then freed. For
	 * example, A speaking and B listening only gives a count of 1, so the conference is freed and
	 * true returned.
	 */
	private boolean checkAloneSpeakerAndFree_a(int conferenceId) {
		BcaConferenceBean bean = activeConferences.get(conferenceId);
		if (bean == null)
			return false;
		int speakableMembers = 0;
		StringBuffer sb = new StringBuffer();
		for (ConfMemberBean m : bean.members.values()) {
			if (m.speakEnable) {
				speakableMembers++;
				sb.append(m.channel).append(',');
			}
		}
		if (speakableMembers > 1) {
			// Trims the trailing comma, so speakers A and B log as "A,B".
			Stringtool.reduceLength(sb, 1);
			if (SGlobal.traceLogEnable)
				log.debug("--ConfDebug--:checkAloneSpeakerAndFree_a(%d), speakable ch=(%s): %s",
					new Object[] { conferenceId, sb, Toolfunc.getCallStack() });
			return false;
		}
		for (ConfMemberBean m : bean.members.values()) {
			channelQuitGrp(m.channel, conferenceId);
			IvrChannelRuntime runtime = ws.getChannel(m.channel);
			if (runtime != null)
				runtime.clearConnectedChannelsReg();
		}
		freeConference(conferenceId);
		return true;
	}

	/**
	 * Reports only the conference count, e.g. "activeConferences=3".
	 */
	public String getProcessKeyDesc() {
		StringBuffer sb = new StringBuffer();
		sb.append("activeConferences=").append(activeConferences.size());
		return sb.toString();
	}

	@Override
	public boolean isConferencePbxMode() {
		// Reports false when no device is loaded, without consulting dev.
		return deviceLoadSuccessFlag && dev.isConferencePbxMode();
	}

	/**
	 * On device success, if confReg.confid is a registered conference, both the chair channel and
	 * the called number are recorded as members with listen and speak enabled.
	 */
	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
		SRDU rdu = dev.buildConference_pbxMode(confReg, chairChannel, number);
		if (rdu.isRetSuccess()) {
			BcaConferenceBean c = activeConferences.get(confReg.confid);
			if (c != null) {
				ConfMemberBean m = new ConfMemberBean(confReg.confid, chairChannel, true, true);
				c.members.put(chairChannel, m);
				m = new ConfMemberBean(confReg.confid, number, true, true);
				c.members.put(number, m);
			}
		}
		return rdu;
	}

	@Override
	public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {

		// Same delegate-then-trace pattern as the other public wrappers.
		SRDU r = confPlay_a(callSerial, myconfid, channelName, voiceExpr, startSec);
		if (SGlobal.traceLogEnable)
			log.debug("--ConfDebug--:confPlay_a(%d,%d,%s,%s,%d)=%s at : %s)",
				new Object[] { callSerial, myconfid, channelName, voiceExpr, startSec, r, Toolfunc.getCallStack() });
		return r;
	}

	/**
	 * Playback requires a registered conference; the device result is returned unchanged.
	 */
	private SRDU confPlay_a(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {

		BcaConferenceBean bean = activeConferences.get(myconfid);
		if (bean == null)
			return SRDU.getFailureRDU("BcaConferenceBean not found:" + myconfid);

		if (deviceLoadSuccessFlag) {
			SRDU r = dev.confPlay(callSerial, myconfid, channelName, voiceExpr, startSec);
			return r;
		}
		else {
			return SRDU.getFailureRDU("conf device not loaded.");
		}
	}

	@Override
	public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {

		BcaConferenceBean bean = activeConferences.get(myconfid);
		if (bean == null)
			return SRDU.getFailureRDU("BcaConferenceBean not found:" + myconfid);

		if (deviceLoadSuccessFlag) {
			SRDU r = dev.stopConfPlay(callSerial, myconfid, channelName);
			return r;
		}
		else {
			return SRDU.getFailureRDU("conf device not loaded.");
		}
	}


	@Override
	public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
		BcaConferenceBean bean = activeConferences.get(confid);
		if (bean == null)
			return SRDU.getFailureRDU("BcaConferenceBean not found:" + confid);
		if (deviceLoadSuccessFlag) {
			// Any conference playback is stopped (empty channel name) before committing; the stop
			// result is ignored.
			dev.stopConfPlay(callSerial, confid, "");
			return dev.commitConfInvite(callSerial, confid, chairChannel);
		}
		else {
			return SRDU.getFailureRDU("conf device not loaded.");
		}
	}

	@Override
	public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
		BcaConferenceBean bean = activeConferences.get(confid);
		if (bean == null)
			return SRDU.getFailureRDU("BcaConferenceBean not found:" + confid);
		if (deviceLoadSuccessFlag) {
			// As in commitConfInvite, playback is stopped first and its result ignored.
			dev.stopConfPlay(callSerial, confid, "");
			return dev.cancelConfInvite(callSerial, confid, chairChannel);
		}
		else {
			return SRDU.getFailureRDU("conf device not loaded.");
		}
	}

}
