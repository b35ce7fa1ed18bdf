/*
 * Runs a set of persistent acts round after round on one thread for as long as the IVR application
 * runs. Other threads add and remove acts through a concurrent queue. Each round calls
 * runPersistentAct on every queued act, then sleeps for whatever remains of the expected interval.
 * The timing of the latest round and the act now running are kept for toString.
 */
package com.dormelio.agent.ivr.util;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 持续运行的IVR执行线程：在应用运行期间循环执行队列中的每个PersistentAct，
 * 每轮结束后按期望间隔扣除本轮耗时进行sleep。
 */
public class IvrPersistentActThread extends Thread{

	static final Log log = LogFactory.getLog();
	
	/**
	 * A concurrent queue lets add and remove run while a round iterates it without a
	 * ConcurrentModificationException; an act added mid-round may run in this round or the next.
	 */
	final Queue<I_IvrPersistentAct> myTaskActs = new ConcurrentLinkedQueue<I_IvrPersistentAct>();
	final long espectSleepLen;
	final AtomicInteger hitCounter = new AtomicInteger(0);
	
	private long recentActRunLen;
	private long recentSleepLen;
	private long recentRunTime = 0;
	
	public IvrPersistentActThread(String name,final int slowIvrSleepLen){
		super(name);
		espectSleepLen = slowIvrSleepLen;
	}
	
	@Override
	public void run() {

		IVR app = IVR.getApp();
		while(app.isRunning() ){
			long loopStartTime = System.currentTimeMillis();
			try{
				// An exception from one act is logged, and the remaining acts still run in this
				// round.
				for(I_IvrPersistentAct act:myTaskActs){
					try{
					hitCounter.incrementAndGet();
					long start = Timetool.nowTime;
					// Every act added must be an AbstractIvrAct, or this cast throws and the act is
					// skipped.
					runningAct =(AbstractIvrAct) act;
					act.runPersistentAct();
					long usedTime = Timetool.nowTime-start;
					// Acts taking over 50 are reported with the thread name and the running hit
					// count.
					if ( usedTime >50){
						log.warn("---- act %s-%s(%s,%d) use time too long: %d",
								runningAct.getNinfo(),runningAct.getActDescBean(),
								getName(),hitCounter.get(),usedTime);
					}
					}catch(Exception e){
						log.error("IvrPersistentActThread act error:"+e.getMessage(),e);
					}
				}
			}catch(Exception e){
				log.error("IvrPersistentActThread loop error:"+e.getMessage(),e);
			}
			runningAct = null;
			recentRunTime = System.currentTimeMillis();
			this.recentActRunLen = this.recentRunTime - loopStartTime;
			// Sleep is the expected interval minus this round's time. For example, 100 expected
			// and 30 used sleeps 70, while a round of 120 gives -20 and the next round starts at
			// once.
			this.recentSleepLen = espectSleepLen - this.recentActRunLen;
			if ( this.recentSleepLen > 0){
				try {
					Thread.sleep(this.recentSleepLen);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	public void add(I_IvrPersistentAct act){
		// The state is set before the act is queued, so it already reads Running at its first
		// runPersistentAct call.
		act.setPersitentActState(I_IvrPersistentAct.IvrPersitentActState.Running, "add");
		myTaskActs.add(act);
	}
	
	/**
	 * 将PersitentAct置为Closed并摘除
	 * @param act
	 * @param cause
	 */
	public void remove(I_IvrPersistentAct act,String cause){
		act.setPersitentActState(I_IvrPersistentAct.IvrPersitentActState.Closed, "remove:"+cause);
		myTaskActs.remove(act);
	}
	public int size(){
		return myTaskActs.size();
	}
	
	private AbstractIvrAct runningAct = null;
	@Override
	public String toString() {
		AbstractIvrAct rectnt = this.runningAct;
		return String.format("<%s,%d,%d,%d,%d,%d,%s>",getName(),this.hitCounter.get(),
				this.myTaskActs.size(),this.recentActRunLen,this.recentSleepLen,
				this.recentRunTime, 
				rectnt == null ? "":rectnt.getNinfo()
				);
	}
	
	
}
