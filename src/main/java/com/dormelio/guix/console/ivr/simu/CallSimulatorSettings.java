/*
 * Holds the simulation's tunable inputs: agent count, SIP URLs, called numbers, skipped channels
 * and low/high gates in seconds. The generator methods turn the gates into random durations in
 * milliseconds for the unit's deadlines.
 */
package com.dormelio.guix.console.ivr.simu;

import com.dormelio.pub.tools.Numtool;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

public class CallSimulatorSettings {

	/**
	 * Caps both the units started and the channels kept by init.
	 */
	public int maxAgents = 30;
	public final Queue<String> bindSipUrls =new LinkedList<>();
	public final List<String> calledNumber = new LinkedList<>();
	public final Set<String> skippedChannelNumber = new TreeSet<>();
	/*
	 * 应答率（1-0）
	 * 通话时间(秒)
	 * 填单时长(秒)
	 * 示闲时间（秒）
	 * 示忙时间（秒）
	 * 在线时间（秒）
	 */
	public float answerRate = 0.8f;
	/**
	 * The ansDelay gates set the PostProcess duration.
	 */
	public int ansDelay_lowGate = 1;
	public int ansDelay_highGate = 20;
	
	/**
	 * The talk gates serve both the Working deadline and each call's talk length.
	 */
	public int talkLen_lowGate = 1;
	public int talkLen_highGate = 20;
	
	public int idleLen_lowGate = 1;
	public int idleLen_highGate = 20;
	
	public int loginLen_lowGate = 1;
	public int loginLen_highGate = 500;
	
	public int pauseLen_lowGate = 1;
	public int pauseLen_highGate = 25;
	
	
	int getRandomIdleTimeLen() {
		 
		// Passes the width, high minus low, as the second argument; the defaults 1 and 20 give
		// nextRandom(1, 19)*1000.
		return Numtool.nextRandom(idleLen_lowGate, idleLen_highGate-idleLen_lowGate)*1000;
	}
	
	int getRandomPauseTimeLen() {
		 
		return Numtool.nextRandom(pauseLen_lowGate, pauseLen_highGate-pauseLen_lowGate)*1000;
	}

	int getRandomWorkingTimeLen() {
		 
		return Numtool.nextRandom(talkLen_lowGate, talkLen_highGate-talkLen_lowGate)*1000;
	}

	
	int getRandomPostProcessTimeLen() {
		 
		return Numtool.nextRandom(ansDelay_lowGate, ansDelay_highGate-ansDelay_lowGate)*1000;
	}
	
	int getRandomLogoffTimeLen() {
 
		// Logoff waits use fixed arguments and ignore the gates.
		return Numtool.nextRandom(5, 10)*1000;
	}
	int getRandomLoginTimeLen() {
		 
		return Numtool.nextRandom(loginLen_lowGate, loginLen_highGate-loginLen_lowGate)*1000;
	}
	
	String getNextCalled() {
		// The random value is used directly as a list index; an empty list yields "".
		return calledNumber.isEmpty()?"":calledNumber.get(Numtool.nextRandom(0, calledNumber.size()));
	}
	int getRandomTalkLen() {
		 
		return Numtool.nextRandom(talkLen_lowGate, talkLen_highGate-talkLen_lowGate)*1000;
	}

}
