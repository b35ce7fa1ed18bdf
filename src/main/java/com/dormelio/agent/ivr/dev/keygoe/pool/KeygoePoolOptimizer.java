/*
 * Background thread that wakes about once per second while the IVR app runs. On each wake it calls
 * optimize on every registered pool whose timeToOptimize has passed. Pools register themselves
 * from the ResChannelPool constructor.
 */
package com.dormelio.agent.ivr.dev.keygoe.pool;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.pub.tools.Timetool;

import java.util.ArrayList;
import java.util.List;

public class KeygoePoolOptimizer extends Thread {
	private static KeygoePoolOptimizer inst;
	/**
	 * Created lazily under the class lock, so pools built on different threads share one
	 * optimizer.
	 */
	public static synchronized KeygoePoolOptimizer getInst() {
		if(inst == null) inst = new KeygoePoolOptimizer();
		return inst;
	}
	private KeygoePoolOptimizer() {
	}
	@Override
	public void run() {
		IVR app = IVR.getApp();
		while(app.isRunning()) {
			try  {
				// An interrupt only cuts the sleep short; the loop keeps going until the app stops
				// running.
				sleep(1000);
			} catch (InterruptedException e)  {
			}
			for(ResChannelPool pool:pools) {
				if(Timetool.nowTime > pool.timeToOptimize) {
					pool.optimize();
				}
			}
		}
	}
	
	final List<ResChannelPool> pools = new ArrayList<ResChannelPool>();
	void add(ResChannelPool pool) {
		pools.add(pool);
	}
	
}
