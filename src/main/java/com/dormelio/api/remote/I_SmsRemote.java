package com.dormelio.api.remote;

import java.rmi.RemoteException;

/**
 * 短信服务的远程接口。
 */
public interface I_SmsRemote extends I_WfRemote {

	/** 取出短信功能组 smsFuncGrpId 最早的一条未取的收到短信，retObject 为 SmsRecvLog，没有时为 null */
	SRDU getNewReceivedSms(int smsFuncGrpId) throws RemoteException;
}
