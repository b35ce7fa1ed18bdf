/*
 * Worker thread that runs one TTS request at a time on the shared I_BcaTTS implementation.
 * TTS_Manager hands it a request through ttsProc and interrupts its sleep. The loop then sends the
 * start notice and runs the implementation. In every case it sends the finish notice with the
 * result, or a failure built from the exception. Last, it clears the request and returns itself to
 * the manager's idle queue.
 */
package com.dormelio.agent.ivr.tts;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.tts.TTS_Const.TTS_SessionState;
import com.dormelio.api.pub.Ret;

public class TTS_Session extends Thread
{

	final int sessionId;
	final I_BcaTTS impl;

	/**
	 * Null until the session handles its first request.
	 */
	private TTS_SessionState sessionState;

	public TTS_Session(int session, I_BcaTTS impl)
	{
		this.sessionId = session;
		this.impl = impl;
	}

	private TTS_reqUnit req;

	void ttsProc(TTS_reqUnit req)
	{
		this.req = req;
		this.interrupt();
	}

	public TTS_SessionState getSessionState()
	{
		return sessionState;
	}

	public void setSessionState(TTS_SessionState sessionState)
	{
		this.sessionState = sessionState;
	}

	@Override
	public void run()
	{
		TTS_Manager manager = TTS_Manager.getInst();
		IVR app = IVR.getApp();

		Ret r = null;

		while (app.isRunning())
		{
			try
			{
				sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}

			if (req == null)
				continue;

			setSessionState(TTS_SessionState.Working);

			try
			{
				req.getCallback_toIvrNode().notifyTtsStarted();
				r = impl.ttsProc(req);
			}
			catch (Exception ex)
			{
				r = Ret.getCommFailureRet(ex);
			}
			finally
			{
				req.getCallback_toIvrNode().notifyTtsFinished(r);
			}

			setSessionState(TTS_SessionState.Idle);

			req = null;

			manager.onSessionFree(this);

		}
	}

}
