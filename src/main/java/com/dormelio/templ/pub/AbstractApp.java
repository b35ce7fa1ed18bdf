package com.dormelio.templ.pub;

import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Systool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfNativeInfo;
import com.dormelio.pub.wfconst.BcaVersionInfo;
import com.dormelio.tools.log.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;

/**
 * 所有应用进程（代理、服务、控制台）的基类：进程内唯一的应用对象、运行态属性、工作线程登记，
 * 以及主运行循环。主循环在以下情况结束：标志文件 status/应用名.shutdown 出现，或进程被 kill（JVM 关闭钩子）。
 */
public abstract class AbstractApp {
	/** 主循环每轮的间隔(毫秒) */
	static final long LOOP_SLEEP_MS = 500;
	/** 运行提示的间隔(毫秒) */
	static final long TIPS_PERIOD_MS = 60_000;

	/** 本进程的应用对象 */
	protected static AbstractApp app;
	/** 运行提示掩码：0x01 内存，0x02 已登记的工作线程；0 为不提示 */
	public static int runningTipsMask = 0;

	public final AtomicBoolean shutdownFlag = new AtomicBoolean(false);
	public final WfNativeInfo localInfo = WfNativeInfo.getInstance();
	public final RuntimePropPool runtimePropPool = new RuntimePropPool();
	private final Map<String, Thread> workingThreads = new ConcurrentHashMap<String, Thread>();

	public AbstractApp() {
		this(false);
	}

	public AbstractApp(boolean onApplet) {
		Systool.initStartDir(onApplet);
		app = this;
	}

	public static AbstractApp getApp() {
		return app;
	}

	public static ClassPool getClassPool_s() {
		return app.getClassPool();
	}

	public static boolean isShutdownFlag() {
		return app.shutdownFlag.get();
	}

	/** 本平台的 RMI 只用本地类路径上的类，Java 17 下不需要安全管理器，故什么也不做。 */
	public static void loadSecurityManager() {
	}

	/** 基本初始化：子类在构造器中设好日志后调用。 */
	protected void sinit() {
		getLog().info("%s init. BcaVersion:%s:%s", getAppName(), BcaVersionInfo.verText, BcaVersionInfo.releaseTime);
		initAppRuntimeProperties();
	}

	/** 登记应用的运行态属性，子类按需覆盖。 */
	protected void initAppRuntimeProperties() {
	}

	public boolean isRunning() {
		return !shutdownFlag.get();
	}

	/** 登记工作线程，运行提示中列出其状态 */
	public void regWorkingThread(String name, Thread t) {
		workingThreads.put(name, t);
	}

	/** 标志文件存在时，删除它并要求关闭本应用。 */
	public void shutdownOnSysFlag() {
		File flag = new File("status", getAppName() + ".shutdown");
		if (flag.exists() && flag.delete()) {
			getLog().info("shutdown flag <%s> found, %s is shutting down.", flag.getPath(), getAppName());
			shutdownFlag.set(true);
		}
	}

	/**
	 * 主运行循环：每轮调用 mainLoopProc()，直到要求关闭；然后 prepareShutdown() 并返回，由调用者做其余清理。
	 * 进程被 kill 时，关闭钩子等调用者清理完（最多10秒）。
	 */
	public void mainRunningLoop() {
		final Thread loopThread = Thread.currentThread();
		new File("status").mkdirs();
		Runtime.getRuntime().addShutdownHook(new Thread("shutdown-" + getAppName()) {
			public void run() {
				if (shutdownFlag.getAndSet(true)) return;
				getLog().info("%s: shutdown by the system.", getAppName());
				try {
					loopThread.join(10_000);
				} catch (InterruptedException e) {
				}
			}
		});
		long nextTipsTime = 0;
		while (!shutdownFlag.get()) {
			try {
				mainLoopProc();
			} catch (Exception ex) {
				getLog().error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
			if (runningTipsMask != 0 && Timetool.nowTime >= nextTipsTime) {
				nextTipsTime = Timetool.nowTime + TIPS_PERIOD_MS;
				logRunningTips();
			}
			shutdownOnSysFlag();
			Toolfunc.sleep(LOOP_SLEEP_MS);
		}
		getLog().info("%s main loop end.", getAppName());
		prepareShutdown();
	}

	private void logRunningTips() {
		Runtime rt = Runtime.getRuntime();
		if ((runningTipsMask & 0x01) != 0) {
			getLog().info("%s memory: used %dM, total %dM, max %dM", getAppName(),
					(rt.totalMemory() - rt.freeMemory()) >> 20, rt.totalMemory() >> 20, rt.maxMemory() >> 20);
		}
		if ((runningTipsMask & 0x02) != 0) {
			for (Map.Entry<String, Thread> e : workingThreads.entrySet()) {
				getLog().info("%s working thread %s: %s", getAppName(), e.getKey(), e.getValue().getState());
			}
		}
	}

	public abstract String getAppName();

	public abstract String getRmiName();

	public abstract Log getLog();

	public abstract JFrame getMainFrame();

	public abstract ClassPool getClassPool();

	public abstract boolean isGuiEnabled();

	public abstract boolean reloadConfig();

	/** 每轮主循环中的应用任务 */
	protected abstract void mainLoopProc();

	/** 主循环结束时的应用清理 */
	protected abstract void prepareShutdown();

	/** 运行态属性池：登记属性时，其监听者即得到初值。 */
	public static class RuntimePropPool {
		public void initProp(String prop, Object val, I_RuntimePropChangeListener listener) {
			listener.onPropChange(prop, val);
		}
	}
}
