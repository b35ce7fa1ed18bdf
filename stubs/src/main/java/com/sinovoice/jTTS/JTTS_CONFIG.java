package com.sinovoice.jTTS;

/**
 * Stand-in for the jTTS SDK's configuration record (com.sinovoice.jTTS). Only szVoiceID is used by
 * the stand-in engine (jTTS_ML, which hands the text to espeak-ng); the other fields are carried
 * for the callers that log them.
 */
public class JTTS_CONFIG {
	public int wVersion = 1;
	public int nCodePage;
	public String szVoiceID = "";
	public int nDomain;
	public int nPitch = 5;
	public int nVolume = 5;
	public int nSpeed = 5;
	public int nPuncMode;
	public int nDigitMode;
	public int nEngMode;
	public int nTagMode;
	public int nTryTimes;
	public int nIdleTime;
	public int bLoadBalance;
	public int nVoiceStyle;
	public int nBackAudio;
	public int nBackAudioVolume;
	public int wBackAudioFlag;
	public int nVoiceBufSize;
	public int nInsertInfoSize;
}
