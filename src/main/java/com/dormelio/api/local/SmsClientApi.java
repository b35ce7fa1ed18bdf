package com.dormelio.api.local;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_SmsRemote;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.service.sms.po.SmsRecvLog;

import java.rmi.Naming;

/**
 * 短信服务客户端接口：取短信功能组收到的新短信。
 * 连接类型：rmi，对象 "sms"（地址键 "bca-sms"），服务端实现 I_SmsRemote。
 */
public class SmsClientApi extends AbstractLocalRmiApi {

	private I_SmsRemote sms = null;

	public SmsClientApi() {
		super(false);
	}

	@Override
	public I_SmsRemote getWfRemote() {
		return sms;
	}

	@Override
	protected void disconnectServer() {
		sms = null;
		log.info("sms connection is closed.");
	}

	@Override
	public Ret reconnectServer() {
		try {
			if (url == null || url.isEmpty()) {
				url = PubConfig.getConfig().getActiveServerHost("bca-sms") + "/sms";
			}
			sms = (I_SmsRemote) Naming.lookup(url);
			sms.heartBeat(); // 连接后测试
			log.info("sms connection ready:<%s>.", url);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("sms connection <%s> failure: %s", url, ex.toString()), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	@Override
	public boolean loopbackConnect(I_WfRemote remote) {
		sms = (I_SmsRemote) remote;
		setReady(remote != null);
		return true;
	}

	/** 没有新短信或失败时返回 null，失败原因追加到 errInfo */
	public SmsRecvLog getNewReceivedSms(int smsFuncGrpId, StringBuffer errInfo) {
		Ret ret = new Ret();
		SmsRecvLog msg = BweClientApi.call(log, () -> sms.getNewReceivedSms(smsFuncGrpId), ret);
		if (!ret.isRetSuccess()) {
			errInfo.append(ret.getInfoString());
		}
		return msg;
	}
}
