/*
 * Spreads persistent acts of one act type over a capped pool of IvrPersistentActThread workers.
 * regPersistentAct starts a new worker until maxThreads exist. After that it adds the act to the
 * first worker below maxPersistentActCountPerThread. If no worker qualifies, it adds the act to
 * the queue head and raises that limit by one. requeueSlowActThreadPool reorders the queue from
 * lightest to heaviest worker, so the first-fit search reaches light workers first, and it resets
 * the limit to the heaviest load.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.pub.tools.Stringtool;

import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class IvrPersistentActControler {
	int maxThreads;
	final int slowIvrSleepLen;
	final Queue<IvrPersistentActThread> threadQueue = new ConcurrentLinkedQueue<>();
	final ReentrantLock lock = new ReentrantLock(true); 
	int maxPersistentActCountPerThread = 10;
	final IvrConst.IvrPersistActType atype;
	
	public IvrPersistentActControler(IvrConst.IvrPersistActType aatype , int maxIvrActThreads , int aslowIvrSleepLen){
		atype = aatype;
		maxThreads = maxIvrActThreads;
		slowIvrSleepLen = aslowIvrSleepLen;
	}

	@Override
	public String toString(){
		return String.format("threadQueue.size=%d, maxPersistentActCountPerThread=%d", 
				threadQueue.size(), maxPersistentActCountPerThread);
	}
	
	public String getMyThreadsRuntimeDesc() {
		StringBuffer sb = new StringBuffer();
		sb.append("ThreadName, hitCounter, myTaskActs.size, recentActRunLen, recentSleepLen, recentRunTime, runningAct:\n");
		sb.append("-------------------------------------------------------------------------------------\n");
		for(IvrPersistentActThread t: threadQueue){
			sb.append(t.toString()).append(' ').append(t.getState()).append("\n");
		}
		Stringtool.reduceLength(sb, 2);
		return sb.toString();
	}
	
 
	final AtomicInteger pointer = new AtomicInteger(0);
	IvrPersistentActThread regPersistentAct(I_IvrPersistentAct act){
		lock.lock();
		// The size check and the add happen under the lock, so concurrent registrations cannot
		// push the pool past maxThreads. The new worker gets its first act before it is started.
		if(threadQueue.size() < maxThreads){
			IvrPersistentActThread t = new IvrPersistentActThread(""+ atype +"_"+pointer.incrementAndGet(), slowIvrSleepLen);
			threadQueue.add(t);
			lock.unlock();
			t.add(act);
			t.start();
			return t;
		}
		lock.unlock();
		// Scans without the lock. The concurrent queue tolerates a requeue running at the same
		// time, though the order seen may then be mixed.
		for(IvrPersistentActThread t: threadQueue){
			if(t.size() < maxPersistentActCountPerThread){
				t.add(act);
				return t;
			}
		}
		// Every worker is at the limit. Example: 4 workers holding 10 acts each means the head
		// gets an 11th act, and the limit becomes 11.
		lock.lock();
		IvrPersistentActThread t = threadQueue.peek();
		t.add(act);
		lock.unlock();
		maxPersistentActCountPerThread++;
		return t;
	}
	

	public void requeueSlowActThreadPool(){
		// Nothing to rebalance until the pool is full, because before that every registration gets
		// its own new worker.
		if(threadQueue.size()<maxThreads){
			return;
		}
		TreeMap<Integer,Queue<IvrPersistentActThread>> m = new TreeMap<>();  
		for(IvrPersistentActThread t: threadQueue){
			int size = t.size();
			Queue<IvrPersistentActThread> q = m.get(size);
			if(q==null){
				q = new LinkedList<>();
				m.put(size, q);
			}
			q.add(t);
		}
		lock.lock();
		threadQueue.clear();
		for(Queue<IvrPersistentActThread> q: m.values()){
			threadQueue.addAll(q);
		}
		lock.unlock();
		// Example: worker loads 7, 3, 3 become the order 3, 3, 7 and a limit of 7. An empty pool
		// restores the default of 10.
		maxPersistentActCountPerThread = m.isEmpty()? 10: m.lastKey();
	}


	public String getProcessKeyDesc() {
		StringBuffer sb = new StringBuffer();
		sb.append("threadQueue=").append(threadQueue.size());
		sb.append(", lock.isLocked=").append(lock.isLocked());
		return sb.toString();
	}

	
}
