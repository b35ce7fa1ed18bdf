package com.dormelio.templ.pub;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.util.NInfo;

import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;

/**
 * 代理进程的基类：与引擎(bwe)的连接，以及引擎通知（由通知处理者放入 notifyMsgPool，工作空间取出执行）。
 */
public abstract class AbstractAgent extends AbstractSysApp {
	public BweClientApi bweClientApi;
	/** 引擎发来的节点通知 */
	public final LinkedBlockingQueue<NInfo> notifyMsgPool = new LinkedBlockingQueue<NInfo>();

	public static AbstractAgent getApp() {
		return (AbstractAgent) app;
	}

	/** 与引擎的连接；未就绪时连接一次，仍未就绪时返回 null。 */
	public BweClientApi checkBweClientReady() {
		if (bweClientApi == null) {
			bweClientApi = new BweClientApi();
		}
		if (!bweClientApi.isReady()) {
			bweClientApi.connectServer();
		}
		return bweClientApi.isReady() ? bweClientApi : null;
	}

	/** 通知处理者在 RMI 注册表中的名字 */
	public String getNotifyRmiName() {
		return getRmiName() + "_notify";
	}

	/** 代理没有窗口 */
	@Override
	public JFrame getMainFrame() {
		return null;
	}
}
