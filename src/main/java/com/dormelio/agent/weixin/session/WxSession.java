/*
 * Pairs one inbound message with the thread that must answer it. That thread calls waitBweReply
 * and blocks on the session's own monitor, while another thread posts the answer through sendReply
 * or sendReplyNews, which store it in the shared reply field and call notify. If no answer arrives
 * before the timeout, the waiter builds a fixed text reply through the enterprise's ws instead.
 * Each built answer gets a fresh serial and the time elapsed since the inbound message was born.
 */
package com.dormelio.agent.weixin.session;

import com.dormelio.agent.weixin.LogSwitch_wx;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.bo.WxEnpMitemBo;
import com.dormelio.agent.weixin.bo.WxEnpRegBo;
import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.agent.weixin.bo.WxNewsItem;
import com.dormelio.agent.weixin.logbeans.WxAct_Reply_or_Kefu_LogBean;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;

public class WxSession
{
	static Log log = LogFactory.getLog();

	public final String fromUserName;
	public final WxEnpMitemBo mitem;
	public final WxEnpRegBo enp;
	public final WxMessageLogBo inmsg;
	public final long startTime;
	public int instId;
	/**
	 * Written by the send methods and read by waitBweReply. A later post overwrites an earlier
	 * one, so only the last answer posted before the waiter reads it is returned.
	 */
	private WxMessageLogBo reply = null;

	public WxSession(String fromUserName, WxEnpMitemBo mitem, WxEnpRegBo enp, WxMessageLogBo inmsg,int instId)
	{
		this.fromUserName = fromUserName;
		this.mitem = mitem;
		this.enp = enp;
		this.inmsg = inmsg;
		this.startTime = System.currentTimeMillis();
		this.instId = instId;
	}

	// Blocks until a reply is posted via sendReply/sendReplyNews or the wait times out
	public WxMessageLogBo waitBweReply(int maxWaitLen_ms)
	{
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		// A single timed wait with no loop, so a spurious wakeup or any notify ends it early. A
		// reply posted before this thread gets here is returned at once, without waiting. A value
		// of 0 waits with no limit, and a negative value makes wait throw IllegalArgumentException.
		synchronized (this) {
			try {
				if (this.reply == null) wait(maxWaitLen_ms);
			} catch (InterruptedException ex) {
				if (LogSwitch_wx.wxTraceEnable) {
					Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);
					log.error(ex.toString(), ex);
				}
			}
		}
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		// A reply that is still null means the wait ended with no answer, whether by timeout,
		// interrupt or early wakeup, so the inbound message gets the fixed apology text instead of
		// null.
		if (this.reply == null) {
			if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);
			return this.enp.ws.getTextMsgReplyBo(this.inmsg, "对不起，系统执行超时，要不请您重试一下？...");
		}

		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);
		return this.reply;
	}

	/**
	 * myUserName and remoteUserName appear only in the trace log, and the reply is built from
	 * logBean and the inbound message. The method always returns success.
	 */
	public Ret sendReply(String myUserName, String remoteUserName, WxAct_Reply_or_Kefu_LogBean logBean, boolean isKefuApi)
	{
		if (LogSwitch_wx.wxTraceEnable) {
			log.debug("sendReply(%s,%s,%s) at: %s", new Object[] { myUserName, remoteUserName, logBean, Toolfunc.getCallStack() });
			Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);
		}
		// The reply is stored before notify so that the woken waiter finds it non-null.
		this.reply = getReplyBO(logBean, isKefuApi);

		synchronized (this) {
			notify();
		}
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		return Ret.getSuccessRet();
	}

	public Ret sendReply(String myUserName, String remoteUserName, WxMessageLogBo replyInfo)
	{
		if (LogSwitch_wx.wxTraceEnable) {
			log.debug("sendReply(%s,%s,%s) at: %s", new Object[] { myUserName, remoteUserName, replyInfo, Toolfunc.getCallStack() });
			Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);
		}
		// Posts the given object unchanged, with no new serial or elapsed time.
		this.reply = replyInfo;
		synchronized (this) {
			notify();
		}
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		return Ret.getSuccessRet();
	}

	/**
	 * Sender and receiver come from the inbound message's po, and logSerial fills two argument
	 * slots. The last argument is the number of milliseconds since inmsg.birthTime, cast to int,
	 * so a message born 1,200 ms earlier gives 1200. Only news-type replies get articles, which
	 * are parsed from logBean's XML.
	 */
	private WxMessageLogBo getReplyBO(WxAct_Reply_or_Kefu_LogBean logBean, boolean isKefuApi)
	{
		long logSerial = this.enp.ws.getNextLogSerial();
		WxMessageLog po = new WxMessageLog(logSerial, this.enp.po.getEnpCode(), 
			2, this.inmsg.po.getFromUserName(), 
			this.inmsg.po.getToUserName(), System.currentTimeMillis(), 
			logBean.getWxMsgType(), logBean.getWxContent(), 
			logSerial, "", 0, 0, "", "", 
			"", "", logBean.getWxMusicUrl(), 
			logBean.getWxHQMusicUrl(), logBean.getWxMediaId(), 
			"", "", logBean.getWxTitle(), 
			logBean.getWxDescription(), "", 
			(int)(System.currentTimeMillis() - this.inmsg.birthTime));
		WxMessageLogBo replyBo = new WxMessageLogBo("", po);
		if (replyBo.getWxMsgType() == WxConst.WxMsgType.news) {
			replyBo.fillNewsByXml(logBean.getWxArticles());
		}
		replyBo.setIsReplyKefuApi(isKefuApi);
		return replyBo;
	}

	public Ret sendReplyNews(String myUserName, String remoteUserName, List<WxNewsItem> newsItems, boolean isKefuApi)
	{
		// Unlike the other send methods, this debug line runs even when wxTraceEnable is off, and
		// so does its call-stack lookup.
		log.debug("sendReplyNews(%s,%s,%s) at: %s", new Object[] { myUserName, remoteUserName, newsItems, Toolfunc.getCallStack() });
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		this.reply = getReplyNewsBO(newsItems, isKefuApi);
		synchronized (this) {
			notify();
		}
		if (LogSwitch_wx.wxTraceEnable) Timetool.logCodePoint("onWeixinMessage_" + this.fromUserName);

		return Ret.getSuccessRet();
	}

	/**
	 * Builds the same kind of record as getReplyBO, but with type news and empty text fields. The
	 * articles come from newsItems through setNewsItems.
	 */
	private WxMessageLogBo getReplyNewsBO(List<WxNewsItem> newsItems, boolean isKefuApi)
	{
		long logSerial = this.enp.ws.getNextLogSerial();
		WxMessageLog po = new WxMessageLog(logSerial, 
			this.enp.po.getEnpCode(), 
			2, 
			this.inmsg.getFromUserName(), 
			this.inmsg.getToUserName(), 
			System.currentTimeMillis(), 
			WxConst.WxMsgType.news.toString(), "", logSerial, "", 0, 0, 
			"", "", "", "", "", "", "", "", "", "", 
			"", "", 
			(int)(System.currentTimeMillis() - this.inmsg.birthTime));

		WxMessageLogBo bo = new WxMessageLogBo("", po);
		bo.setNewsItems(newsItems);
		bo.setIsReplyKefuApi(isKefuApi);
		return bo;
	}
}
