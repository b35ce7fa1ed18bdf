/*
 * Builds a per-day prize ranking for enterprise activities and stores it as stat rows. The request
 * variables yyyymmdd and statIntervalType are copied into logBean. statDailyActivityData then
 * resolves the date and queries activities in states 1 and 2 for the interval type. For each
 * activity it ranks works two ways, by praise count and by read times, keeping one best work per
 * member. Prize levels are walked in order, each taking its usersToPrize entries from the ranking
 * its score type names and skipping members who already placed. New stat rows and a delete of
 * older ones are queued in the shared statQueue and written in one batch.
 */
package com.dormelio.agent.qinbi.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.qinbi.QinbiConfig;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.logbeans.MtAct_DayStat_LogBean;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

public class MtAct_DayStat_Impl extends AbstractThreadRuntimeActivity {
	
	public static final QinbiConfig cfg	= QinbiConfig.getConfig();
	
	/**
	 * Holds the request variables and is also returned as the blog bean.
	 */
	final MtAct_DayStat_LogBean logBean 			= new MtAct_DayStat_LogBean();
	
	@Override
	protected void runInWorkThread() {
		QinbiWorkSpace ws = (QinbiWorkSpace)super.workSpace;
		try {
			blogActStart();
	        
			log.info("--statDailyActivityData 开始: " + Timetool.getSysTimeString());
	        statDailyActivityData();
			log.info("--statDailyActivityData 结束: %s :【%s】【%s】", Timetool.getSysTimeString(), runRet, runInfo); 
			
		} catch(Exception ex) {
            log.error(ex.getMessage(), ex);	//打印堆栈
            runRet = "failure";
            runInfo.append(ex.toString());
		} finally {
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() { 
		requestVarList.add("yyyymmdd");
		requestVarList.add("statIntervalType");
	}

	@Override
	protected int getBLogParserId() { return 0; }

	@Override
	protected I_BlogBean getBLogBean() { return logBean; }

	@Override
	public boolean fetchRequestVars() {
		logBean.setYyyymmdd(responsedVarList.getPropValAsString("yyyymmdd"));
		
		logBean.setStatIntervalType(responsedVarList.getPropValAsString("statIntervalType"));
		// A blank interval type falls back to "day".
		if (Stringtool.isStringEmpty(logBean.getStatIntervalType(), true)) 
			logBean.setStatIntervalType("day");
		
		return true;
	}

	@Override
	public boolean checkEnvExceutable() { return true; }

	@Override
	public void beforeCommit() {}

	@Override
	public void afterCommit(Ret commitRet) {}

	@Override
	public void buildEnv() {}

	@Override
	protected Jaxbtool getBLogJaxbtool() { return Jaxbtool.getJaxbtool(MtAct_DayStat_LogBean.class.getPackage().getName()); }

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
	
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace thisWorkspace) {
		return thisWorkspace instanceof QinbiWorkSpace;
	}
	
	/************************************************************************************************
	 * 自定义代码区
	 */	
	
	//统计某一天的点赞数据
	private void statDailyActivityData() {
		try {
			String yyyymmdd = logBean.getYyyymmdd();
			// "yesterday" means the current time minus 86400000 ms (24 hours). Any other value
			// only has its length checked before being split 4/2/2 into a date string.
			if ("yesterday".equalsIgnoreCase(yyyymmdd))
				yyyymmdd = Timetool.timeFmt_yyyymmdd.format(new Date(System.currentTimeMillis() - 86400000L));
			else if ("today".equalsIgnoreCase(yyyymmdd))
				yyyymmdd = Timetool.timeFmt_yyyymmdd.format(new Date(System.currentTimeMillis()));
			else if (yyyymmdd==null || yyyymmdd.length()!=8) {
				runRet = "failure";
				runInfo.append("yyyymmdd(").append(yyyymmdd).append(")格式不合法");
				return;
			}
			
			String startS = String.format("%s-%s-%s 00:00:00", 
					yyyymmdd.substring(0,4), yyyymmdd.subSequence(4,6), yyyymmdd.substring(6));
			Timestamp start = Timetool.parseSimpleDataFormatT(startS);
			Timetool.addDays(start, 1);
			
			QinbiDAO dao = QinbiDAO.getInst();
			
			Ret r = new Ret();
			List<BnEnpActivity> actList = dao.qryEnpActivity_byState(logBean.getStatIntervalType(), new int[] {1,2}, r);
			if (!r.isRetSuccess()) {
				runRet = "failure";
				runInfo.append(r.getInfo());
				log.error("statDailyActivityData:" + r.getInfo());
				return;
			}
			
			boolean updateFailed = false;
			for (BnEnpActivity act : actList) {
				if (SGlobal.traceLogEnable) 
					log.debug(" --statDailyActivityData(%s):%s", act, Timetool.getSysTimeString());
				//#region 统计
				List<BnCardWorksTemplate> worksByAppriseCount = qryWorksBy_AppriseOrReadtimes(act, 'p');	//'p':点赞数排序
				// A null result means the works query failed; the activity is skipped without
				// marking the run as failed.
				if (worksByAppriseCount == null)
					continue;
				List<BnCardWorksTemplate> worksByReadTimes = qryWorksBy_AppriseOrReadtimes(act, 'r');		//'r':阅读量排序
				if (worksByReadTimes == null)
					continue;
				//第一种成绩：点赞数Points，第二种成绩：阅读量Reads		默认为第一种点赞
				List<BnEnpActPrizeLevel> prizeLevels = dao.getBnEnpActPrizeLevel(act.getActivityid(), r);
				if (!r.isRetSuccess()) {
					log.error("dao.getBnEnpActPrizeLevel : "+r);
					continue;
				}
				// Skipping here also leaves the activity's older stat rows in place, since the
				// delete is never queued.
				if (prizeLevels.isEmpty()) {
					log.warn("奖项清单空！活动id:" + act.getActivityid());
					continue;
				}
				//#endregion
				
				//#region 统计指针和名次初始化
				int order = 0;						//综合排名
				int worksByAppriseCount_ptr = 0;	//点赞排序时的指针
				int worksByReadTimes_ptr = 0;		//浏览排序时的指针
				//#endregion
				
				QinbiHotdataPool hpool = QinbiHotdataPool.getInst();
				// A member can place only once per activity. A skipped work still uses up a slot:
				// a level with usersToPrize 3 whose three works include one from an already-placed
				// member awards only 2.
				Set<Integer> usersToSkip 		= new HashSet<Integer>();	//已经获奖的用户
				// statQueue is an instance field reused for every activity, so it must be emptied
				// before each one.
				statQueue.clear();
				
				// Removes this activity's stat rows dated on or before the target day by string
				// comparison of the yyyymmdd values. It is queued ahead of the new rows.
				String deleteHql = String.format("delete %s t where t.activityid=%d and t.yyyymmdd <= '%s'",
						BnEnpActStat.class.getName(), act.getActivityid(), yyyymmdd);
				statQueue.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(deleteHql, null));
				
				//按奖项顺序进行统计
				for(BnEnpActPrizeLevel pl: prizeLevels) {
					// Takes the first character of the score type, with 'p' passed as the
					// fallback. 'R' or 'r' selects read times, and any other character selects
					// praise count.
					switch( Toolfunc.get1stCharFromString(pl.getScoreType(), 'p') ) {
						case 'R':	//对第二种成绩（阅读量Reads）进行统计
						case 'r':
							for(int i=0; i<pl.getUsersToPrize(); i++) {
								if (worksByReadTimes.size() <= worksByReadTimes_ptr)	//作品已取完
									break;
								BnCardWorksTemplate works = worksByReadTimes.get(worksByReadTimes_ptr);
								worksByReadTimes_ptr++;
								if (!usersToSkip.contains(works.getMemberId())) {
									order++;
									addPrizeStat(act, works, order, "r", hpool, yyyymmdd);
									usersToSkip.add(works.getMemberId());
								} else
									log.debug("--statDailyActivityData: mem %d skipped by 一个人不允许两次中奖：作品id=%d", 
										works.getMemberId(), works.getWorksTemplateSerl());
							}
							break;
						default:	//默认为第一种成绩（点赞数Points）进行统计
							for(int i=0; i<pl.getUsersToPrize() && worksByAppriseCount.size()>worksByAppriseCount_ptr; i++) {
								BnCardWorksTemplate works = worksByAppriseCount.get(worksByAppriseCount_ptr);
								worksByAppriseCount_ptr++;
								if (!usersToSkip.contains(works.getMemberId())) {
									order++;
									addPrizeStat(act, works, order, "p", hpool, yyyymmdd);
									usersToSkip.add(works.getMemberId());
								} else
									log.debug("--statDailyActivityData: mem %d skipped by 一个人不允许两次中奖：作品id=%d", 
											works.getMemberId(), works.getWorksTemplateSerl());
							}
							break;
					}
				} //for
				
				// When no rank was given, the queued delete is not written either, so the previous
				// stats stay.
				if (order != 0) {
					dao.updatePojos(statQueue, r);
					if (!r.isRetSuccess()) {
						updateFailed = true;
						runInfo.append(r.getInfo());
						log.error("statDailyActivityData updatePojos:" + r.getInfo());
					}
					if (SGlobal.traceLogEnable) 
						log.debug("统计到了新的排名，将老的删除掉:(%s):(%s)", statQueue, r);
				}
			}
			
			// Only a failed batch write marks the run as failed; activities skipped earlier do
			// not.
			runRet = updateFailed ? "failure" : "success";
			runInfo.append("activities:").append(actList.size());
		} catch(Exception ex) {
			runRet = "failure";
			runInfo.append(ex.toString());
			log.error("statDailyActivityData:" + ex.getMessage(), ex);
		}
	}
	
	//p_r='p'：按点赞数排序；p_r='r'：按阅读量排序
	private List<BnCardWorksTemplate> qryWorksBy_AppriseOrReadtimes(BnEnpActivity act, char p_r) {
		QinbiDAO dao = QinbiDAO.getInst();
		Ret r = new Ret();
		// Maps each member id to that member's single best work for the chosen measure.
		Map<Integer, BnCardWorksTemplate > authorTopAppriseOrReadWork = new HashMap<Integer, BnCardWorksTemplate >();
		
		List<BnCardWorksTemplate> list2 = dao.qryWorksOnActivityBy_AppriseOrReadtimes(act, p_r, r);
		if (!r.isRetSuccess()) {
			log.error("qryWorksOnActivityBy_AppriseOrReadtimes:"+r);
			return null;
		}
		
		//一个人只取一个点赞量或阅读量最高的作品
		for(BnCardWorksTemplate w: list2) {
			BnCardWorksTemplate w1 = authorTopAppriseOrReadWork.get(w.getMemberId());
			if (w1 == null)
				authorTopAppriseOrReadWork.put(w.getMemberId(), w);
			else
				if ((p_r=='r'||p_r=='R') ? (w.getReadTimes() > w1.getReadTimes()) : (w.getPraiseCount() > w1.getPraiseCount()))
					authorTopAppriseOrReadWork.put(w.getMemberId(), w);
		}

		//#region 按阅读量或点赞数排序
		NavigableMap<Integer, 					//点赞数或阅读量
						Map<Integer, 			//作品id
							BnCardWorksTemplate >> worksByAppriseOrReadCount = new TreeMap<Integer, Map<Integer, BnCardWorksTemplate>>().descendingMap();	//逆序排列
		for(BnCardWorksTemplate w: authorTopAppriseOrReadWork.values()) {
			int key = (p_r=='r'||p_r=='R') ? (w.getReadTimes()) :(w.getPraiseCount());
			Map<Integer, BnCardWorksTemplate> list3 = worksByAppriseOrReadCount.get(key);
			if (list3 == null) {
				list3 = new TreeMap<Integer, BnCardWorksTemplate>();
				worksByAppriseOrReadCount.put(key, list3);
			}
			list3.put( w.getWorksTemplateSerl() , w);
		}
		//#endregion
		
		//#region 将作品清单按点赞数组织，前面是高赞量
		List<BnCardWorksTemplate> orderWorks = new ArrayList<>();
		for(Map<Integer, BnCardWorksTemplate> m: worksByAppriseOrReadCount.values()) {
			orderWorks.addAll(m.values());
		}
		//#endregion
		return orderWorks;
	}
	
	/**
	 * Filled by addPrizeStat and flushed by statDailyActivityData, which clears it per activity.
	 */
	final PoUpdateQueue statQueue = new PoUpdateQueue();
	private void addPrizeStat(
			BnEnpActivity act, BnCardWorksTemplate t, int order, String scoreType, 
			QinbiHotdataPool hpool, String yyyymmdd) {
		BnMemberX memx = hpool.getBnMemberX(t.getMemberId());
		// The nickname comes from the pooled member and is empty when the member is not in the
		// pool. Praise count and read times are both stored whichever score type placed the work.
		BnEnpActStat stat = new BnEnpActStat(t.getMemberId(), t.getActivityid(), yyyymmdd, 
				(memx == null ? "" : memx.getPojo().getWxNickname() ),
				t.getWorksTemplateSerl(), t.getPraiseCount(), 
				order, Timetool.getSysTimestamp(), scoreType, t.getReadTimes());
		statQueue.add(PoUpdateAction.Save, stat);
	}
	
 }
