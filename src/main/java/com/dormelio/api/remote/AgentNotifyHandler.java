package com.dormelio.api.remote;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.pub.util.NInfo;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 代理的通知处理对象：收到的通知放入代理的通知池，由工作区线程处理。NInfo.notifyKey 为下面的 NK_* 之一。
 */
public class AgentNotifyHandler extends WfUnicastRemoteObject implements I_AgentNotify {
	private static final long serialVersionUID = 1L;

	/** 运行节点 */
	public static final int NK_RunNode = 1;
	/** 撤销运行中的节点 */
	public static final int NK_CancelNode = 2;
	public static final int NK_InstanceDestroyed = 3;
	public static final int NK_PathDestroyed = 4;

	private final AbstractAgentWorkspace ws;
	private String ip;
	private String appName;
	private LinkedBlockingQueue<NInfo> notifyMsgPool;

	public AgentNotifyHandler(AbstractAgentWorkspace ws) throws RemoteException {
		super(ws.app.getNotifyRmiName());
		this.ws = ws;
	}

	public void init(String ip, String appName, LinkedBlockingQueue<NInfo> notifyMsgPool) {
		this.ip = ip;
		this.appName = appName;
		this.notifyMsgPool = notifyMsgPool;
	}

	@Override
	public SRDU notifyAgent(NInfo ninfo) throws RemoteException {
		if (notifyMsgPool == null) {
			return SRDU.getFailureRDU("notify handler of %s is not initialized.", ws.getAgentWorkSpaceName());
		}
		notifyMsgPool.offer(ninfo);
		return SRDU.getSuccessRDU();
	}

	public SRDU getProcessKeyDesc() {
		return SRDU.getSuccessRDU(String.format("%s@%s %s: %d notices waiting", appName, ip, ws.getAgentWorkSpaceName(),
				notifyMsgPool == null ? 0 : notifyMsgPool.size()));
	}
}
