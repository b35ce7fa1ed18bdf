package com.dormelio.agent.ivr.cfg;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.pub.tools.Timetool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * ivr-config.xml 的设置，由 IvrConfig 读入（各项的含义和缺省值见 IvrConfig）。
 */
public class IvrConfigBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	String myIvrUrl;
	int channelSleepLen;
	int ringDetectSleepLen;
	int hookDetectSleepLen;
	String authorizeCompany;
	int minBusyDecideCounts;
	boolean voiceIsOnRemote;
	String defPlayDir_sepaEnd;
	String defRecDir_sepaEnd;
	String ringMusicOnSoftTel;
	String demoCalledNum;
	String refusedCalledNumbers;
	List<Pattern> refusedCalledNumberPatterns = new ArrayList<Pattern>();
	boolean isHibernateSqlLogEnabled;
	int extLineVoltageGate;
	boolean watchDogEnable;
	int maxChannelSilenceLen_toReset;
	boolean loadJavaCommEnable;
	String defaultPhysicReader;
	int truncCallerLen_onAnalogTrunk;
	boolean holdQuitLinOnConf;
	int timelenToResetHangupCounter;
	public Set<String> annCalled = new HashSet<String>();
	String confereceDeviceClass;
	List<String> refusedTimespans = new ArrayList<String>();
	String synwayCfgFileName;
	String synwayIndexCfgFileName;
	String medouCfgFileName;
	String medouIndexCfgFileName;
	boolean medouAgentEchoTrapEnable;
	boolean medouTrunkEchoTrapEnable;
	String cstaImplementer;
	String cstaChannelBeanClass;
	String cstaServiceName;
	String cstaLogin;
	String cstaPassword;
	int cstaProviders;
	boolean cstaLogEventEnable;
	boolean cstaAgentLoginSwitch;
	boolean loadTelewindConfEnable;
	IvrConst.TelewindVoiceMethod defaultTelewindVoiceMethod = IvrConst.TelewindVoiceMethod.TelewindFile;
	List<TelewindVoiceFormat> telewindVoiceFormatList = new ArrayList<TelewindVoiceFormat>();
	int maxActStartThreads;
	int maxSlowIvrActThreads;
	int slowIvrSleepLen;
	int maxFastIvrActThreads;
	int fastIvrSleepLen;
	int logThreadRuntimeInterval;
	boolean rec_dirCheckForcelyEnable;
	int rec_dirCheckForcely_BufferSize;
	IvrConst.VoiceFileFormat rec_defaultRecType = IvrConst.VoiceFileFormat.Alaw;
	int rec_maxRecordLen;
	long rec_maxRecordLen_ms;
	int voiceGain_onAgentChannel;
	int voiceGain_onTrunkChannel;
	boolean voiceGainEnable_onIoCall;
	boolean voiceGainEnable_onTransCall;
	String dialBeforeDiatone;
	List<String> channelDebugList = new ArrayList<String>();
	String ttsImplClass;
	int ttsThreads;
	String jttsVoiceID;
	boolean sipGlobalRegMode;
	boolean sipBridgeMode;
	public String voiceRecognizerIP;
	public String voiceRecognizerPort;

	private final AvayaConfigBean avayaConfigBean = new AvayaConfigBean();
	private final AstrConfigBean astrConfigBean = new AstrConfigBean();
	private final KeygoeConfigBean keygoeConfigBean = new KeygoeConfigBean();
	private final TapiConfigBean tapiConfigBean = new TapiConfigBean();

	/** Telewind 语音文件格式：文件名匹配 patterns（通配符 *，以分号分隔）中任一个时用 method */
	public static class TelewindVoiceFormat implements Serializable {
		private static final long serialVersionUID = 20090527L;
		final List<Pattern> patterns = new ArrayList<Pattern>();
		final IvrConst.TelewindVoiceMethod method;

		TelewindVoiceFormat(String pattern, String method) {
			this.method = IvrConst.TelewindVoiceMethod.valueOf(method);
			for (String p : pattern.split(";")) {
				if (!p.trim().isEmpty()) {
					patterns.add(Pattern.compile(Pattern.quote(p.trim()).replace("*", "\\E.*\\Q")));
				}
			}
		}
	}

	void addTelewindVoiceFormat(String pattern, String method) {
		telewindVoiceFormatList.add(new TelewindVoiceFormat(pattern, method));
	}

	/** 拒绝呼叫时段，时刻如 "08:00" 或 "08:00:00"，记为 "开始-结束" */
	void addRefusedtimespan(String start, String end) {
		refusedTimespans.add(start.trim() + "-" + end.trim());
	}

	/** 此刻在某个拒绝呼叫时段之内（含两端，按时刻的字符串比较） */
	public boolean isNowCallingRefused() {
		String now = Timetool.getSysTimeString_hh_mm_ss();
		for (String span : refusedTimespans) {
			String[] se = span.split("-", 2);
			if (se[0].compareTo(now) <= 0 && now.compareTo(se[1]) <= 0) {
				return true;
			}
		}
		return false;
	}

	/** 被叫号码整个匹配 refusedCalledNumbers 中某个表达式时拒绝 */
	public boolean isCallRefused(String calledNumber) {
		for (Pattern p : refusedCalledNumberPatterns) {
			if (p.matcher(calledNumber).matches()) {
				return true;
			}
		}
		return false;
	}

	/** 以分号分隔的被叫号码 */
	public void setAnnCalled(String annCalled) {
		this.annCalled = new HashSet<String>(Arrays.asList(annCalled.split(";")));
		this.annCalled.remove("");
	}

	public void setDefPlayDir_sepaEnd(String dir) {
		defPlayDir_sepaEnd = dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public String getDefPlayDir_sepaEnd() {
		return defPlayDir_sepaEnd;
	}

	public String getDefPlayDir_NoSepaEnd() {
		return defPlayDir_sepaEnd.substring(0, defPlayDir_sepaEnd.length() - 1);
	}

	public void setDefRecDir_sepaEnd(String dir) {
		defRecDir_sepaEnd = dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public String getDefRecDir_sepaEnd() {
		return defRecDir_sepaEnd;
	}

	public String getDefRecDir_NoSepaEnd() {
		return defRecDir_sepaEnd.substring(0, defRecDir_sepaEnd.length() - 1);
	}

	public List<String> getChannelDebugList() {
		return channelDebugList;
	}

	public long getRec_maxRecordLen_ms() {
		return rec_maxRecordLen_ms;
	}

	public AvayaConfigBean getAvayaConfigBean() {
		return avayaConfigBean;
	}

	public AstrConfigBean getAstrConfigBean() {
		return astrConfigBean;
	}

	public KeygoeConfigBean getKeygoeConfigBean() {
		return keygoeConfigBean;
	}

	public TapiConfigBean getTapiConfigBean() {
		return tapiConfigBean;
	}

	public String getMyIvrUrl() {
		return myIvrUrl;
	}

	public int getChannelSleepLen() {
		return channelSleepLen;
	}

	public int getRingDetectSleepLen() {
		return ringDetectSleepLen;
	}

	public int getHookDetectSleepLen() {
		return hookDetectSleepLen;
	}

	public String getAuthorizeCompany() {
		return authorizeCompany;
	}

	public void setAuthorizeCompany(String authorizeCompany) {
		this.authorizeCompany = authorizeCompany;
	}

	public int getMinBusyDecideCounts() {
		return minBusyDecideCounts;
	}

	public boolean isVoiceIsOnRemote() {
		return voiceIsOnRemote;
	}

	public String getRingMusicOnSoftTel() {
		return ringMusicOnSoftTel;
	}

	public String getDemoCalledNum() {
		return demoCalledNum;
	}

	public String getRefusedCalledNumbers() {
		return refusedCalledNumbers;
	}

	public boolean isIsHibernateSqlLogEnabled() {
		return isHibernateSqlLogEnabled;
	}

	public int getExtLineVoltageGate() {
		return extLineVoltageGate;
	}

	public boolean isWatchDogEnable() {
		return watchDogEnable;
	}

	public int getMaxChannelSilenceLen_toReset() {
		return maxChannelSilenceLen_toReset;
	}

	public boolean isLoadJavaCommEnable() {
		return loadJavaCommEnable;
	}

	public String getDefaultPhysicReader() {
		return defaultPhysicReader;
	}

	public void setDefaultPhysicReader(String defaultPhysicReader) {
		this.defaultPhysicReader = defaultPhysicReader;
	}

	public int getTruncCallerLen_onAnalogTrunk() {
		return truncCallerLen_onAnalogTrunk;
	}

	public boolean isHoldQuitLinOnConf() {
		return holdQuitLinOnConf;
	}

	public int getTimelenToResetHangupCounter() {
		return timelenToResetHangupCounter;
	}

	public String getConfereceDeviceClass() {
		return confereceDeviceClass;
	}

	public void setConfereceDeviceClass(String confereceDeviceClass) {
		this.confereceDeviceClass = confereceDeviceClass;
	}

	public String getSynwayCfgFileName() {
		return synwayCfgFileName;
	}

	public String getSynwayIndexCfgFileName() {
		return synwayIndexCfgFileName;
	}

	public String getMedouCfgFileName() {
		return medouCfgFileName;
	}

	public String getMedouIndexCfgFileName() {
		return medouIndexCfgFileName;
	}

	public boolean isMedouAgentEchoTrapEnable() {
		return medouAgentEchoTrapEnable;
	}

	public boolean isMedouTrunkEchoTrapEnable() {
		return medouTrunkEchoTrapEnable;
	}

	public String getCstaImplementer() {
		return cstaImplementer;
	}

	public void setCstaImplementer(String cstaImplementer) {
		this.cstaImplementer = cstaImplementer;
	}

	public String getCstaChannelBeanClass() {
		return cstaChannelBeanClass;
	}

	public void setCstaChannelBeanClass(String cstaChannelBeanClass) {
		this.cstaChannelBeanClass = cstaChannelBeanClass;
	}

	public String getCstaServiceName() {
		return cstaServiceName;
	}

	public void setCstaServiceName(String cstaServiceName) {
		this.cstaServiceName = cstaServiceName;
	}

	public String getCstaLogin() {
		return cstaLogin;
	}

	public void setCstaLogin(String cstaLogin) {
		this.cstaLogin = cstaLogin;
	}

	public String getCstaPassword() {
		return cstaPassword;
	}

	public void setCstaPassword(String cstaPassword) {
		this.cstaPassword = cstaPassword;
	}

	public int getCstaProviders() {
		return cstaProviders;
	}

	public boolean isCstaLogEventEnable() {
		return cstaLogEventEnable;
	}

	public boolean isCstaAgentLoginSwitch() {
		return cstaAgentLoginSwitch;
	}

	public void setCstaAgentLoginSwitch(boolean cstaAgentLoginSwitch) {
		this.cstaAgentLoginSwitch = cstaAgentLoginSwitch;
	}

	public boolean isLoadTelewindConfEnable() {
		return loadTelewindConfEnable;
	}

	public IvrConst.TelewindVoiceMethod getDefaultTelewindVoiceMethod() {
		return defaultTelewindVoiceMethod;
	}

	public int getMaxActStartThreads() {
		return maxActStartThreads;
	}

	public int getMaxSlowIvrActThreads() {
		return maxSlowIvrActThreads;
	}

	public int getSlowIvrSleepLen() {
		return slowIvrSleepLen;
	}

	public int getMaxFastIvrActThreads() {
		return maxFastIvrActThreads;
	}

	public int getFastIvrSleepLen() {
		return fastIvrSleepLen;
	}

	public int getLogThreadRuntimeInterval() {
		return logThreadRuntimeInterval;
	}

	public boolean isRec_dirCheckForcelyEnable() {
		return rec_dirCheckForcelyEnable;
	}

	public int getRec_dirCheckForcely_BufferSize() {
		return rec_dirCheckForcely_BufferSize;
	}

	public IvrConst.VoiceFileFormat getDefaultRecType() {
		return rec_defaultRecType;
	}

	public int getRec_maxRecordLen() {
		return rec_maxRecordLen;
	}

	public int getVoiceGain_onAgentChannel() {
		return voiceGain_onAgentChannel;
	}

	public int getVoiceGain_onTrunkChannel() {
		return voiceGain_onTrunkChannel;
	}

	public boolean isVoiceGainEnable_onIoCall() {
		return voiceGainEnable_onIoCall;
	}

	public boolean isVoiceGainEnable_onTransCall() {
		return voiceGainEnable_onTransCall;
	}

	public String getDialBeforeDiatone() {
		return dialBeforeDiatone;
	}

	public String getTtsImplClass() {
		return ttsImplClass;
	}

	public int getTtsThreads() {
		return ttsThreads;
	}

	public String getJttsVoiceID() {
		return jttsVoiceID;
	}

	public boolean isSipGlobalRegMode() {
		return sipGlobalRegMode;
	}

	public boolean isSipBridgeMode() {
		return sipBridgeMode;
	}
}
