/*
 * Singleton registry that maps integer invoke ids to I_TapiInvokeUnit receivers, with ids handed
 * out by an atomic counter. Its run method forces the socket API, board and callback singletons to
 * initialise, then idles on its own thread until the run flag is cleared.
 */
package com.dormelio.agent.ivr.dev.tapi.classic;

import com.dormelio.agent.ivr.dev.tapi.BcaTapiApi_bySock;
import com.dormelio.agent.ivr.dev.tapi.TapiBoard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TapiInvokePool implements Runnable{
	final AtomicInteger invokdIdPointer=new AtomicInteger(0);
	final AtomicBoolean runFlag=new AtomicBoolean(true);
	public static TapiInvokePool getInst() {
		return inst;
	}
	private final Map<Integer,I_TapiInvokeUnit> invokeMaps=new ConcurrentHashMap<Integer,I_TapiInvokeUnit>();
	private static final TapiInvokePool inst=new TapiInvokePool();

	private TapiInvokePool() {
	}
	
	public Map<Integer,I_TapiInvokeUnit> getInvokeMaps() {
		return invokeMaps;
	}
	public I_TapiInvokeUnit getInvoke(int invokeId) {
		return this.invokeMaps.get(invokeId);
	}
	
	public int regInvoke_withNewInvokeId(I_TapiInvokeUnit u){
		// The counter starts at 0, so the first id issued is 1, and ids rise from there across
		// threads without repeats.
		int i=this.invokdIdPointer.incrementAndGet();
		this.invokeMaps.put(i, u);
		return i;
	}
	public void regInvoke(int invokeId,I_TapiInvokeUnit u){
		// An explicit id replaces any unit already stored under it, including one that came from
		// the counter.
		this.invokeMaps.put(invokeId, u);
	}

	public int getNextInvokeId(){
		return this.invokdIdPointer.incrementAndGet();
	}
	

	public void run(){
		BcaTapiApi_bySock.getInst();
		TapiBoard.getInst();
		TapiEventCallback.getInst();
		// idle until stopEventEngine() clears the run flag
		while(runFlag.get()){
			try{
				// The one-second sleep means a stop request can take up to a second to be noticed.
				// Interrupts are swallowed, so they do not end the loop.
				Thread.sleep(1000);
			}
			catch(InterruptedException ex){
			}
		}//while
	}

	public void startEventEngine(){
		// Every call starts another thread. The flag is never set back to true, so a thread
		// started after stopEventEngine exits right away.
		Thread t=new Thread(this);
		t.start();
	}
	public void stopEventEngine(){
		runFlag.set(false);
	}
	
	
}//~class
