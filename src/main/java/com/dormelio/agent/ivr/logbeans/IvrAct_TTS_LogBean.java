package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * TTS 节点的参数：文本、语音文件名（rfilename 为其实际文件名）、音频格式、音量、语速和最长处理时间（秒）。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_TTS_LogBean implements I_BlogBean {
	private String text;
	private String voiceFileName;
	private String rfilename;
	private int audioDatFmt;
	private int volume;
	private int speed;
	private int maxHandleReq;

	public String summary() {
		return String.format("");
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVoiceFileName() {
		return voiceFileName;
	}

	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}

	public String getRfilename() {
		return rfilename;
	}

	public void setRfilename(String rfilename) {
		this.rfilename = rfilename;
	}

	public int getAudioDatFmt() {
		return audioDatFmt;
	}

	public void setAudioDatFmt(int audioDatFmt) {
		this.audioDatFmt = audioDatFmt;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getMaxHandleReq() {
		return maxHandleReq;
	}

	public void setMaxHandleReq(int maxHandleReq) {
		this.maxHandleReq = maxHandleReq;
	}
}
