package com.dormelio.agent.cms.api;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.AbstractApp;

/**
 * 通道占用回收接口
 */
public interface I_CmsResChecker {

	/**
	 * 初始化
	 * 
	 * @param app
	 */
	public abstract void init(AbstractApp app);

	/**
	 * 占用，如果返回为null 则failed
	 * 
	 * @param devId
	 * @param reason
	 * @return
	 */
	public abstract SRDU seizeDevice(String devId, String reason);

	/**
	 * 释放 用reason区分
	 * 
	 * @param devId
	 * @param reason
	 */
	public abstract Ret freeDevice(String devId, String reason);

	/**
	 * 当前通道是否可用
	 * 
	 * @param devId
	 * @return
	 */
	public abstract boolean isResUsable(String devId);

	/**
	 * 通道是否阻塞
	 * 
	 * @param devId
	 * @param outReasonTobeFalse
	 * @return
	 */
	public abstract boolean isResBlocked(String devId,
			StringBuffer outReasonTobeFalse);
}
