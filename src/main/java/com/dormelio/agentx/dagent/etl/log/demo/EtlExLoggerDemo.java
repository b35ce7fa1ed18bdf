/*
 * Implements I_EtlExtLogger by writing each callback as one debug line prefixed with the class
 * name, and only while SGlobal.debugLogEnable is set. With the flag off, no method writes
 * anything. init always reports success, and logFileRowError and subPlanStart2 ignore their
 * arguments whatever the flag.
 */
package com.dormelio.agentx.dagent.etl.log.demo;

import com.dormelio.agent.dagent.etl.pub.I_EtlExtLogger;
import com.dormelio.agent.dagent.etl.pub.I_FlowVarHacker;
import com.dormelio.agent.dagent.logbeans.DeAct_Etl_LogBean;
import com.dormelio.agent.dagent.logbeans.EtlProc;
import com.dormelio.db.impl.file.FileRowBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class EtlExLoggerDemo implements I_EtlExtLogger {

	/**
	 * Each instance gets one unnamed logger from LogFactory, and every message goes to its debug
	 * level, including the logError variants.
	 */
	final Log log = LogFactory.getLog();

	public void logInfo(int funcId, String info) {
		// The flag is tested before the call, so with debugging off no message or argument
		// formatting happens at all.
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logInfo : %d, %s", this.getClass().getName(), funcId, info);
		}
	}

	public void logError(int funcId, String info) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logError : %d, %s", this.getClass().getName(), funcId, info);
		}
	}

	public boolean init(String flowName, NInfo ninfo) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.init ", this.getClass().getName());
		}
		return true;
	}

	/**
	 * act.summary() runs only when debug logging is on, so a null act fails only in that case.
	 */
	public void close(DeAct_Etl_LogBean act) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.close, %s", this.getClass().getName(), act.summary());
		}
	}

	public void logError(int funcId, Exception ex) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logError : %d, %s", this.getClass().getName(), funcId, ex);
		}
	}

	public void logError(String info) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logError : %s", this.getClass().getName(), info);
		}
	}

	public void logInfo(String info) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logInfo : %s", this.getClass().getName(), info);
		}
	}

	public void subPlanStart(int funcId, String sr, String st, String dr, String dt) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.subPlanStart : %d, %s, %s, %s, %s", this.getClass().getName(), funcId, sr, st, dr, dt);
		}

	}

	public void subPlanEnd(int funcId, EtlProc proc) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.subPlanEnd : %d, %s", this.getClass().getName(), funcId, proc);
		}
	}

	public void logError(Exception ex) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.logError :%s", this.getClass().getName(), ex);
		}
	}

	/**
	 * Writes nothing for file-row errors, even with debug logging on.
	 */
	public void logFileRowError(EtlProc proc, FileRowBean recentRowBean,
			Exception ex) {

	}

	/**
	 * The hacker is only logged and not stored, so nothing later in this class can use it.
	 */
	public void setFlowVarHacker(I_FlowVarHacker flowVarHacker) {
		if (SGlobal.debugLogEnable) {
			log.debug("%s.setFlowVarHacker :%s", this.getClass().getName(), flowVarHacker);
		}
	}

	/**
	 * Ignores its argument, so the start of a sub-plan reported this way is not logged.
	 */
	public void subPlanStart2(EtlProc procLog) {

	}

}
