package com.dormelio.agent.ivr.tts;

import com.dormelio.api.pub.Ret;

/**
 * Created by class name in TTS_Manager.load, and one instance is shared by all sessions.
 */
public interface I_BcaTTS
{

	/**
	 * 载入TTS服务
	 */
	public Ret load();

	/**
	 * TTS 处理
	 * 阻塞调用
	 * @param req 请求
	 */
	public Ret ttsProc(TTS_reqUnit req);

	/**
	 * 卸载 TTS.
	 */
	public void unload();
}
