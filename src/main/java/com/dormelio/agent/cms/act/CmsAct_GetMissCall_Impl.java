/*
 * Finds the newest call-log record for a given called number, started today, below a serial
 * pointer and with commResult 2 (or 1 or 2 when includeTalkCdrs is set), and publishes it as
 * update variables for a voice prompt. fetchRequestVars fills logBean with the remote number, the
 * serial pointer and the flag. runInWorkThread resets every output, runs an HQL query on the
 * "bcacc" persistence handle and maps the single result to resultReadyFlag, extPhone, callTime,
 * cdrSerial and voiceExpress. runRet is "success" on a hit and "ResultEmpty" when nothing matches.
 * It is "failure" on an empty number, a failed query or an exception.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_GetMissCall_LogBean;
import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.hibernate.Hibernate;

public class CmsAct_GetMissCall_Impl extends AbstractCmsAct
{
	public final static BcaCmsConfig cfg=BcaCmsConfig.getConfig();
	
	//注册活动日志的实现类
	final CmsAct_GetMissCall_LogBean logBean=new CmsAct_GetMissCall_LogBean();
		
	@Override
	protected void runInWorkThread()
	{
		// Outputs are reset first so that every exit, including the empty-number and failure
		// paths, leaves defined values rather than ones from an earlier run.
		updateVarList.setProp("resultReadyFlag", false);
		updateVarList.setProp("cdrSerial", 0L);
		updateVarList.setProp("extPhone", "");
		updateVarList.setProp("callTime",(Timestamp)null);
		updateVarList.setProp("voiceExpress", "");
		
		if(logBean.getRemotePhoneNumber().length()==0)
		{
			this.runRet="failure";
			runInfo.append("GetMissCall ignored for RemotePhoneNumber is empty.");
			return;
		}
		
		BcaCmsWorkSpace ws=(BcaCmsWorkSpace)super.workSpace;
		try
		{
			BcaCms app=BcaCms.getApp();
			PersistClientApi ps=app.getEmbededPsApi();
			Ret ret=new Ret();
			
			// 0 means start from the newest record
			long serialPointer=logBean.getSerialPointer();
			// Long.MAX_VALUE makes the callSerial<? bound admit every serial; a caller paging
			// backwards passes the last cdrSerial it received, e.g. 5000 returns the next record
			// below 5000.
			if(serialPointer==0)
				serialPointer=Long.MAX_VALUE;
			
			String resultCriteria=logBean.isIncludeTalkCdrs()?"(t.commResult=1 or t.commResult=2)":"t.commResult=2";  
			
			// Records are limited to the called number, the chosen result codes and calls started
			// after the start of today, newest serial first.
			String hql=String.format(
				"from %s t where t.ocalled=? and %s and t.callStartTime>? and t.callSerial<? order by t.callSerial desc",
				CmsCallLog.class.getName(),resultCriteria);
			HqlParameters p=new HqlParameters();
			p.addParameter(Hibernate.STRING,logBean.getRemotePhoneNumber());
			p.addParameter(Hibernate.TIMESTAMP,Timetool.getStartTimeToday());
			p.addParameter(Hibernate.LONG,serialPointer);
			
			// The handle is freed only after the query's outcome has been recorded.
			int handle=ps.getHandle("bcacc",ret);
			ps.checkPoClassLoaded(handle, CmsCallLog.class.getName(), ret);
			if(SGlobal.debugLogEnable)
				log.debug("hql:%s,p:%s", hql, p);
			CmsCallLog o=(CmsCallLog)ps.hqlQuery_uniqueResult(handle, hql,p,ret);
			if(ret.isRetSuccess())
			{
				if(o!=null)
				{
					this.updateVarList.setProp("resultReadyFlag", true);
					this.updateVarList.setProp("extPhone", o.getCallerNumber());
					this.updateVarList.setProp("callTime", o.getCallStartTime());
					this.updateVarList.setProp("cdrSerial", o.getCallSerial());
					
					// The pattern keeps hour and minute with literal characters after each, e.g. a
					// call at 14:05 yields "14时05分", which fills the datetime(...) part of the
					// prompt expression.
					SimpleDateFormat f=new SimpleDateFormat("HH时mm分");
					String timeExp=f.format(new Date(o.getCallStartTime().getTime()));
					// For caller 123 at 14:05 the expression is
					// voice(CallerNumber.wav)code(123)voice(CallTime.wav)datetime(14时05分).
					String exp=String.format("voice(CallerNumber.wav)code(%s)voice(CallTime.wav)datetime(%s)", 
							o.getCallerNumber(),timeExp);
					this.updateVarList.setProp("voiceExpress", exp);
					runRet="success";
				}
				else
					runRet="ResultEmpty";
			}
			else
			{
				runRet="failure";
				runInfo.append(ret.getInfo());
			}
			
			ps.freeHandle(handle, ret);
		}
		catch(Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			runRet="failure";
			runInfo.append(ex.toString());
		}
	}
	
	//向父类返回本类的请求变量
	@Override
	public void setRequestVars()
	{
		this.requestVarList.add("remotePhoneNumber");
		this.requestVarList.add("serialPointer");
		this.requestVarList.add("includeTalkCdrs");
	}
	
	// 下面是必须实现的抽象函数
	protected int getBLogParserId()
	{
		return 0;
	}
	protected I_BlogBean getBLogBean()
	{
		return logBean;
	}
	public boolean fetchRequestVars()
	{
		logBean.setRemotePhoneNumber(responsedVarList.getPropValAsString("remotePhoneNumber"));
		logBean.setSerialPointer(responsedVarList.getPropValAsLong("serialPointer"));
		logBean.setIncludeTalkCdrs(responsedVarList.getPropValAsBoolean("includeTalkCdrs"));
		
		return true;
	}

	public boolean checkEnvExceutable()
	{
		return true;
	}
	
	public void beforeCommit()
	{
	}
	
	public void afterCommit(Ret commitRet)
	{
	}

	@Override
	public void buildEnv()
	{
	}
	// 必须实现区结束

	protected Jaxbtool getBLogJaxbtool()
	{
		return Jaxbtool.getJaxbtool(CmsAct_GetMissCall_LogBean.class.getPackage().getName());
	}

	// 处理关联交易回调的过程
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) 
	{
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws)
	{
		return ws instanceof BcaCmsWorkSpace; 
	}
}
