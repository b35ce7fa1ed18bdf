package com.dormelio.agent.cms.api;

import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.pif.I_Cancelable;

import java.util.Map;

/**
 * Channel allocation interface. assign picks an AcdAchRt channel, while onChFree and onChUnusable
 * report changes in channel state back to the allocator.
 */
public interface I_ChdAssign {
	/**
	 * 通道分配过程中通道被判断为不可用时调用
	 * 
	 * @param ach
	 */
	void onChUnusable(AcdAchRt ach);

	/**
	 * Supplies the checker used to seize, free and test channels by device id.
	 */
	void setResChecker(I_CmsResChecker resChecker);

	/**
	 * 按名称加载分配算法
	 * 
	 * @param arithmetic
	 * @return
	 */
	boolean loadArithmetic(String arithmetic);

	/**
	 * 通道变为空闲时调用
	 * 
	 * @param ach
	 */
	void onChFree(AcdAchRt ach);

	/**
	 * 初始化通道信息，初次加载时使用
	 * 
	 * @param allChs
	 */
	void wfinit(Map<String, AcdAchRt> allChs);

	/**
	 * 按系统默认算法分配
	 * 
	 * @return
	 */
	AcdAchRt assign();

	/**
	 * Like the overload below, plus the call serial. outRet and outErrDesc are out parameters that
	 * explain a null result.
	 */
	AcdAchRt assign(int callType, long callSerial,
			I_Cancelable cancelerChecker, Ret outRet,
			StringBuffer outErrDesc);

	/**
	 * 按指定算法分配通道,返回NULL时由out参数给出原因
	 * 
	 * @param callType
	 * @param cancelerChecker
	 * @param outRet
	 * @param outErrDesc
	 * @return
	 */
	AcdAchRt assign(int callType, I_Cancelable cancelerChecker,
			Ret outRet, StringBuffer outErrDesc);
}
