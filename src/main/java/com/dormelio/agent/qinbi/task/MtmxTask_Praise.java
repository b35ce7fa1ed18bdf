/*
 * Carries the works id and praising member id of a queued praise task and passes them to the
 * hot-data pool. parseFrom fills both from the queue row's JSON. getParaJson writes them back
 * under the same keys, and runTask hands them to runTask_Praise.
 */
package com.dormelio.agent.qinbi.task;

import com.dormelio.agent.qinbi.I_QinbiTask;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;

import net.sf.json.JSONObject;

public class MtmxTask_Praise implements I_QinbiTask {

	private int worksId;
	private int praiseMemid;
	
	
	@Override
	public Ret parseFrom(MtmxTaskQueue taskBean) {
		
		Ret r = new Ret();
		JSONObject json = Toolfunc.jsonFromObject(taskBean.getParaJson(), r);
		// If the JSON cannot be built, the filled Ret is returned and both ids stay unchanged,
		// which is 0 on a new object.
		if(json==null){
			return r;
		}
		this.worksId = Numtool.parseInt(json.get("worksId"));
		this.praiseMemid = Numtool.parseInt(json.get("praiseMemid"));
		
		return Ret.getSuccessRet();
	}

	
	@Override
	public JSONObject getParaJson() {
		JSONObject j = new JSONObject();
		j.put("worksId", worksId);
		j.put("praiseMemid", this.praiseMemid);
		return j;
	}

	
	public int getWorksId() {
		return worksId;
	}


	public int getPraiseMemid() {
		return praiseMemid;
	}

	@Override
	public void setWorksId(int worksId) {
		this.worksId = worksId;
	}

	public void setPraiseMemid(int praiseMemid) {
		this.praiseMemid = praiseMemid;
	}
	
	/**
	 * Empty on purpose here: both ids must come from parseFrom or the setters.
	 */
	@Override
	public void setParaFromMap(Map<String, String> m) {
	}

	@Override
	public void runTask() {
		QinbiHotdataPool.getInst().runTask_Praise(worksId, this.praiseMemid);
	}
}
