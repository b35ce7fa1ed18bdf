/*
 * A singleton that runs a background thread, started the first time getInst is called. While the
 * application is running, the thread wakes every 500 ms and calls continueRecordFile(0) on each
 * device registered in mixedRecording. Devices are registered and removed by getName(), so a
 * second device with the same name replaces the first.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IvrMixedPlayOrRecord implements Runnable{

	private static IvrMixedPlayOrRecord inst;

	/**
	 * The method is synchronized, so two first callers cannot each create an instance and start
	 * two polling threads.
	 */
	public synchronized static IvrMixedPlayOrRecord getInst() {
		if(inst==null){
			inst = new IvrMixedPlayOrRecord();
			Thread t = new Thread(inst);
			t.start();
		}
		return inst;
	}
	
	/**
	 * Swaps the instance directly and starts no thread. Only an instance created through getInst
	 * gets a polling thread.
	 */
	public static void setInst(IvrMixedPlayOrRecord aInst){
		inst = aInst;
	}
	
	private IvrMixedPlayOrRecord() {
	}
	
	final Map<String, I_VoiceDevice> mixedPlaying = new ConcurrentHashMap<>();
	final Map<String, I_VoiceDevice> mixedRecording = new ConcurrentHashMap<>();

	public void addRecChannel(I_VoiceDevice vd){
		mixedRecording.put(vd.getName(), vd);
	}
	
	public void removeRecChannel(I_VoiceDevice vd){
		mixedRecording.remove(vd.getName());
	}
	
	@Override
	public void run() {
		AbstractApp app = AbstractApp.getApp();
		if(app==null){
			// If no app exists when the thread starts, the thread exits at once and never polls,
			// even if an app appears later.
			return;
		}
		while(app.isRunning()){
			Toolfunc.sleep(500);
			// Runs every 500 ms over mixedRecording. The concurrent map lets entries be added or
			// removed while this loop iterates.
			for(I_VoiceDevice vd: mixedRecording.values()){
				vd.continueRecordFile(0);
			}
		}
	}

}
