/*
 * Holds the parsed parameter sub-beans of one channel. basicPara always exists, while the other
 * sub-beans are created lazily by synchronized check* methods, and their plain getters return null
 * until then. parseFromMap and updateCstaParas copy prefixed keys from the channel's Properties
 * into these beans. The owning IvrChannelRt supplies the back-reference used to decide whether
 * agent data is parsed.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.pub.tools.PropertyTool;

import java.io.Serializable;
import java.util.Properties;

public class IvrChannelParaBean implements Serializable{
	private static final long serialVersionUID = 20090527L;
	/**
	 * Back-reference whose isAgent result decides whether parseFromMap reads "agent." keys.
	 */
	final IvrChannelRt channelRt;
	private CstaLoginInfo cstaInfo;
	private CstaChBindInfo cstaChBindInfo;
	private ChannelComport channelComport;
	private ChannelAInfo channelAInfo;
	private ChannelExtPara channalExtSigPara;
	private final ChannelBasicPara basicPara;

	private DeviceID_t keygoe_DeviceID_t = null;

	public IvrChannelParaBean(IvrChannelRt channelRt) {
		this.channelRt=channelRt;
		basicPara = new ChannelBasicPara();
	}

	/**
	 * Creates the bean on first call and returns the same instance afterwards; getCstaInfo returns
	 * null before that.
	 */
	public synchronized CstaLoginInfo checkCstaInfo() {
		if (cstaInfo == null) cstaInfo = new CstaLoginInfo();
		return cstaInfo;
	}
	public synchronized CstaChBindInfo checkCstaChBindInfo() {
		if (cstaChBindInfo == null) cstaChBindInfo = new CstaChBindInfo();
		return cstaChBindInfo;
	}

	/**
	 * "BasicPara." keys always fill basicPara; "agent." keys are read only when the channel counts
	 * as an agent, which depends on its signalling type.
	 */
	public void parseFromMap(int channelId, Properties channelProps) {
		PropertyTool.parsePropertiesAndFillBean(channelProps,basicPara,"BasicPara.");
		if(channelRt.isAgent())PropertyTool.parsePropertiesAndFillBean(channelProps,checkChannelAInfo(),"agent.");
	}
	public CstaLoginInfo getCstaInfo() {	return cstaInfo;}
	/**
	 * With a CSTA bean present, "CstaInfo." keys are filled into it; otherwise those keys are
	 * removed from the passed map itself, changing the caller's Properties.
	 */
	public void updateCstaParas(int chid,Properties channelParameters) {
		if (cstaInfo!=null) PropertyTool.parsePropertiesAndFillBean(channelParameters,cstaInfo,"CstaInfo.");
		else PropertyTool.removeProperties(channelParameters,"CstaInfo.");
	}

	public void setCstaInfo(CstaLoginInfo cstaInfo) {
		this.cstaInfo = cstaInfo;
	}
	public synchronized ChannelComport checkChannelComport() {
		if (channelComport == null)
			channelComport = new ChannelComport();
		return channelComport;
	}

	public ChannelComport getChannelComport() {	return channelComport;}

	public synchronized ChannelAInfo checkChannelAInfo() {
		if(channelAInfo==null)channelAInfo=new ChannelAInfo();
		return channelAInfo;
	}

	public synchronized ChannelExtPara checkChannelExtPara() {
		if (channalExtSigPara == null) channalExtSigPara = new ChannelExtPara();
		return channalExtSigPara;
	}

	public boolean isSkipLineCheck() {
		return basicPara.skipLineCheck;
	}
	public ChannelBasicPara getBasicPara() {
		return basicPara;
	}
	public DeviceID_t getKeygoe_DeviceID_t() {
		return keygoe_DeviceID_t;
	}
	public void setKeygoe_DeviceID_t(DeviceID_t keygoe_DeviceID_t) {
		this.keygoe_DeviceID_t = keygoe_DeviceID_t;
	}
	public CstaChBindInfo getCstaChBindInfo() {
		return cstaChBindInfo;
	}

	/**
	 * Non-static inner classes, so each instance carries a reference to its enclosing
	 * IvrChannelParaBean.
	 */
	public class ChannelBasicPara  implements Serializable {
		private static final long serialVersionUID = 20090527L;
		private boolean skipLineCheck = false;	// BasicPara.skipLineCheck

		public boolean isSkipLineCheck() {
			return skipLineCheck;
		}
		public void setSkipLineCheck(boolean skipLineCheck) {
			this.skipLineCheck = skipLineCheck;
		}
	}

	public class ChannelExtPara implements Serializable {
		private static final long serialVersionUID = 20090527L;
		/**
		 * 外线电极反转。
		 * 外挂模块当外线线路被反接线时，需要反向连接Com端口和Tip环。
		 */
		private boolean poleReverse = false;    //外线电极反转 ExtInfo.PoleReverse

		public boolean isPoleReverse() {
			return poleReverse;
		}

		public void setPoleReverse(boolean poleReverse) {
			this.poleReverse = poleReverse;
		}

		/**
		 * Defaults to true, while poleReverse defaults to false.
		 */
		private boolean sendCallerNumber = true;

		public boolean isSendCallerNumber() {
			return sendCallerNumber;
		}

		public void setSendCallerNumber(boolean sendCallerNumber) {
			this.sendCallerNumber = sendCallerNumber;
		}
	}

	public class ChannelComport implements Serializable {
		private static final long serialVersionUID = 20090527L;
		/**
		 * Empty defaults mean the getters do not return null unless null is set explicitly.
		 */
		private String comPort="";
		private String comSettings="";

		public String getComPort() {
			return comPort;
		}

		public void setComPort(String comPort) {
			this.comPort = comPort;
		}

		public String getComSettings() {
			return comSettings;
		}

		public void setComSettings(String comSettings) {
			this.comSettings = comSettings;
		}
	}

	/**
	 * Has no fields, so filling it from "agent." keys sets nothing.
	 */
	public class ChannelAInfo implements Serializable {
		private static final long serialVersionUID = 20090527L;
	}
}
