/*
 * Static helpers for IVR channels. They resolve a file flag to a path, check whether two bound
 * channels form an allowed pair, parse a leading-length map string, and copy one channel's
 * properties into a WfProperties list under a subject prefix.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.cms.acdnt.IvrPoolNT;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.util.Entry;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IvrUtil {

	static final Log log = LogFactory.getLog();


	/**
	 * "<ttsch>" maps to the channel's own TTS wav file under IvrConst.TTS_HOME_DIR. A leading "./"
	 * is replaced by the working directory, so with user.dir C:\app, "./a.wav" becomes
	 * C:/app/a.wav. Anything else is returned unchanged. fileFlag must not be null.
	 */
	public static String getRealFileName(String fileFlag, IvrChannelRuntime channel) {
		if (fileFlag.equals("<ttsch>")) {
			return IvrConst.TTS_HOME_DIR + File.separator +
					 "_tts_" + channel.getChannelName() + ".wav";
		} else if (fileFlag.startsWith("./")) {
			return userDirLeading + fileFlag.substring(2);
		} else {
			return fileFlag;
		}
	}


	/**
	 * Converts backslashes to '/' and appends a trailing slash, so a relative remainder can be
	 * concatenated directly. The value is read once, at class load.
	 */
	static final String userDirLeading = System.getProperty("user.dir").replace('\\', '/')+"/";

	/**
	 * Allowed only when channel A is a trunk and channel B is not. Otherwise the reason is
	 * appended to s and the method returns false.
	 */
	public static boolean isChannelBindPermitted(IvrChannelBindingRt cr, StringBuffer s) {
		if (cr.getAch().getPojo().isIsTrunk() && !cr.getBch().getPojo().isIsTrunk()) {
			// we permit trunk to extension.
			return true;
		} else {
			s.append("only trunk to extension is allowed now.");
			return false;
		}
	}

	/**
	 * Entries are separated by ';' and each has the form key:length. Example: "9:8; 0:11;;x" gives
	 * [(9,8),(0,11)] and logs an error for "x". ":5" is dropped silently because its key is empty,
	 * and "5:" is logged, since split drops the trailing empty part. A non-numeric length becomes
	 * 0.
	 */
	public static List<Entry<String,Integer>> parseLeadingLenMap(String mapString) {
		List<Entry<String,Integer>> maps = new ArrayList<>();
		if (mapString == null || mapString.length() == 0) {
			return maps;
		}
		
		Entry<String,Integer> e;
		for (String s: mapString.split(";")) {
			s = s.trim();
			if (s.length() == 0) {
				continue;
			}
			
			String[] ss = s.split(":");
			switch (ss.length) {
			case 2:
				e	=	new Entry<String, Integer>( ss[0], Numtool.parseInt(ss[1], 0) );
				if (e.getK().length() != 0) {
					maps.add(e);
				} else {
					continue;
				}
				break;
			default:
				log.error("syntax error: parseLeadingLenMap on entry : %s", s);
			}
		}
		
		return maps;
	}



	/**
	 * Each value is written under "<subjectName>.<property>". bindedChannnel is set to an empty
	 * string when the pool has no binding keyed by this channel's id.
	 */
	public static void setChannelPropValues(IvrPoolNT pool, String subjectName, IvrChannelRt channelBean, WfProperties updateVarList) {
		String aphoneNumber = channelBean.getAphoneNumber_CheckByCms();
		updateVarList.setProp(subjectName+ ".aphoneNumber", aphoneNumber );
		updateVarList.setProp(subjectName+ ".ahostIp", channelBean.getPojo().getAhostIp()); 
		updateVarList.setProp(subjectName+ ".channelNo", channelBean.getPojo().getChannelNo());
		updateVarList.setProp(subjectName+ ".signalling", channelBean.getSignalling().toString());
		updateVarList.setProp(subjectName+ ".isTrunk", channelBean.getPojo().isIsTrunk());
		updateVarList.setProp(subjectName+ ".isAgent", channelBean.isAgent());
		updateVarList.setProp(subjectName+ ".minRingTimes", channelBean.getPojo().getMinRingTimes());
		updateVarList.setProp(subjectName+ ".isCCS", channelBean.isCCS());

		IvrChannelBindingRt bind = pool.getChannelBindings().getByK1(channelBean.getPojo().getIvrChannelId());
		updateVarList.setProp(subjectName+ ".bindedChannnel", bind==null?"":bind.getBch().getChannelName());
		
	}


}
