package com.dormelio.agent.ivr.tts;

import com.dormelio.api.pub.Ret;

/**
 * Called on a TTS_Session thread; finished follows started even when synthesis throws.
 */
public interface I_TTS_Callback_toIvrNode
{

	/**
	 * 合成音频开始时通知
	 */
	public void notifyTtsStarted();

	/**
	 * 合成音频结束时通知
	 * @param ret 结果
	 */
	public void notifyTtsFinished(Ret ret);

}
