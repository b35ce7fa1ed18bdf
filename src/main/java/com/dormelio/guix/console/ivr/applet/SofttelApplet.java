/*
 * Hosts the soft-telephone form inside a Swing applet and exposes its telephony operations to page
 * script by delegating to the form's tool. init builds the form, installs the applet RMI socket
 * factory if none is set yet, and starts one worker thread running run(), which drains runQueue
 * one task per pass of about 25 ms. Most operations wrap the tool call in an I_BcaRunnable, queue
 * it through invokeAndWait and block the caller for up to 15 or 30 seconds, so those tool calls
 * run one at a time on that worker. A few getters and setup calls go to the tool directly on the
 * caller's thread. destroy logs off and disconnects active tools through the same queue, then
 * clears activeRunningFlag to end the worker.
 */
package com.dormelio.guix.console.ivr.applet;

import com.dormelio.agent.cms.api.I_STelJavaScript;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelForm;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_BcaRunnable;
import com.dormelio.pub.tools.BcaRmiSocketFactory_onApplet;
import com.dormelio.pub.tools.Systool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.server.RMISocketFactory;
import java.util.Formatter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JApplet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class SofttelApplet extends JApplet implements I_SoftTelTool, I_STelJavaScript, Runnable {

	final Log log = LogFactory.getLog();
	/**
	 * tool is the form's own tool, fetched in init; every delegating method below assumes init has
	 * run, since form and tool are null before that.
	 */
	protected BcaSoftTelForm form;
	protected BcaSoftTelTool tool;
	
	/**
	 * Order matters here: form and tool must exist before tool.setApplet(this), and
	 * activeRunningFlag is set true before the worker starts so its loop does not exit on the
	 * first check.
	 */
	@Override
	public void init() {
		SGlobal.traceLogEnable = true;
		
		log.info("--SofttelApplet.init:" + Timetool.getSysTimeString());
		Systool.initStartDir(true);
		
		form = new BcaSoftTelForm(true);
		getContentPane().add(form);
		// tool is taken from the form rather than built here, so the form's controls and the calls
		// made on this applet act on one object.
		tool = form.getTool();
		
		rmiSocketFactory = BcaRmiSocketFactory_onApplet.getInst();
		try {
			// RMISocketFactory.setSocketFactory may be called only once per JVM and throws if a
			// factory is already installed, so an existing one is kept and only logged.
			// rmiSocketFactory still refers to the applet factory either way, and addIpMap changes
			// that object even when another factory is installed.
			if (RMISocketFactory.getSocketFactory() == null) {
				RMISocketFactory.setSocketFactory(rmiSocketFactory);
			} else {
				log.warn("RMISocketFactory already set:%s. ignored on applet.init!!!", 
					RMISocketFactory.getSocketFactory().getClass().getName());
			}
		} catch (Exception ex) {
			// Any failure while installing the factory is logged with its call location, and init
			// carries on with the rest of the setup.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage() , ex);
		}
		
		log.info("rmiSocketFactory:%s", rmiSocketFactory);
		tool.setApplet(this);

		this.activeRunningFlag = true;
		// This thread is the only one that executes queued tasks; it keeps running until destroy
		// clears activeRunningFlag.
		Thread t = new Thread(this);
		t.start();
		
		// Started last in init; destroy stops it again, but only after all queued shutdown work is
		// done.
		Timetool.startNowTimeEngine();
	}

	
	/**
	 * Formats with java.util.Formatter rules, the same as String.format, and prints to standard
	 * output instead of going through log; for example logConsole("%s:%d", "a", 3) prints a:3.
	 */
	public static void logConsole(String format, Object... args) {
		System.out.println(new Formatter().format(format, args).toString());
	}

	/**
	 * Runs on the caller's thread, not on the worker. The server and own address are first shown
	 * in the form's URL box and address field, then the tool is initialised with them and its
	 * result is returned.
	 */
	@Override
	public boolean initSoftTel(String cmsServer, String myIpAddr, int myRmiPort) {
		form.getUrlBox().setSelectedItem(cmsServer);
		form.getMyIpAddrField().setText(myIpAddr);
		return tool.initSoftTel(cmsServer, myIpAddr, myRmiPort);
	}

	/**
	 * Connects through the worker with a 15 s limit. Only if the connection is up and the tool
	 * allows exporting does it export the form's controller as a remote object under the tool's
	 * channel name. Returns false only when connecting failed or timed out; a failed export still
	 * returns true and only shows a message.
	 */
	@Override
	public boolean connect() {
		// The holder starts at false, so a tool exception, which is printed and swallowed, and a
		// timeout both read as a failed connection.
		final AtomicBoolean b = new AtomicBoolean(false);
		
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.connect());					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		
		// A timeout also reaches this branch, and tool.getLastInfo() is then read while the
		// connect task may still be running on the worker.
		if (b.get() == false) {
			form.message(false, 5, "连接失败:" + tool.getLastInfo());
			return false;
		}
		
		// When exporting is disabled, connecting alone counts as success and the export step is
		// skipped.
		if (!tool.isExportObjEnable()) {
			form.message(true, 5, "连接成功。\n输出远程对象被放弃。");
			return true;
		}
		
		// The URL has the form //<myIpAddr>:<myRmiPort>; for example, a port of 1099 gives
		// //<myIpAddr>:1099.
		String url = String.format("//%s:%d", tool.myIpAddr, tool.myRmiPort);
		// The export call runs on the caller's thread, outside the worker queue, and its Ret
		// decides only which message is shown.
		Ret ret = tool.api.exportSoftTelObject(url, form.getControler(), tool.channelName);
		if (ret.isRetSuccess()) {
			form.message(true, 5, "连接成功。\n输出远程对象成功。");
		} else {
			form.message(false, 5, "连接成功。\n输出远程对象失败:" + ret.toString());
		}
		
		return true;
	}

	/**
	 * Shutdown has two queued steps that both need the worker. First agentLogoff() runs for this
	 * applet's tool with up to 15 s, then one task logs off and disconnects tools in
	 * BcaSoftTelTool.activeTools with up to 25 s. Only after both does it stop the time engine and
	 * clear activeRunningFlag; clearing the flag first would end the worker loop and leave these
	 * tasks unexecuted.
	 */
	@Override
	public void destroy() {
		agentLogoff();
		
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				for (BcaSoftTelTool t : BcaSoftTelTool.activeTools) {
					String s = "destroy:" + t;
					log.info(s);
					// Tools whose channelName is null are only logged; they are neither logged off
					// nor disconnected.
					if (t.channelName != null) {
						t.agentLogoff();
						t.disConnect();
					}
				}
			}
		};
		invokeAndWait(task, 25_000);

		Timetool.stopNowTimeEngine();
		// This is a volatile write, so the worker sees it after its current 25 ms sleep and leaves
		// run().
		this.activeRunningFlag = false;
		super.destroy();
	}
	
	/**
	 * Delegates on the caller's thread without queuing, as disConnect and the plain getters below
	 * do, so it is not serialized with calls running on the worker.
	 */
	@Override
	public boolean closeSoftTel() {
		return tool.closeSoftTel();
	}
	
	/**
	 * Logs in through the worker with a 15 s limit. On success, form.onLoginOK() also runs on the
	 * worker thread, inside the same task, before the caller sees true. An exception or a timeout
	 * returns false.
	 */
	@Override
	public boolean agentLogin(final String loginId, final String password) {
		// An AtomicBoolean is used because the anonymous task can only capture effectively final
		// locals and must write its result from the worker thread; the atomic set and get make
		// that write visible to the waiting caller.
		final AtomicBoolean b = new AtomicBoolean(false);
		
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentLogin(loginId, password));					
					if (b.get()) {
						form.onLoginOK();
					}
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Same queued pattern as agentLogin but with no form update. The tool's description is logged
	 * first so the logoff can be matched to a tool in the log.
	 */
	@Override
	public boolean agentLogoff(final String loginid, final String cause) {
		final AtomicBoolean b = new AtomicBoolean(false);
		
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					String s = "agentLogoff -- " + tool;
					log.info(s);
					b.set(tool.agentLogoff(loginid, cause));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}
	
	/**
	 * Parameterless variant that destroy uses. It is queued like any other call, so it only runs
	 * while the worker loop is alive.
	 */
	@Override
	public boolean agentLogoff() {
		final AtomicBoolean b = new AtomicBoolean(false);
		
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					String s = "agentLogoff -- " + tool;
					log.info(s);
					b.set(tool.agentLogoff());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Deprecated. Unlike agentCall, it calls the tool directly on the caller's thread, with no
	 * queue and no time limit.
	 */
	@Override
	@Deprecated
	public long agentCallOut(String calledNumber, String callerNumber,
			boolean recordEnable, String recordFileName) {
		return tool.agentCallOut(calledNumber, callerNumber, recordEnable, recordFileName);
	}

	@Override
	public boolean agentAnswer() {
		// Every boolean wrapper starts its holder at false, so a swallowed tool exception and a
		// timeout both return false, the same as the tool itself answering false.
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentAnswer());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean agentSetReady() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentSetReady());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean agentSetPause() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentSetPause());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public String getLastInfo() {
		return tool.getLastInfo();
	}

	@Override
	public boolean disConnect() {
		return tool.disConnect();
	}

	/**
	 * String results are collected in a StringBuffer, whose synchronized methods make the worker's
	 * append visible to the caller. On timeout or exception the buffer stays empty and "" is
	 * returned. If the tool returns null, append stores the four characters null.
	 */
	@Override
	public String agentGetAcdStatus(final String loginId, final String password) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.agentGetAcdStatus(loginId, password));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		// Queries like this one use a 30 s limit, twice the 15 s that most call-control actions
		// get.
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdUserStates_byGrp(final String grpName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdUserStates_byGrp(grpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getRecordRootPath() {
		return tool.getRecordRootPath();
	}

	@Override
	public String getRecordFileName(final long callSerial) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getRecordFileName(callSerial));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	/**
	 * The cause is built on the caller's thread before queuing, so Toolfunc.getCallStack2()
	 * captures the stack of whoever called the applet rather than the worker's stack. It is then
	 * sent as applet: followed by that stack.
	 */
	@Override
	public boolean agentHangup() {
		final String cause = "applet:" + Toolfunc.getCallStack2();
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentHangup(cause));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Same as agentHangup(), but the caller's cause text is passed through unchanged.
	 */
	@Override
	public boolean agentHangup(final String cause) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentHangup(cause));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Same caller-thread setup as the three-argument initSoftTel, with exportObjEnable also passed
	 * on to the tool.
	 */
	@Override
	public boolean initSoftTel(String cmsServer, String myIpAddr, int myRmiPort, boolean exportObjEnable) {
		form.getUrlBox().setSelectedItem(cmsServer);
		form.getMyIpAddrField().setText(myIpAddr);
		return tool.initSoftTel(cmsServer, myIpAddr, myRmiPort, exportObjEnable);
	}

	@Override
	public boolean agentRingDetect() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentRingDetect());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * These getters call the tool directly on the caller's thread with no timeout, so they can run
	 * while a queued call is in progress on the worker.
	 */
	@Override
	public String getCallingNumber() {
		return tool.getCallingNumber();
	}

	@Override
	public String getCalledNumber() {
		return tool.getCalledNumber();
	}

	@Override
	public String getMyChannelName() {
		return tool.getMyChannelName();
	}

	@Override
	public String getMyMonitorableGroups() {
		return tool.getMyMonitorableGroups();
	}

	@Override
	public String getGroupsMembers(final String acdGroupName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getGroupsMembers(acdGroupName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdUserState(final String loginId) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdUserState(loginId));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getMyCallState() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyCallState());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getChannelCallState(final String otherChannel) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getChannelCallState(otherChannel));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	/**
	 * Long results start at -1, so an exception or a timeout returns -1 rather than any value the
	 * tool produced.
	 */
	@Override
	public long agentConference(final String targetCh, final boolean speakEnable) {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentConference(targetCh, speakEnable));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean stopAgentConference() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.stopAgentConference());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Login variant that passes passEncryption to the tool unchanged. Unlike the two-argument
	 * agentLogin, it does not call form.onLoginOK on success.
	 */
	@Override
	public boolean agentLoginX(final String loginId, final String passEncryption) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentLoginX(loginId, passEncryption));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * A second deprecated call-out, also sent to the tool directly, without the queue or a time
	 * limit.
	 */
	@Override
	@Deprecated
	public long agentCallOut(String areaCode, String calledNumber,
			String callerNumber, boolean recordEnable, String recordFileName) {
		return tool.agentCallOut(areaCode, calledNumber, 
				callerNumber, recordEnable, recordFileName);
	}

	/**
	 * Queued counterpart of agentCallOut with a 15 s limit; the holder's -1 is returned when the
	 * tool throws or does not finish in time.
	 */
	@Override
	public long agentCall(final String areaCode, final String calledNumber,
			final String callerNumber, final boolean recordEnable, final String recordFileName) {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentCall(areaCode, calledNumber, 
							callerNumber, recordEnable, recordFileName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public long agentCall(final String calledNumber,
			final String callerNumber, final boolean recordEnable, final String recordFileName) {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentCall(calledNumber, 
							callerNumber, recordEnable, recordFileName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Sent directly on the caller's thread, so it may run at the same time as a queued call on the
	 * worker.
	 */
	@Override
	public boolean sendFlowMessage(String message, String parameters) {
		return tool.sendFlowMessage(message, parameters);
	}

	/**
	 * Void calls still wait up to 15 s for the worker, so the setting has normally been applied by
	 * the time this returns. After a timeout the task stays queued and may still be applied later,
	 * when the worker reaches it.
	 */
	@Override
	public void setAutoAnswer(final boolean autoAnswer, final int delayTime) {
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					tool.setAutoAnswer(autoAnswer, delayTime);
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
	}

	@Override
	public boolean isAutoAnswer() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.isAutoAnswer());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}


	@Override
	public boolean callForward(final String destCalled, final boolean singleStepForward) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.callForward(destCalled, singleStepForward));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public long holdLine() {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.holdLine());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean activateCall(final long callSerial) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.activateCall(callSerial));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public String getMyAcdGroups() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyAcdGroups());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	
	@Override
	public String getAcdGrpState(final String acdGroupName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdGrpState(acdGroupName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdIdleUsers(final String grpName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdIdleUsers(grpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdPausedUsers(final String grpName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdPausedUsers(grpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdSeizedUsers(final String grpName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdSeizedUsers(grpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdWaitingCalls(final String grpName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdWaitingCalls(grpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public boolean setSetting(String key, Object val) {
		return tool.setSetting(key, val);
	}

	/**
	 * Only the URL box is updated here because no own address is given; the tool is then
	 * initialised by extension number on the caller's thread.
	 */
	@Override
	public boolean initSoftTel_byExtNumber(String cmsServer, String myExtNumber) {
		form.getUrlBox().setSelectedItem(cmsServer);
		return tool.initSoftTel_byExtNumber(cmsServer, myExtNumber);
	}

	@Override
	public String getAcdGrpMembers(final String acdGroupName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdGrpMembers(acdGroupName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getAcdGroupsByLoginId(final String userLoginId) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAcdGroupsByLoginId(userLoginId));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public boolean listenToChannel(final String targetCh, final boolean speakEnable, final boolean alwaysListenFlag) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.listenToChannel(targetCh, speakEnable, alwaysListenFlag));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean stopListen() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.stopListen());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean hangupChannel(final String channelName, final String cause) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.hangupChannel(channelName, cause));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Passes restrictedAcdGrps to the tool. Unlike the two-argument form, success here does not
	 * trigger form.onLoginOK.
	 */
	@Override
	public boolean agentLogin(final String loginId, final String password, final String restrictedAcdGrps) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentLogin(loginId, password, restrictedAcdGrps));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean agentLoginX(final String loginId, final String passEncryption, final String restrictedAcdGrps) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentLoginX(loginId, passEncryption, restrictedAcdGrps));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public String getMyLoginedAcdGroups() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyLoginedAcdGroups());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public boolean callForwardExternal(final String destCalled, final boolean singleStepForward) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.callForwardExternal(destCalled, singleStepForward));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public String getActiveCallProp(final long callSerial, final String key) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getActiveCallProp(callSerial, key));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String answerOnTrunk(final long callSerial, final String trunkChannelName, final boolean chargeEnable) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.answerOnTrunk(callSerial, trunkChannelName, chargeEnable));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}
	
	@Override
	public String getMyExtNumber() {
		return tool.getMyExtNumber();
	}

	@Override
	public void setJsLogEnable(boolean logEnabled) {
		tool.setJsLogEnable(logEnabled);
	}

	@Override
	public String getMyPState() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyPState());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	/**
	 * Unlike agentSetPause(), this variant waits up to 30 s for the worker.
	 */
	@Override
	public boolean agentSetPause(final String restReason) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentSetPause(restReason));	
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public long agentCallByAcdGrp(final String calledNumber, final String acdGrpName, final boolean recordEnable,
			final String recordFileName) {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentCallByAcdGrp(calledNumber, acdGrpName, recordEnable, recordFileName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public long agentCall(final String areaCode, final String calledNumber, final String callerNumber,
			final String acdGrp, final boolean recordEnable, final String recordFileName) {
		final AtomicLong b = new AtomicLong(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.agentCall(areaCode, calledNumber, callerNumber, acdGrp, 
							recordEnable, recordFileName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Unlike most boolean actions, this one waits up to 30 s.
	 */
	@Override
	public boolean playDtmf(final String dtmf) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.playDtmf(dtmf));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}
	
	@Override
	public String playVoice(final String voiceExpr) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.playVoice(voiceExpr));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();		
	}
	
	@Override
	public String stopPlay() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.stopPlay());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();		
	}

	@Override
	public String recordVoice(final String voiceFileName, final int maxRecLen) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.recordVoice(voiceFileName, maxRecLen));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();		
	}

	@Override
	public String stopRecord() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.stopRecord());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();		
	}

	@Override
	public boolean takeOverTalk(final String targetCh) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.takeOverTalk(targetCh));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}


	/**
	 * Unlike the other init variants, this one leaves the form's fields untouched and only calls
	 * the tool.
	 */
	@Override
	public boolean initSoftTel_bySipPhone(String cmsServer, String myIpAddr,
			int myRmiPort) {
		return tool.initSoftTel_bySipPhone(cmsServer, myIpAddr, myRmiPort);
	}

	@Override
	public String getAgentBlockReason() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAgentBlockReason());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String createConference(final boolean ivrJoinEnable, final String password) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.createConference(ivrJoinEnable, password));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	
	@Override
	public boolean inviteToConference(final String confSID, final String number, final boolean speakEnable) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.inviteToConference(confSID, number, speakEnable));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public boolean setConfMemberSpeakable(final String confSID, final String channelName, final boolean speakable) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.setConfMemberSpeakable(confSID, channelName, speakable));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public boolean quitConference(final String number) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.quitConference(number));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public boolean closeConference(final String confSID) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.closeConference(confSID));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public String getConferenceMembers(final String confSID) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getConferenceMembers(confSID));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getSysConferenceList() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getSysConferenceList());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getConferenceProperties(final String confSID) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getConferenceProperties(confSID));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getMyConfSID() {
		return tool.getMyConfSID();
	}

	@Override
	public String getConfSID_byChannelName(final String channelName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getConfSID_byChannelName(channelName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public String getConfMemberState(final String confSID, final String channelName) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getConfMemberState(confSID, channelName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.toString();
	}

	@Override
	public boolean playVoice2(final String voiceURL, final int startPoint) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.playVoice2(voiceURL, startPoint));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public boolean stopPlayVoice2() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.stopPlayVoice2());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	/**
	 * The int result starts at -1, so -1 also comes back when the tool throws or the call times
	 * out.
	 */
	@Override
	public int queryMyCstaAgentState() {
		final AtomicInteger b = new AtomicInteger(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.queryMyCstaAgentState());					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}
	
	/**
	 * This queue is shared by callers and the worker. ConcurrentLinkedQueue lets any thread add
	 * while the worker polls, without locks, and tasks leave in FIFO order.
	 */
	final Queue<I_BcaRunnable> runQueue = new ConcurrentLinkedQueue<I_BcaRunnable>();
	/**
	 * Written by init and destroy and read by the worker on every pass, which is why it is
	 * volatile.
	 */
	volatile boolean activeRunningFlag = false;
	/**
	 * Set in init from BcaRmiSocketFactory_onApplet.getInst(). addIpMap and getIpMap both use it,
	 * so they need init to have run first.
	 */
	private BcaRmiSocketFactory_onApplet rmiSocketFactory;

	/**
	 * Worker loop. Each pass sleeps 25 ms and then takes at most one task, so three tasks queued
	 * together start no sooner than about 25, 50 and 75 ms later. A task's exception is printed
	 * and the loop continues. Interrupts are ignored, so only clearing activeRunningFlag ends the
	 * loop.
	 */
	@Override
	public void run() {
		while(activeRunningFlag) {
			try {
				// This sleep is the loop's only pacing; without it the loop would spin on an empty
				// queue.
				Thread.sleep(25);
			} catch (InterruptedException ex) {
			}
			
			// poll returns null when the queue is empty, and the pass then simply sleeps again.
			I_BcaRunnable task = runQueue.poll();
			if (task == null) {
				continue;
			}
		
			try {
				// Tasks run here one after another, never in parallel, so a slow tool call delays
				// every queued call behind it and can push those calls past their own deadlines.
				task.bcaRun();
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}
	}
	
	/**
	 * Queues the task wrapped in a DummyThread and polls its isFinished() every 25 ms. It returns
	 * 0 once the task is done, or -1 once waitLen_ms has passed. The task is not removed on
	 * timeout, so it can still run afterwards and write to a holder the caller no longer reads.
	 * The callers here read their holder instead of this return code.
	 */
	private int invokeAndWait(I_BcaRunnable task, int waitLen_ms) {
		long start = System.currentTimeMillis();
		// The calling method's name is taken from the stack for the debug line. The fully
		// qualified class name is shortened to SofttelApplet, and a null name becomes empty.
		String invoker = Toolfunc.getUpFunctionName();
		invoker = (invoker == null) ? "" : invoker.replace(
				"com.dormelio.guix.console.ivr.applet.SofttelApplet", "SofttelApplet");
		
		DummyThread t = new DummyThread(task);
		runQueue.add(t);
	
		// With waitLen_ms of 15_000, the loop makes at most about 600 sleeps of 25 ms. The
		// deadline is checked before each sleep and completion after it, so a task that finishes
		// during the final sleep still returns 0.
		long deadLine = System.currentTimeMillis() + waitLen_ms;
		try {
			while (true) {
				if (System.currentTimeMillis() >= deadLine) {
					return -1;
				}
				
				try {
					Thread.sleep(25);
				} catch (InterruptedException ex) {
				}
				
				if (t.isFinished()) {
					return 0;
				}
			}
		} finally {
			// Logged on every exit, timeout included. The run length is taken from
			// Timetool.nowTime, not from System.currentTimeMillis.
			log.debug("--applet--:%s runLen:%,dms", invoker, Timetool.nowTime - start);
		}
	}
	
	/**
	 * bytesToSend and bytesRequired go to the tool unchanged; -1 is returned on exception or
	 * timeout.
	 */
	@Override
	public int pingCmsServer(final int bytesToSend, final int bytesRequired) {
		final AtomicInteger b = new AtomicInteger(-1);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.pingCmsServer(bytesToSend, bytesRequired));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	/**
	 * Runs on the worker and adds a mapping from srcIP to destIP in rmiSocketFactory, logging both
	 * addresses and the factory first. The caller waits up to 15 s and gets no result.
	 */
	@Override
	public void addIpMap(final String srcIP, final String destIP) {
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					log.info("addIpMap:%s->%s", srcIP, destIP);
					log.info("rmiSocketFactory:%s", rmiSocketFactory);
					rmiSocketFactory.addIpMap(srcIP, destIP);
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
	}
	

	/**
	 * Not an interface override and not queued: it reads the mapping from rmiSocketFactory
	 * directly on the caller's thread.
	 */
	public String getIpMap(final String srcIP) {
		return rmiSocketFactory.getIpMap(srcIP);
	}

	@Override
	public String getAgentWorkingChannel(final String loginId) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getAgentWorkingChannel(loginId));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		// Unlike most queries, this one waits only 15 s.
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	@Override
	public boolean canAcdQueue(final String acdGrpName) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.canAcdQueue(acdGrpName));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}


	@Override
	public boolean canAcdQueue_byNumber(final String acdGrpNumber) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.canAcdQueue_byNumber(acdGrpNumber));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public boolean canAcdUserQueue(final String loginid) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.canAcdUserQueue(loginid));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	@Override
	public String getCallRuntimeValue(final long callSerial, final String key) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getCallRuntimeValue(callSerial, key));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	@Override
	public boolean setCallRuntimeValue(final long callSerial, final String key, final String val) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.setCallRuntimeValue(callSerial, key, val));					
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		};
		invokeAndWait(task, 30_000);
		return b.get();
	}

	/**
	 * From here on, failures print the full stack trace, not just the exception text. The result
	 * is still "" on exception or timeout.
	 */
	@Override
	public String regMyBindingPhone(final String cmsServer, final String myBindingPhone,
			final String myWanIP) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.regMyBindingPhone(cmsServer, myBindingPhone, myWanIP));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	@Override
	public String getMyHostBindingPhone() {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyHostBindingPhone());					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	
	@Override
	public String removeBindingPhoneReg(final String cmsServer, final String targetPhone) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.removeBindingPhoneReg(cmsServer, targetPhone));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}
	

	/**
	 * cmd is passed to the tool as is, and the tool's answer is returned as text.
	 */
	@Override
	public String testCmd(final String cmd) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.testCmd(cmd));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	@Override
	public String getMyHostBindingPhone(final String cmsServer) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getMyHostBindingPhone(cmsServer));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	/**
	 * offsetLen goes to the tool unchanged; the caller waits up to 15 s but gets no result back.
	 */
	@Override
	public void setKeyRecStart(final int offsetLen) {
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					tool.setKeyRecStart(offsetLen);					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);		
	}

	@Override
	public void setKeyRecEnd(final int offsetLen) {
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					tool.setKeyRecEnd(offsetLen);					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);		
	}


	@Override
	public boolean setMySTelPropFile(final String stelPropFileName) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.setMySTelPropFile(stelPropFileName));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Delegates to the two-argument hangupChannel with the cause applet, so it is queued with the
	 * same 15 s limit.
	 */
	@Override
	public boolean hangupChannel(String channelName) {
		return hangupChannel(channelName, "applet");
	}

	/**
	 * This five-argument variant adds callingNumber and listenEnable and waits 15 s, whereas the
	 * three-argument form waits 30 s.
	 */
	@Override
	public boolean inviteToConference(final String confSID, final String number, final String callingNumber,
			final boolean speakEnable, final boolean listenEnable) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.inviteToConference(confSID, number, callingNumber, speakEnable, listenEnable));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean setConfMemberListenable(final String confSID, final String channelName,
			final boolean listenEnable) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.setConfMemberListenable(confSID, channelName, listenEnable));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean confPlay(final String voiceExpr, final int startSec) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.confPlay(voiceExpr, startSec));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean stopConfPlay() {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.stopConfPlay());					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean commitConfInvite(final String confSID) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.commitConfInvite(confSID));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	@Override
	public boolean cancelConfInvite(final String confSID) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.cancelConfInvite(confSID));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Unlike the other calls, this one is scheduled through Wftool.invokeLater instead of the
	 * worker queue, and the method returns without waiting for the task. Its holder starts at
	 * true.
	 */
	@Override
	public boolean agentLoginAgain() {
		final AtomicBoolean b = new AtomicBoolean(true);
		
		Runnable task = new Runnable() {
			public void run() {
				try {
					b.set(tool.agentLoginAgain());					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		Wftool.invokeLater(task);
		return b.get();
	}

	@Override
	public String getChannelsByCallState(final String state) {
		final StringBuffer b = new StringBuffer();
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.append(tool.getChannelsByCallState(state));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.toString();
	}

	/**
	 * The holder starts at 0 rather than -1, so an exception or a timeout returns 0 here.
	 */
	@Override
	public long pickupRing(final String srcChannel) {
		final AtomicLong b = new AtomicLong(0);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.pickupRing(srcChannel));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	
	@Override
	public boolean sendAgentBreak(final String breakPara) {
		final AtomicBoolean b = new AtomicBoolean(false);
		I_BcaRunnable task = new I_BcaRunnable() {
			public void bcaRun() {
				try {
					b.set(tool.sendAgentBreak(breakPara));					
				} catch (Exception ex) {
					System.out.println(ex.toString()); ex.printStackTrace();
				}
			}
		};
		invokeAndWait(task, 15_000);
		return b.get();
	}

	/**
	 * Evaluates the script in the browser window that hosts this applet. Java 17's JSObject has no
	 * getWindow(Applet), so it is looked up on the JSObject of the browser plug-in that hosts the
	 * applet; without one this throws JSException.
	 */
	@Override
	public Object evalJS(String bindingPhone, String script) throws JSException {
		try {
			// getMethod looks up a public getWindow(Applet) on JSObject. invoke passes null as the
			// receiver, which works for a static method, and the script runs through eval on the
			// returned window.
			return ((JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this)).eval(script);
		} catch (ReflectiveOperationException ex) {
			// Any reflective failure is rethrown as JSException carrying that exception's text,
			// including an exception thrown inside getWindow, which arrives wrapped as
			// InvocationTargetException.
			throw new JSException(ex.toString());
		}
	}

	@Override
	public void setJsImpl(I_STelJavaScript impl) {}

}
