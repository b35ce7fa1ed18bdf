/*
 * Runs as a background thread that saves changed members held in the hot data pool back to the
 * database and trims the pool's members down to capacity. It also expires members' cached works
 * lists on a deadline. Each loop pass sleeps about 100 ms and drains the member save queue when it
 * holds entries. At most every 5 seconds it evicts surplus members and the expired works caches.
 * Other threads push works-cache deadlines forward through rehotMemberWorks_byAll and
 * rehotMemberWorks_byPub, which share the two deadline maps with the eviction methods under their
 * locks. After the app stops, five more save-then-evict passes run before dirtySavedOK is set.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.QinbiAgent;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 一个线程，使用队列，把热数据池中会员的变更内容存回DB，并移出冷数据
 * 系列的线程共用Timetool.nowTime作为现在时间
 */
public class QinbiDaemon_HotUser extends Thread{
	protected static final Log log = LogFactory.getLog();//日志
	
	private final QinbiHotdataPool hpool;		// 热数据池
	private final QinbiAgent app;				// 业务引擎应用
	private QinbiDAO dao;					// 数据库访问对象
	/**
	 * Set true only as the last step of run, after the shutdown passes.
	 */
	private boolean dirtySavedOK=false;
	
	public QinbiDaemon_HotUser(QinbiHotdataPool hpool){
		super("QinbiDaemon_HotUser");
		this.hpool=hpool;
		this.app=(QinbiAgent) QinbiAgent.getApp();
	}
	@Override
	public synchronized void start() {
		// The DAO is set before the thread starts, so run always has it.
		dao=QinbiDAO.getInst();
		super.start();
		app.regWorkingThread("QinbiDaemon_HotUser",this);//注册为工作线程
	}

	@Override
	public void run() {
		log.info("----QinbiDaemon_HotUser thread start:"+Timetool.getSysTimeString());
		//--清理内存业务
		long timeToRemoveCool=0;
		while (app.isRunning()){ // 系统正常运行 
			//--线程片休眠
			Toolfunc. sleep(100);// 线程片休眠
			//--存盘服务
			try {//异常通常是dao层面下来
				Queue<BnMemberX> queue=hpool.getMemSaveReq();
				if(!queue.isEmpty()){
					int queueSize=queue.size();
					long start=System.currentTimeMillis();
					int cnt=saveDirtyMemberData();// 进队列处理
					long end=System.currentTimeMillis();

					//TraceLog
					if(SGlobal.traceLogEnable) log.debug("QinbiDaemon_HotUser.saveDirtyMemberData:(queueSize=%d) saveCounter=%d, timelen=%dms : %s",
							queueSize,cnt,end-start,Timetool.getSysTimeString());
				}
			} catch (Exception ex) {
				log.error("QinbiDaemon_HotUser.saveDirtyMemberData:"+ex.getMessage(),ex);
			}
			//--移出冷的业务对象
			try {//异常通常是dao层面下来
				// Member eviction and both works-cache expiries share this 5-second deadline.
				if(Timetool.nowTime>timeToRemoveCool){
					int removeCounter=removeCoolDatas(QinbiGlobal.HOT_USERS_CAPACITY);
					if(removeCounter>0){
						log.info("QinbiDaemon_HotUser : %s: removeCounter=%,d   hotsize=%,d",
								Timetool.getSysTimeString(), removeCounter , hpool.getHotUsersByTimeSerial().size());
					}
					removeCoolWorksBuf_byAll();
					removeCoolWorksBuf_byPub();

					timeToRemoveCool=Timetool.nowTime+5000;// 5秒钟
				}

			}catch (Exception ex) {
				log.error("QinbiDaemon_HotUser.removeCoolDatas:"+ex.getMessage(),ex);
			}
			
			
		}// while(app.isRunning())
		// With reservedSize 0, each pass tries to evict every member still in the pool after
		// saving any late save requests.
		for(int i=0;i<5;i++){ // 停止运行后，延时几次，继续移出热数据
			Toolfunc. sleep(2000);// 线程片休眠
			try {//先把存盘队列中的会员存回DB，再移出
				saveDirtyMemberData();
			} catch (Exception ex) {
				log.error("QinbiDaemon_HotUser.saveDirtyMemberData:"+ex.getMessage(),ex);
			}
			int removeCounter=removeCoolDatas(0);
			if(removeCounter>0){
				log.info("QinbiDaemon_HotUser : %s: removeCounter=%,d   hotsize=%,d",
						Timetool.getSysTimeString(), removeCounter , hpool.getHotUsersByTimeSerial().size());
			}
		}

		log.info("----QinbiDaemon_HotUser thread stopped:"+Timetool.getSysTimeString());
		dirtySavedOK=true;
	}
	
	
	/**
	 * The key where the last member eviction stopped; scans resume from here.
	 */
	private long removeKeyPtr=0;
	/**
	 * 把超出保留数量的冷数据移出热数据池，出错时返回0
	 * @param reservedSize 保留的数量
	 */
	private int removeCoolDatas(int reservedSize){
		// Exceptions are logged and reported as 0 removed.
		int rmvCouter = 0;
		try{
			return removeCoolDatas_a(reservedSize);
		}catch(Exception ex){
			log.error("QinbiDaemon_HotUser.removeCoolDatas:"+ex.getMessage(),ex);
		}
		return rmvCouter;
	}
	private int removeCoolDatas_a(int reservedSize){
		Map<Long, BnMemberX> hotQueueByTimeSerial = hpool.getHotUsersByTimeSerial();//key,bmx
		I_DupKeyMap<Integer, String, BnMemberX> memberMap = hpool.getMemberMap();
		// For example, 1200 members with 1000 reserved gives 200 to remove.
		int sizeToRemove=hotQueueByTimeSerial.size()-reservedSize;
		if(sizeToRemove<=0) return 0;
		//-----
		long key = removeKeyPtr;// 从上次停下的位置继续遍历
		int rmvcnt=0;
		// Unlike the works eviction, this scan has no key-range limit. It ends only when enough
		// members are removed or the map becomes empty.
		while(rmvcnt<sizeToRemove){
			BnMemberX x=hotQueueByTimeSerial.remove(key);
			if(x!=null) {
				//TraceLog
				if(SGlobal.traceLogEnable) log.debug("---memberMap.remove---%d,%s...hotQueueByTimeSerial.remove(key):%d,  x.getHotKeyByTimeSerial()=%d",x.getK1(),x.getK2(),key,x.getHotKeyByTimeSerial());
				// The member is also dropped from the pool's member map, so it leaves both
				// indexes.
				memberMap.remove(x);
				if(x.isDbsaveReq()) x.setDbsaveReq(false);//已移出热数据池，清除存盘请求
				rmvcnt++;
			}else if(hotQueueByTimeSerial.isEmpty()){
				break;//热数据已全部移出
			}
			key++;
		}
		removeKeyPtr=key;//下回,接着分析
		return rmvcnt;
	}    
	public boolean isDirtySavedOK() {
		return dirtySavedOK;
	}
	public long getRemoveKeyPtr() {
		return removeKeyPtr;
	}

	//=====actions=====================================================================
	/**
	 * 处理会员存盘队列
	 * @return 保存的数量
	 */
	private int saveDirtyMemberData(){
		Ret r=new Ret();
		int saveCnt=0;
		//需要更新的数据
		Queue<BnMemberX> queue=hpool.getMemSaveReq();
		// Polls until empty, so members queued during the loop are saved in the same call.
		BnMemberX x=queue.poll(); 
		while( x!=null){
			   saveCnt++;
			   dao.saveEx(PoUpdateAction.SaveOrUpdate,x.getPojo(), r);
			   x=queue.poll();
		}// 循环处理队列
		return saveCnt;
	}


	//按过期时间排序的会员作品缓存（全部作品）, key:过期时间毫秒
	public final TreeMap<Long,BnMemberX> memByWorks_all = new TreeMap<Long,BnMemberX>();
	//刷新会员作品缓存的过期时间，5分钟后由本线程回收
	public void rehotMemberWorks_byAll(BnMemberX memx){
		// Removing the old deadline entry and inserting the new one under one lock keeps each
		// member at a single key.
		synchronized (memByWorks_all){
			memByWorks_all.remove(memx.getMyWorksAll_deadline());

			// Keys stay unique and ascending, so no entry overwrites another. For example,
			// now=1,000,000 and lastKey=1,300,000 give max(1,300,000, 1,300,001) = 1,300,001.
			long nextKey=Math.max(Timetool.nowTime+5*60*1000,
					memByWorks_all.isEmpty() ? 1 : memByWorks_all.lastKey()+1);  //达到一个下限保证后来者排在后面
			memx.setMyWorksAll_deadline(nextKey);
			memByWorks_all.put(memx.getMyWorksAll_deadline(),memx);
		}
	}

	//按过期时间排序的会员作品缓存（公开作品）, key:过期时间毫秒
	public final TreeMap<Long,BnMemberX> memByWorks_pub = new TreeMap<Long,BnMemberX>();
	//刷新会员公开作品缓存的过期时间，5分钟后由本线程回收
	public void rehotMemberWorks_byPub(BnMemberX memx){
		// Same scheme as rehotMemberWorks_byAll, for the public-works cache and its own deadline.
		synchronized (memByWorks_pub) {
			memByWorks_pub.remove(memx.getMyWorksPub_deadline());

			long nextKey = Math.max(Timetool.nowTime + 5 * 60 * 1000,
					memByWorks_pub.isEmpty() ? 1 : memByWorks_pub.lastKey() + 1);  //达到一个下限保证后来者排在后面
			memx.setMyWorksPub_deadline(nextKey);
			memByWorks_pub.put(memx.getMyWorksPub_deadline(), memx);
		}
	}

	//回收过期数据
	private void removeCoolWorksBuf_byAll() {
		SortedMap<Long, BnMemberX> toRemoveMap = null;
		// Only the snapshot of expired entries is taken under the lock, so rehot calls are not
		// blocked for the whole cleanup.
		synchronized (memByWorks_all) {
			if (memByWorks_all.isEmpty())  return;
			Long firstKey = memByWorks_all.firstKey();
			// The snapshot covers keys from the first key up to, but not including, nowTime; a key
			// equal to nowTime waits for the next pass.
			if (firstKey > Timetool.nowTime)   return;
			//收集已过期的数据
			long lastKey = Timetool.nowTime;
			//复制一份，避免遍历时删除原map
			toRemoveMap = new TreeMap<Long, BnMemberX>(memByWorks_all.subMap(firstKey, lastKey));
		}
		if (toRemoveMap != null) {
			//逐个清理
			for (Map.Entry<Long, BnMemberX> e : toRemoveMap.entrySet()) {
				BnMemberX mem = e.getValue();
				// Each entry is rechecked under the lock. A member whose deadline moved since the
				// snapshot was refreshed, and it keeps its cache.
				synchronized (memByWorks_all) {
					//期间已被刷新的跳过
					if (mem.getMyWorksAll_deadline() != e.getKey().longValue()) continue;
					//删除map
					memByWorks_all.remove(e.getKey());
					//删除内存
					mem.removeCoolWorksBuf_byAll();
				}
			}
		}
	}

	//回收过期数据
	private void removeCoolWorksBuf_byPub(){
		SortedMap<Long,BnMemberX> toRemoveMap = null;
		// Same snapshot-then-recheck steps as removeCoolWorksBuf_byAll, applied to the
		// public-works deadlines.
		synchronized (memByWorks_pub){
			if(memByWorks_pub.isEmpty())  return;
			Long firstKey=memByWorks_pub.firstKey();
			if(firstKey>Timetool.nowTime)   return;
			//收集已过期的数据
			long lastKey=Timetool.nowTime;
			//复制一份，避免遍历时删除原map
			toRemoveMap = new TreeMap<Long, BnMemberX>(memByWorks_pub.subMap(firstKey, lastKey));
		}
		if(toRemoveMap!=null){
			//逐个清理
			for(Map.Entry<Long,BnMemberX> e : toRemoveMap.entrySet()){
				BnMemberX mem = e.getValue();
				synchronized (memByWorks_pub){
					//期间已被刷新的跳过
					if(mem.getMyWorksPub_deadline() != e.getKey().longValue()) continue;
					//删除map
					memByWorks_pub.remove(e.getKey());
					//删除内存
					mem.removeCoolWorksBuf_byPub();
				}
			}
		}
	}
}
