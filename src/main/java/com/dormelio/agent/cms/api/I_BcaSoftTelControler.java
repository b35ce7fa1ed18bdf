package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.bean.CmsRingBean;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 这是软策客户端和控制台通信的接口 该服务由控制台公布，由客户端获取绑定对象来获得连接，由客户端来实现接口
 */
public interface I_BcaSoftTelControler extends Remote{
	/**
	 * 控制台通知有来电，由客户端显示
	 * @param porp
	 * @throws RemoteException
	 */
	void ring(CmsRingBean porp) throws RemoteException;
	
	/**
	 * 清除所有来电
	 * @throws RemoteException
	 */
	void clearHookNotify() throws RemoteException;
	
	/**
	 * 通知挂机
	 * @throws RemoteException
	 */
	void onhookNotify() throws RemoteException;
	
	/**
	 * 队列等待的人数告知客户端
	 * @param acdGroup acd群组名称
	 * @param totalCalls 等待排号的总数
	 */
	void waitingCallsNotify(String acdGroup, int totalCalls) throws RemoteException;
	/**
	 * 控制台通知座席摘机
	 * @throws RemoteException
	 */
	void offhookNotify() throws RemoteException;
	
    /**
     * 停止振铃与开始振铃对应
     */
	 void stopRing() throws RemoteException;
    
    /**
     * 发送消息到客户端
     * @param message 消息内容
     */
    void sendMessage(String message) throws RemoteException;
    
}
