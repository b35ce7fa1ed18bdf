/*
 * Wraps a persisted city local-net bean and exposes its local-net id and DDD code as the two keys
 * required by I_DupKey. It also holds the route selections for that net, keyed by their leading
 * number.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.CmsCityLocalNet;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CmsCityLocalNetRt implements I_DupKey<Integer,String>,Serializable, I_HasPojo<CmsCityLocalNet>{
	private static final long serialVersionUID=20090527L;
	protected static final Log log=LogFactory.getLog();
	private final CmsCityLocalNet bean;
	/**
	 * A ConcurrentHashMap rejects null keys and values, so a route selection with a null leading
	 * number, or a null selection, throws NullPointerException in addRouteSelect. A second
	 * selection with the same leading number replaces the first.
	 */
	private final Map<String,CmsRouteSelect> routeSelectMaps=new ConcurrentHashMap<String,CmsRouteSelect>();
	public void addRouteSelect(CmsRouteSelect h){
		routeSelectMaps.put(h.getLeadingNumber(), h);
	}
	public CmsCityLocalNetRt(CmsCityLocalNet bean){
		this.bean=bean;
	}
	public CmsCityLocalNet getPojo() {
		return bean;
	}

	public Integer getK1() {
		return bean.getLocalNetId();
	}

	public String getK2() {
		return bean.getDddCode();
	}

	public Map<String, CmsRouteSelect> getRouteSelectMaps() {
		// Returns the live map itself, so changes made by callers change this object's routes.
		return routeSelectMaps;
	}
}
