/*
 * Remote interface on the CMS side through which a caller reports call records, agent and channel
 * state changes, ringing, SIP bridging, agent messages and scripts, and the start, stop and
 * rebinding of its web endpoints. Every method returns an SRDU result and declares
 * RemoteException, as its RMI base interface I_WfRemote expects.
 */
package com.dormelio.agent.cms.ccdc.api.remote;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

//--------------------------------------------------------------------------------------------------
/**
 * cms与bcacc联动接口，bcacc调用，服务器为 CMS
 */
public interface I_CCDC extends I_WfRemote {
	//--------------------------------------------------------------------------------------------------
	/**
	 * 提交一个话单
	 * @param mg 提交数据
	 * @return 返回值
	 * @throws RemoteException 远程调用异常
	 */
	public SRDU onCDR(TfCdr mg) throws RemoteException;
	/**
	 * Reports an agent's ACD state moving from oldState to newState, with the extension and the
	 * main server id that the caller supplies.
	 */
	public SRDU onAcdStateChange(String acdUserLoginId, IvrConst.AcdState oldState, IvrConst.AcdState newState, String ext, String bccMainServerId) throws RemoteException;
	public SRDU onChannelCallStateChange(String channel, String oldState, String newState) throws RemoteException;
	public SRDU getSocketURI() throws RemoteException;

	public SRDU ringChannel(CmsRingBean cmsRing) throws java.rmi.RemoteException;
	public SRDU stopRingChannel(String channel) throws java.rmi.RemoteException;
	/**
	 * 启动通道SIP桥接。
	 * @param sipChannel sip用户通道。
	 * @param serviceId 所落地的BCCC的服务Id。
	 * @throws RemoteException 远程调用异常
	 */
	public SRDU regSipBridge(String sipChannel, String serviceId) throws java.rmi.RemoteException;
	/**
	 * 停止通道SIP桥接。
	 * @param sipChannel sip用户通道。
	 * @param serviceId 所落地的BCCC的服务Id。
	 * @throws RemoteException 远程调用异常
	 */
	public SRDU unregSipBridge(String sipChannel, String serviceId) throws java.rmi.RemoteException;
	/**
	 * Sends a message text and its parameter text to one agent by login id.
	 */
	public SRDU sendMessageToAcdUser(String acdUserLoginId, String message, String paraText) throws java.rmi.RemoteException;
	/**
	 * These four calls name a web endpoint by its remote URL; the rebind calls tie a login id or a
	 * channel to such a URL.
	 */
	public SRDU onBcaccWebStarted(String remoteUrl) throws RemoteException;
	public SRDU rebindLoginid_WebUrl(String loginId, String remoteUrl) throws RemoteException;
	public SRDU rebindChannel_WebUrl(String channel, String remoteUrl) throws RemoteException;
	public SRDU onBcaccWebStopped(String remoteUrl) throws RemoteException;
	public SRDU evalAgentJS(String loginId, String script) throws RemoteException;
}
//--------------------------------------------------------------------------------------------------
