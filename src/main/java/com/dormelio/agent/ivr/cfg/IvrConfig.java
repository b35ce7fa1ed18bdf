/*
 * Loads the IVR settings from ivr-config.xml into one IvrConfigBean and holds the result in a
 * lazily created singleton. getConfig builds the instance and calls loadConfig, while the
 * loadConfigEx override runs one loader per configuration section in a fixed order, each copying
 * keys (with defaults) into the shared bean. After the loaders finish, descriptive properties are
 * added and the file is written back. On any loading error the initial configuration is written
 * instead. prepareSave pushes selected bean values back into the properties before saving.
 */
package com.dormelio.agent.ivr.cfg;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.dev.VirtualConfDevice;
import com.dormelio.agent.ivr.dev.avaya.AvayaConfDevice;
import com.dormelio.agent.ivr.dev.keygoe.Kgtool;
import com.dormelio.agent.ivr.dev.medou.MedouConfDevice;
import com.dormelio.agent.ivr.dev.synway.SynwayConfDevice;
import com.dormelio.agent.ivr.dev.tw.twa.conf.Twa_ConferenceDevice;
import com.dormelio.agent.ivr.tts.impl.TTS_impl_jTTS;
import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Regxtool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

/**
 * IVR configuration manager, backed by ivr-config.xml.
 */
public class IvrConfig extends BcaXmlConfiguration {

	/**
	 * The one bean every loader fills; getCfgBean returns this same instance, so callers see the
	 * values the loaders set.
	 */
	private final IvrConfigBean cfgBean = new IvrConfigBean();

	/**
	 * Private, so instances come only from getConfig; a ConfigurationException from the base
	 * constructor reaches the caller.
	 */
	private IvrConfig() throws ConfigurationException {
		super("ivr-config.xml");
	}

	/**
	 * Null until the first getConfig call creates it.
	 */
	private static IvrConfig inst;

	/**
	 * Creates the instance once and returns it on later calls. If the constructor throws, inst
	 * stays null, null is returned and the next call tries again. If only loadConfig throws, inst
	 * is already set, so the initial config is written and the instance is still returned.
	 */
	public static IvrConfig getConfig() {
		if (null == inst) {
			try {
				inst = new IvrConfig();
				inst.loadConfig();
			} catch (ConfigurationException ex) {
				final String loc = Toolfunc.getCallLocation(ex.getStackTrace());
				log.error(loc + ":" + ex.getMessage(), ex);
				// The null test separates a constructor failure, where there is nothing to write,
				// from a failure while loading.
				if (null != inst)
					inst.writeInitialConfig();
			}
		}
		return inst;
	}

	/**
	 * The first exception from any loader skips all later loaders and writeFile, falls through to
	 * writeInitialConfig, and returns false; true means every section loaded and the file was
	 * written.
	 */
	@Override
	protected boolean loadConfigEx() {
		try {
			loadBasicSettings();
			loadDebugSettings();
			loadThreadLimitSettings();
			loadCstaConfigs();
			loadRefusedCallSpans();
			loadTelewindConfigs();
			loadSynwayConfigs();
			loadMedouConfigs();
			loadAvayaConfigs();
			loadTapiConfigs();
			loadVirtualConfigs();
			loadConfSettings();
			loadVoiceGains();
			loadRecordConfigs();
			loadTtsConfigs();
			loadSipConfigs();
			loadVoiceRecogConfigs();
			// Runs before writeFile so that the Remarks property is included in the saved file.
			writeRemarks();
			this.loadConfigGroup("Keygoe", cfgBean.getKeygoeConfigBean(),
					"keygoeLogEnable",
					"serverIp", "serverPort", "loginId", "password",
					"tryDialToneEnable",
					"ringOutputDelayedLen",
					"watchdogTimeoutLen",
					"temp_sipMicGain", "temp_sipSpeakerGain", "sipEchoSuppresorEnable",
					"callinDelay_onFXO", "sw_ReopenOnDogdead",
					"highDensityFlag",
					"sipServerOnSipLogin", "sipPortOnSipLogin","callingNumberOnSipLogin"
			);
			// Copied only after loadConfigGroup has filled the Keygoe bean, because the static
			// flag is read from that bean.
			Kgtool.highDensityFlag = cfgBean.getKeygoeConfigBean().isHighDensityFlag();
			log.info("Kgtool.highDensityFlag=%b", Kgtool.highDensityFlag);
			this.loadConfigGroup("Astr", cfgBean.getAstrConfigBean(),
					"asteriskServer", "adminUser", "adminPasswd");
			// Persists the loaded values together with the properties the loaders set themselves,
			// such as Record.note and Remarks.
			writeFile();
			return true;
		} catch (Exception ex) {
			final String loc = Toolfunc.getCallLocation(ex.getStackTrace());
			log.error(loc + ":" + ex.getMessage(), ex);
		}
		// Reached only after an exception, since the success path returns above.
		writeInitialConfig();
		return false;
	}

	/**
	 * Rebuilds the basic settings and the refused-call section, then writes the file.
	 */
	public void writeInitialConfig(boolean pcm7boardEnable, boolean modemBoardEnable,
			boolean a16vBoardEnable, boolean twuEnable) {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.writeFile();
	}

	private void loadBasicSettings() {
		cfgBean.myIvrUrl = getString("BasicSettings.myIvrUrl", "//127.0.0.1:1099");
		cfgBean.channelSleepLen = getInt("BasicSettings.channelSleepLen", 25);
		cfgBean.ringDetectSleepLen = getInt("BasicSettings.ringDetectSleepLen", 500);
		cfgBean.hookDetectSleepLen = getInt("BasicSettings.hookDetectSleepLen", 200);
		cfgBean.setAuthorizeCompany(getString("BasicSettings.authorizeCompany", ""));
		cfgBean.minBusyDecideCounts = getInt("BasicSettings.minBusyDecideCounts", 3);
		cfgBean.voiceIsOnRemote = getBoolean("BasicSettings.voiceIsOnRemote", false);
		cfgBean.setDefPlayDir_sepaEnd(Filetool.fixStartPath(getString("BasicSettings.defPlayDir",
				"./ivrres/voice/chinese/")));
		cfgBean.setDefRecDir_sepaEnd(Filetool.fixStartPath(getString("BasicSettings.defRecDir",
				"./ivrres/voice/rec/")));
		cfgBean.ringMusicOnSoftTel = getString("BasicSettings.ringMusicOnSoftTel", "ring.wav");
		cfgBean.demoCalledNum = getString("BasicSettings.demoCalledNum", "");
		cfgBean.refusedCalledNumbers = getString("BasicSettings.refusedCalledNumbers", "");
		// The raw ";"-separated string is kept alongside the list of patterns compiled from it; an
		// empty string is passed through unchanged.
		cfgBean.refusedCalledNumberPatterns = Regxtool.compileRegulars(
				cfgBean.refusedCalledNumbers, ";", false, true);
		cfgBean.isHibernateSqlLogEnabled = getBoolean(
				"BasicSettings.isHibernateSqlLogEnabled", false);
		cfgBean.extLineVoltageGate = getInt("BasicSettings.extLineVoltageGate", 5);
		cfgBean.watchDogEnable = getBoolean("BasicSettings.watchDogEnable", true);
		cfgBean.maxChannelSilenceLen_toReset = getInt(
				"BasicSettings.maxChannelSilenceLen_toReset", 30);
		cfgBean.loadJavaCommEnable = getBoolean("BasicSettings.loadJavaCommEnable",
				false);
		cfgBean.defaultPhysicReader = getString("BasicSettings.defaultPhysicReader",
				"");
		cfgBean.truncCallerLen_onAnalogTrunk = getInt(
				"BasicSettings.truncCallerLen_onAnalogTrunk", 0);
		cfgBean.holdQuitLinOnConf = getBoolean("BasicSettings.holdQuitLinOnConf", false);
		cfgBean.timelenToResetHangupCounter = getInt(
				"BasicSettings.timelenToResetHangupCounter", 2000);
		cfgBean.setAnnCalled(getString("BasicSettings.annCalled", ""));
	}

	final StringBuffer errInfo = new StringBuffer();

	/**
	 * Falls back to VirtualConfDevice's class name when Conference.DeviceClass is absent;
	 * prepareSave writes the bean's value back under the same key.
	 */
	private void loadConfSettings() {
		cfgBean.confereceDeviceClass = getString("Conference.DeviceClass",
				VirtualConfDevice.class.getName());
	}

	/**
	 * Each child group under refusedCallingTimespan gives one span from its start and end keys; a
	 * missing key becomes "", and no child groups means no spans are added.
	 */
	private void loadRefusedCallSpans() {
		final Configuration subcfg = this.subset("refusedCallingTimespan");
		final List<String> groups = this.getChildrenList(subcfg, "*");
		for (final String grp : groups) {
			final String start = subcfg.getString(grp + ".start", "");
			final String end = subcfg.getString(grp + ".end", "");
			cfgBean.addRefusedtimespan(start, end);
		}
		if (SGlobal.debugLogEnable)
			log.debug("refusedTimespans:%s", cfgBean.refusedTimespans);
	}

	/**
	 * The defaults are Windows paths to the Synway ini files.
	 */
	private void loadSynwayConfigs() {
		cfgBean.synwayCfgFileName = getString("Synway.CfgFileName", "C:\\ShCti\\ShConfig.ini");
		cfgBean.synwayIndexCfgFileName = getString("Synway.IndexCfgFileName",
				"C:\\ShCti\\ShIndex.ini");
	}

	private void loadMedouConfigs() {
		cfgBean.medouCfgFileName = getString("Medou.CfgFileName", "c:\\mdxl\\mdcfg.ini");
		cfgBean.medouIndexCfgFileName = getString("Medou.IndexCfgFileName", "c:\\mdxl\\prompt.ini");
		cfgBean.medouAgentEchoTrapEnable = getBoolean("Medou.AgentEchoTrapEnable", true);
		cfgBean.medouTrunkEchoTrapEnable = getBoolean("Medou.TrunkEchoTrapEnable", false);
	}

	/**
	 * Defaults are *71 to listen and *72 to join a conference.
	 */
	private void loadAvayaConfigs() {
		final AvayaConfigBean avayaConfigBean = cfgBean.getAvayaConfigBean();
		avayaConfigBean.dialCode_onListen = getString("Avaya.conf.dialCode_onListen", "*71");
		avayaConfigBean.dialCode_onConference = getString("Avaya.conf.dialCode_onConference", "*72");
	}

	private void loadCstaConfigs() {
		cfgBean.setCstaImplementer(getString("csta.cstaImplementer", ""));
		cfgBean.setCstaChannelBeanClass(getString("csta.cstaChannelBeanClass", ""));
		cfgBean.setCstaServiceName(getString("csta.serviceName", ""));
		cfgBean.setCstaLogin(getString("csta.login", ""));
		cfgBean.setCstaPassword(getString("csta.password", ""));
		cfgBean.cstaProviders = getInt("csta.providers", 10);
		cfgBean.cstaLogEventEnable = getBoolean("csta.cstaLogEventEnable", true);
		cfgBean.setCstaAgentLoginSwitch(getBoolean("csta.cstaAgentLoginSwitch", true));
	}

	/**
	 * An unknown defaultVoiceMethod name makes valueOf throw; the error is logged and TelewindFile
	 * is used. A bad VoiceFile group is logged and skipped, and the remaining groups still load.
	 */
	private void loadTelewindConfigs() {
		cfgBean.loadTelewindConfEnable = getBoolean("Telewind.loadTelewindConfEnable", false);
		try {
			cfgBean.defaultTelewindVoiceMethod = IvrConst.TelewindVoiceMethod.valueOf(getString(
					"Telewind.defaultVoiceMethod", "TelewindFile"));
		} catch (final Exception ex) {
			final String s = String.format(
					"error on loading defaultTelewindVoiceMethod:%s:%s. Format ignored.",
					getString("Telewind.defaultVoiceMethod", "TelewindFile"), ex.getMessage());
			log.error(s, ex);
			cfgBean.defaultTelewindVoiceMethod = IvrConst.TelewindVoiceMethod.TelewindFile;
		}
		final Configuration subcfg = this.subset("Telewind.VoiceFile");
		final List<String> groups = this.getChildrenList(subcfg, "*");
		for (final String grp : groups) {
			String pattern = "", method = "";
			try {
				pattern = subcfg.getString(grp + ".pattern", "");
				method = subcfg.getString(grp + ".method", "");
				cfgBean.addTelewindVoiceFormat(pattern, method);
			} catch (final Exception ex) {
				final String s = String.format("error on loading TelewindConfig:%s,%s:%s. Format ignored.",
						pattern, method, ex.getMessage());
				log.error(s, ex);
			}
		}

	}

	/**
	 * Walks the formats in list order and returns the method of the first one with a pattern that
	 * matches the whole file name (matches, not find); with no match, or an empty list, the
	 * configured default method is returned.
	 */
	public IvrConst.TelewindVoiceMethod getTelewindVoiceMethod(final String fileName) {
		for (final IvrConfigBean.TelewindVoiceFormat f : cfgBean.telewindVoiceFormatList) {
			for (final Pattern p : f.patterns) {
				if (p.matcher(fileName).matches())
					return f.method;
			}

		}
		return cfgBean.defaultTelewindVoiceMethod;
	}

	/**
	 * Thread limits and sleep lengths, e.g. 8 start threads, 50 slow and 100 fast act threads by
	 * default.
	 */
	private void loadThreadLimitSettings() {
		cfgBean.maxActStartThreads = getInt("ThreadControl.maxActStartThreads", 8);
		cfgBean.maxSlowIvrActThreads = getInt("ThreadControl.maxSlowIvrActThreads", 50);
		cfgBean.slowIvrSleepLen = getInt("ThreadControl.slowIvrSleepLen", 200);
		cfgBean.maxFastIvrActThreads = getInt("ThreadControl.maxFastIvrActThreads", 100);
		cfgBean.fastIvrSleepLen = getInt("ThreadControl.fastIvrSleepLen", 100);
		cfgBean.logThreadRuntimeInterval = getInt(
				"ThreadControl.logThreadRuntimeInterval",
				300);
	}

	/**
	 * Besides the Synway ini paths, this also selects SynwayConfDevice as the conference device.
	 */
	private void saveInitialSynwayConfig() {
		this.saveProperty("Synway.CfgFileName", "C:\\ShCti\\ShConfig.ini");
		this.saveProperty("Synway.IndexCfgFileName", "C:\\ShCti\\ShIndex.ini");
		this.saveProperty("Conference.DeviceClass", SynwayConfDevice.class.getName());
	}

	/**
	 * Seeds one format, Format1, which maps the pattern *.wav to TelewindWave, and selects
	 * Twa_ConferenceDevice as the conference device.
	 */
	private void saveInitialTelewindConfig() {
		this.saveProperty("Telewind.VoiceFile.Format1.pattern", "*.wav");
		this.saveProperty("Telewind.VoiceFile.Format1.method",
				"TelewindWave");
		this.saveProperty("Telewind.defaultVoiceMethod", "TelewindFile");
		this.saveProperty("Telewind.loadTelewindConfEnable", "false");
		this.saveProperty("Conference.DeviceClass", Twa_ConferenceDevice.class.getName());
	}

	/**
	 * Delegates with the flags fixed at false, false, false, true.
	 */
	public void writeInitialConfig() {
		this.writeInitialConfig(false, false, false, true);
	}

	private void saveInitialRefusedInfo() {
	}

	/**
	 * Each write*Config method follows the same sequence: basic settings, refused-call section, an
	 * optional device section, then writeFile.
	 */
	private void writeShuBangCtiConfig() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.saveInitialTelewindConfig();
		this.writeFile();
	}

	private void writeSynway8E1Config() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.saveInitialSynwayConfig();
		this.writeFile();
	}

	private void writeSynwayU4Config() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.saveInitialSynwayConfig();
		this.writeFile();
	}

	private void writeTwuInExConfig() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.saveInitialTelewindConfig();
		this.writeFile();
	}

	private void writeTw16aConfig() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.saveInitialTelewindConfig();
		this.writeFile();
	}

	private void writePduConfig() {
		loadBasicSettings();
		saveInitialRefusedInfo();
		this.writeFile();
	}

	public IvrConfigBean getCfgBean() {
		return cfgBean;
	}

	/**
	 * Copies the bean's current conference device class and default reader into the properties, so
	 * a save stores the values held in the bean rather than those read from the file.
	 */
	protected void prepareSave() {
		super.setProperty("Conference.DeviceClass", cfgBean.getConfereceDeviceClass());
		super.setProperty("BasicSettings.defaultPhysicReader", cfgBean.defaultPhysicReader);
	}

	/**
	 * Also stores a Record.note property listing every VoiceFileFormat name, separated by spaces.
	 */
	private void loadRecordConfigs() {
		cfgBean.rec_dirCheckForcelyEnable = getBoolean("Record.dirCheckForcelyEnable", false);
		cfgBean.rec_dirCheckForcely_BufferSize = getInt("Record.dirCheckForcely_BufferSize", 10);
		cfgBean.rec_defaultRecType = IvrConst.parseRecType(getString("Record.defaultRecType",
				IvrConst.VoiceFileFormat.Alaw.toString()));
		// Default 60*60*2 = 7200 seconds, i.e. two hours.
		cfgBean.rec_maxRecordLen = getInt("Record.rec_maxRecordLen", 60 * 60 * 2);// seconds
		// The long literal makes the product a long, e.g. 7200 becomes 7,200,000 ms, so large
		// second counts cannot overflow an int.
		cfgBean.rec_maxRecordLen_ms = cfgBean.rec_maxRecordLen * 1000l;

		super.setProperty("Record.note",
				"Known RecType:" + Toolfunc.listArray(IvrConst.VoiceFileFormat.values(), " "));
	}

	/**
	 * Gains default to 0 for both channel kinds, with gain enabled for both call types.
	 */
	private void loadVoiceGains() {
		cfgBean.voiceGain_onAgentChannel = getInt("VoiceGains.voiceGain_onAgentChannel", 0);
		cfgBean.voiceGain_onTrunkChannel = getInt("VoiceGains.voiceGain_onTrunkChannel", 0);
		cfgBean.voiceGainEnable_onIoCall = getBoolean("VoiceGains.voiceGainEnable_onIoCall", true);
		cfgBean.voiceGainEnable_onTransCall = getBoolean("VoiceGains.voiceGainEnable_onTransCall",
				true);
	}

	/**
	 * Splits the channel list on ";" and keeps trimmed, non-empty entries, e.g. " 3; ;5" adds "3"
	 * and "5".
	 */
	private void loadDebugSettings() {
		cfgBean.dialBeforeDiatone = getString("DebugSettings.dialBeforeDiatone", "");
		final String debugChannels = getString("DebugSettings.channelDebugList", "");
		for (final String ch : debugChannels.split(";")) {
			final String ch1 = ch.trim();
			if (!ch1.isEmpty())
				cfgBean.channelDebugList.add(ch1);
		}
	}

	/**
	 * No implementation class and 0 threads unless configured.
	 */
	private void loadTtsConfigs() {
		cfgBean.ttsImplClass = getString("tts.ttsImplClass", "");
		cfgBean.ttsThreads = super.getInt("tts.ttsThreads", 0);
		cfgBean.jttsVoiceID = super.getString("tts.jTTS.VoiceID", "");
	}

	private void loadVirtualConfigs() {
	}

	/**
	 * Writes a human-readable Remarks property listing the known conference device classes and TTS
	 * implementation, to help whoever edits the file.
	 */
	private void writeRemarks() {
		final StringBuffer sb = new StringBuffer();
		sb.append("Known conf device:").append(VirtualConfDevice.class.getName()).
				append(' ').append(AvayaConfDevice.class.getName()).
				append(' ').append(SynwayConfDevice.class.getName()).
				append(' ').append(MedouConfDevice.class.getName()).
				append(' ').append(Twa_ConferenceDevice.class.getName());
		sb.append("\n Known tts:").append(TTS_impl_jTTS.class.getName());
		setProperty("Remarks", sb.toString());
	}

	private void loadSipConfigs() {
		cfgBean.sipGlobalRegMode = super.getBoolean("sip.sipGlobalRegMode", false);
		cfgBean.sipBridgeMode = super.getBoolean("sip.sipBridgeMode", true);
	}

	/**
	 * Dial codes are templates with a ${tel} placeholder. With the default "*71*${tel}#", the
	 * result is "*71*${tel}# "; an empty configured value ends in neither character and stays
	 * empty.
	 */
	private void loadTapiConfigs() {
		cfgBean.getTapiConfigBean().dialCode_onListen = getString("tapi.conf.dialCode_onListen",
				"*71*${tel}#");
		if (cfgBean.getTapiConfigBean().dialCode_onListen.endsWith("#")
				|| cfgBean.getTapiConfigBean().dialCode_onListen.endsWith("*")) {// append a space after a trailing # or *
			cfgBean.getTapiConfigBean().dialCode_onListen += ' ';
		}
		cfgBean.getTapiConfigBean().dialCode_onConference = getString(
				"tapi.conf.dialCode_onConference", "*72*${tel}#");
		if (cfgBean.getTapiConfigBean().dialCode_onConference.endsWith("#")
				|| cfgBean.getTapiConfigBean().dialCode_onConference.endsWith("*")) {
			cfgBean.getTapiConfigBean().dialCode_onConference += ' ';
		}
		cfgBean.getTapiConfigBean().blindeTransferEnable = getBoolean(
				"tapi.blindeTransferEnable", true);
	}

	/**
	 * The port is kept as a string, default "9097", next to the default address 127.0.0.1.
	 */
	private void loadVoiceRecogConfigs() {
		cfgBean.voiceRecognizerIP = super.getString("recognizer.voiceRecognizerIP", "127.0.0.1");
		cfgBean.voiceRecognizerPort = super.getString("recognizer.voiceRecognizerPort", "9097");
	}
}
