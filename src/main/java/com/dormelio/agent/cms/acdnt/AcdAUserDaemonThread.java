/*
 * Runs a background thread, started through a lazily created singleton, that ticks about once a
 * second while the application is running. onAUserStateChanged keeps postProcessUsers holding
 * agents whose ACD state is PostProcess. On each tick, under lock_4_postProcess, each registered
 * agent gets a one-second post-process tick, or an idle check if it is already Idle. About every
 * 60 seconds the thread also snapshots all agent ids from the pool and runs the idle check on
 * each.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.PxzReentrantLock;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/** ACD-座席状态(后台)处理线程：每秒处理话后状态座席,每60秒检查空闲座席
 */
public class AcdAUserDaemonThread {

	final Log log=LogFactory.getLog();
	
	private static AcdAUserDaemonThread inst=null;
	/** 处于 postProc话后 的座席 */
	final Map<Integer, AcdAuserRt> postProcessUsers=new ConcurrentHashMap<Integer, AcdAuserRt>();
	private final PxzReentrantLock lock_4_postProcess=new PxzReentrantLock("AcdAUserDaemon");
	
	
	public static synchronized AcdAUserDaemonThread getInst() {
		if(inst==null){
			inst =new AcdAUserDaemonThread();
		}
		return inst;
	}

	private AcdAUserDaemonThread() {
	}
	
	/**
	 * 启动座席状态后台线程
	 */
	public void startDaemon() {
		Thread auserStateDaemonThread=new Thread(){

			@Override
			public void run() {
				final BcaCms app=BcaCms.getApp();
				app.regWorkingThread("AUserDaemon.StateDaemon", this);
				// The first idle sweep comes about 60 s after the thread starts.
				long time_4_checkUser_on_idleQueue=System.currentTimeMillis()+60*1000;
				while(app.isRunning())
				{
					//-- step1: 坐席状态处理
					try { sleep(1000); } catch (InterruptedException ex) {  }
					//-- 1秒=1周期
					getLock_4_postProcess().lock();
					try
					{
						// ConcurrentHashMap iteration tolerates onAUserStateChanged adding or
						// removing entries mid-loop.
						for (AcdAuserRt u : postProcessUsers.values())
						{
							switch (u.getAcdState()){
							case Idle:
								u.onIdleDaemon();
								break;
							case PostProcess:
								u.onPostProcessTimePass(1);
								break;
							}
						}
					} catch (Exception ex) {
						log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
					} finally {
						getLock_4_postProcess().unlock();
					}
					//-- step2: =snapshot= 检查idle状态用户排队情况(超过60秒检查一次)
					if(System.currentTimeMillis()>time_4_checkUser_on_idleQueue )
					{
						time_4_checkUser_on_idleQueue=System.currentTimeMillis()+1000*60;
						// Copies the id set so pool changes during the sweep don't disturb
						// iteration. Ids removed in the meantime hit the null check below.
						Set<Integer> useridSet=new HashSet<Integer>( app.ws.getIvrPoolNT().getAUsers().getMapByK1().keySet());
						for (Integer id : useridSet) 
						{ 
							AcdAuserRt auser=app.ws.getIvrPoolNT().getAUser(id);
							if(auser==null)
							{
								log.warn("auser(%d) is null: 检查idle放弃!",id);
								continue;
							}
							auser.onIdleDaemon();
						}
					}//---idle检查
					
				}//-while  
			}//-run
		};
		// Each call to startDaemon starts another thread.
		auserStateDaemonThread. start();
	}
	
	/** 座席进入话后状态时登记,离开时移除
	 */
	public void onAUserStateChanged(AcdAuserRt u)
	{
		switch(u.getAcdState()){
		case PostProcess:
			postProcessUsers.put(u.getK1(), u);
			break;
		default:
			postProcessUsers.remove(u.getK1());
		}
	}
	
	public ReentrantLock getLock_4_postProcess() {
		return lock_4_postProcess;
	}
}
