package com.dormelio.agent.ivr.cfg;

import java.io.Serializable;

/**
 * ivr-config.xml 的 Keygoe 组：由 IvrConfig.loadConfigGroup 按属性名读写（缺省值即下面的初值）。
 */
public class KeygoeConfigBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	boolean keygoeLogEnable = false;
	String serverIp = "127.0.0.1";
	int serverPort = 9000;
	String loginId = "";
	String password = "";
	boolean tryDialToneEnable = false;
	int ringOutputDelayedLen = 0;
	int watchdogTimeoutLen = 60;
	float temp_sipMicGain = 1f;
	float temp_sipSpeakerGain = 1f;
	boolean sipEchoSuppresorEnable = false;
	int callinDelay_onFXO = 0;
	boolean sw_ReopenOnDogdead = false;
	boolean highDensityFlag = false;
	String sipServerOnSipLogin = "";
	int sipPortOnSipLogin = 5060;
	String callingNumberOnSipLogin = "";

	public boolean isKeygoeLogEnable() {
		return keygoeLogEnable;
	}

	public void setKeygoeLogEnable(boolean keygoeLogEnable) {
		this.keygoeLogEnable = keygoeLogEnable;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isTryDialToneEnable() {
		return tryDialToneEnable;
	}

	public void setTryDialToneEnable(boolean tryDialToneEnable) {
		this.tryDialToneEnable = tryDialToneEnable;
	}

	public int getRingOutputDelayedLen() {
		return ringOutputDelayedLen;
	}

	public void setRingOutputDelayedLen(int ringOutputDelayedLen) {
		this.ringOutputDelayedLen = ringOutputDelayedLen;
	}

	public int getWatchdogTimeoutLen() {
		return watchdogTimeoutLen;
	}

	public void setWatchdogTimeoutLen(int watchdogTimeoutLen) {
		this.watchdogTimeoutLen = watchdogTimeoutLen;
	}

	public float getTemp_sipMicGain() {
		return temp_sipMicGain;
	}

	public void setTemp_sipMicGain(float temp_sipMicGain) {
		this.temp_sipMicGain = temp_sipMicGain;
	}

	public float getTemp_sipSpeakerGain() {
		return temp_sipSpeakerGain;
	}

	public void setTemp_sipSpeakerGain(float temp_sipSpeakerGain) {
		this.temp_sipSpeakerGain = temp_sipSpeakerGain;
	}

	public boolean isSipEchoSuppresorEnable() {
		return sipEchoSuppresorEnable;
	}

	public void setSipEchoSuppresorEnable(boolean sipEchoSuppresorEnable) {
		this.sipEchoSuppresorEnable = sipEchoSuppresorEnable;
	}

	public int getCallinDelay_onFXO() {
		return callinDelay_onFXO;
	}

	public void setCallinDelay_onFXO(int callinDelay_onFXO) {
		this.callinDelay_onFXO = callinDelay_onFXO;
	}

	public boolean isSw_ReopenOnDogdead() {
		return sw_ReopenOnDogdead;
	}

	public void setSw_ReopenOnDogdead(boolean sw_ReopenOnDogdead) {
		this.sw_ReopenOnDogdead = sw_ReopenOnDogdead;
	}

	public boolean isHighDensityFlag() {
		return highDensityFlag;
	}

	public void setHighDensityFlag(boolean highDensityFlag) {
		this.highDensityFlag = highDensityFlag;
	}

	public String getSipServerOnSipLogin() {
		return sipServerOnSipLogin;
	}

	public void setSipServerOnSipLogin(String sipServerOnSipLogin) {
		this.sipServerOnSipLogin = sipServerOnSipLogin;
	}

	public int getSipPortOnSipLogin() {
		return sipPortOnSipLogin;
	}

	public void setSipPortOnSipLogin(int sipPortOnSipLogin) {
		this.sipPortOnSipLogin = sipPortOnSipLogin;
	}

	public String getCallingNumberOnSipLogin() {
		return callingNumberOnSipLogin;
	}

	public void setCallingNumberOnSipLogin(String callingNumberOnSipLogin) {
		this.callingNumberOnSipLogin = callingNumberOnSipLogin;
	}
}
