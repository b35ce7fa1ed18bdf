/*
 * Runs a system command in a thread and hands its standard output to an AbstractCommandAct. The
 * constructor stores its arguments and then always throws a RuntimeException pointing to
 * Ostool.runShell, so construction never completes. run starts the process in startDir, starts a
 * ProcessMonitorThread that shares shutDownFlag, and polls output every 100 ms against a
 * millisecond budget. It then sets the act's response text and runRet and calls
 * act.onCommandFinish.
 */
package com.dormelio.agent.shell.activity;

import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.ProcessMonitorThread;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 执行系统命令的线程。
 */
public class ShellCommandExecuter extends Thread {

	final ShellConfig shellCfg = ShellConfig.getConfig();
	final AtomicBoolean shutDownFlag = new AtomicBoolean();
	final AbstractCommandAct act ;
	final String command ;
	final String startDir;
	final int maxRunLen_ms;

	/**
	 * @param maxRunLen 单位是秒(s)
	 * */
	public ShellCommandExecuter(AbstractCommandAct act , String command , String startDir , int maxRunLen  ) {
		this.act = act ;
		this.command = command;
		this.startDir = startDir;
	    // maxRunLen is in seconds, so 30 becomes a budget of 30000 ms.
	    this.maxRunLen_ms = maxRunLen * 1000 ;
	    
	    throw new RuntimeException("ShellCommandExecuter 不再使用，请使用 Ostool.runShell。");
	}

	
	
	@Override
	public void run() {
		act.runInfo.setLength(0);

		StringBuffer info = new StringBuffer();

		try {
			ProcessBuilder builder = new ProcessBuilder(command);

			// 设置进程的工作目录
			File dir = new File(startDir);
			if(dir!=null ){
				// Backslashes become slashes and "/./" segments are dropped, so C:\work\.\bin
				// becomes C:/work/bin.
				String sdir = dir.getAbsolutePath().replace('\\', '/').replace(
						"/./", "/");
				dir = new File(sdir);
			}

			if (dir != null) {
				builder.directory(dir);

				StringBuffer localInfo = new StringBuffer();
				localInfo.append("run shell ").append(command).append(" at ")
						.append(dir.getAbsolutePath()).append("\n");
				if (SGlobal.debugLogEnable)
					log.debug(localInfo.toString());
				info.append("\n").append(localInfo);
			}
			
			
			// 启动进程
			Process process = builder.start();
			ProcessMonitorThread mt = new ProcessMonitorThread(process , shutDownFlag);
			mt.start() ;

			StringBuilder sb = new StringBuilder();

			InputStream stream = process.getInputStream();

			// Every 100 ms sleep costs 100 ms of budget whether or not output arrived, so 30000 ms
			// allows about 300 polls.
			int i = maxRunLen_ms;
			while (true) {
				if (i <= 0) 
					break ;
				
				// Once shutDownFlag is set, the remaining budget is cut to at most 200 ms, which
				// leaves about two more polls to drain buffered output.
				if(shutDownFlag.get() && i>200){
					i=200 ;
				}
				
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// available() keeps the read from blocking; the bytes are decoded with the
				// platform default charset.
				int bufBytes = stream.available();
				if (bufBytes > 0) {
					byte[] ibuf = new byte[bufBytes];
					int c;
					if ((c = stream.read(ibuf)) != -1) {
						sb.append(new String(ibuf));
						i -= 100;
					} else {
						stream.close();
						break;
					}
				} else {
					i -= 100;
				}

			}

			// A flag still unset after the budget runs out counts as a timeout: the process is
			// destroyed, yet runRet is still set to success below.
			if (!shutDownFlag.get()) {
				act.runInfo.append( "ShellCommandExecuter timeout." ) ;
				log.warn("ShellCommandExecuter timeout : %s(%s)", act.getNinfo().toString(),command);
				process.destroy();
			}
			
			act.setShellResponseText(sb.toString());
			act.runRet = "success" ;
			
			if (SGlobal.debugLogEnable)
				log.debug("command:(%s), startDir:(%s), response:(%s)", command , startDir ,sb.toString());
			
		} catch (IOException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			act.setShellResponseText("");
			act.runInfo.append( String.format("%s:%s", ex.getClass().getName() , ex.toString())) ;
			act.runRet = "failure" ;
			log.error(act.runInfo.toString());
		}
		act.onCommandFinish();
	}



	static Log log = LogFactory.getLog();

	
}
