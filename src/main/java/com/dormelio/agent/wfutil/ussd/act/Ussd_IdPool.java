/*
 * Hands out USSD ids from 1 up to the configured maximum in round-robin order, through one shared
 * instance. Each issued id stays in usingIdPointer until removeUssdId frees it, and callers block
 * in getNextUssdId(maxWaitLen) while every id is taken.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.wfutil.WfUtilCfgBean;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class Ussd_IdPool {
	
	static final Log log=LogFactory.getLog();
	
	private static Ussd_IdPool inst=null;
	public static synchronized Ussd_IdPool getInst(){
		if(inst==null){
			inst=new Ussd_IdPool();
		}
		return inst;
	}
	
	final AtomicInteger idPointer=new AtomicInteger(0);
	final Set<Integer> usingIdPointer=new ConcurrentSkipListSet<Integer>();
	final WfUtilCfgBean cfgBean=WfUtilCfgBean.getInst();
	
	private Ussd_IdPool(){
	}
	
	/**
	 * Retries every 100 ms until the deadline, which is given in seconds. Returns -1 on timeout,
	 * or on interrupt after restoring the thread's interrupt flag.
	 */
	public int getNextUssdId(int maxWaitLen){
		long deadLine=Timetool.nowTime+(maxWaitLen*1000);
		while(true){
			int i =getNextUssdId();
			if(i>0){
				return i;
			}
			if(Timetool.nowTime>deadLine){
				log.warn("getNextUssdId timeout: %ds. usingIdPointer.size=%d",new Object[]{maxWaitLen,usingIdPointer.size()});
				return -1;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}
	}
	
	/**
	 * Tries at most maxUssdId slots. With a maximum of 3 and the pointer at 3, the increment gives
	 * 4, which wraps to 1. Returns -1 when all ids are in use or the maximum is not positive.
	 */
	private synchronized int getNextUssdId(){
		for(int i=0;i<cfgBean.getMaxUssdId();i++){
			int id=idPointer.incrementAndGet();
			if(id>cfgBean.getMaxUssdId()){
				idPointer.set(1);
				id=1;
			}
			if(!usingIdPointer.contains(id)){
				usingIdPointer.add(id);
				return id;
			}
		}
		return -1;
	}

	public void removeUssdId(int ussdId) {
		usingIdPointer.remove(ussdId);
	}

}
