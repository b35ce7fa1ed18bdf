package com.sinovoice.jTTS;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the jTTS SDK's engine (com.sinovoice.jTTS): text is synthesized to a WAV file by
 * Debian's espeak-ng (the voice is the configured szVoiceID, "cmn" when empty). Return codes are
 * 0 for success or the SDK's error numbers: 27 bad parameter, 39 synthesis failed, 44 no engine.
 */
public class jTTS_ML {
	static final int ERR_PARAM = 27, ERR_SYNTHTEXT = 39, ERR_ENGINE = 44;

	private final JTTS_CONFIG config = new JTTS_CONFIG();
	private boolean ready = false;

	/** 启动引擎：espeak-ng 可运行时返回 0 */
	public int jTTS_Init(String libPath, String serial) {
		ready = run("espeak-ng", "--version") == 0;
		return ready ? 0 : ERR_ENGINE;
	}

	public int jTTS_Get(JTTS_CONFIG cfg) {
		if (cfg == null) {
			return ERR_PARAM;
		}
		cfg.szVoiceID = config.szVoiceID;
		return 0;
	}

	public int jTTS_Set(JTTS_CONFIG cfg) {
		if (cfg == null) {
			return ERR_PARAM;
		}
		config.szVoiceID = cfg.szVoiceID == null ? "" : cfg.szVoiceID;
		return 0;
	}

	/**
	 * 合成 text 到文件 fileName（WAV）；cfg 为 null 时用 jTTS_Set 设置的配置。
	 */
	public int jTTS_PlayToFile(String text, String fileName, int nFormat, JTTS_CONFIG cfg, int dwFlag, Object callback, long userData) {
		if (!ready) {
			return ERR_ENGINE;
		}
		if (text == null || fileName == null || fileName.isEmpty()) {
			return ERR_PARAM;
		}
		String voice = (cfg == null ? config : cfg).szVoiceID;
		File dir = new File(fileName).getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		return run("espeak-ng", "-v", voice == null || voice.isEmpty() ? "cmn" : voice, "-w", fileName, text) == 0 ? 0 : ERR_SYNTHTEXT;
	}

	public int jTTS_End() {
		ready = false;
		return 0;
	}

	private static int run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (!p.waitFor(60, TimeUnit.SECONDS)) {
				p.destroyForcibly();
				return -1;
			}
			return p.exitValue();
		} catch (Exception ex) {
			return -1;
		}
	}
}
