/*
 * Implements the conference device for TAPI lines by leaving the audio mixing to the PBX. A
 * conference here is only an integer id mapped to a TapiConferenceUnit, which records the owning
 * channel and the phone numbers of the parties that joined. createConferenceGroup must run first
 * to hand out the id. channelJoinGrp then has the joining channel dial a configured code plus the
 * owner's extension and records that party, channelQuitGrp hangs it up and forgets it, and
 * freeConference hangs up every recorded party and drops the id. buildConference_pbxMode runs a
 * separate hold, dial, wait and conference sequence on the chair line in the background.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.TapiConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Templtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TapiConfDevice implements I_ConfDevice {
	static final Log log = LogFactory.getLog();
	final TapiBoard board;
	final I_TapiSock api;
	IvrWorkSpace ws;
	final TapiConfigBean avayaConfigBean;

	/**
	 * Takes the TAPI socket API and the TAPI config bean from their singletons; ws stays null
	 * until init runs, so every channel method depends on init being called first.
	 */
	public TapiConfDevice() {
		board = TapiBoard.getInst();
		api = BcaTapiApi_bySock.getInst();
		avayaConfigBean = IvrConfig.getConfig().getCfgBean().getTapiConfigBean();
	}

	@Override
	public void init(IvrWorkSpace ws) {
		this.ws = ws;
	}

	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);

		TapiConferenceUnit c = confCallsMap.get(conferenceId);
		if (c == null)
			return Ret.getFailureRet("conferenceId invalid:" + conferenceId);
		try {
			// Speaking members dial the conference code and listen-only members dial the listen
			// code; a missing or empty code fails before any call is placed.
			String dialCode = speakEnable ? avayaConfigBean.getDialCode_onConference() : avayaConfigBean.getDialCode_onListen();
			if (dialCode == null || dialCode.isEmpty())
				return Ret.getFailureRet("dialCode empty.");
			
			IvrChannelRuntime ch = c.getOwnerChannel();
			String dial; 
			// A code containing '$' is a template filled with the owner's extension as "tel", and
			// a null result becomes an empty dial string; otherwise the extension is appended,
			// e.g. code "*3" with extension "8001" dials "*38001".
			if (dialCode.contains("$")) {
				Map<String, Object> env = new HashMap<String, Object>();
				env.put("tel", ch.getExtNumber());
				dial = Templtool.createCodeByTemplate(dialCode, env, new StringBuffer());
				if (dial == null)
					dial = "";
				else
					dial = dial.trim();
			} else
				dial=dialCode + ch.getExtNumber();
				
			// Only a successful call records the party, keyed by the joining channel's phone
			// number, which freeConference later uses to find the channel and hang it up.
			Ret r = tch.call("", dial, "", false, null);
			if (r.isRetSuccess()) c.addParty(tch.getChannelBean().getAphoneNumber());
			log.debug("--avaya.channelJoinGrp: %s.call(%s,%s)=%s", tch.getChannelName(), dial, tch.getExtNumber(), r);
			return r;
		} catch (Exception ex) {
			log.error(channel + " channelJoinGrp error:" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.getMessage());
		}
	}

	@Override
	public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		return Ret.getFailureRet(this.getClass().getName() + "不支持");
	}

	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {

		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);

		
		// The hangup happens before the conference id is checked, so the channel is released even
		// when the id turns out to be invalid.
		tch.hangup(Toolfunc.getCurrentFunctionName());
		TapiConferenceUnit c = confCallsMap.get(conferenceId);

		
		if (c == null)
			return Ret.getFailureRet("conferenceId invalid:" + conferenceId);
		try {
			c.removeParty(tch.getChannelBean().getAphoneNumber());
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(channel + " channelJoinGrp error:" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.getMessage());
		}
	}

	@Override
	public Ret channelQuitGrp(String channel) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		// Hangs up without touching any party set, so the number stays recorded until
		// freeConference clears it.
		tch.hangup(Toolfunc.getCurrentFunctionName());
		return Ret.getSuccessRet();
	}

	/**
	 * Maps conference id to unit; ids come only from confIdPointer.incrementAndGet, so the first
	 * is 1 and none repeats while this device lives.
	 */
	final Map<Integer, TapiConferenceUnit> confCallsMap = new HashMap<>();
	final AtomicInteger confIdPointer = new AtomicInteger(0);

	@Override
	public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
		TapiDevice tapiDev = (TapiDevice) ch.getChDevice();
		// A channel with no device gets -1 and a failure message in ret; otherwise a fresh id is
		// registered with the calling channel as owner.
		if (tapiDev == null) {
			ret.setFailure("createConferenceGroup failure. ch.getCstaBean() null");
			return -1;
		} else {
			int i = confIdPointer.incrementAndGet();
			TapiConferenceUnit u = new TapiConferenceUnit(i, ch);
			confCallsMap.put(i, u);
			return i;
		}
	}

	@Override
	public Ret freeConference(int conferenceId) {
		// Removing first makes the id invalid at once, so later join or quit calls that use it
		// fail.
		TapiConferenceUnit c = confCallsMap.remove(conferenceId);

		if (c == null)
			return Ret.getFailureRet("invalid conferenceId:" + conferenceId);

		for (String aphoneNumber : c.getAddParties()) {
			// Parties are found through the pool's phone-number index; a number with no channel
			// there is skipped.
			IvrChannelRt crt = ws.getIvrPoolNT().getIvrChannelsByPhoneNumber().get(aphoneNumber);
			IvrChannelRuntime tch = crt == null ? null : crt.getChRuntime();
			if (tch != null)
				tch.hangup(Toolfunc.getCurrentFunctionName());
		}
		if (c != null)
			c.freeAllParties();
		return Ret.getRet(c != null, "");
	}

	@Override
	public void startDevice() {
	}

	@Override
	public void endDevice() {
	}

	@Override
	public boolean isConferencePbxMode() {
		return true;
	}

	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, final String number) {

		final IvrChannelRuntime ch = ws.getChannel(chairChannel);
		if (ch == null)
			return SRDU.getFailureRDU("ch null:" + chairChannel);

		if (!(ch.getChDevice() instanceof TapiDevice))
			return SRDU.getFailureRDU("ch is not TapiDevice:" + chairChannel);

		
		// Only the synchronous checks above decide the returned result; the hold, dial and
		// conference steps run later in the background and report only through the log.
		Wftool.invokeLater(new Runnable() {
			public void run() {
				TapiDevice dev = (TapiDevice) ch.getChDevice();
				int hr = api.lineHold(dev.idxOnTapiJNI);
				// API results of zero or below count as failure, and the chair call is left as it
				// is if the hold fails.
				if (hr <= 0)
					return;
				Toolfunc.sleep(1000);

				hr = api.lineMakeCall(dev.idxOnTapiJNI, number);
				// If dialing fails, the held chair call is taken off hold again.
				if (hr <= 0) {
					api.lineUnhold(dev.idxOnTapiJNI);
					return;
				}

				// wait up to 30 seconds for the remote party to answer, then conference it in
				for (int i = 0; i < 60; i++) {
					Toolfunc.sleep(500);
					if (dev.checkRemoteAnswered() == IvrConst.AnsWaitResult.Answered) {
						api.lineConferenceCall(dev.idxOnTapiJNI);
						log.debug("buildConference_pbxMode ok:%s,%s", chairChannel, number);
						return;
					}
				}
				// On timeout the unanswered outgoing call is dropped and the original call
				// resumed.
				api.lineDrop(dev.idxOnTapiJNI);
				api.lineUnhold(dev.idxOnTapiJNI);
				log.warn("answer wait timeout:" + number);
			}
		});

		return SRDU.getSuccessRDU();
	}

	@Override
	public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {
		// Conference play and invites are not handled by this device; each such method returns a
		// failure that names itself.
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());

	}

	@Override
	public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}
}
