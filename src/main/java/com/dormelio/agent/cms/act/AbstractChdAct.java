/*
 * Resolves the search group a notify message is bound to. The message's bound properties object
 * supplies a chdGrpName, which is looked up through the workspace's IVR pool.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.pub.util.WfProperties;

public abstract class AbstractChdAct extends AbstractCmsAct{

	/**
	 * Yields null when the properties object, the name or the pool entry is missing; each case
	 * appends its reason to runInfo and logs it.
	 */
	protected AcdSrhGrpRt getSrhGroup(){
		WfProperties bindProps = (WfProperties) ninfo.getObjMap().get("wfSubject.notifyBindedProperties");
		if(bindProps == null){
			runInfo.append("object wfSubject.notifyBindedProperties not found on notify message, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		String chdGrpName = bindProps.getPropValAsString_null("chdGrpName");
		if(chdGrpName==null||chdGrpName.length()==0){
			runInfo.append("property chdGrpName value error("+chdGrpName+") in wfSubject.notifyBindedProperties, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		AcdSrhGrpRt grp = this.getWS().getIvrPoolNT().getSrhGrp(chdGrpName);
		if(grp==null){
			runInfo.append("getSrhGrp("+chdGrpName+") failure, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		return grp;

	}
	
}
