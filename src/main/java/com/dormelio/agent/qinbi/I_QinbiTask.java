package com.dormelio.agent.qinbi;

import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.api.pub.Ret;

import java.util.Map;

import net.sf.json.JSONObject;

/**
 * MtmxTaskQueue 中排队的任务：排入时由参数表设定、以 getParaJson 存入队列，
 * 到时由 MtmxTaskThread 按 execClass 创建，parseFrom 取回参数后 runTask。
 */
public interface I_QinbiTask {
	Ret parseFrom(MtmxTaskQueue taskBean);

	JSONObject getParaJson();

	void setWorksId(int worksId);

	void setParaFromMap(Map<String, String> m);

	void runTask();
}
