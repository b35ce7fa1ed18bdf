/*
 * Handles incoming WeChat messages for one enterprise account, answering with fixed text,
 * dictionary replies or workflow instances, and passes workflow output back to users.
 * onWeixinMessage routes by message type and event name. Flow-backed cases go to
 * createFlowSession, which clears any pending waiter, starts a top-level instance through
 * ws.bweClientApi, records user/instance mappings and blocks up to 4500 ms on a WxSession kept in
 * sessions. Later messages from a user who still has an instance wait for that instance's reply
 * instead of starting a new one. sendReply, sendReplyNews and waitMsg are how workflow output and
 * waiters reach these sessions, and the dynamic-HTML methods share dynHtmlSessions between a
 * blocked thread and polling callers.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.LogSwitch_wx;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.logbeans.WxAct_Reply_or_Kefu_LogBean;
import com.dormelio.agent.weixin.logbeans.WxAct_WaitMsg_LogBean;
import com.dormelio.agent.weixin.model.WxDynHtmlModel;
import com.dormelio.agent.weixin.po.WxCmdFlowMap;
import com.dormelio.agent.weixin.po.WxEnpReg;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.agent.weixin.session.I_WxMessageWaiter;
import com.dormelio.agent.weixin.session.WxSession;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Holds one enterprise registration (po) with its menus, reply dictionary, command-to-flow map and
 * per-user runtime state; all lookup maps are concurrent because message threads and workflow
 * callbacks use them at the same time.
 */
public class WxEnpRegBo implements Serializable {

	private static final long serialVersionUID = 20090527L;
	static Log log = LogFactory.getLog();
	public final BcaWeixinWorkspace ws;
	public final WxEnpReg po;
	/**
	 * Keyed by getKeyByWeixin(), which is the value that onWeixinMessage_click receives as the
	 * click event key.
	 */
	public final Map<String, WxEnpMitemBo> menus = new ConcurrentHashMap<String, WxEnpMitemBo>();
	/**
	 * Keyed by the exact message content; getFmsgReply does a whole-string, case-sensitive match
	 * here.
	 */
	public final Map<String, WxReplyDictBo> fmsgReplyMap = new ConcurrentHashMap<String, WxReplyDictBo>();
	/**
	 * At most one WxSession per user open id. An entry exists only while a thread is blocked
	 * waiting for a workflow reply, and sendReply fails with "sessions not found." when there is
	 * none.
	 */
	public Map<String, WxSession> sessions;
	/**
	 * Also indexed by deadline in ws.msgWaiterDaemon.msgWaiter_onBca_byDeadline; waitMsg adds to
	 * both indexes and waitBweReply and clearSession remove from both.
	 */
	public Map<String, I_WxMessageWaiter> msgWaiter_onBca;// 企业端等待他人消息时 挂载在这里
	final WxConst.WxReplyTypeOnBca msgReplyType;// 普通消息自动回复bca流程还是回复固定消息
	final WxConst.WxReplyTypeOnBca attensionReplyType;// 关注时自动回复还是不做处理
	final WxConst.WxReplyTypeOnBca leftReplyType;// 取消关注时自动回复还是不做处理
	final WxConst.WxReplyTypeOnBca scanReplyType;// 扫码事件的回复方式
	/**
	 * Inverse of instid_rmuser_map, so each user has at most one tracked instance;
	 * createFlowSession and createDynSession replace entries in both maps together, and
	 * onInstanceDestroyed clears them.
	 */
	final Map<String, Integer> rmuser_instid_map = new ConcurrentHashMap<String, Integer>();
	final Map<Integer, String> instid_rmuser_map = new ConcurrentHashMap<Integer, String>();
	/**
	 * The enterprise's own open id; it selects the access token for customer-service posts and is
	 * the sender in getReplyBO. It stays "" until setMyWxOpenId is called.
	 */
	private String myWxOpenId = "";
	public final Map<String, WxLocationBean> userLocationsMap = new ConcurrentHashMap<String, WxLocationBean>();// 用户最近上报的地理位置
	/**
	 * Holds each main command and each of its synonyms. getFlowByCmd lowercases its argument
	 * before lookup, so only entries stored under lowercase keys can be found.
	 */
	final Map<String, WxCmdFlowMapBo> cmdFlowMap = new ConcurrentHashMap<String, WxCmdFlowMapBo>();

	/**
	 * The four reply modes are parsed once here into final fields, so the dispatch methods never
	 * read the raw strings from po again.
	 */
	public WxEnpRegBo(BcaWeixinWorkspace ws, WxEnpReg po) {
		super();
		this.ws = ws;
		this.po = po;
		// Both per-user maps are named after the enterprise code, which keeps the maps of
		// different enterprises apart.
		sessions = new PxzConcurrentHashMap<String, WxSession>(
				"sessions." + po.getEnpCode());
		msgWaiter_onBca = new PxzConcurrentHashMap<String, I_WxMessageWaiter>(
				"msgWaiter_onBca." + po.getEnpCode());
		msgReplyType = Wxtools.parseWxReplyTypeOnBca(po.getMsgReplyType());
		attensionReplyType = Wxtools.parseWxReplyTypeOnBca(po
				.getAttensionResType());
		leftReplyType = Wxtools.parseWxReplyTypeOnBca(po.getLeftResType());
		scanReplyType = Wxtools.parseWxReplyTypeOnBca(po.getScanResType());

	}

	public void putMenu(WxEnpMitemBo bo) {
		// A later item with the same key replaces the earlier one.
		this.menus.put(bo.getKeyByWeixin(), bo);
	}

	public void putFmsgReply(WxReplyDictBo bo) {
		this.fmsgReplyMap.put(bo.getDictInput(), bo);
	}

	// 对企业的某类型消息进行处理
	public WxMessageLogBo onWeixinMessage(WxMessageLogBo bo) {
		switch (bo.getWxMsgType()) {
		case music:
		case news:
		case image:
		case link:
		case location:
		case voice:
		case video: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			return onWeixinMessage_fast(bo);
		}
		case text: {// 处理微信消息
			// An openid-mapping request is handed whole to the workspace and never reaches this
			// account's flows.
			if (bo.isOpenidMapReq()) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return ws.onOpenidMapReq(bo);
			} else {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_fast(bo);// 当成快速消息
			}
		}
		case event: {
			if ("CLICK".equals(bo.getEvent())) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_click(bo);
			} else if ("SCAN".equals(bo.getEvent())) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_scan(bo);
			} else if ("subscribe".equals(bo.getEvent())) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_subscribe(bo);
			} else if ("LOCATION".equals(bo.getEvent())) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_location(bo);
			} else if ("unsubscribe".equals(bo.getEvent())) {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return onWeixinMessage_unsubscribe(bo);
			} else {
				if (LogSwitch_wx.wxTraceEnable)
					Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
				return ws.getTextMsgReplyBo(bo, "对不起,尚未实现:msgType=" + bo.getMsgType()
						+ ",event=" + bo.getEvent());
			}

		}
		default:
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			return ws.getTextMsgReplyBo(bo,
					"对不起,消息尚未支持:"
							+ bo.getMsgType()
							+ ",如果您认为这是bug，请反馈到:service@vendor.example。非常感谢您的支持！");
		}
	}

	/**
	 * Resolves the clicked menu item from the event key. An unknown key gets text that explains
	 * how to reload the menu. BcaFlow uses the item's reply text as the flow name and passes the
	 * item into the new session. Text returns that reply text directly. Plug and any other type
	 * leave the switch and report the replyType as not implemented.
	 */
	private WxMessageLogBo onWeixinMessage_click(WxMessageLogBo bo) {
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
		String eventKey = bo.getEventKey();
		WxEnpMitemBo mitem = menus.get(eventKey);
		if (mitem == null) {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			return ws.getTextMsgReplyBo(bo, "eventKey未定义:" + eventKey
					+ "。有可能是菜单发生了变化。重新关注微信账号会加载新的菜单（小技巧：为了简化重新关注，请先把本微信推荐给您的好友，然后对它取消关注。然后打开您跟好友的对话，直接点击被推荐的项目，就可以马上建立关注了）。");
		}
		switch (mitem.replyType) {
		case BcaFlow: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			String flowName = mitem.po.getReplyResText();
			return createFlowSession(flowName, mitem, bo);
		}
		case Plug: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			// 插件式待实现
			break;
		}
		case Text: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			return ws.getTextMsgReplyBo(bo, mitem.po.getReplyResText());
		}

		}
		return ws.getTextMsgReplyBo(bo, "尚未实现的replyType:" + mitem.replyType);
	}

	/**
	 * Follows the same pattern as the click handler, using attensionReplyType and
	 * getAttensionResText(). Plug, or a type with no case here, falls through to a welcome text
	 * built from the enterprise name.
	 */
	private WxMessageLogBo onWeixinMessage_subscribe(WxMessageLogBo inmsg) {
		switch (this.attensionReplyType) {
		case BcaFlow: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			String flowName = getAttensionResText();
			return createFlowSession(flowName, null, inmsg);
		}
		case Plug: {
			// 插件式待实现
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			break;
		}
		case Text: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			return ws.getTextMsgReplyBo(inmsg, getAttensionResText());
		}
		}
		return ws.getTextMsgReplyBo(inmsg, "欢迎您关注" + po.getEnpName());
	}

	/**
	 * Uses scanReplyType and getScanResText(). The fallback reuses the same welcome text that
	 * subscribe sends.
	 */
	private WxMessageLogBo onWeixinMessage_scan(WxMessageLogBo inmsg) {
		switch (this.scanReplyType) {
		case BcaFlow: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			String flowName = getScanResText();
			return createFlowSession(flowName, null, inmsg);
		}
		case Plug: {
			// 插件式待实现
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			break;
		}
		case Text: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			return ws.getTextMsgReplyBo(inmsg, getScanResText());
		}
		}
		return ws.getTextMsgReplyBo(inmsg, "欢迎您关注" + po.getEnpName());
	}

	/**
	 * Records the user's reported position and returns null, so this event produces no reply
	 * message. If parsing fails, the error is logged and the stored location is left unchanged.
	 */
	private WxMessageLogBo onWeixinMessage_location(WxMessageLogBo inmsg) {
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
		WxLocationBean bean = userLocationsMap.get(inmsg.getFromUserName());
		try {
			SAXReader reader = new SAXReader();
			// Any document containing a DOCTYPE declaration makes read() throw, so entity
			// declarations in the event XML are never processed.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(inmsg.origXml));
			Element rootElt = doc.getRootElement();
			double latitude = Numtool.parseDouble(rootElt
					.elementText("Latitude"));
			double longitude = Numtool.parseDouble(rootElt
					.elementText("Longitude"));
			double precision = Numtool.parseDouble(rootElt
					.elementText("Precision"));
			// A user's first report creates a bean. Later reports update that bean in place and
			// stamp it with Timetool.nowTime.
			if (bean == null) {
				bean = new WxLocationBean(latitude, longitude, precision);
			} else {
				bean.latitude = latitude;
				bean.longitude = longitude;
				bean.precision = precision;
				bean.updateTime = Timetool.nowTime;
			}
			userLocationsMap.put(inmsg.getFromUserName(), bean);// 刷新存档
			log.debug("refresh userLocationsMap:(%s,%s)",
					inmsg.getFromUserName(), bean);
		} catch (Exception ex) {
			log.error("parseWxMessage err:" + ex.getMessage(), ex);
		}
		return null;
	}

	public String getAttensionResText() {
		// Null becomes "", so createFlowSession's empty-name check catches a missing flow name.
		return this.po.attensionResText == null ? "" : this.po.attensionResText;
	}

	public String getLeftResText() {
		return this.po.leftResText == null ? "" : this.po.leftResText;
	}

	/**
	 * Uses leftReplyType and getLeftResText(). The fallback is a farewell text that names the
	 * enterprise.
	 */
	private WxMessageLogBo onWeixinMessage_unsubscribe(WxMessageLogBo bo) {
		switch (this.leftReplyType) {
		case BcaFlow: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			String flowName = getLeftResText();
			return createFlowSession(flowName, null, bo);
		}
		case Plug: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			// 插件式待实现
			break;
		}
		case Text: {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + bo.getFromUserName());
			return ws.getTextMsgReplyBo(bo, getLeftResText());
		}
		}
		return ws.getTextMsgReplyBo(bo, "关注已取消。谢谢您的支持，欢迎再次关注:"
				+ po.getEnpName());
	}

	/**
	 * Starts a fresh workflow instance for the sender and waits briefly for its first reply. Order
	 * matters: clearSession runs first so an older waiter cannot receive this message, and the
	 * empty-name check comes after it, so even a misconfigured flow still clears the old waiter.
	 */
	private WxMessageLogBo createFlowSession(String flowName, WxEnpMitemBo mitem,
			WxMessageLogBo inmsg) {
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
		// 如果遗留有session，干掉
		clearSession(inmsg.getFromUserName());
		if (Stringtool.isStringEmpty(flowName)) {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
			return ws.getTextMsgReplyBo(inmsg, "服务错误:未定义流程");
		}

		// 两种方法，一种传递xmldoc，一种是将一些常用的字段都放到wfproperties中
		WfProperties p = new WfProperties();
		p.setProp("userOpenId", inmsg.getFromUserName());
		p.setProp("enpCode", this.po.getEnpCode());
		p.setProp("enpOpenId", inmsg.getToUserName());
		p.setProp("wxCreateTime", inmsg.getWxmsgCreateTime());
		p.setProp("wxMsgType", inmsg.getMsgType());
		p.setProp("wxContent", inmsg.getContent());
		p.setProp("wxMsgId", inmsg.getMsgId());
		p.setProp("wxPicUrl", inmsg.getPicUrl());
		p.setProp("wxLocation_X", inmsg.getLocatetionX());
		p.setProp("wxLocation_Y", inmsg.getLocatetionY());
		p.setProp("wxScale", inmsg.getScale());
		p.setProp("wxLabel", inmsg.getLabel());
		p.setProp("wxUrl", inmsg.getUrl());
		p.setProp("wxEvent", inmsg.getEvent());
		p.setProp("wxEventKey", inmsg.getEventKey());
		p.setProp("wxFormat", inmsg.getFormat());
		p.setProp("wxRecognition", inmsg.getRecognition());
		p.setProp("wxThumbMediaId", inmsg.getThumbMediaId());
		// mainCommand is the first whitespace-delimited word of the trimmed content, e.g. "  help
		// me" gives "help". With no inner whitespace the whole trimmed content is used.
		if (inmsg.getWxMsgType() == WxConst.WxMsgType.text) {
			String contentTrimmed = inmsg.getContent().trim();
			int idx = Stringtool.findFirstChar(contentTrimmed, new char[] { ' ',
					'\t', '\r', '\n' });
			String mainCommand;
			if (idx == -1)
				mainCommand = contentTrimmed;
			else
				mainCommand = contentTrimmed.substring(0, idx);
			p.setProp("mainCommand", mainCommand);
		} else {
			// Non-text messages still get the key, set to "", so flows can always read
			// mainCommand.
			p.setProp("mainCommand", "");
		}
		List<String> failedVarList = new ArrayList<String>();
		StringBuffer errInfo = new StringBuffer();
		// The session starts with instance id 0 and gets the real id only after createTopInstance
		// succeeds.
		int instId = 0;

		WxSession session = new WxSession(inmsg.getFromUserName(), mitem, this,
				inmsg, instId);
		// The session is registered before the instance starts, so a sendReply issued while
		// createTopInstance runs can still find it.
		sessions.put(inmsg.getFromUserName(), session);
		instId = ws.bweClientApi.createTopInstance(flowName, 0, 0, p,
				failedVarList, errInfo);
		if (LogSwitch_wx.wxTraceEnable)
			log
					.debug(
							"createTopInstance(%s...)=%d on imMsg=(%s)",
							flowName, instId, inmsg.origXml);
		// A non-positive id means the instance was not created. The session is withdrawn so no
		// reply can reach it, and the user gets an apology naming the flow.
		if (instId <= 0) {
			sessions.remove(inmsg.getFromUserName());
			return ws
					.getTextMsgReplyBo(
							inmsg,
							"对不起,创建流程失败"
									+ flowName
									+ "\n如果您认为这是bug，请反馈到:service@vendor.example。非常感谢您的支持！");
		}
		session.instId = instId;
		// Replaces the user's previous mapping. For example, if user U had instance 17 and 42 is
		// created, 17 is removed from instid_rmuser_map and ws.instid_enp_map, then U→42, 42→U and
		// 42→this are stored.
		Integer instId_0 = this.rmuser_instid_map.remove(inmsg
				.getFromUserName());
		if (instId_0 != null) {
			instid_rmuser_map.remove(instId_0);
			ws.instid_enp_map.remove(instId_0);
		}

		this.rmuser_instid_map.put(inmsg.getFromUserName(), instId);
		this.instid_rmuser_map.put(instId, inmsg.getFromUserName());
		ws.instid_enp_map.put(instId, this);
		// The 4500 ms wait keeps the reply within one synchronous answer to the incoming message.
		WxMessageLogBo reply = this.waitBweReply_1(session, inmsg, 4500);
		return reply;
	}

	/**
	 * Waits on the session, then always removes the user's session, so replies after the wait can
	 * no longer use the synchronous path.
	 */
	private WxMessageLogBo waitBweReply_1(WxSession session,
			WxMessageLogBo inmsg, int maxWaitLen_ms) {
		WxMessageLogBo p = session.waitBweReply(maxWaitLen_ms);
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
		sessions.remove(inmsg.getFromUserName());
		return p;
	}

	/**
	 * Used for follow-up messages. If a waiter is mounted for the sender, it is taken off both
	 * indexes and given the message first. When that waiter does not ask for the thread to wait,
	 * null is returned at once. Otherwise the session is registered and the thread blocks like
	 * waitBweReply_1.
	 */
	private WxMessageLogBo waitBweReply(WxSession session, WxMessageLogBo inmsg,
			int maxWaitLen_ms) {
		// 先检查有没有挂载的msgWaiter_onBca
		I_WxMessageWaiter w = this.msgWaiter_onBca.remove(inmsg
				.getFromUserName());
		if (w != null) {
			w.onRemoteMsg(inmsg, session);
			this.ws.msgWaiterDaemon.msgWaiter_onBca_byDeadline.remove(w
					.getDeadLine());
			if (!w.isThreadWaitFlag()) {
				return null;
			}
		}
		sessions.put(inmsg.getFromUserName(), session);
		WxMessageLogBo p = session.waitBweReply(maxWaitLen_ms);
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + inmsg.getFromUserName());
		sessions.remove(inmsg.getFromUserName());
		return p;
	}

	/**
	 * Delivers workflow output only through a session that a thread is currently blocked on.
	 */
	public Ret sendReply(String myUserName, String remoteUserName,
			WxMessageLogBo info) {
		WxSession session = this.sessions.get(remoteUserName);
		if (session == null) {
			log.error("sendReply: sessions.get(%s) is null.", remoteUserName);
			return Ret.getFailureRet("sessions not found.");
		}
		return session.sendReply(myUserName, remoteUserName, info);
	}

	/**
	 * In customer-service mode the reply is built from logBean, serialized to JSON and posted with
	 * the token for myWxOpenId, without going through the session. Any waiting session is then
	 * woken early. The returned Ret is parsed from the server's response. Otherwise a waiting
	 * session is required.
	 */
	public Ret sendReply(String enpCode, String userOpenId,
			WxAct_Reply_or_Kefu_LogBean logBean, boolean isKefuApi) {

		WxSession session = this.sessions.get(userOpenId);
		if (isKefuApi) {
			WxMessageLogBo reply = getReplyBO(userOpenId, logBean);
			String jsonStr = Wxtools.getWeixinJson(reply);
			String access_token = this.ws.getToken_byEnpOpenId(this.myWxOpenId);
			String retJson_txt = ws.postToWeixinServer(enpCode,
					WxConst.msg_url_head,
					access_token, "", jsonStr);
			log.debug("postToWeixinServer....response:" + retJson_txt);
			if (session != null)
				synchronized (session) {
					session.notify();
				}
			return Wxtools.getRetFromJson(retJson_txt);
		} else {
			if (session == null) {
				log.error("sendReply: sessions.get(%s) is null.", userOpenId);
				return Ret.getFailureRet("sessions not found.");
			}
			return session.sendReply(enpCode, userOpenId, logBean, isKefuApi);
		}
	}

	/**
	 * A waiting session always takes the news reply. Without one, customer-service mode posts the
	 * news directly with myUserName as the enterprise code, logs the response and returns success.
	 * Any other mode fails.
	 */
	public Ret sendReplyNews(String myUserName, String remoteUserName,
			List<WxNewsItem> newsItems, boolean isKefuApi, NInfo ninfo) {
		WxSession session = this.sessions.get(remoteUserName);
		if (session == null) {
			if (isKefuApi) {
				WxMessageLogBo reply = getReplyNewsBO(myUserName,
						remoteUserName, newsItems, isKefuApi);
				String jsonStr = Wxtools.getWeixinJson(reply);
				String access_token = this.ws
						.getToken_byEnpOpenId(this.myWxOpenId);
				String retJson_txt = ws
						.postToWeixinServer(
								myUserName,
								WxConst.msg_url_head,
								access_token, "", jsonStr);
				log.debug("postToWeixinServer.." + Wftool.getNInfoStr(ninfo)
						+ "..response:" + retJson_txt);
				return Ret.getSuccessRet();
			} else
				return Ret.getFailureRet("sessions not found.");
		}
		return session.sendReplyNews(myUserName, remoteUserName, newsItems,
				isKefuApi);

	}

	/**
	 * Builds an outgoing news record. A single fresh log serial fills both serial arguments, the
	 * current time is used as the timestamp, and every field a news reply does not need is blank
	 * or zero.
	 */
	private WxMessageLogBo getReplyNewsBO(String myUserName,
			String remoteUserName, List<WxNewsItem> newsItems, boolean isKefuApi) {
		// 先生成一个responseBo
		long logSerial = this.ws.getNextLogSerial();// 调试状态用
		WxMessageLog logPO;
		logPO = new WxMessageLog(logSerial, this.po.getEnpCode(),
				2, remoteUserName, myUserName,
				System.currentTimeMillis(), WxConst.WxMsgType.news.toString(), "",
				logSerial, "", 0, 0, "", "", "", "", "", "", "", "", "", "",
				"", "", 0);

		WxMessageLogBo bo = new WxMessageLogBo("", logPO);
		bo.setNewsItems(newsItems);
		bo.setIsReplyKefuApi(isKefuApi);
		return bo;

	}

	/**
	 * Mounts a waiter for the user's next message. The daemon adjusts the deadline so it is unique
	 * before the waiter is stored under it, so two waiters with the same deadline do not overwrite
	 * each other in the deadline-keyed map.
	 */
	public Ret waitMsg(String myUserName, String remoteUserName, int instId,
			WxAct_WaitMsg_LogBean logBean, I_WxMessageWaiter waiter) {
		long deadline = waiter.getDeadLine();
		deadline = this.ws.msgWaiterDaemon.getUniqueDeadLine(deadline);
		waiter.setDeadLine(deadline);
		this.ws.msgWaiterDaemon.msgWaiter_onBca_byDeadline.put(waiter
				.getDeadLine(), waiter);
		this.msgWaiter_onBca.put(remoteUserName, waiter);
		return Ret.getSuccessRet();
	}

	/**
	 * Tries three things in order: a user who still has a positive instance id is treated as
	 * continuing that conversation; otherwise a command mapping wins, so content "Help me" looks
	 * up "help"; otherwise msgReplyType picks a flow, a dictionary reply, or the fixed reply text.
	 */
	private WxMessageLogBo onWeixinMessage_fast(WxMessageLogBo inmsg) {

		Integer instid = rmuser_instid_map.get(inmsg.getFromUserName());
		if (instid != null && instid > 0) {
			return onWeixinMessage_waitFlowReply(inmsg);
		}
		// 命令映射优先于默认回复
		String flowName_byCmdMap = getFlowByCmd(inmsg.mainCommand);
		if (!flowName_byCmdMap.isEmpty()) {
			return createFlowSession(flowName_byCmdMap, null, inmsg);
		}
		switch (this.msgReplyType) {
		case BcaFlow: {
			String flowName = this.po.getMsgReplyResText();
			return createFlowSession(flowName, null, inmsg);
		}
		case Text:
			return ws.getTextMsgReplyBo(inmsg, this.getFmsgReply(inmsg
					.getContent()));
		}
		return ws.getTextMsgReplyBo(inmsg, this.po.getMsgReplyResText());// 直接返回固定消息
	}

	/**
	 * Builds a throwaway session with instance id 0 and no menu item, only so the thread can block
	 * for the running instance's next reply.
	 */
	private WxMessageLogBo onWeixinMessage_waitFlowReply(WxMessageLogBo inmsg) {
		// 连续对话场景：
		// 创建一个新session，就地等待流程回复
		WxSession session = new WxSession(inmsg.getFromUserName(), null, this,
				inmsg, 0);
		WxMessageLogBo reply = this.waitBweReply(session, inmsg, 4500);
		return reply;
	}

	public void onInstanceDestroyed(NInfo ninfo) {
		// Uses the reverse map to find the user, then clears the forward entry; ws.instid_enp_map
		// is not touched here.
		String userName = this.instid_rmuser_map.remove(ninfo.instanceId);
		if (userName != null)
			this.rmuser_instid_map.remove(userName);
	}

	private WxMessageLogBo replyFastMsg(WxMessageLogBo inmsg) {
		return ws.getTextMsgReplyBo(inmsg, this.getFmsgReply(inmsg.getContent()));
	}

	public String getMsgReplyResText() {
		String s = po.getMsgReplyResText();
		return s == null ? "" : s;
	}

	public String getDefaultReplyContent() {
		String s = po.getDefaultReplyContent();
		return s == null ? "" : s;
	}

	/**
	 * Example: content "hi" with a dictionary entry whose reply text is "" falls back to
	 * getDefaultReplyContent(), and so does content with no entry at all.
	 */
	private String getFmsgReply(String origContent) {
		WxReplyDictBo bo = this.fmsgReplyMap.get(origContent);
		if (bo != null) {
			String s = bo.getReplyText();
			if (!s.isEmpty())
				return s;
		}
		return getDefaultReplyContent();
	}

	private String getPropertyX(Properties xml, String key) {
		String s = xml.getProperty(key);
		return s == null ? "" : s;
	}

	/**
	 * Drops the user's pending waiter. It also kills that waiter's instance, but only when the
	 * waiter carries an NInfo and the configuration asks for instances to be killed on
	 * interruption. The recursive-kill option only produces a debug line. The waiter is then
	 * removed from both the per-user map and the deadline index.
	 */
	private void clearSession(String fromUserName) {
		if (LogSwitch_wx.wxTraceEnable)
			Timetool.logCodePoint("onWeixinMessage_" + fromUserName);
		I_WxMessageWaiter w = msgWaiter_onBca.get(fromUserName);
		if (LogSwitch_wx.wxTraceEnable)
			log.debug("clearSession(%s):%s,%s,%b", fromUserName, w,
					w == null ? null : w.getNInfo(), ws.cfgBean
							.isKillInstOnSessionInterrupt());
		if (w != null && w.getNInfo() != null
				&& ws.cfgBean.isKillInstOnSessionInterrupt()) {
			if (LogSwitch_wx.wxTraceEnable)
				Timetool.logCodePoint("onWeixinMessage_" + fromUserName);
			if (ws.cfgBean.isKillRecursionInstOnSessionInterrupt()) {
				if (LogSwitch_wx.wxTraceEnable)
					log.debug("kill递归实例暂未实现....");
			}
			Ret ret = new Ret();
			ws.bweClientApi.killInstance(w.getNInfo().instanceId, ret);
			if (LogSwitch_wx.wxTraceEnable)
				log.debug("<%s>因会话被打断而kill实例<%d>:%s", fromUserName,
						w.getNInfo().instanceId, ret);
		}
		msgWaiter_onBca.remove(fromUserName);
		if (w != null)
			this.ws.msgWaiterDaemon.msgWaiter_onBca_byDeadline.remove(w
					.getDeadLine());
	}

	public String getMyWxOpenId() {
		return this.myWxOpenId == null ? "" : this.myWxOpenId;
	}

	public void setMyWxOpenId(String myOpenId) {
		this.myWxOpenId = myOpenId;
	}

	private String getScanResText() {
		return this.po.getScanResText() == null ? "" : this.po.getScanResText();
	}

	/**
	 * Builds a customer-service reply from logBean's type, content, music, media, title and
	 * description fields, with myWxOpenId as the sender. For the news type, the articles are
	 * filled from logBean's article XML.
	 */
	private WxMessageLogBo getReplyBO(String remoteUserName,
			WxAct_Reply_or_Kefu_LogBean logBean) {
		long logSerial = this.ws.getNextLogSerial();// 调试状态用

		WxMessageLog po = new WxMessageLog(logSerial, this.po.getEnpCode(),
				2, remoteUserName, this.myWxOpenId, System
						.currentTimeMillis(), logBean.getWxMsgType(), logBean
						.getWxContent(), logSerial, "", 0, 0, "", "", "", "",
				logBean.getWxMusicUrl(), logBean.getWxHQMusicUrl(), logBean
						.getWxMediaId(), "", "", logBean.getWxTitle(), logBean
						.getWxDescription(), "", 0);
		WxMessageLogBo replyBo = new WxMessageLogBo("", po);
		if (replyBo.getWxMsgType() == WxConst.WxMsgType.news) {
			replyBo.fillNewsByXml(logBean.getWxArticles());
		}
		return replyBo;
	}

	/**
	 * Returns the last stored location or null, and reports the outcome through r as well.
	 */
	public WxLocationBean getUserLocation(String remoteOpenId, Ret r) {
		WxLocationBean bean = this.userLocationsMap.get(remoteOpenId);
		if (bean != null)
			r.setSuccess("");
		else
			r.setFailure("location not reg");
		return bean;
	}

	/**
	 * The main command and every synonym point to the same bo, so a later mapping that reuses any
	 * of these words replaces it for that word only.
	 */
	public void putCmdFlowMap(WxCmdFlowMap po) {
		WxCmdFlowMapBo bo = new WxCmdFlowMapBo(po);
		this.cmdFlowMap.put(bo.getMainCommand(), bo);
		for (String s : bo.synonyms) {
			this.cmdFlowMap.put(s, bo);
		}
	}

	/**
	 * Returns "" for a null or unknown command, and onWeixinMessage_fast checks for that with
	 * isEmpty().
	 */
	public String getFlowByCmd(String cmd) {
		if (cmd == null)
			return "";
		WxCmdFlowMapBo m = this.cmdFlowMap.get(cmd.toLowerCase());
		return m == null ? "" : m.getWfFlowName();
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect lookups directly.
	 */
	public Map<String, WxCmdFlowMapBo> getCmdFlowMap() {
		return this.cmdFlowMap;
	}

	/**
	 * Starts an instance for a dynamic-HTML session without registering a WxSession or waiting for
	 * a reply; the new id is returned in the SRDU. Any stale model for the user is removed first,
	 * and the user/instance mappings are replaced the same way createFlowSession does it.
	 */
	public SRDU createDynSession(WxConst.ImType imtype,String userOpenId, String flowName,String ancestorUrl) {
		// 清理掉老session
		this.dynHtmlSessions.remove(userOpenId);

		// 两种方法，一种传递xmldoc，一种是将一些常用的字段都放到wfproperties中
		WfProperties p = new WfProperties();
		p.setProp("userOpenId", userOpenId);
		p.setProp("enpCode", this.po.getEnpCode());
		p.setProp("enpOpenId", this.myWxOpenId);

		List<String> failedVarList = new ArrayList<String>();
		StringBuffer errInfo = new StringBuffer();

		int instId = ws.bweClientApi.createTopInstance(flowName, 0, 0, p,
				failedVarList, errInfo);
		if (instId <= 0) {
			return SRDU.getFailureRDU("创建流程失败" + flowName);
		}

		Integer instId_0 = this.rmuser_instid_map.remove(userOpenId);
		if (instId_0 != null) {
			instid_rmuser_map.remove(instId_0);
			ws.instid_enp_map.remove(instId_0);
		}

		this.rmuser_instid_map.put(userOpenId, instId);
		this.instid_rmuser_map.put(instId, userOpenId);
		ws.instid_enp_map.put(instId, this);
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(instId);
		return rdu;
	}

	/**
	 * Polls up to 10 times, one second apart, so about 10 seconds, for the user's published model.
	 * When it is found, the thread blocked in waitHtmlSession is woken and the model is returned;
	 * otherwise the result is "timeout".
	 */
	public SRDU getDynHtlmlResponse(WxConst.ImType imtype, String enpOpenId, String userOpenId) {
		for (int i = 0; i < 10; i++) {
			WxDynHtmlModel model = dynHtmlSessions.get(userOpenId);
			if (model != null) {
				synchronized (model) {
					model.notify();
				}
				SRDU rdu = SRDU.getSuccessRDU();
				rdu.setRetObject(model);
				return rdu;
			} else {
				Toolfunc.sleep(1000);
			}
		}
		return SRDU.getFailureRDU("timeout");
	}

	/**
	 * Uses the same 10-second polling as getDynHtlmlResponse. Once the model exists, the key goes
	 * to its keyWaiter; a model with no keyWaiter fails at once without further polling.
	 */
	public SRDU postDynHtlmKey(WxConst.ImType imtype, String enpOpenId, String userOpenId,
			String key, Properties p,String clickUrl) {
		for (int i = 0; i < 10; i++) {
			WxDynHtmlModel model = dynHtmlSessions.get(userOpenId);
			if (model != null) {
				if (model.keyWaiter != null) {
					model.keyWaiter.postDynHtlmKey(imtype, enpOpenId, userOpenId, key, p,clickUrl);
					SRDU rdu = SRDU.getSuccessRDU();
					rdu.setRetObject(model);
					return rdu;
				} else {
					return SRDU.getFailureRDU("keyWaiter null");
				}
			} else {
				Toolfunc.sleep(1000);
			}
		}
		return SRDU.getFailureRDU(
				"model or keywaiter null");
	}

	/**
	 * Keyed by user open id. waitHtmlSession publishes a model here, and getDynHtlmlResponse and
	 * postDynHtlmKey look for it.
	 */
	final Map<String,WxDynHtmlModel> dynHtmlSessions = new PxzConcurrentHashMap<String,WxDynHtmlModel>("dynHtmlSessions");
	/**
	 * Publishes the model, then blocks on its monitor for up to 60000 ms or until
	 * getDynHtlmlResponse notifies it. If waitInputKey is false the entry is removed afterwards;
	 * otherwise it stays so postDynHtlmKey can still reach the model's keyWaiter.
	 */
	public Ret waitHtmlSession(String userOpenId,WxDynHtmlModel model,boolean waitInputKey) {
		dynHtmlSessions.put(userOpenId, model);
		try {
			synchronized (model) {
				model.wait(60000);
				log.debug("dynHtmlSessions(%s) timeout..",userOpenId);
			}
		} catch (InterruptedException ex) {
			log.debug("dynHtmlSessions(%s) Interrupted..",userOpenId);
		}
		if(!waitInputKey){
			dynHtmlSessions.remove(userOpenId);
		}
		return Ret.getSuccessRet();
	}
	

}
