/*
 * Turns integer status codes returned by the jTTS calls into readable text for log and failure
 * messages. A static table, filled once when the class loads, maps the codes 15 through 52 to
 * names. getErrCodeStr appends the number, so codes missing from the table still show their value.
 */
package com.dormelio.agent.ivr.tts.impl;

import java.util.HashMap;
import java.util.Map;

public class JttsUtil {

	/**
	 * Written only by the static block below; getErrCodeStr only reads it.
	 */
	static final Map<Integer, String> ERR_CODE_MAP = new HashMap<Integer, String>();


	static  {
		ERR_CODE_MAP.put(15, "ERR_TOOMANYSESSION");
		ERR_CODE_MAP.put(16, "ERR_MORETEXT");
		ERR_CODE_MAP.put(17, "ERR_CONFIG");
		ERR_CODE_MAP.put(18, "ERR_OPENDEVICE");
		ERR_CODE_MAP.put(19, "ERR_RESETDEVICE");
		ERR_CODE_MAP.put(20, "ERR_PAUSEDEVICE");
		ERR_CODE_MAP.put(21, "ERR_RESTARTDEVICE");
		ERR_CODE_MAP.put(22, "ERR_STARTTHREAD");
		ERR_CODE_MAP.put(23, "ERR_BEGINOLE");
		ERR_CODE_MAP.put(24, "ERR_NOTSUPPORT");
		ERR_CODE_MAP.put(25, "ERR_SECURITY");
		ERR_CODE_MAP.put(26, "ERR_CONVERT");
		ERR_CODE_MAP.put(27, "ERR_PARAM");
		ERR_CODE_MAP.put(28, "ERR_INPROGRESS");
		ERR_CODE_MAP.put(29, "ERR_INITSOCK");
		ERR_CODE_MAP.put(30, "ERR_CREATESOCK");
		ERR_CODE_MAP.put(31, "ERR_CONNECTSOCK");
		ERR_CODE_MAP.put(32, "ERR_TOOMANYCON");
		ERR_CODE_MAP.put(33, "ERR_CONREFUSED");
		ERR_CODE_MAP.put(34, "ERR_SEND");
		ERR_CODE_MAP.put(35, "ERR_RECEIVE");
		ERR_CODE_MAP.put(36, "ERR_SERVERSHUTDOWN");
		ERR_CODE_MAP.put(37, "ERR_OUTOFTIME");
		ERR_CODE_MAP.put(38, "ERR_CONFIGTTS");
		ERR_CODE_MAP.put(39, "ERR_SYNTHTEXT");
		ERR_CODE_MAP.put(40, "ERR_CONFIGVERSION");
		ERR_CODE_MAP.put(41, "ERR_EXPIRED");
		ERR_CODE_MAP.put(42, "ERR_NEEDRESTART");
		ERR_CODE_MAP.put(43, "ERR_CODEPAGE");
		ERR_CODE_MAP.put(44, "ERR_ENGINE");
		ERR_CODE_MAP.put(45, "ERR_CREATEEVENT");
		ERR_CODE_MAP.put(46, "ERR_PLAYMODE");
		ERR_CODE_MAP.put(47, "ERR_OPENFILE");
		ERR_CODE_MAP.put(48, "ERR_USERABORT");
		ERR_CODE_MAP.put(49, "ERR_LICENSEFULL");
		ERR_CODE_MAP.put(50, "ERR_LICENSEFILEINVALID");
		ERR_CODE_MAP.put(51, "ERR_LICENSE");
		ERR_CODE_MAP.put(52, "ERR_LICENSEEXPIRED");
	

	}

	/**
	 * A code in the map gives its name with the number, e.g. 27 gives ERR_PARAM(27). Any other
	 * code, including 0, gives Undefined followed by the number, e.g. Undefined(99).
	 */
	public static final String getErrCodeStr(int errCode) {
		String s = ERR_CODE_MAP.get(errCode);
		if (s == null) {
			s = "Undefined";
		}
		s+= "("+errCode+")";
		return s;
	}

}
