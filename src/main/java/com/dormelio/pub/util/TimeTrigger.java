package com.dormelio.pub.util;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 时间单位变化触发器：后台线程每秒检查一次，日或小时变化时调用登记的回调。
 */
public class TimeTrigger extends Thread {
	static Log log = LogFactory.getLog();
	private static TimeTrigger defaultTimeTrigger;

	private final List<I_TimeTrigger_UnitChange> triggers = new CopyOnWriteArrayList<I_TimeTrigger_UnitChange>();
	private final EnumMap<TimeConst.BcaTimeUnit, Integer> lastValues = new EnumMap<TimeConst.BcaTimeUnit, Integer>(TimeConst.BcaTimeUnit.class);

	private TimeTrigger() {
		super("TimeTrigger");
		setDaemon(true);
		Calendar c = Calendar.getInstance();
		for (TimeConst.BcaTimeUnit u : TimeConst.BcaTimeUnit.values()) {
			lastValues.put(u, c.get(u.calendarField));
		}
	}

	/** 第一次调用时创建并启动 */
	public static synchronized TimeTrigger getDefaultTimeTrigger() {
		if (defaultTimeTrigger == null) {
			defaultTimeTrigger = new TimeTrigger();
			defaultTimeTrigger.start();
		}
		return defaultTimeTrigger;
	}

	public void addTrigger(I_TimeTrigger_UnitChange trigger) {
		triggers.add(trigger);
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				return;
			}
			checkUnits(Calendar.getInstance());
		}
	}

	void checkUnits(Calendar now) {
		for (TimeConst.BcaTimeUnit u : TimeConst.BcaTimeUnit.values()) {
			int newValue = now.get(u.calendarField);
			int oldValue = lastValues.put(u, newValue);
			if (newValue == oldValue) continue;
			for (I_TimeTrigger_UnitChange t : triggers) {
				if (t.getTriggerUnit() != u) continue;
				try {
					t.timeChanged(oldValue, newValue);
				} catch (Exception ex) {
					log.error(String.format("TimeTrigger %s %d->%d: %s", u, oldValue, newValue, ex.getMessage()), ex);
				}
			}
		}
	}
}
