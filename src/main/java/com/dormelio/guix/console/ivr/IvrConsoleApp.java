package com.dormelio.guix.console.ivr;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.I_LocateChannelHost;
import com.dormelio.agent.ivr.IvrApiProxy;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.simu.SoftTelMultiCallTestForm;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelForm;
import com.dormelio.guix.console.ivr.tools.Ivr_SetSystemDialog;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Layouttool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractGuiApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * IVR/CMS 管理控制台。经 CMS（RMI "bcacms"）取得资源池，经持久化服务 "ps" 读写库；
 * 主窗口显示资源管理器，菜单打开系统设置、上传传真、呼叫模拟器和软电话。
 */
public class IvrConsoleApp extends AbstractGuiApp implements I_LocateChannelHost {

	protected static final Log log = LogFactory.getLog();

	/** 启动进度条 */
	protected ProgressbarWindow bar;

	private JFrame mainFrame;
	private BcaCmsClientApi cmsApi;
	private IvrPoolNT_Client ivrPoolNT;
	private PersistClientApi persistClientApi;
	private boolean poClassesLoaded;
	private final IvrApiProxy ivrApiProxy = new IvrApiProxy(this);
	private STelConfig stelConfig;

	public IvrConsoleApp(boolean onApplet) {
		super(onApplet);
	}

	public static IvrConsoleApp getApp() {
		return (IvrConsoleApp) app;
	}

	/** 读配置；在打开窗口之前调用 */
	public void init() {
		sinit();
		stelConfig = STelConfig.getConfig();
	}

	/** CMS 接口；未就绪时连接一次，仍未就绪时返回 null */
	public BcaCmsClientApi checkCmsApiReady() {
		if (cmsApi == null) {
			cmsApi = new BcaCmsClientApi();
		}
		if (!cmsApi.isReady()) {
			cmsApi.connectServer();
		}
		return cmsApi.isReady() ? cmsApi : null;
	}

	public BcaCmsClientApi getCmsApi() {
		return cmsApi;
	}

	/** CMS 资源池，第一次取时从 CMS 装载；CMS 未就绪时为 null */
	public IvrPoolNT_Client getIvrPoolNT() {
		if (ivrPoolNT == null && checkCmsApiReady() != null) {
			ivrPoolNT = new IvrPoolNT_Client(cmsApi);
			ivrPoolNT.reloadAll();
		}
		return ivrPoolNT;
	}

	public IvrApiProxy getIvrApiProxy() {
		return ivrApiProxy;
	}

	/** 通道所在 IVR 的接口；找不到或连不上时为 null */
	public IvrClientApi checkIvrApiReady(String channelName) {
		return ivrApiProxy.checkIvrApiReady(channelName);
	}

	@Override
	public String getIvrHost(String channelName) {
		IvrPoolNT_Client pool = getIvrPoolNT();
		IvrHostRt h = pool == null ? null : pool.getIvrHost(channelName);
		return h == null ? "" : h.getPojo().getHostIp();
	}

	@Override
	public String getIvrUrl(String channelName) {
		IvrPoolNT_Client pool = getIvrPoolNT();
		IvrHostRt h = pool == null ? null : pool.getIvrHost(channelName);
		return h == null ? "" : String.format("//%s:%d/%s", h.getPojo().getHostIp(), h.getPojo().getPort(), "ivr");
	}

	/** 持久化服务 "ps" 的连接；未就绪时连接一次，连上后在库 "bcacc" 上装载CMS的持久类 */
	public boolean checkPersistClientReady() {
		if (persistClientApi == null) {
			persistClientApi = new PersistClientApi();
		}
		if (!persistClientApi.isReady()) {
			poClassesLoaded = false;
			persistClientApi.connectServer();
		}
		if (persistClientApi.isReady() && !poClassesLoaded) {
			Ret ret = new Ret();
			int handle = persistClientApi.getHandle("bcacc", ret);
			if (ret.isRetSuccess()) {
				persistClientApi.checkPoClassLoaded(handle, IvrConst.getCcEmbededPoClasses(), ret);
				poClassesLoaded = ret.isRetSuccess();
				persistClientApi.freeHandle(handle, new Ret());
			}
		}
		return persistClientApi.isReady() && poClassesLoaded;
	}

	public PersistClientApi getPersistClientApi() {
		checkPersistClientReady();
		return persistClientApi;
	}

	public STelConfig getStelConfig() {
		return stelConfig;
	}

	@Override
	public JFrame getMainFrame() {
		return mainFrame;
	}

	@Override
	public String getAppName() {
		return "IvrConsoleApp";
	}

	@Override
	public String getRmiName() {
		return "IvrConsoleApp";
	}

	@Override
	public Log getLog() {
		return log;
	}

	@Override
	public ClassPool getClassPool() {
		return ClassPool.getClassPool();
	}

	@Override
	public boolean reloadConfig() {
		return true;
	}

	@Override
	protected void mainLoopProc() {
	}

	@Override
	protected void prepareShutdown() {
	}

	private void initGui() {
		bar = new ProgressbarWindow("启动 IvrConsoleApp....", () -> Toolfunc.SystemDelayExit(5000, 0));
		bar.setMaximum(3);
		bar.setVisible(true);
		bar.setAlwaysOnTop(true);
		mainFrame = new JFrame("BCA-IVR管理控制台");
		mainFrame.setIconImage(Wftool.getImage("IvrConsole.png", Const.WfIconType.Util));
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setBounds(Layouttool.getCenterBounds(1024, 768));
		JMenu menu = new JMenu("系统");
		addMenuItem(menu, "资源管理器", this::openExplorer);
		addMenuItem(menu, "系统设置", () -> {
			if (checkPool()) {
				showDialog(new Ivr_SetSystemDialog(mainFrame, true), 500, 400);
			}
		});
		addMenuItem(menu, "上传传真", () -> showDialog(new UploadFaxDialog(mainFrame, true), 500, 300));
		addMenuItem(menu, "呼叫模拟器", () -> {
			JDialog dlg = new JDialog(mainFrame, "呼叫模拟器", false);
			dlg.add(new SoftTelMultiCallTestForm());
			showDialog(dlg, 500, 300);
		});
		addMenuItem(menu, "软电话", () -> {
			JDialog dlg = new JDialog(mainFrame, "软电话", false);
			dlg.add(new BcaSoftTelForm(false));
			showDialog(dlg, 900, 600);
		});
		menu.addSeparator();
		addMenuItem(menu, "退出", () -> System.exit(0));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		mainFrame.setJMenuBar(menuBar);
		bar.incValue();
		openExplorer();
		bar.close();
		mainFrame.setVisible(true);
	}

	private static void addMenuItem(JMenu menu, String text, Runnable act) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> act.run());
		menu.add(item);
	}

	private void showDialog(JDialog dlg, int width, int height) {
		dlg.setBounds(getCenterBounds(width, height));
		dlg.setVisible(true);
	}

	/** CMS 未就绪时提示并返回 false */
	private boolean checkPool() {
		if (getIvrPoolNT() != null) {
			return true;
		}
		Wftool.messageDialog(false, String.format("CMS未连接: %s", cmsApi.getUrl()));
		return false;
	}

	/** 主窗口显示资源管理器；CMS 未就绪时显示提示 */
	private void openExplorer() {
		mainFrame.getContentPane().removeAll();
		if (getIvrPoolNT() != null) {
			mainFrame.getContentPane().add(new IvrExplorerDockForm(), BorderLayout.CENTER);
		} else {
			mainFrame.getContentPane().add(new JLabel(String.format("CMS未连接: %s", cmsApi.getUrl()), SwingConstants.CENTER),
					BorderLayout.CENTER);
		}
		mainFrame.getContentPane().validate();
	}

	public static void main(final String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				SGlobal.parseConfigArgs(args);
				IvrConsoleApp consoleApp = new IvrConsoleApp(false);
				log.info("IvrConsoleApp start.");
				consoleApp.init();
				consoleApp.initGui();
			}
		});
	}
}
