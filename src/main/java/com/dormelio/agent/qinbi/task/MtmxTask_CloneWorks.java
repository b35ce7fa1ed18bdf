/*
 * Carries the parameters of a queued clone task for one works item and hands them to the hot-data
 * pool. The fields are set either by parseFrom from the queue row's JSON or by setWorksId plus
 * setParaFromMap. getParaJson writes them back under the same keys, and runTask passes both to
 * runTask_Clone.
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

public class MtmxTask_CloneWorks implements I_QinbiTask {

	private int worksId;
	/**
	 * A new object starts at 4, but parseFrom and setParaFromMap pass 2 as the default to
	 * Numtool.parseInt, so a missing key gives a different count.
	 */
	private int praiseCount=4;
	
	@Override
	public Ret parseFrom(MtmxTaskQueue taskBean) {
		
		Ret r = new Ret();
		JSONObject json = Toolfunc.jsonFromObject(taskBean.getParaJson(), r);
		// When the JSON cannot be built, the Ret filled by Toolfunc is returned and the fields
		// keep their previous values.
		if(json==null){
			return r;
		}
		this.worksId = Numtool.parseInt(json.get("worksId"));
		this.praiseCount = Numtool.parseInt(json.get("praiseCount"),2);
		
		return Ret.getSuccessRet();
	}

	
	@Override
	public JSONObject getParaJson() {
		JSONObject j = new JSONObject();
		j.put("worksId", worksId);
		j.put("praiseCount", this.praiseCount);
		return j;
	}

	public int getWorksId() {
		return worksId;
	}
	@Override
	public void setWorksId(int worksId) {
		this.worksId = worksId;
	}
	
	@Override
	public void setParaFromMap(Map<String, String> m) {
		// Only praiseCount comes from the map, so worksId must be set separately through
		// setWorksId.
		this.praiseCount = Numtool.parseInt(m.get("praiseCount"),2);
	}

	@Override
	public void runTask() {
		QinbiHotdataPool.getInst().runTask_Clone(worksId, this.praiseCount);
	}


	public int getPraiseCount() {
		return praiseCount;
	}


	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
