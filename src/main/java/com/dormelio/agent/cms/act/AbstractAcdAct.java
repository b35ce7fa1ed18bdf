/*
 * Looks up the ACD group a notify message is bound to, for activities that act on such a group.
 * The bound properties object is read from the message, its acdGrpName value is taken, and that
 * name is resolved in the workspace's IVR pool.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.pub.util.WfProperties;

public abstract class AbstractAcdAct extends AbstractCmsAct{
	/**
	 * Returns null when any step fails, after appending the reason to runInfo and logging it;
	 * callers must treat null as failure.
	 */
	protected AcdGroupRt getAcdGroup(){
		WfProperties bindproperties = (WfProperties) ninfo.getObjMap().get("wfSubject.notifyBindedProperties");
		if(bindproperties == null){
			runInfo.append("object wfSubject.notifyBindedProperties not found on notify message, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		String channel = bindproperties.getPropValAsString_null("acdGrpName");
		if(channel==null||channel.length()==0){
			runInfo.append("property channel value error("+channel+") in wfSubject.notifyBindedProperties, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		AcdGroupRt grt = this.getWS().getIvrPoolNT().getAcdGrp(channel);
		if(grt==null){
			runInfo.append("property channel value error("+channel+") in wfSubject.notifyBindedProperties, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}		
		return grt;
	}
}
