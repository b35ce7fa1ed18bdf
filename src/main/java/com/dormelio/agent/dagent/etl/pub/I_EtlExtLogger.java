package com.dormelio.agent.dagent.etl.pub;

import com.dormelio.agent.dagent.logbeans.DeAct_Etl_LogBean;
import com.dormelio.agent.dagent.logbeans.EtlProc;
import com.dormelio.db.impl.file.FileRowBean;
import com.dormelio.pub.util.NInfo;

/**
 * ETL 活动的扩展日志器：活动开始时 init，各子计划开始、结束和出错时回调，活动结束时 close。
 */
public interface I_EtlExtLogger {
	boolean init(String flowName, NInfo ninfo);

	void setFlowVarHacker(I_FlowVarHacker flowVarHacker);

	void logInfo(String info);

	void logInfo(int funcId, String info);

	void logError(String info);

	void logError(int funcId, String info);

	void logError(Exception ex);

	void logError(int funcId, Exception ex);

	void subPlanStart(int funcId, String sr, String st, String dr, String dt);

	void subPlanStart2(EtlProc procLog);

	void subPlanEnd(int funcId, EtlProc proc);

	/** 文件表的一行出错 */
	void logFileRowError(EtlProc proc, FileRowBean recentRowBean, Exception ex);

	void close(DeAct_Etl_LogBean act);
}
