/*
 * Static helpers that read CmsGlobalVar rows through the embedded persistence API and map
 * call-direction constants to one-letter codes. Each query takes a handle on "bcacc", runs its HQL
 * and then frees the handle. The free is given a throwaway Ret, so the caller's ret keeps the
 * result of the query itself.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlParameters;

import java.util.List;

import org.hibernate.Hibernate;

/**
 * cms的逻辑函数
 *
 */
public class Cmstool {
	public static List<CmsGlobalVar> getGlobalCmsVars(String cmsVarGrp, Ret ret) {
		PersistClientApi ps = BcaCms.getApp().getEmbededPsApi();
		// The entity's class name is formatted into the HQL, and the single positional ? is bound
		// below to cmsVarGrp as a string.
		String hql = String.format("from %s t where t.cmsVarGrp=?", CmsGlobalVar.class.getName());

		int handle = ps.getHandle("bcacc", ret);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, cmsVarGrp);
		List<CmsGlobalVar> list = ps.hqlQuery(handle, hql, p, ret);
		ps.freeHandle(handle, new Ret());
		return list;
	}

	public static List<String> getGlobalCmsGrps(Ret ret) {
		PersistClientApi ps = BcaCms.getApp().getEmbededPsApi();
		String hql = String.format("select distinct t.cmsVarGrp from %s t order by t.cmsVarGrp",
				CmsGlobalVar.class.getName());

		int handle = ps.getHandle("bcacc", ret);
		List<String> list = ps.hqlQuery(handle, hql, ret);
		ps.freeHandle(handle, new Ret());
		return list;
	}
	
	/**
	 * Maps out to 'o', in to 'i', internal to 'e' and transfer to 't'; any other value yields a
	 * space.
	 */
	public static char getCallDir_int_c(int callDir){
		switch(callDir){
		case CmsConst.CALL_DIR.CALL_OUT: return 'o';
		case CmsConst.CALL_DIR.CALL_IN: return 'i';
		case CmsConst.CALL_DIR.INTERNAL: return 'e';
		case CmsConst.CALL_DIR.TRANSFER: return 't';
		}
		return ' ';
	}
}
