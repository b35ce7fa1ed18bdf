/*
 * Keeps the table that maps invoke ids to the units that receive their events, and runs the loop
 * that polls the ACS stream. Ids come from one counter that starts at 0, so the first id issued is
 * 1. regInvoke lets a caller register under an id it took earlier from getNextInvokeId. Each poll
 * passes AvayaEventCallback, which looks units up in this table.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AvayaInvokePool implements Runnable{
	public static AvayaInvokePool getInst(){
		return inst;
	}
	
	/**
	 * Other threads register entries while the poll thread reads them, which is why this is a
	 * ConcurrentHashMap. It rejects null keys and values, so registering a null unit throws
	 * NullPointerException.
	 */
	private final Map<Integer,I_AvayaInvokeUnit> invokeMaps = 
			new ConcurrentHashMap<Integer,I_AvayaInvokeUnit>();
	
	private static final AvayaInvokePool inst = new AvayaInvokePool();
	final AtomicInteger invokdIdPointer = new AtomicInteger(0);
	final AtomicBoolean runFlag = new AtomicBoolean(true);
	
	private AvayaInvokePool(){
		
	}
	
	public Map<Integer, I_AvayaInvokeUnit> getInvokeMaps() {
		return invokeMaps;
	}
	
	public I_AvayaInvokeUnit getInvoke(int invokeId){
		return this.invokeMaps.get(invokeId);
	}
	
	public int regInvoke_withNewInvokeId(I_AvayaInvokeUnit u){
		// Taking the id and storing the unit in one call means the unit is registered before the
		// caller can send a request under that id.
		int i = this.invokdIdPointer.incrementAndGet();
		this.invokeMaps.put(i, u);
		return i;
	}
	public void regInvoke(int invokeId,I_AvayaInvokeUnit u){
		this.invokeMaps.put(invokeId, u);
	}
	public int getNextInvokeId(){
		return invokdIdPointer.incrementAndGet();
	}
	
	@Override
	public void run() {
		AvayaApi api = AvayaApi.getInst();
		AvayaBoard board = AvayaBoard.getInst();
		AvayaEventCallback callback = AvayaEventCallback.getInst();
		Log log = LogFactory.getLog();
		while(runFlag.get()){
			int i = api.acsGetEventPoll(board.getAcsHandle(), callback);
			switch (i) {
			case AvayaConst.AvayaRetCode.ACSERR_STREAM_FAILED:
			case AvayaConst.AvayaRetCode.ACSERR_BADHDL:
				// stream lost: reconnect
				log.error("avaya:acsGetEventPoll=%d ： %s",new Object[]{i,Timetool.getSysTimestamp()});
				board.reconnectCstaServer();
				break;
			case AvayaConst.AvayaRetCode.ACSERR_NOMESSAGE:
				break;
				
			case AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK:
				break;
			default:
				log.error("avaya:acsGetEventPoll=%d",new Object[]{i});
				break;
			}
			
			try {
				// Sleeps 100 ms when no message was waiting and 1 ms otherwise, so a busy stream
				// drains quickly. An interrupt is ignored, and the loop only ends when runFlag is
				// false.
				Thread.sleep(i==AvayaConst.AvayaRetCode.ACSERR_NOMESSAGE? 100:1);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Each call starts another thread that runs this same instance's loop.
	 */
	public void startEventEngine() {
		runFlag.set(true);
		Thread t= new Thread(this);
		t.start();
    }
	
	public void stopEventEngine() {
        // The loop ends only after the current poll and sleep. startEventEngine sets the flag
        // back.
        runFlag.set(false);
    }
	
}
