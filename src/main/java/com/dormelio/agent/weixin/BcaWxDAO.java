/*
 * Data-access object for the bcawx persistence unit, reached as a lazily created singleton and
 * configured from a fixed properties path. It lists the weixin classes it operates on. It offers
 * one query that assembles an enterprise's message templates: it loads the WxTemplateInfo rows for
 * an enterprise code, then loads each template's WxTemplateArg rows and wraps both in a
 * WxTemplateInfoBo.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.weixin.bo.WxTemplateInfoBo;
import com.dormelio.agent.weixin.po.WxBcaFlowReg;
import com.dormelio.agent.weixin.po.WxCmdFlowMap;
import com.dormelio.agent.weixin.po.WxCmdGrp;
import com.dormelio.agent.weixin.po.WxEnpMapReq;
import com.dormelio.agent.weixin.po.WxEnpMitem;
import com.dormelio.agent.weixin.po.WxEnpReg;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.agent.weixin.po.WxOpenidEnpMap;
import com.dormelio.agent.weixin.po.WxReplyDict;
import com.dormelio.agent.weixin.po.WxTemplateArg;
import com.dormelio.agent.weixin.po.WxTemplateInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.BcaDaoNew;
import com.dormelio.pub.db.HqlParameters;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;

public class BcaWxDAO extends BcaDaoNew {

	private static BcaWxDAO inst = null; 
	
	private BcaWeixinWorkspace ws;
	
	/**
	 * Synchronized on the class, so concurrent first callers cannot create two instances, and
	 * init() finishes before any caller receives inst.
	 */
	public synchronized static BcaWxDAO getInst() {
		if (inst == null) {
			inst = new BcaWxDAO();
			inst.init();
		}
		return inst;
	}
	public BcaWxDAO() {
		super("bcawx", "./config/bcawx-hibernate.properties");
	}
	@Override
	public String[] getOpClasses() {
		return new String[] {
				WxEnpMitem.class.getName(),
				WxEnpReg.class.getName(),
				WxReplyDict.class.getName(),
				WxOpenidEnpMap.class.getName(),
				WxEnpMapReq.class.getName(),
				WxMessageLog.class.getName(),
				WxBcaFlowReg.class.getName(),
				WxCmdFlowMap.class.getName(),
				WxCmdGrp.class.getName(),
				WxTemplateInfo.class.getName(),
				WxTemplateArg.class.getName(),
		};
	}
	
	/**
	 * 取得微信客户单位的模板列表
	 * @param enpCode
	 * @return
	 */
	SRDU getMsgTemplateList(String enpCode) {
		SRDU rdu = new SRDU();
		
		// 取得单位模板列表
		String hql = String.format("from %s t where t.enpCode=? order by t.templateTitle", WxTemplateInfo.class.getName());		
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		List<WxTemplateInfo> list = (List<WxTemplateInfo>)hqlQuery(hql, p, rdu);
		// If the template query fails, rdu carries that failure and is returned with no result
		// object set.
		if (rdu.isRetSuccess()) {
			List<WxTemplateInfoBo> retData = new ArrayList<WxTemplateInfoBo>();
			for (WxTemplateInfo t : list) {
				
				// 取得模板参数列表
				hql = String.format("from %s t where t.enpCode=? and t.templateId=? order by t.columnName", WxTemplateArg.class.getName());
				p.clear();
				p.addParameter(Hibernate.STRING, enpCode);
				p.addParameter(Hibernate.STRING, t.getTemplateId());
				// Each argument lookup reports into a fresh Ret that is never checked, so its
				// failure does not mark rdu as failed; a null list simply adds no arguments to
				// that template.
				Ret r = new Ret();
				List<WxTemplateArg> listp = (List<WxTemplateArg>)hqlQuery(hql, p, r);
				
				WxTemplateInfoBo x = new WxTemplateInfoBo(t);
				if (listp != null) {
					for (WxTemplateArg arg : listp) {
						x.putArg(arg);
					}
				}
				retData.add(x);
			}
			
			rdu.setRetObject(retData);
		}
		return rdu;
	}
	
}
