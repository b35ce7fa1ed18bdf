/*
 * Serializable record of a play-and-collect step, holding what was played, the collected DTMF
 * string and a key-hit count.
 */
package com.dormelio.agent.ivr.activity.tw.desc;

import java.io.Serializable;

public class IvrActDescBean_PlayAndGetDtmf implements Serializable {
	private static final long serialVersionUID = 20090527L;
	
	public String playing = "";
	public String dtmfString = "";
	public int keyHits = 0;
	
	public String toString() {
		return String.format("playing:%s,dtmf:%s,keyHits:%d", playing, dtmfString, keyHits);
	}

}
