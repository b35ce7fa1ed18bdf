/*
 * Runtime wrapper for one IVR channel: its pojo, owning board, channel runtime, parameter
 * Properties and parsed IvrChannelParaBean. The signalling type is parsed from the pojo at
 * construction. It drives isAgent, isCCS, canAsBridge, the phone number choice and which parameter
 * prefixes parseParaBean reads. load needs setBoard first and attaches the board's driver, which
 * checkBoardLoading loads once. Call state changes are timestamped so getCallStateLen can report
 * seconds spent in the current state.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class IvrChannelRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<IvrChannel>, I_hasCtiPara {
	private static final long serialVersionUID = 20090527L;
	static final Log log = LogFactory.getLog();

	private final IvrChannel bean;
	/**
	 * Both are transient, so after deserialization setBoard and load must run again.
	 */
	protected transient IvrBoardRt board = null;
	protected transient IvrChannelRuntime chRuntime = null;
	protected final Properties channelParameters = new Properties();
	private final IvrChannelParaBean paraBean = new IvrChannelParaBean(this);
	private String callState = "";
	private long callSerial = 0;

	private boolean sipAgentBridgeFlag = false;

	/**
	 * Set only by parseParaBean from the "pcm.timeslotParity" key.
	 */
	Const.Parity timeslotParity = Const.Parity.Unknown;

	IvrConst.CallSignalling signalling;

	public IvrChannelRt(IvrChannel bean) {
		this.bean = bean;
		// valueOf throws for a null or unknown name, which parseSignalling turns into Empty, so
		// every switch on signalling sees a non-null value.
		parseSignalling();
	}

	/**
	 * Returns false without a board; otherwise the board loads its driver once, and later calls do
	 * nothing until it is unloaded.
	 */
	public synchronized boolean checkBoardLoading(){
		if (board == null) {
			return false;
		}
		board.checkLoading();
		return true;
	}

	/**
	 * Priority is a non-empty dynamic number, then the configured number for agents, then the
	 * configured number only for Extension, Tapi, Csta or Cas. For example, a non-agent SIP
	 * channel without a dynamic number yields "".
	 */
	public String getAphoneNumber() {
		String tel=null;
		if (!Stringtool.isStringEmpty(bean.getDynAphoneNumber())) tel = bean.getDynAphoneNumber();
		else if (isAgent()) tel = bean.getAphoneNumber();
		else switch (signalling) {
			case Extension:		//外接分机，返回固定号码。
			case Tapi:
			case Csta:
			case Cas:
				tel = bean.getAphoneNumber();
				break;
		}
		return tel==null?"":tel;
	}
	/**
	 * Returns the number only when the CMS maps it back to this channel's name; a mismatch, or an
	 * app that is neither IVR nor BcaCms, yields "".
	 */
	public String getAphoneNumber_CheckByCms() {
		AbstractApp app = AbstractApp.getApp();
		if (app instanceof IVR) {
			IVR ivr = IVR.getApp();
			Ret ret = new Ret();
			String tel = getAphoneNumber();
			String chname = ivr.checkCmsApiReady().getChannelByPhoneNumber(tel, ret);
			if (chname.equals(getChannelName())) return tel;
			else return "";
		} else {
			if (app instanceof BcaCms) {
				BcaCms cms = BcaCms.getApp();
				String tel = getAphoneNumber();
				String chname = cms.ws.getIvrPoolNT().getChannelByPhoneNumber(tel);
				if (chname.equals(getChannelName())) return tel;
				else return "";
			}
		}
		return "";
	}
	/**
	 * Requires setBoard to have been called.
	 */
	public String getCardtype() {
		return board.getPojo().getCardType();
	}

	public String getChannelName() {
		return bean.getChannelName();
	}

	public int getChno() {
		return bean.getChannelNo();
	}

	public String getComPort() {
		// Stays "" until checkChannelComport has created the bean, which parseParaBean does for
		// Modem channels.
		return paraBean.getChannelComport() == null ? "" : paraBean.getChannelComport().getComPort();
	}

	public String getComSettings() {
		return paraBean.getChannelComport() == null ? "" : paraBean.getChannelComport().getComSettings();
	}

	public IvrChannel getPojo() {
		return bean;
	}

	public Integer getK1() {
		return bean.getIvrChannelId();
	}

	public String getK2() {
		return bean.getChannelName();
	}

	public IvrBoardRt getBoard() {
		return board;
	}

	public IvrConst.CallSignalling getSignalling() {
		return signalling;
	}


	/**
	 * Returns true whenever a board is set, even when the channel is not installed or init fails;
	 * those cases are only logged. Each call creates a new IvrChannelRuntime.
	 */
	public boolean load() {
		if (board == null) {
			log.error("board is null. ch <%s> loading failure.", bean.getChannelName());
			return false;
		}
		IVR app = IVR.getApp();
		chRuntime = new IvrChannelRuntime(app.getWS(), this);
		chRuntime.setBoard(board.getBoardDriver());
		StringBuffer buf = new StringBuffer();

		if (chRuntime.isChannelInstalled()) {
			buf.setLength(0);

			if (chRuntime.init(buf)) {
				log.info("channel (%s) (chno=%d) init. info:%s", bean.getChannelName(), bean.getChannelNo(), buf
						.toString());
				chRuntime.startChannel();
				log.info("channel (%s) started. ", bean.getChannelName());
			} else {
				log.error("channel (%s) init failed:%s.\nchannel detail:%s", bean.getChannelName(), chRuntime
						.overview(), buf.toString());
			}
		} else {
			log.error("channel (%s) not installed. init ignored.", bean.getChannelName());
		}
		return true;
	}

	/**
	 * Basic and agent parameters are parsed first, then parity, then the signalling-specific
	 * prefix. Csta fills both CSTA beans from the same "CstaInfo." keys, and signalling types not
	 * listed get only the basic and parity values.
	 */
	public void parseParaBean() {
		paraBean.parseFromMap(getPojo().getIvrChannelId(),channelParameters);
		timeslotParity = Const.parseParity(channelParameters.getProperty("pcm.timeslotParity"));
		switch (signalling) {        //根据不同的协议，使用不同的参数设置bean。
			case Extension:
				PropertyTool.parsePropertiesAndFillBean(channelParameters, checkChannelExtPara(), "ExtInfo.");
				break;
			case Tapi:
				PropertyTool.parsePropertiesAndFillBean(channelParameters, paraBean.checkCstaChBindInfo(), "CstaInfo.");
				break;
			case Csta:
				PropertyTool.parsePropertiesAndFillBean(channelParameters, paraBean.checkCstaInfo(), "CstaInfo.");
				PropertyTool.parsePropertiesAndFillBean(channelParameters, paraBean.checkCstaChBindInfo(), "CstaInfo.");
				break;
			case SIP:
				checkSipChannelInfo();
				break;
			case Modem:
				PropertyTool.parsePropertiesAndFillBean(channelParameters, paraBean.checkChannelComport(), "Serial.");
				break;
		}
	}

	public void updateCstaParas() {
		// If no CSTA bean exists, the "CstaInfo." keys are deleted from channelParameters.
		paraBean.updateCstaParas(getPojo().getIvrChannelId(), channelParameters);
	}

	public IvrChannelParaBean.ChannelExtPara checkChannelExtPara() {
		return paraBean.checkChannelExtPara();
	}

	public CstaLoginInfo checkCstaInfo() {
		return paraBean.checkCstaInfo();
	}
	public CstaChBindInfo checkCstaChBindInfo(){
		return paraBean.checkCstaChBindInfo();
	}

	public IvrChannelParaBean.ChannelAInfo checkChannelAInfo() {
		return paraBean.checkChannelAInfo();
	}

////////////////////////////////<Private>

	private IvrConst.CallSignalling parseSignalling(String s) {
		// Unlike the public parseSignalling, this falls back to Extension rather than Empty.
		try {
			return IvrConst.CallSignalling.valueOf(s);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return IvrConst.CallSignalling.Extension;
		}
	}

////////////////////////////////</Private>

	public void setBoard(IvrBoardRt board) {
		this.board = board;
	}

	public IvrChannelRuntime getChRuntime() {
		return chRuntime;
	}

////////////////////////////////<SIP>
	private SipChannelInfo sipChannelInfo = null;
	/**
	 * "sip." keys are read only when the bean is first created; later parameter changes are not
	 * re-read.
	 */
	public synchronized SipChannelInfo checkSipChannelInfo() {
		if (sipChannelInfo == null) {
			sipChannelInfo = new SipChannelInfo(bean.getChannelName());
			PropertyTool.parsePropertiesAndFillBean(getChannelParameters(), sipChannelInfo,"sip.");
		}
		return sipChannelInfo;
	}

	/**
	 * Extension channels are agents unless they are trunks, and Tapi and Csta channels always are.
	 * SIP, Ss7Mix and IsdnPRI channels are agents only while sipAgentBridgeFlag is set, and every
	 * other type is not.
	 */
	public boolean isAgent() {
		switch (signalling) {
			case Extension:
				return !bean.isIsTrunk();
			case Tapi:
			case Csta:
				return true;
			case SIP:
			case Ss7Mix:
			case IsdnPRI:
				return sipAgentBridgeFlag;
		}
		return false;
	}
	public boolean isCCS() {
		switch (signalling) {
			case Tapi:
			case Csta:
			case SIP:
			case Ss7Mix:
			case IsdnPRI:
			case H323:
				return true;
		}
		return false;
	}

	public Properties getChannelParameters() {
		return channelParameters;
	}
	public IvrChannelParaBean getParaBean() {
		return paraBean;
	}

	public String getCallState() {
		return callState;
	}

	public void setCallState(String callState) {
		// Repeating the same state returns early, so the start time is not reset.
		if (this.callState.equals(callState)) {
			return;
		}
		if (SGlobal.traceLogEnable) log.debug("ch<%s> setCallState: %s->%s(%s)", bean.getChannelName(),
				this.callState, callState, Timetool.getSysTimestamp());
		this.callState = callState;
		callStateStartTime = Timetool.nowTime;
	}
	/**
	 * Measured on the Timetool.nowTime clock in milliseconds; for example, 7500 ms after a change
	 * getCallStateLen gives 7 through integer truncation.
	 */
	long callStateStartTime = Timetool.nowTime;
	public int getCallStateLen() {
		return (int) ((Timetool.nowTime - callStateStartTime) / 1000);
	}

	public SipChannelInfo getSipChannelInfo() {
		return sipChannelInfo;
	}

	public void parseSignalling() {
		try{
			signalling = IvrConst.CallSignalling.valueOf(bean.getSignalingType());
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			signalling = IvrConst.CallSignalling.Empty;
		}
	}

	public boolean isSipAgentBridgeFlag() {
		return sipAgentBridgeFlag;
	}

	public void setSipAgentBridgeFlag(boolean sipAgentBridgeFlag) {
		this.sipAgentBridgeFlag = sipAgentBridgeFlag;
	}

	public String getParaClassName() {
		return IvrChannelPara.class.getName();
	}

	public String getParaKeyFieldName() {
		return "ivrChannelId";
	}

	public List createParaPojos() {
		// Builds one IvrChannelPara per parameter entry, keyed by this channel's id.
		List<IvrChannelPara> list = new ArrayList<IvrChannelPara>();
		for (Map.Entry entry : channelParameters.entrySet()) {
			IvrChannelPara para = new IvrChannelPara(getK1(), (String) entry.getKey(), (String) entry.getValue());
			list.add(para);
		}
		return list;
	}

	public Const.Parity getTimeslotParity() {
		return timeslotParity;
	}

	public void setAphoneNumber(String remotePhone) {
		if (SGlobal.traceLogEnable)
			log.debug("ch<%s> setAphoneNumber:%s->%s:%s", getChannelName(), bean.getDynAphoneNumber(), remotePhone,
					Toolfunc.getCallStack());
		// An empty value makes getAphoneNumber fall back to the configured number.
		bean.setDynAphoneNumber(remotePhone);
	}

	public boolean canAsBridge() {
		// These are the same three types whose agent status follows sipAgentBridgeFlag.
		switch (signalling) {
			case SIP:
			case Ss7Mix:
			case IsdnPRI:
				return true;
		}
		return false;
	}

	public String toString() {
		return "IvrChannelRt{" +
				"bean=" + bean +
				", signalling=" + signalling +
				'}';
	}

	public long getCallSerial() {
		return callSerial;
	}

	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}

	/**
	 * Defaults to true; each change is logged at debug level with its cause.
	 */
	boolean offhookDetectEnable = true;

	public void setOffhookDetectEnable(boolean decEnable, String cause) {
		log.debug("ch<%s> setOffhookDetectEnable:%b->%b(cause:%s) at:%s", getChannelName(), offhookDetectEnable,
				decEnable, cause, Timetool.getSysTimeString_hh_mm_ss());
		offhookDetectEnable = decEnable;
	}

	public boolean isOffhookDetectEnable() {
		return offhookDetectEnable;
	}
}
