/*
 * Calls monProc() on every registered I_Monitorable target, once per period, on its own thread
 * while the application is running. It subtracts the time each pass took from the next sleep, so
 * passes start about one period apart. Targets can be added and removed from other threads while a
 * pass is iterating.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 定期调用各监控目标 monProc() 的监控线程<br>
 * 
 */
public class MonitorThread extends Thread {

	final static Log log = LogFactory.getLog();

	final long monitorPeriod_ms;

	/**
	 * The concurrent queue lets targets be added or removed during iteration without a
	 * ConcurrentModificationException.
	 */
	final Collection<I_Monitorable> monitList = new ConcurrentLinkedQueue<I_Monitorable>();

	public MonitorThread(String name, int monitorPeriod) {
		super(name);
		// The period is given in seconds, for example 30 becomes 30000 ms.
		monitorPeriod_ms = monitorPeriod * 1000;
	}

	@Override
	public void run() {
		AbstractApp app = AbstractApp.getApp();
		app.regWorkingThread("MonitorThread" + hashCode(), this);
		long nextSleep = monitorPeriod_ms;
		for (;;) {
			// Checked once per cycle, so a stop is noticed at most one sleep later.
			if (!app.isRunning())
				break;
			try {
				Thread.sleep(nextSleep);// 睡眠
			} catch (InterruptedException ex) {
			}
			long runPoint = System.currentTimeMillis();
			for (I_Monitorable m : monitList)
				try {
					m.monProc();
				} catch (Exception ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace())
							+ ":" + ex.getMessage(), ex);
				}

			// With a 30000 ms period and a pass taking 1200 ms, the next sleep is 28800 ms. An
			// overrun is clamped to 1 ms, so the next pass starts almost at once.
			nextSleep = monitorPeriod_ms
					- (System.currentTimeMillis() - runPoint);
			if (nextSleep <= 0) {
				nextSleep = 1;
			}
		}
	}

	public void addMonitorTarget(I_Monitorable t) {
		monitList.add(t);
	}

	public void removeMonitorTarget(I_Monitorable t) {
		monitList.remove(t);
	}

}
