/*
 * Standalone generator that writes timestamped demo messages through a named logger at a set pace,
 * either headless from the command line or driven by the Swing frame. run loops until runningFlag
 * is cleared, and in GUI mode each message takes the frame's fixed text at that moment.
 */
package com.dormelio.agent.shell.logm.creater;

import com.dormelio.log.LogTextPane;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logm_LogCreaterApp implements Runnable{

	LogTextPane logText ;


    public final Log log ;
	boolean isGUI = false; 
	final Logm_LogCreaterFrame frame;
	

	
	public Logm_LogCreaterApp(boolean isGUIMode){
		if(isGUIMode){
			logText = LogTextPane.getLogTextPane();
			frame = new Logm_LogCreaterFrame(this);
		}
		else 
			frame = null;
        log = LogFactory.getLog("LogCreater","LogCreater-log.properties");
	}
	
	
	/**
	 * Cleared by the frame's stop button; the loop finishes its current sleep and pass before it
	 * exits.
	 */
	final AtomicBoolean runningFlag = new AtomicBoolean(false);
	int logsPerMin = 60;
	
	/**
	 * 执行日志生成线程
	 */
	@Override
	public void run() {
		runningFlag.set(true);
		// Zero falls back to 60. The sleep is 60000/rate ms, e.g. 60 gives 1000 ms and 120 gives
		// 500 ms. Each pass writes four messages, plus a debug one when debug logging is enabled.
		int logsPerMin_f = logsPerMin==0?60:logsPerMin;
		while(runningFlag.get()){
			Toolfunc.sleep(60000/logsPerMin_f);
			if(SGlobal.debugLogEnable) log.debug("---------------------------------------------------------------");
			
			String logMsg = getRandomText();
			
			if(SGlobal.debugLogEnable) log.debug(logMsg);

			logMsg = getRandomText();
			log.info(logMsg);

			logMsg = getRandomText();
			log.warn(logMsg);

			logMsg = getRandomText();
			log.error(logMsg);

			logMsg = getRandomText();
			log.fatal(logMsg);

			
		}
		
	}
	
	private String getRandomText(){
		int iamp = Toolfunc.random().nextInt();
		String fixedText =frame == null?"Demo日志":frame.fixText.getText();
		// %10d pads the random int to width 10, so messages line up in the log.
		String logMsg = String.format("%s_%10d_%s", fixedText, iamp, Timetool.getSysTimestamp());

		return logMsg;
	}
	
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		// "/C" as the first argument runs without a window, on a plain thread.
		if(args.length>0&&args[0].equals("/C")){ //command line
			Logm_LogCreaterApp app = new Logm_LogCreaterApp(false);
			Thread t = new Thread(app);
			t.start();		
			return;
		}

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Logm_LogCreaterApp app = new Logm_LogCreaterApp(true);
				app.frame.setVisible(true);
			}
		});
	}


}
