/*
 * Resolves the call route a notify message is bound to. The routerName property of the bound
 * properties object is looked up through the workspace's IVR pool.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.pub.util.WfProperties;

public abstract class AbstractRouteAct extends AbstractCmsAct{
	
	/**
	 * Returns null when the properties object, the name or the route is missing, after appending a
	 * reason to runInfo and logging it; subclasses must check for null.
	 */
	protected CmsRouteRt getRoute(){
		WfProperties bindProperties = (WfProperties) ninfo.getObjMap().get("wfSubject.notifyBindedProperties");
		if(bindProperties == null){
			runInfo.append("object wfSubject.notifyBindedProperties not found on notify message, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		String routerCode = bindProperties.getPropValAsString_null("routerName");
		if(routerCode==null||routerCode.length()==0){
			runInfo.append("property channel value error("+routerCode+") in wfSubject.notifyBindedProperties, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		CmsRouteRt crt = this.getWS().getIvrPoolNT().getCallRoute(routerCode);
		if(crt == null){
			runInfo.append("getCallRoute("+routerCode+") failure, ignored.\n");
			log.error(runInfo.toString());
			return null;
		}
		return crt;
	}
}
