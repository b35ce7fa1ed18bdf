/*
 * Pushes call-center events (channel call state, agent state, ringing, SIP bridging, messages,
 * scripts) to soft-phone clients addressed by channel name or agent login id. Clients register
 * socket links through onSockObj on a TCP server, and web endpoints are kept as RMI clients keyed
 * by URL, with login-id and channel maps pointing to those URLs. Each push tries the RMI client
 * first and otherwise writes to the socket link. The thread's run loop sends a reply on every
 * channel link about every 4.5 seconds and drops links that report broken. All maps are concurrent
 * because socket callbacks, the heartbeat task and public calls share them; start() launches both
 * the loop and the socket server.
 */
package com.dormelio.agent.cms.ccdc.sock;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.BcaCcdcWorkSpace;
import com.dormelio.agent.cms.ccdc.CcdcConfigBean;
import com.dormelio.agent.cms.ccdc.api.STelOnWebRmiClient;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj.CcdcSockAction;
import com.dormelio.agent.cms.ccdc.tf.AUserDataDistributer;
import com.dormelio.agent.cms.ccdc.tf.ChannelDataDistributer;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.BcaSockPackage;
import com.dormelio.pub.sock.BcaSocketServer;
import com.dormelio.pub.sock.I_BcaSockObject;
import com.dormelio.pub.sock.I_SockObjectListener;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 话机端Socket池管理。多线程。内部域对象。
 */
public class CcdcSockPool extends Thread implements I_SockObjectListener {
	final Log log = LogFactory.getLog();
	final BcaCcdcWorkSpace ws;
	/**
	 * Stays null when the port could not be opened; start() then skips the server and only RMI
	 * delivery can work.
	 */
	private BcaSocketServer sockServer;
	final CcdcConfigBean cfgBean;

	/**
	 * ChannelName_Sock
	 */
	final Map<String, BcaSockLink> sockLinks_byChannel = new java.util.concurrent.ConcurrentHashMap<String, BcaSockLink>();
	/**
	 * AgentId_Sock
	 */
	final Map<String, BcaSockLink> sockLinks_byAgentId = new java.util.concurrent.ConcurrentHashMap<String, BcaSockLink>();

	/**
	 * One RMI client per web endpoint URL; a restart of the same URL replaces and closes the older
	 * client.
	 */
	private final Map<String, STelOnWebRmiClient> webRmiMap = new java.util.concurrent.ConcurrentHashMap<String, STelOnWebRmiClient>();
	/**
	 * onBcaccWebStopped removes only from webRmiMap, so these bindings may still name a URL whose
	 * lookup then yields null, and sends fall back to the socket path.
	 */
	private final Map<String, String> webRmiMap_byLoginId = new java.util.concurrent.ConcurrentHashMap<String, String>();
	private final Map<String, String> webRmiMap_byChannel = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public CcdcSockPool(BcaCcdcWorkSpace ws) {
		super("CcdcSockPool");
		this.ws = ws;
		cfgBean = ws.app.cfg.getCfgBean();
		try {
			sockServer = new BcaSocketServer(ws.app.cfg.getCfgBean().getSockPort());
			sockServer.setSockObjListener(this);
		} catch (Exception ex) {
			log.error("new CcdcSockPool on tcp port (" + ws.app.cfg.getCfgBean().getSockPort() + ")err:" + ex.getMessage(), ex);
			sockServer = null;
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onSockObj(BcaSockLink sockLink, I_BcaSockObject sockObj) {
		if (sockObj == null) {
			return;
		}
		// Objects arriving here are expected to be CcdcSockObj.
		CcdcSockObj o = (CcdcSockObj) sockObj;
		// Actions without a key are dropped, including ConfigReq and FinalGateIpReq, so clients
		// must send a non-empty key even for these requests.
		if (o.sockAction == null || Stringtool.isStringEmpty(o.key)) {
			log.warn("onSockObj:act=%s, key=%s. function skipped.", o.sockAction, o.key);
			return;
		}
		if (SGlobal.traceLogEnable) {
			log.debug("onSockObj:{%s}{%s}", sockObj, sockLink);
		}
		BcaSockLink tmpLink;
		switch (o.sockAction) {
			// A repeat registration from the same link changes nothing; a new link for the channel
			// shuts the old link, takes its place, and is immediately sent the channel's current
			// call state so the client starts in sync.
			case RegChannel:
				tmpLink = sockLinks_byChannel.get(o.key);
				if (tmpLink == null || !tmpLink.equals(sockLink)) {
					if (tmpLink != null) {
						tmpLink.shutdown();
					}
					log.debug("--RegChannel--:{%s}{%s}", sockObj, sockLink);
					sockLinks_byChannel.put(o.key, sockLink);
					ChannelDataDistributer chdataDist = ChannelDataDistributer.getInst();
					String chState = chdataDist.getChannelState(o.key);
					onChannelCallStateChange(o.key, chState);
				}
				break;

			// Same replacement rule for agents; the current ACD state is pushed through the agent
			// path, which may go by RMI instead of the new socket.
			case RegAgent:
				tmpLink = sockLinks_byAgentId.get(o.key);
				if (tmpLink == null || !tmpLink.equals(sockLink)) {
					if (tmpLink != null) {
						tmpLink.shutdown();
					}
					sockLinks_byAgentId.put(o.key, sockLink);
					AUserDataDistributer auserDataDistributer = AUserDataDistributer.getInst();
					AcdState acdState = auserDataDistributer.getAUserState(o.key);
					onAcdStateChange(o.key, acdState);
				}
				break;
			// Removal does not check which link asked, so any client can drop the entry for a key.
			case unRegChannel:
				sockLinks_byChannel.remove(o.key);
				break;
			case unRegAgent:
				sockLinks_byAgentId.remove(o.key);
				break;
			case ConfigReq:
				// The requesting link is non-null here, so postMsg writes to that socket with an
				// empty key.
				postMsg(sockLink, CcdcSockAction.ConfigInfo, "", ws.getCmsConfigBean());
				break;
			case FinalGateIpReq:
				// Answers with the client's IP address as seen on this link.
				postMsg(sockLink, CcdcSockAction.FinalGateIpInfo, "", sockLink.getIpAddr());
				break;
			default:
		}
	}

	@Override
	public void start() {
		// The heartbeat thread starts even when the socket server failed to open.
		super.start();
		if (sockServer != null) {
			sockServer.startServer();
		}
	}

	/**
	 * Delivery order: RMI client bound to the channel; else the socket link for the channel; else,
	 * when data is a String, the socket link of the agent whose login id equals data.
	 */
	private void postObject_toSoftTel_byChannel(String channel, CcdcSockAction ccdcSockAction, Object data) {
		//$$--Rmi方式处理---------------------------------------------------------------------BEGIN.
		STelOnWebRmiClient webClient = getSTelOnWebRmiClient_byChannel(channel);
		if (SGlobal.traceLogEnable) {
			log.debug(" -- postObject_toSoftTel_byChannel...1(%s,%s,%s)  webClient=%s", new Object[]{channel, ccdcSockAction, data, webClient});
		}
		if (webClient != null && webClient.onweb != null) {
			CcdcSockObj obj = new CcdcSockObj(channel, ccdcSockAction, channel, data);
			try {
				webClient.onweb.onCcdcSockObj(obj);
			} catch (RemoteException ex) {
				log.error("%s: postObject_toSoftTel_byChannel(%s,%s,%s):%s", new Object[]{Timetool.getSysTimeString(), channel, ccdcSockAction, data, ex.getMessage()});
			}
			// After an RMI attempt the socket path is not tried, even when the remote call failed.
			return;
		}
		//$$--Rmi方式处理---------------------------------------------------------------------- END.

		//$$--Socket方式处理------------------------------------------------------------------BEGIN.
		BcaSockLink sockLink = sockLinks_byChannel.get(channel); //取不到时，采用第二路手段。
		if (SGlobal.traceLogEnable) {
			log.debug(" -- postObject_toSoftTel_byChannel...2(%s,%s,%s)  sockLink=%s", new Object[]{channel, ccdcSockAction, data, sockLink});
		}
		// For example regSipBridge passes the login id as data, so when the SIP channel has no
		// link the agent's socket still receives it; stopRingChannel passes "", which looks up
		// agent id "".
		if (sockLink == null && (data instanceof String)) {
			sockLink = sockLinks_byAgentId.get((String) data); //以AgentId尝试去取；
		}
		if (sockLink != null) {
			BcaSockPackage pack = new BcaSockPackage();
			pack.setSockCommand(1);
			I_BcaSockObject obj = new CcdcSockObj(channel, ccdcSockAction, channel, data);
			pack.setSockObj(obj);
			// writeObject reports a broken link through brokenFlag; the channel entry is then
			// dropped.
			AtomicBoolean brokenFlag = new AtomicBoolean(false);
			sockLink.writeObject(pack, brokenFlag);
			if (SGlobal.traceLogEnable) {
				log.debug(" -- postObject_toSoftTel_byChannel(%s,%s,%s) sockLink.writeObject to:%s", new Object[]{channel, ccdcSockAction, data, sockLink});
			}
			if (brokenFlag.get()) {
				log.warn("postObject_toSoftTel: remvoe <%s> for brokenFlag.", channel);
				sockLinks_byChannel.remove(channel);
				if (data instanceof String) {
					// The two-argument remove drops the agent entry only while it still points to
					// this link, so a newer registration for that agent is kept.
					sockLinks_byAgentId.remove((String) data, sockLink);
				}
			}
		} else {
			if (cfgBean.isPostMsgNullWarning()) { //按配置决定是否警告
				log.warn(" -- postObject_toSoftTel_byChannel(%s,%s,%s) fail: sockLink null", new Object[]{channel, ccdcSockAction, data});
			}
		}
		//$$--Socket方式处理-------------------------------------------------------------------- END.
	}

	/**
	 * 向已注册的此通道发出“CallState”。
	 * @see BcaCcdcWorkSpace
	 */
	public void onChannelCallStateChange(String channelName, String state) {
		postObject_toSoftTel_byChannel(channelName, CcdcSockAction.ChannelState, state);
	}

	//---------------------------------------------------------------------------	
	public BcaSocketServer getSockServer() {
		return sockServer;
	}

	/**
	 * Like the channel path but with no agent fallback and no warning when no link exists.
	 */
	private void postObject_toSoftTel_byAgent(String acdUserLoginId, CcdcSockAction ccdcSockAction, Object val) {
		STelOnWebRmiClient webClient = getSTelOnWebRmiClient_byLoginId(acdUserLoginId);
		if (SGlobal.traceLogEnable) {
			log.debug(" -- postObject_toSoftTel_byAgent...1(%s,%s,%s)  webClient=%s", new Object[]{acdUserLoginId, ccdcSockAction, val, webClient});
		}
		if (webClient != null && webClient.onweb != null) {
			CcdcSockObj obj = new CcdcSockObj(acdUserLoginId, ccdcSockAction, acdUserLoginId, val);
			try {
				webClient.onweb.onCcdcSockObj(obj);
			} catch (RemoteException ex) {
				log.error("postObject_toSoftTel_byAgent(%s,%s,%s):%s", new Object[]{acdUserLoginId, ccdcSockAction, val, ex.getMessage()});
			}
			return;
		}
		BcaSockLink sockLink = sockLinks_byAgentId.get(acdUserLoginId);
		if (SGlobal.traceLogEnable) {
			log.debug(" -- postObject_toSoftTel_byAgent...2(%s,%s,%s)  sockLink=%s", new Object[]{acdUserLoginId, ccdcSockAction, val, sockLink});
		}
		if (sockLink != null) {
			BcaSockPackage pack = new BcaSockPackage();
			pack.setSockCommand(1);
			I_BcaSockObject obj = new CcdcSockObj(acdUserLoginId, ccdcSockAction, acdUserLoginId, val);
			pack.setSockObj(obj);
			AtomicBoolean brokenFlag = new AtomicBoolean(false);
			sockLink.writeObject(pack, brokenFlag);
			if (brokenFlag.get()) {
				log.warn("postObject_toSoftTel_byAgent: remvoe <%s> for brokenFlag.", acdUserLoginId);
				sockLinks_byAgentId.remove(acdUserLoginId);
			}
		}
	}

	public void onAcdStateChange(String acdUserLoginId, AcdState acdState) {
		postObject_toSoftTel_byAgent(acdUserLoginId, CcdcSockAction.AgentState, acdState);
	}

	public void ringChannel(CmsRingBean bean) {
		// The payload is a bean, not a String, so no agent-id fallback applies.
		postObject_toSoftTel_byChannel(bean.getChannel(), CcdcSockAction.Ring, bean);
	}

	public void stopRingChannel(String channel) {
		postObject_toSoftTel_byChannel(channel, CcdcSockAction.StopRing, "");
	}

	/**
	 * @see BcaCcdcWorkSpace
	 */
	public void regSipBridge(String sipChannel, String loginId) {
		// Both sides are told: the channel gets the login id, and the agent gets the channel as
		// RegSipBridge2.
		postObject_toSoftTel_byChannel(sipChannel, CcdcSockAction.RegSipBridge, loginId);
		postObject_toSoftTel_byAgent(loginId, CcdcSockAction.RegSipBridge2, sipChannel);
	}

	public void unregSipBridge(String sipChannel, String loginId) {
		// Only the channel side is notified of unregistration.
		postObject_toSoftTel_byChannel(sipChannel, CcdcSockAction.unRegSipBridge, loginId);
	}

	/**
	 * With a null link and any RMI clients present, the action is broadcast to every web client;
	 * otherwise it is written to the given link, and a broken write is not acted on.
	 */
	private void postMsg(BcaSockLink sockLink, CcdcSockAction ccdcSockAction, String key, Object data) {
		//$$--Rmi方式处理---------------------------------------------------------------------BEGIN.
		if (sockLink == null && !webRmiMap.isEmpty()) {
			for (STelOnWebRmiClient webClient : webRmiMap.values()) {
				CcdcSockObj obj = new CcdcSockObj("", ccdcSockAction, key, data);
				try {
					webClient.onweb.onCcdcSockObj(obj);
				} catch (RemoteException ex) {
					log.error("postMsg(%s,%s,%s):%s", new Object[]{sockLink, ccdcSockAction, data, ex.getMessage()});
				}
			}
			return;
		}
		//$$--Rmi方式处理---------------------------------------------------------------------- END.
		// $$--Socket方式处理------------------------------------------------------------------BEGIN.
		BcaSockPackage pack = new BcaSockPackage();
		pack.setSockCommand(1);
		I_BcaSockObject obj = new CcdcSockObj("", ccdcSockAction, key, data);
		pack.setSockObj(obj);
		AtomicBoolean brokenFlag = new AtomicBoolean(false);
		sockLink.writeObject(pack, brokenFlag);
		//$$--Socket方式处理-------------------------------------------------------------------- END.
	}

	public void run() {
		final AbstractApp app = AbstractApp.getApp();

		// First heartbeat about 2 s after start, later ones 4.5 s apart.
		long nextTimeToSendHandshake = Timetool.nowTime + 2000l;
		final AtomicBoolean sendingReplyFlag = new AtomicBoolean(false);
		while (app.isRunning()) {

			try {
				long t = nextTimeToSendHandshake - Timetool.nowTime;
				// At least 1 ms, so an overdue deadline (t negative) does not make the loop spin;
				// interrupts are ignored while the app is running.
				Thread.sleep(Math.max(t, 1l));
			} catch (InterruptedException ex) {
			}

			// While the previous batch runs, nextTimeToSendHandshake is not advanced, so the loop
			// rechecks every 1 ms until the batch finishes.
			if (sendingReplyFlag.get()) {
				log.warn("发送Reply阻塞：上一批任务尚未完成！%s", Timetool.getSysTimestamp());
				continue;
			}
			sendingReplyFlag.set(true); //等本批完成，才能进入下一批。

			nextTimeToSendHandshake = Timetool.nowTime + 4500l;

			// A snapshot of channel names; each link is read again below, so channels unregistered
			// meanwhile are logged and skipped.
			final List<String> list = new java.util.ArrayList<String>(sockLinks_byChannel.keySet());
			// The replies run on Wftool.invokeLater so this loop does not block on slow links; the
			// flag is cleared at the end of that task.
			Wftool.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (String ch : list) {
						AtomicBoolean brokenFlag = new AtomicBoolean(false);
						BcaSockLink sockLink = sockLinks_byChannel.get(ch);
						if (sockLink != null) {
							sockLink.sendReply(brokenFlag);
							if (brokenFlag.get()) {
								log.warn("--sendReply broken at ch %s! removed.", ch);
								sockLinks_byChannel.remove(ch);
							}
						} else {
							log.warn("--sendReply : sock null at ch %s !.", ch);
						}
					}

					sendingReplyFlag.set(false); //允许下一次发送。
				}
			});
		}
	}

	/**
	 * @see BcaCcdcWorkSpace
	 */
	public void sendMessageToAcdUser(String acdUserLogigId, String message, String paraText) {
		// "<all>" sends to the union of socket and RMI login ids; the set ensures an agent known
		// both ways gets one message, routed RMI first.
		if ("<all>".equals(acdUserLogigId)) {
			java.util.Set<String> auserids = new java.util.HashSet<String>(sockLinks_byAgentId.keySet());
			auserids.addAll(webRmiMap_byLoginId.keySet());
			for (final String auserid : auserids) {
				postObject_toSoftTel_byAgent(auserid, CcdcSockAction.AgentMessage, new CcdcAgentMsgBean(message, paraText));
			}
		} else {
			postObject_toSoftTel_byAgent(acdUserLogigId, CcdcSockAction.AgentMessage, new CcdcAgentMsgBean(message, paraText));
		}
	}

	/**
	 * Connects before storing: on failure any existing client for the URL is kept; on success the
	 * new one replaces and closes the old. The connect result is returned as the SRDU.
	 */
	public SRDU onBcaccWebStarted(String url) {
		STelOnWebRmiClient webClient = new STelOnWebRmiClient();
		webClient.setUrl(url);
		Ret r = webClient.connectServer();
		log.info("onBcaccWebStarted(%s):%s", url, r);
		if (r.isRetSuccess()) {
			STelOnWebRmiClient old = webRmiMap.put(url, webClient);
			if (old != null) {
				old.close();
			}
		}
		return new SRDU(r);
	}

	/**
	 * Succeeds even when the URL was unknown.
	 */
	public SRDU onBcaccWebStopped(String url) {
		log.info("onBcaccWebStopped(%s)...removed", url);
		STelOnWebRmiClient webClient = webRmiMap.remove(url);
		if (webClient != null) {
			webClient.close();
		}
		return SRDU.getSuccessRDU();
	}

	/**
	 * The URL need not be registered yet; it is resolved to a client only at send time.
	 */
	public SRDU rebindLoginid_WebUrl(String loginId, String rmiUrl) {
		if (SGlobal.traceLogEnable) {
			log.debug("--rebindLoginid_WebUrl(%s,%s)【%s】", loginId, rmiUrl, webRmiMap.get(rmiUrl));
		}
		webRmiMap_byLoginId.put(loginId, rmiUrl);
		return SRDU.getSuccessRDU();
	}

	public SRDU rebindChannel_WebUrl(String channel, String rmiUrl) {
		if (SGlobal.traceLogEnable) {
			log.debug("--rebindChannel_WebUrl(%s,%s)【%s】", channel, rmiUrl, webRmiMap.get(rmiUrl));
		}
		webRmiMap_byChannel.put(channel, rmiUrl);
		return SRDU.getSuccessRDU();
	}

	private STelOnWebRmiClient getSTelOnWebRmiClient_byChannel(String channel) {
		STelOnWebRmiClient c = getSTelOnWebRmiClient_byChannel_a(channel);
		if (SGlobal.traceLogEnable) {
			log.debug("--getSTelOnWebRmiClient_byChannel(%s)=%s.", channel, c);
		}
		return c;
	}

	/**
	 * A missing or empty URL gives null, which sends the caller to the socket path.
	 */
	private STelOnWebRmiClient getSTelOnWebRmiClient_byChannel_a(String channel) {
		String url = webRmiMap_byChannel.get(channel);
		if (url != null && !url.isEmpty()) {
			return webRmiMap.get(url);
		}
		return null;
	}

	private STelOnWebRmiClient getSTelOnWebRmiClient_byLoginId(String loginid) {
		STelOnWebRmiClient c = getSTelOnWebRmiClient_byLoginId_a(loginid);
		if (SGlobal.traceLogEnable) {
			log.debug("--getSTelOnWebRmiClient_byLoginId(%s)=%s.", loginid, c);
		}
		return c;
	}

	private STelOnWebRmiClient getSTelOnWebRmiClient_byLoginId_a(String loginid) {
		String url = webRmiMap_byLoginId.get(loginid);
		if (url != null && !url.isEmpty()) {
			return webRmiMap.get(url);
		}
		return null;
	}

	/**
	 * Always reports success, since the post gives no delivery result.
	 */
	public SRDU evalAgentJS(String loginId, String script) {
		postObject_toSoftTel_byAgent(loginId, CcdcSockAction.AgentScript, script);
		return SRDU.getSuccessRDU();
	}
}
