/*
 * Runs a nightly pass over enterprise activities and members, then refreshes and trims the
 * hot-data pool. runInWorkThread runs these steps in order: the enterprise-activity pass, the
 * member counter reset, the pool's draft-flag refresh and overtime cleanup, and finally the pool
 * buffer clear. It logs runRet and runInfo after each step. The activity pass moves state-1
 * activities to 2 once their start time has passed, and state-3 activities to 4 once their payment
 * deadline has passed. It also points the owning enterprise's activity id, in both the pool and
 * the database, at the activity or detaches it. Errors are recorded in runRet and runInfo rather
 * than thrown.
 */
package com.dormelio.agent.qinbi.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.qinbi.QinbiConfig;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.beans.po.BnEnpActResultList;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;

import java.util.HashMap;
import java.util.List;

public class MtAct_DayActionTrigger_Impl extends AbstractThreadRuntimeActivity {
	
	public static final QinbiConfig cfg	= QinbiConfig.getConfig();
	
	@Override
	protected void runInWorkThread() {
		try {
			// Paired with blogActFinish in the finally block, so the finish runs even when a step
			// throws.
			blogActStart();
	        
			QinbiWorkSpace ws = (QinbiWorkSpace)super.workSpace;
	        QinbiHotdataPool hpool = ws.getHotdataPool();
			
			log.info("--dayActionTriggerProc_enpAct 开始: " + Timetool.getSysTimeString());
			dayActionTriggerProc_enpAct();
			log.info("--dayActionTriggerProc_enpAct 结束: %s :【%s】【%s】", Timetool.getSysTimeString(), runRet, runInfo); 

			log.info("--dayActionTriggerProc_memAct 开始: " + Timetool.getSysTimeString());
			dayActionTriggerProc_memAct();
			// dayActionTriggerProc_memAct never sets runRet, so this log shows the value left by
			// the activity pass.
			log.info("--dayActionTriggerProc_memAct 结束: %s :【%s】【%s】", Timetool.getSysTimeString(), runRet, runInfo); 
			
			log.info("--dayActionTriggerProc_draftFlags 开始: " + Timetool.getSysTimeString());
			hpool.refreshDraftNewFlags();
			log.info("--dayActionTriggerProc_draftFlags 结束: %s :【%s】【%s】", Timetool.getSysTimeString(), runRet, runInfo); 

			log.info("--dayActionTriggerProc_clearOvertimeData 开始: " + Timetool.getSysTimeString());
			hpool.clearOvertimeData();
			log.info("--dayActionTriggerProc_clearOvertimeData 结束: %s :【%s】【%s】", Timetool.getSysTimeString(), runRet, runInfo); 
			
			hpool.clearBuf();
			
		} catch(Exception ex) {
            log.error(ex.getMessage(), ex);	//打印堆栈
            runRet = "failure";
            runInfo.append(ex.toString());
		} finally {
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {}

	@Override
	protected int getBLogParserId() { return 0; }

	@Override
	protected I_BlogBean getBLogBean() { return null; }

	@Override
	public boolean fetchRequestVars() { return true; }

	@Override
	public boolean checkEnvExceutable() { return true;}

	@Override
	public void beforeCommit() {}

	@Override
	public void afterCommit(Ret commitRet) {}

	@Override
	public void buildEnv() {}

	@Override
	protected Jaxbtool getBLogJaxbtool() { return null; }

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace thisWorkspace) {
		// runInWorkThread casts workSpace to QinbiWorkSpace, so only that workspace type is
		// accepted.
		return thisWorkspace instanceof QinbiWorkSpace;
	}
	
	//#region 次日凌晨需要执行的自动操作
	private void dayActionTriggerProc_enpAct() {
		try {
			QinbiWorkSpace ws = (QinbiWorkSpace)super.workSpace;
	        QinbiHotdataPool hpool = ws.getHotdataPool();
			QinbiDAO dao = QinbiDAO.getInst();
			
			Ret r = new Ret();
			List<BnEnpActivity> actList = dao.qryEnpActivity_byState("yesterday", new int[] {1,2,3}, r);
			if (!r.isRetSuccess()) {
				runRet = "failure";
				runInfo.append(r.getInfo());
				
				log.error("dayActionTriggerProc_enpAct:" + r.getInfo());
				return;
			}
			
			runInfo.append("actList.size:").append(actList.size()).append("\n\n");

			for (BnEnpActivity act : actList) {
				if (SGlobal.traceLogEnable) 
					log.debug(" --dayActionTriggerProc_enpAct(%s):%s", act, Timetool.getSysTimeString());
				// A missing start time becomes 0, so a state-1 activity without one starts on the
				// first run. A missing payDeadline becomes Long.MAX_VALUE, so a state-3 activity
				// without one never reaches state 4.
				long start = act.getStarttime()==null ? 0 : act.getStarttime().getTime();
				long end = act.getEndtime()==null ? 0 : act.getEndtime().getTime();
				long payDeadline = act.getPayDeadline()==null ? Long.MAX_VALUE : act.getPayDeadline().getTime();
				
				// A null enterprise only skips the enterprise link updates; the activity's own
				// state still changes.
				BnEnpRegX enpx = hpool.getEnpX(act.getEnpCode());
				if (enpx == null)
					log.warn("MtAct_DayActionTrigger_Impl: enp null on act %d (%s)!", act.getActivityid(), act.getEnpCode());
				
				switch (act.getActivityState()) {
					case 1:	//定时开始，现在大于定时才开始
						if (System.currentTimeMillis() > start) { 
							updateEnpActState(act, 2);		//设置为进行中
							if (enpx != null)
								updateEnpActId(enpx, act.getActivityid());
						} else {	//未到开始时间时，企业尚无活动则先关联本活动
							// Links the pending activity only when the enterprise has none (id 0),
							// so a running activity stays linked.
							if (enpx != null && enpx.getPojo().getActivityid() == 0)
								updateEnpActId(enpx, act.getActivityid());
						}
						break;
					case 3:	//	3	已结束
						if (System.currentTimeMillis() > payDeadline) { 
							updateEnpActState(act, 4);		//设置为已完成
							updateOvertimePrizeState(act);	//将未领取的奖品，标记为已过期
							// Detaches only if the enterprise still points at this activity, so a
							// link already moved to another activity is kept.
							if (enpx != null && enpx.getPojo().getActivityid() == act.getActivityid())
								updateEnpActId(enpx, 0);
						}
						break;
				}
			}

			//将今日已用清零
			List<Number> actList2 = dao.qryEnpActivity_byShareRedTodayUsed(r);
			if (actList2 != null && !actList2.isEmpty()) {
				PoUpdateQueue q = new PoUpdateQueue();
				
				for(Number n : actList2) {
					BnEnpActivityX actx = hpool.getEnpActX(n.intValue());
					if (actx != null) {
						actx.clearShareRedTodayUsed();
						q.add(PoUpdateAction.Update, actx.getPojo());
					}
				}
				
				Ret r2 = new Ret();
				int rows = dao.updatePojos(q, r2);
				if (SGlobal.traceLogEnable) 
					log.debug("dayActionTriggerProc_enpAct 清理：活动日清零字段:"+rows);
			}
			
			// Reached after the loop and the reset finish; per-activity outcomes appear only in
			// runInfo.
			runRet = "success";
		} catch(Exception ex) {
			runRet = "failure";
			runInfo.append(ex.toString());
			log.error("statDailyActivityData:" + ex.getMessage(), ex);
		}
	}
	
	private void updateEnpActState(BnEnpActivity act, int newState) {
		if (SGlobal.traceLogEnable) 
			log.debug("   --updateEnpActState(%d):%d : %s", act.getActivityid(), newState, Timetool.getSysTimeString());
		
		QinbiHotdataPool hpool = QinbiHotdataPool.getInst();
		// Reloads the activity into the pool first, so the state is set on the freshly loaded
		// pooled object, which is then saved.
		hpool.reloadEnpActivity(act.getActivityid());
		BnEnpActivityX x = hpool.getEnpActX(act.getActivityid());
		if (x == null) {
			runInfo.append("act null:").append(act.getActivityid()).append('\n');
			return;
		}
		// For example, activity 12 moving from 1 to 2 adds the line "act <12> state:1->2".
		runInfo.append("act <").append(act.getActivityid()).append("> state:").append(x.getPojo().getActivityState()).append("->").append(newState).append('\n');
		x.getPojo().setActivityState(newState);
		
		Ret r = new Ret();
		QinbiDAO.getInst().saveEx(PoUpdateAction.Update, x.getPojo(), r);
	}
	
	private void updateOvertimePrizeState(BnEnpActivity act) {
		if (SGlobal.traceLogEnable) 
			log.debug("   --updateOvertimePrizeState:%d", act.getActivityid());
		
		String hql = String.format("update %s t set t.prizeState=-2 where t.activityid=%d and t.prizeState=1", 
				BnEnpActResultList.class.getName(), act.getActivityid());
		Ret r = new Ret();
		// The affected row count is reported only when the update succeeded; otherwise the error
		// text is appended.
		int rows = QinbiDAO.getInst().hqlUpdate(hql, null, r);
		if (r.isRetSuccess())
			runInfo.append("  act <").append(act.getActivityid()).append("> 过期奖品数:").append(rows).append('\n');
		else
			runInfo.append("  act <").append(act.getActivityid()).append("> 更新过期奖品状态错误:").append(r.getInfo()).append('\n');

	}
	
	private void updateEnpActId(BnEnpRegX enpx, int activityid) {
		assert enpx != null;
		
		if (SGlobal.traceLogEnable) 
			log.debug("   --updateEnpActId:%s=%d", enpx.getEnpCode(), activityid);
		
		// Sets the pooled enterprise's activity id and then the database row matched by enterprise
		// code; a failed update is only logged.
		enpx.getPojo().setActivityid(activityid);
		String hql = String.format("update %s t set t.activityid=%d where t.enpCode='%s'", 
				BnEnpReg.class.getName(),  activityid, enpx.getEnpCode());
		Ret r = QinbiDAO.getInst().hqlUpdate2(hql, null);
		if (!r.isRetSuccess())
			log.error("updateEnpActId err:<%s>:<%s>", hql, r.getInfo());
	}
	
	private void dayActionTriggerProc_memAct() {
		// Resets the per-day counter for every member; the where clause limits the update to rows
		// that actually change.
		String hql = String.format("update %s t set t.todayVerifyTryTimes=0 where t.todayVerifyTryTimes<>0", 
				BnMember.class.getName());
		Ret r = QinbiDAO.getInst().hqlUpdate2(hql, null);
		if (!r.isRetSuccess())
			log.error("dayActionTriggerProc_memAct err:<%s>:<%s>", hql, r.getInfo());
	}
	//#endregion
}
