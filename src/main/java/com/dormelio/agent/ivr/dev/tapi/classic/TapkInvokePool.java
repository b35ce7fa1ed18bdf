/*
 * Singleton registry that maps integer invoke ids to I_TapiInvokeUnit receivers, with ids handed
 * out by an atomic counter. Its run method forces the socket API, board and callback singletons to
 * initialise, then loops on the run flag without sleeping until stopEventEngine clears it.
 */
package com.dormelio.agent.ivr.dev.tapi.classic;

import com.dormelio.agent.ivr.dev.tapi.BcaTapiApi_bySock;
import com.dormelio.agent.ivr.dev.tapi.TapiBoard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TapkInvokePool implements Runnable{
	final AtomicInteger invokdIdPointer=new AtomicInteger(0);
	final AtomicBoolean runFlag=new AtomicBoolean(true);
	public static TapkInvokePool getInst() {
		return inst;
	}
	private final Map<Integer,I_TapiInvokeUnit> invokeMaps=new ConcurrentHashMap<Integer,I_TapiInvokeUnit>();
	private static final TapkInvokePool inst=new TapkInvokePool();

	private TapkInvokePool() {
	}
	
	public Map<Integer,I_TapiInvokeUnit> getInvokeMaps() {
		return invokeMaps;
	}
	public I_TapiInvokeUnit getInvoke(int invokeId) {
		return this.invokeMaps.get(invokeId);
	}
	
	public int regInvoke_withNewInvokeId(I_TapiInvokeUnit u){
		// The counter starts at 0, so the first id is 1. An id given to regInvoke can replace a
		// unit stored under a counter-issued id.
		int i=this.invokdIdPointer.incrementAndGet();
		this.invokeMaps.put(i, u);
		return i;
	}
	public void regInvoke(int invokeId,I_TapiInvokeUnit u){
		this.invokeMaps.put(invokeId, u);
	}

	public int getNextInvokeId(){
		return this.invokdIdPointer.incrementAndGet();
	}
	

	/**
	 * Because the loop never sleeps, the flag is read continuously, and the thread ends as soon as
	 * it sees the cleared flag.
	 */
	public void run(){
		BcaTapiApi_bySock.getInst();
		TapiBoard.getInst();
		TapiEventCallback.getInst();
		// spins until stopEventEngine() clears the run flag
		while(runFlag.get()){
		}//while
	}

	public void startEventEngine(){
		// Every call starts another thread, and after a stop the flag stays false, so later
		// threads return at once.
		Thread t=new Thread(this);
		t.start();
	}
	public void stopEventEngine(){
		runFlag.set(false);
	}
	
	
}//~class
