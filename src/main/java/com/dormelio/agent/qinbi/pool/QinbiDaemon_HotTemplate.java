/*
 * Runs as a background thread that saves changed works held in the hot data pool back to the
 * database, trims the pool down to its capacity, and rebuilds each enterprise's square index of
 * works. Each loop pass sleeps about 100 ms. It drains the save queue whenever it holds entries,
 * evicts at most every 5 seconds and refreshes square indexes at most every second. Both deadlines
 * are measured against the shared Timetool.nowTime. Once the app stops running, it makes five more
 * save-then-evict passes and then sets dirtySavedOK.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.QinbiAgent;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 一个线程，使用队列，把热数据池中待保存的作品内容存回DB，并移出冷数据、刷新广场作品索引
 * 系列的线程共用Timetool.nowTime作为现在时间
 */
public class QinbiDaemon_HotTemplate extends Thread{
	protected static final Log log = LogFactory.getLog();//日志
	
	private final QinbiHotdataPool hpool;		// 热数据池
	private final QinbiAgent app;				// 业务引擎应用
	private QinbiDAO dao;					// 数据库访问对象
	/**
	 * Becomes true only as the last step of run, after the shutdown passes, so a true value means
	 * the final saves and evictions have been attempted.
	 */
	private boolean dirtySavedOK=false;
	
	public QinbiDaemon_HotTemplate(QinbiHotdataPool hpool){
		super("QinbiDaemon_HotTemplate");
		this.hpool=hpool;
		this.app=(QinbiAgent) QinbiAgent.getApp();
	}
	@Override
	public synchronized void start() {
		// The DAO is fetched before super.start so run never sees it unset; the thread is
		// registered with the app only after it has been started.
		dao=QinbiDAO.getInst();
		super.start();
		app.regWorkingThread("QinbiDaemon_HotTemplate",this);//注册为工作线程
	}
	
	@Override
	public void run() {
		log.info("----QinbiDaemon_HotTemplate thread start:"+Timetool.getSysTimeString());
		//--清理内存业务
		long timeToRemoveCool=0;
        //刷新广场作品队列
        long timeToRefreshSquare=0;
		// Both deadlines start at 0, so the first pass with a positive nowTime evicts and
		// refreshes at once.
		while (app.isRunning()){ // 系统正常运行 
			//--线程片休眠
			Toolfunc. sleep(100);// 线程片休眠
			//--存盘服务
			try {//异常通常是dao层面下来
				// The queue is only checked here, because saveDirtyWorksData drains it itself;
				// queueSize is read first so the trace log can compare it with the number actually
				// saved.
				Queue<BnCardWorksTemplateX> queue=hpool.getWorkSaveReq();
				if(!queue.isEmpty()){
					int queueSize=queue.size();
					long start=System.currentTimeMillis();
					int cnt=saveDirtyWorksData();// 进队列处理
					long end=System.currentTimeMillis();

					//TraceLog
					if(SGlobal.traceLogEnable) log.debug("QinbiDaemon_HotTemplate saveDirtyMemberData:(queueSize=%d) saveCounter=%d, timelen=%dms : %s",
							queueSize,cnt,end-start,Timetool.getSysTimeString());
				}
			} catch (Exception ex) {
				log.error("QinbiDaemon_HotTemplate.saveDirtyWorksData:"+ex.getMessage(),ex);
			}
			//--移出冷的业务对象
			try {//异常通常是dao层面下来
				// Eviction runs on a 5-second deadline; an exception in it or in the refresh below
				// is logged without ending the loop.
				if(Timetool.nowTime>timeToRemoveCool){
					long start=System.currentTimeMillis();
					// Keeps QinbiGlobal.HOT_TEMPLATE_CAPACITY works and evicts only the surplus.
					int removeCounter=removeCoolDatas(QinbiGlobal.HOT_TEMPLATE_CAPACITY);
					if(removeCounter>0){
						log.info("QinbiDaemon_HotTemplate : %s: removeCounter=%,d   hotsize=%,d",
								Timetool.getSysTimeString(), removeCounter , hotTemplateSize());
					}
					timeToRemoveCool=Timetool.nowTime+5000;// 5秒钟
					//TraceLog
					long end=System.currentTimeMillis();
					if(SGlobal.traceLogEnable) log.debug("QinbiDaemon_HotTemplate removeCoolDatas: removeCounter=%d, timelen=%dms : %s",
							removeCounter,end-start,Timetool.getSysTimeString());
				}

				// Square indexes are checked once a second, but an enterprise is only re-queried
				// when its reload request flag is set.
				if(Timetool.nowTime>timeToRefreshSquare){
					refreshSquareWorksIds();
                    timeToRefreshSquare=Timetool.nowTime+1000;// 1秒钟
				}
			} catch (Exception ex) {
				log.error("QinbiDaemon_HotTemplate.removeCoolDatas:"+ex.getMessage(),ex);
			}


		}// while(app.isRunning())
		// Each eviction call scans at most eight keys per work to remove, so one call may not
		// empty the pool. Five passes two seconds apart, with reservedSize 0, give late save
		// requests time to be written and let the scan advance further each time.
		for(int i=0;i<5;i++){ // 停止运行后，延时几次，继续移出热数据
			Toolfunc. sleep(2000);// 线程片休眠
			try{
				saveDirtyWorksData();// 移出前先存盘
			}catch(Exception ex){
				log.error("QinbiDaemon_HotTemplate.saveDirtyWorksData:"+ex.getMessage(),ex);
			}
			int removeCounter=removeCoolDatas(0);
			if(removeCounter>0){
				log.info("QinbiDaemon_HotTemplate : %s: removeCounter=%,d   hotsize=%,d",
						Timetool.getSysTimeString(), removeCounter , hotTemplateSize());
			}
		}

		log.info("----QinbiDaemon_HotTemplate thread stopped:"+Timetool.getSysTimeString());
		dirtySavedOK=true;
	}
	
	
	/** 热数据池中作品的总数 */
	private int hotTemplateSize(){
		int n=0;
		// Sums the sizes of all bucket maps, since the pool keeps its works spread across them.
		for(Map<Long, BnCardWorksTemplateX> m : hpool.getHotTemplatesByTimeSerial().values()) n+=m.size();
		return n;
	}

	/**
	 * The key where the last eviction scan stopped, kept between calls so each scan resumes
	 * instead of restarting from 0.
	 */
	private long removeKeyPtr=0;
	/**
	 * 把超出保留数量的冷数据移出热数据池，出错时返回0
	 * @param reservedSize 保留的数量
	 */
	private int removeCoolDatas(int reservedSize){
		// Any exception from the scan is logged and reported as 0 removed, so callers keep
		// looping.
		int rmvCouter = 0;
		try{
			return removeCoolDatas_a(reservedSize);
		}catch(Exception ex){
			log.error("QinbiDaemon_HotTemplate.removeCoolDatas:"+ex.getMessage(),ex);
		}
		return rmvCouter;
	}
	private int removeCoolDatas_a(int reservedSize){
		Map<Integer, Map<Long, BnCardWorksTemplateX>> hotQueueByTimeSerial = hpool.getHotTemplatesByTimeSerial();//key,bmx
		int totalSize=0;
		// The pool is expected to hold exactly 64 bucket maps, under keys 0 to 63.
		for (int i = 0; i < 64; i++) {
			Map<Long, BnCardWorksTemplateX> m=hotQueueByTimeSerial.get(i);  //取得本key读写的map
			assert m!=null;
			totalSize += m.size();
		}
		//------
		int sizeToRemove=totalSize-reservedSize;
		// Nothing is evicted while the pool is at or under the reserved size.
		if(sizeToRemove<=0) return 0;
		Map<Integer, Map<Integer, BnCardWorksTemplateX>> templateMap = hpool.getTemplateMap();
		long key = removeKeyPtr;// 从上次停下的位置继续遍历
		Ret r=new Ret();
		int rmvcnt=0;
		// The scan is bounded by key range, not by hits. For example, 1000 works with 900 reserved
		// gives sizeToRemove 100, so at most 800 keys from removeKeyPtr are tried even if fewer
		// than 100 are found.
		long keyUpLimit = removeKeyPtr+sizeToRemove*8;
		while(rmvcnt<sizeToRemove && key<keyUpLimit){//每次最多扫描sizeToRemove*8个key
			//---
			//用key值的最低6位，来hash 到64个map上面，地址随机分布，相邻数据不集中，降低碰撞
			int mapkey2 = (int)(key&0x3f);       // 64 buckets by key
			// The low six bits pick the bucket, e.g. key 130 maps to bucket 2.
			Map<Long, BnCardWorksTemplateX> m=hotQueueByTimeSerial.get(mapkey2);  //取得本key读写的map
			assert m!=null;
			BnCardWorksTemplateX x=m.remove(key);
			if(x!=null) {
				// 同时从作品表中移出
				Map<Integer, BnCardWorksTemplateX> m2 = templateMap.get(x.getPojo().getWorksTemplateSerl() & 0x3f);
				assert m2 != null;
				// The same work is also indexed by its worksTemplateSerl in a second map, bucketed
				// the same way, so both entries are removed together.
				m2.remove(x.getPojo().getWorksTemplateSerl());
				if(x.isDbsaveReq()) x.setDbsaveReq(false);//已移出热数据池，清除存盘请求
				rmvcnt++;
			}
			//--
			key++;
		}
		// The pointer advances past every scanned key, found or not.
		removeKeyPtr=key;//下回,接着分析
		return rmvcnt;
	}    
	public boolean isDirtySavedOK() {
		return dirtySavedOK;
	}

	//=====actions=====================================================================
	/**
	 * 处理作品存盘的修改动作
	 * @return 保存的数量
	 */
	private int saveDirtyWorksData(){
		Ret r=new Ret();
		int saveCnt=0;
		//需要更新的数据
		Queue<BnCardWorksTemplateX> queue=hpool.getWorkSaveReq();
		// Polls until the queue is empty, so entries added during the loop are saved in the same
		// call. An exception stops the loop and leaves the remaining entries queued for the next
		// pass.
		for(BnCardWorksTemplateX x=queue.poll();x!=null;x=queue.poll()){
			   dao.saveEx(PoUpdateAction.SaveOrUpdate,x.getPojo(), r);
			   if(SGlobal.traceLogEnable) log.debug("--saveDirtyWorksData:(%s):(%s)",x.getPojo(),r);
			   //作者在内存中时，重新加载其作品列表
			   BnMemberX memx=hpool.getBnMemberX(x.getPojo().getMemberId());
			   // The author's in-memory works list is reloaded after each save so it reflects the
			   // saved work.
			   if(memx!=null) hpool.loadBnMemberWorks_sketch(memx);//作品列表需要重新获取
			   saveCnt++;
		}// 循环处理队列
		return saveCnt;
	}


    private void refreshSquareWorksIds(){
        // Exceptions are logged here so the loop in run continues.
        try{
            refreshSquareWorksIds_a();
        }catch(Exception ex){
            log.error("QinbiDaemon_HotTemplate.refreshSquareWorksIds:"+ex.getMessage(),ex);
        }
    }
    private void refreshSquareWorksIds_a(){
        Ret r=new Ret();
        // Copies the keys into an array first, so the loop does not iterate the live key set.
        Object[] enpCodeSet = hpool.getEnpMaps().keySet().toArray();
        for (Object enpCodeObj : enpCodeSet) {
            String enpCode = (String)enpCodeObj;
            // An empty enterprise code stands for the public square, served by pubVirEnpx.
            BnEnpRegX enpx = enpCode.isEmpty() ? hpool.pubVirEnpx : hpool.getEnpX(enpCode);
            if(enpx==null) continue;
            // The request flag is cleared only after all four queries finish. If one throws, the
            // flag stays set and the enterprise is retried on the next refresh, but the remaining
            // enterprises are skipped for this pass.
            if(enpx.isReloadSquareWorksRequest_t()) { //触发后更新并清除
                String enpWhere;
                // A non-empty code with PrivateSquare type shows that enterprise's own works not
                // hidden from its square; everything else shows works marked visible on the public
                // square.
                if(!enpx.getEnpCode().isEmpty() && enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare){  //企业广场
                    enpWhere = String.format(" and t.enpCode='%s' and t.hideOnEnpSquareFlag=0",enpx.getEnpCode());
                }else { //公共广场
                    enpWhere = " and t.pubSquareVisible=1";
                }
                //按最新排序的作品索引
                String hql = String.format("select t.worksTemplateSerl from %s t where t.worksVisib=0 and delFlag=0 %s order by t.worksTemplateSerl desc",
                        BnCardWorksTemplate.class.getName(),  enpWhere);
                // Each query returns at most 1024 serials, so every index holds at most 1024
                // works.
                List<Number> datas = dao.hqlQuery(hql, null, 1024, r);
                if(QinbiGlobal.pageDataLogEnable) log.debug("refreshSquareWorksIds_a...1 :enp<%s> hql<%s> datasize=%d r:%s",enpCode,hql,datas==null?0:datas.size(),r);
                // A null result leaves the enterprise's existing index unchanged.
                if(datas!=null){
                    int[] workSerilsList = new int[datas.size()];//正向索引
                    for (int i = 0; i < datas.size(); i++) workSerilsList[i] = datas.get(i).intValue();
                    enpx.refillSquareWorksId_byNew(workSerilsList);
                }

                // Ranked by praise count, with ties broken by newest serial.
                hql = String.format("select t.worksTemplateSerl from %s t where t.worksVisib=0 and delFlag=0 %s order by t.praiseCount desc, t.worksTemplateSerl desc",
                        BnCardWorksTemplate.class.getName(),  enpWhere);
                datas = dao.hqlQuery(hql, null, 1024, r);
                if(QinbiGlobal.pageDataLogEnable) log.debug("refreshSquareWorksIds_a...2 :enp<%s> hql<%s> datasize=%d r:%s",enpCode,hql,datas==null?0:datas.size(),r);
                if(datas!=null){
                    int[] squareWorks_byPraise = new int[datas.size()];//正向索引
                    for (int i = 0; i < datas.size(); i++) squareWorks_byPraise[i] = datas.get(i).intValue();
                    enpx.refillSquareWorksId_byPraise(squareWorks_byPraise);
                }

                // Only works flagged isPerfect, newest first.
                hql = String.format("select t.worksTemplateSerl from %s t where t.worksVisib=0 and delFlag=0 and t.isPerfect=1 %s order by t.worksTemplateSerl desc",
                        BnCardWorksTemplate.class.getName(),  enpWhere);
                datas = dao.hqlQuery(hql, null, 1024, r);
                if(QinbiGlobal.pageDataLogEnable) log.debug("refreshSquareWorksIds_a...3 :enp<%s> hql<%s> datasize=%d r:%s",enpCode,hql,datas==null?0:datas.size(),r);
                if(datas!=null){
                    int[] squareWorks_byFineGallaryList = new int[datas.size()];//正向索引
                    for (int i = 0; i < datas.size(); i++) squareWorks_byFineGallaryList[i] = datas.get(i).intValue();
                    enpx.refillSquareWorksId_byFineGallery(squareWorks_byFineGallaryList);
                }

                // Only works with a positive superStarValue, highest first.
                hql = String.format("select t.worksTemplateSerl from %s t where t.worksVisib=0 and delFlag=0 and t.superStarValue>0 %s order by t.superStarValue desc",
                        BnCardWorksTemplate.class.getName(),  enpWhere);
                datas = dao.hqlQuery(hql, null, 1024, r);
                if(QinbiGlobal.pageDataLogEnable) log.debug("refreshSquareWorksIds_a...4 :enp<%s> hql<%s> datasize=%d r:%s",enpCode,hql,datas==null?0:datas.size(),r);
                if(datas!=null){
                    int[] squareWorks_bySuperStarList = new int[datas.size()];//正向索引
                    for (int i = 0; i < datas.size(); i++) squareWorks_bySuperStarList[i] = datas.get(i).intValue();
                    enpx.refillSquareWorksId_bySuperStar(squareWorks_bySuperStarList);
                }

                enpx.clearReloadSquareWorksRequest();
            }
        }
    }
}
