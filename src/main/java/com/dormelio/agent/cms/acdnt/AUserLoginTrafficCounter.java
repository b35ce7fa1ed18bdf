/*
 * Wraps the AcdLoginLog record of one agent login and copies the inherited counters into it.
 * fillDynDatas writes the current totals, converting millisecond state durations to seconds, and
 * resetDynDatas then zeroes them so the next period starts from zero. Resetting without filling
 * first discards those counts. setLogoffTime closes the record with the logoff time and total
 * signed-in seconds.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.ivr.po.AcdLoginLog;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Timetool;

import java.sql.Timestamp;

/**
 * 分机登录者(坐席)的话务计数工具
 * <p>看做二级话务计数的加强model (从前次存盘开始累计的话务实时增量)
 */
public class AUserLoginTrafficCounter extends AUserLoginDwFact implements I_HasPojo<AcdLoginLog>
{

	//////////////////////////////////////////////
	final AcdLoginLog pojo;
	//////////////////////////////////////////////

	public AUserLoginTrafficCounter( AcdLoginLog pojo) {
		// The login id comes from the pojo, and the time key is left empty.
		super(pojo.getAcdLoginId(),"");
		this.pojo=pojo;
	}
	
	@Override
	public AcdLoginLog getPojo() {
		return pojo;
	}




	/** 将当前计数填入pojo(时长换算为秒) */
	public void fillDynDatas( ) {
		//呼叫统计信息
		pojo.setCalloutTimes(ocalls.get());
		pojo.setCallinTimes(icalls.get());
		pojo.setIcallTimes(internalCallTimes.get());
		pojo.setCallOutTalkLen(otalkLen.get());
		pojo.setCallInTalkLen(italkLen.get());
		
		//来电统计信息
		pojo.setRingTimes(icalls.get());
		pojo.setTimeoutNoAnsTimes(iringTimeoutTimes.get());
		pojo.setRingLen(iacdRingLen.get());
		pojo.setAnsWaitLen(oanswaitLen.get());
		// Integer division truncates, so 2,999 ms becomes 2 s.
		pojo.setPostProcessLen(postProcessLen.get() /1000);
		pojo.setPauseLen(pauseLen.get() /1000); 
		pojo.setIdleLen(idleLen.get() /1000);
		pojo.setIringAbortTimes(iringAbortTimes.get());
		pojo .setItalkedCalls(italkedCalls.get());
		pojo .setOtalkedCalls(otalkedCalls.get());
	}
	/** 签出去时填写签出时间及签入时长 */
	public void setLogoffTime( ) {
		Timestamp ts = Timetool.getSysTimestamp();
		// Needs the pojo's login time set. A login at 1,000,000 ms and a current time of 1,900,500
		// ms give 900 s.
		int loginLen = (int) ((ts.getTime() - pojo.getLoginTime().getTime()) / 1000);
		pojo.setLogoffTime(ts);
		pojo.setLoginTimeLen(loginLen);
		pojo.setActiveFlag(false);
	}



	/** 清零已填入pojo的计数 */
	public void resetDynDatas() {
		ocalls.set(0);
		icalls.set(0);
		internalCallTimes.set(0);
		otalkLen.set(0);
		italkLen.set(0);
		
		icalls.set(0);
		iringTimeoutTimes.set(0);
		iacdRingLen.set(0);
		oanswaitLen.set(0);
		
		postProcessLen.set(0);
		pauseLen.set(0);
		idleLen.set(0);
		iringAbortTimes.set(0);
		italkedCalls.set(0);
		otalkedCalls.set(0);
	}

}
