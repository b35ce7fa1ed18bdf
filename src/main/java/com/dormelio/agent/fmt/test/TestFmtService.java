/*
 * Stand-alone test application for the remote format service. main parses configuration arguments,
 * connects through FmtClientApi, logs where AbstractAgent is loaded from, then runs testFmt, which
 * converts ten demo documents to TIFF through the byte-upload path, logging timing around each
 * call, and exits after a delay. The AbstractSysApp hooks are left empty or return fixed values.
 */
package com.dormelio.agent.fmt.test;

import com.dormelio.agent.fmt.api.local.FmtClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.AbstractSysApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;

import javax.swing.JFrame;

public class TestFmtService extends AbstractSysApp {
	public static Log log=LogFactory.getLog();

	@Override
	public String getAppName() {
		return "testFmt";
	}
	/**
	 * Created with the instance, so it exists before main calls connectServer on it.
	 */
	public FmtClientApi api=new FmtClientApi();
	
	public TestFmtService(){
		sinit();
	}
	
	public void testFmt() throws IOException {
		// Connects again even though main has already connected; the loop only runs if the api
		// reports ready.
		api.connectServer();
		if(api.isReady()){
			for(int i=1;i<=10;i++){
				// For i=3 this gives "f:\\share\\demo_03.doc" and the target
				// "f:\\share\\demo_03.tif".
				String s=String.format("f:\\share\\demo_%02d.doc", i);
				String d=String.format("f:\\share\\demo_%02d.tif", i);
				Timetool.logCodePoint("toTiff start");
				Ret r1=toTiff(s, d);
				Timetool.logCodePoint("toTiff finished");
				log.info(" toTiff(%s,%s)=%s",s,d,r1);
			}
		}
	}

	
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		TestFmtService t=new TestFmtService();
		
		StringBuffer info=new StringBuffer();
		
		// Nothing runs unless the first connect succeeds.
		if (t.api.connectServer().isRetSuccess()) {
			String classLocation = t.api.getClassLocation(
					AbstractAgent.class.getName(), new Ret());
			if(SGlobal.debugLogEnable)log.debug("%s : %s",AbstractAgent.class.getName(),
					classLocation,info);
			
			try {
				t.testFmt();
				// Exits with status 0 after a 5000 ms delay; an IOException from testFmt skips
				// this exit.
				Toolfunc.SystemDelayExit(5000,0);
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public Log getLog() {
		return log;
	}

	@Override
	protected void prepareShutdown() {
		
	}
	@Override
	protected void mainLoopProc(){
	}
	@Override
	public JFrame getMainFrame() {
		return null;
	}

	@Override
	public String getRmiName() {
		// Same binding name that FmtClientApi appends to the host URL.
		return "bcafmt";
	}
	
	
	@Override
	protected String[] getEmbededPoClasses() {
		return new String[0];
	}
	
	/**
	 * Goes through the byte-upload path of FmtClientApi, not the server-side file path.
	 */
	private Ret toTiff(String sfileName,String dfileName){
		return api.toTiff(sfileName, dfileName);
	}
	
	
	private Ret toTiff_local(String srcFileName,String tiffFileName){
		return api.toTiff_local(srcFileName, tiffFileName);
	}
	
	@Override
	public boolean reloadConfig() {
		return true;
	}
}
