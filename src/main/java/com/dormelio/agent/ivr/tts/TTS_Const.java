/*
 * States a TTS session can report; TTS_Session's own loop sets Working and Idle.
 */
package com.dormelio.agent.ivr.tts;

public class TTS_Const
{
	public enum TTS_SessionState
	{
		Loading,
		Working,
		Idle,
		Failure,
	}

}
