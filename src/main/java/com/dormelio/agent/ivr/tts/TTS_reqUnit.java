/*
 * Immutable request holding the text, output file name, wait length in seconds and the callback
 * that TTS_Session notifies at start and finish.
 */
package com.dormelio.agent.ivr.tts;

public class TTS_reqUnit
{

	private final String text;
	private final String filenName;
	private final int maxWaitLen_s;

	private final I_TTS_Callback_toIvrNode callback_toIvrNode;

	public TTS_reqUnit(String text, String filenName, int maxWaitLen_s, I_TTS_Callback_toIvrNode cb)
	{
		this.text = text;
		this.filenName = filenName;
		this.maxWaitLen_s = maxWaitLen_s;
		callback_toIvrNode = cb;
	}

	public String getText()
	{
		return text;
	}

	public String getFilenName()
	{
		return filenName;
	}

	public int getMaxWaitLen_s()
	{
		return maxWaitLen_s;
	}

	public I_TTS_Callback_toIvrNode getCallback_toIvrNode()
	{
		return callback_toIvrNode;
	}

}
