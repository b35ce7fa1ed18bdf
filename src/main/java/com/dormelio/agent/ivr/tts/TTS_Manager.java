/*
 * Singleton dispatcher that runs a fixed pool of TTS_Session threads over one I_BcaTTS
 * implementation, loaded by class name from configuration. ttsRequest queues a request and
 * interrupts this thread. run then wakes, pairs the oldest queued request with an idle session,
 * records that session as working and hands it the request. The session gives itself back through
 * onSessionFree when it is done. load must succeed first, because ttsRequest refuses requests
 * while the idle queue is empty.
 */
package com.dormelio.agent.ivr.tts;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cl.ClassPool;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TTS_Manager extends Thread
{

	private static TTS_Manager inst = null;

	/**
	 * Lazily creates the single instance under the class lock; the instance keeps the IVR.getApp()
	 * value it sees at creation.
	 */
	public static synchronized TTS_Manager getInst()
	{
		if (inst == null)
			inst = new TTS_Manager();

		return inst;
	}

	//-------------------------------------------------------
	final IVR app;

	final Queue<TTS_Session> idleSessions = new ConcurrentLinkedQueue<TTS_Session>();
	final Map<Integer, TTS_Session> workingSessions = new ConcurrentHashMap<Integer, TTS_Session>();

	private TTS_Manager()
	{
		super("TTS_Manager");
		app = IVR.getApp();
	}

	/**
	 * 载入 TTS 实现类
	 */
	public Ret load()
	{
		String cls = app.cfg.getCfgBean().getTtsImplClass();
		int threads = app.cfg.getCfgBean().getTtsThreads();
		// An empty class name or a thread count of zero or less is reported as success with TTS
		// left off, so no sessions start and the manager thread is not started.
		if (cls.isEmpty() || threads <= 0)
			return Ret.getSuccessRet("tts not configed.");

		StringBuffer info = new StringBuffer();
		Object o = ClassPool.getClassPool().getNewInstance(cls, info);
		if (!(o instanceof I_BcaTTS))
			return Ret.getFailureRet("not instanceof I_BcaTTS.");

		I_BcaTTS impl = (I_BcaTTS) o;
		Ret ret = impl.load();
		if (!ret.isRetSuccess())
			return ret;

		// One session per configured thread, all sharing impl; each is queued as idle before it
		// starts.
		for (int i = 0; i < threads; i++)
		{
			TTS_Session session = new TTS_Session(i, impl);
			idleSessions.add(session);
			session.start();
		}

		this.start();

		return Ret.getSuccessRet("TTS:%s, sessions:%d", cls, threads);
	}

	final Queue<TTS_reqUnit> ttsRequests = new ConcurrentLinkedQueue<TTS_reqUnit>();

	public TTS_reqUnit ttsRequest(String text, String filenName, int maxWaitLen_s, I_TTS_Callback_toIvrNode cb, Ret ret)
	{
		// Checks only that some session is idle right now; if all are busy by dispatch time, the
		// queued request waits.
		if (this.idleSessions.isEmpty())
		{
			ret.setFailure("sessions isEmpty");
			return null;
		}

		TTS_reqUnit req = new TTS_reqUnit(text, filenName, maxWaitLen_s, cb);
		this.ttsRequests.add(req);
		// Cuts short the manager's one-second sleep so the request is dispatched promptly.
		this.interrupt();

		ret.setSuccess("");
		return req;

	}

	/**
	 * Succeeds only while the request is still queued; once run has polled it, this returns false.
	 */
	public boolean cancelRequest(TTS_reqUnit req)
	{
		if (req == null)
			return false;

		return ttsRequests.remove(req);
	}

	@Override
	public void run()
	{
		app.regWorkingThread(super.getName(), this);

		while (app.isRunning())
		{
			try
			{
				sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}

			// Both queues are checked before polling, so a request is never taken without a
			// session to run it; one request is dispatched per wake-up.
			if (ttsRequests.isEmpty() || idleSessions.isEmpty())
				continue;

			TTS_reqUnit req = ttsRequests.poll();
			if (req == null)
				continue;
			TTS_Session session = idleSessions.poll();

			// Recorded as working before the hand-off so that onSessionFree can remove it by
			// sessionId.
			workingSessions.put(session.sessionId, session);
			session.ttsProc(req);
		}

	}

	void onSessionFree(TTS_Session session)
	{
		workingSessions.remove(session.sessionId);
		idleSessions.add(session);
	}

}
