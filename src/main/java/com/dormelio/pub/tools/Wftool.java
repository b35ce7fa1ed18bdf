package com.dormelio.pub.tools;

import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.ComSettingBean;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.service.ps.PersistWorkSpace_embeded;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 工作流公用工具：共享的缓存线程池（不是Swing线程，调用者常交给它无限循环）、对话框、图标和若干转换。
 */
public class Wftool {
	private static final Log log = LogFactory.getLog();
	private static final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	/** 图标在类路径上的目录；找不到的图标用空白图代替 */
	private static final String ICON_HOME = "/com/dormelio/pub/icons/";
	private static final Image BLANK_IMAGE = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	/** 在共享线程池中执行，立即返回 */
	public static void invokeLater(Runnable r) {
		threadPool.execute(r);
	}

	/** 在共享线程池中执行，等它结束 */
	public static void invokeAndWait(Runnable r) {
		try {
			threadPool.submit(r).get();
		} catch (InterruptedException | ExecutionException e) {
			log.error(String.format("invokeAndWait: %s", e), e);
		}
	}

	public static String getThreadPoolDesc(ThreadPoolExecutor pool) {
		return String.format("poolSize:%d, active:%d, largest:%d, tasks:%d, completed:%d, queue:%d",
				pool.getPoolSize(), pool.getActiveCount(), pool.getLargestPoolSize(), pool.getTaskCount(),
				pool.getCompletedTaskCount(), pool.getQueue().size());
	}

	public static String getMyThreadPoolDesc() {
		return getThreadPoolDesc(threadPool);
	}

	public static void messageDialog(boolean ok, String msg) {
		JOptionPane.showMessageDialog(null, msg, ok ? "信息" : "错误",
				ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

	public static void messageDialogFmt(boolean ok, String fmt, Object... args) {
		messageDialog(ok, String.format(fmt, args));
	}

	/** 按结果显示 successMsg 或 failureMsg 及失败原因 */
	public static void messageRet(Ret r, String title, String successMsg, String failureMsg) {
		boolean ok = r.isRetSuccess();
		JOptionPane.showMessageDialog(null, ok ? successMsg : failureMsg + ":\n" + r.getInfoString(), title,
				ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

	/** 是/否对话框，选“是”返回 true */
	public static boolean confirmDialog(String title, String msg) {
		return JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	public static boolean confirmDialogFmt(String title, String fmt, Object... args) {
		return confirmDialog(title, String.format(fmt, args));
	}

	/** 输入对话框，取消时返回 null */
	public static String inputDialog(String title, int messageType, String initValue, String msg) {
		return (String) JOptionPane.showInputDialog(null, msg, title, messageType, null, null, initValue);
	}

	/** name 以 "/" 开头时为完整的资源路径，否则为图标目录下的文件名 */
	public static ImageIcon getIcon(String name) {
		return new ImageIcon(loadImage(name.startsWith("/") ? name : ICON_HOME + name));
	}

	public static ImageIcon getIcon(String name, Const.WfIconType type) {
		return new ImageIcon(getImage(name, type));
	}

	public static Image getImage(String name, Const.WfIconType type) {
		return loadImage(ICON_HOME + type.name().toLowerCase(Locale.ROOT) + '/' + name);
	}

	private static Image loadImage(String path) {
		URL url = Wftool.class.getResource(path);
		if (url == null) {
			log.debug("icon not found: %s", path);
			return BLANK_IMAGE;
		}
		return new ImageIcon(url).getImage();
	}

	/** 工具栏按钮：图标、文字和提示 */
	public static void setToolButtonIcon(AbstractButton button, String iconName, String text, String toolTip) {
		button.setIcon(getIcon(iconName));
		button.setText(text);
		button.setToolTipText(toolTip);
	}

	/**
	 * 列出对象的字段，如 "    a = 1; b = 2; "。fieldPattern 为字段名通配符（"*" 为全部），
	 * upToClass 为 null 时列到 Object 为止的所有父类字段。
	 */
	public static String overviewObjectFields(Object obj, String fieldPattern, final String indent,
			final String separator, boolean outputStatics, Class<?> upToClass) {
		final Pattern p = Pattern.compile(Pattern.quote(fieldPattern).replace("*", "\\E.*\\Q"));
		ToStringStyle style = new ToStringStyle() {
			{
				setUseClassName(false);
				setUseIdentityHashCode(false);
				setContentStart(indent);
				setContentEnd("");
				setFieldNameValueSeparator(" = ");
				setFieldSeparator(separator);
				setFieldSeparatorAtEnd(true);
			}
		};
		return new ReflectionToStringBuilder(obj, style, null, upToClass, false, outputStatics) {
			@Override
			protected boolean accept(Field f) {
				return super.accept(f) && p.matcher(f.getName()).matches();
			}
		}.toString();
	}

	/** 按目标类型转换数据（如 String 到 int、java.util.Date 到 java.sql.Date） */
	public static Object convertDataType(Object value, Class<?> type) {
		return ConvertUtils.convert(value, type);
	}

	/** 如 "zh_CN"；为空或无法识别时返回 def */
	public static Locale getLocale(String s, Locale def) {
		if (StringUtils.isBlank(s)) return def;
		try {
			return LocaleUtils.toLocale(s.trim());
		} catch (IllegalArgumentException e) {
			log.warn("getLocale(%s): %s", s, e.getMessage());
			return def;
		}
	}

	/** 绑定表达式的形式为 ${变量名} */
	public static boolean isBindingExpress(String s) {
		return s != null && s.startsWith("${") && s.endsWith("}");
	}

	/** 取绑定表达式中的变量名；不是绑定表达式或变量名为空时返回 null */
	public static String parsePropBindTarget(String s) {
		if (!isBindingExpress(s)) return null;
		String name = s.substring(2, s.length() - 1).trim();
		return name.isEmpty() ? null : name;
	}

	public static String getNInfoStr(NInfo ninfo) {
		return String.valueOf(ninfo);
	}

	/** 串口设置 "波特率,校验,数据位,停止位"，如 "9600,N,8,1"；校验 N/O/E/M/S 不分大小写，停止位 1、2、1.5；缺少的项取 9600,N,8,1 */
	public static ComSettingBean parseComSettingBean(String comSettings) {
		ComSettingBean b = new ComSettingBean();
		String[] ss = comSettings.split(",");
		if (ss.length > 0 && !ss[0].trim().isEmpty()) b.setBaudRate(Integer.parseInt(ss[0].trim()));
		if (ss.length > 1) b.setParity(Math.max(0, "NOEMS".indexOf(ss[1].trim().toUpperCase(Locale.ROOT))));
		if (ss.length > 2) b.setDataBits(Integer.parseInt(ss[2].trim()));
		if (ss.length > 3) b.setStopBits(ss[3].trim().equals("1.5") ? 3 : Integer.parseInt(ss[3].trim()));
		return b;
	}

	private static PersistWorkSpace_embeded persistWorkSpace;
	private static PersistClientApi embededPersistClientApi;

	/** 本进程的嵌入式持久化工作空间 */
	public static synchronized PersistWorkSpace_embeded getPersistWorkSpace() {
		if (persistWorkSpace == null) {
			try {
				persistWorkSpace = new PersistWorkSpace_embeded();
			} catch (RemoteException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return persistWorkSpace;
	}

	/** 挂接本进程嵌入式持久化工作空间的客户端接口 */
	public static synchronized PersistClientApi getEmbededPersistClientApi() {
		if (embededPersistClientApi == null) {
			embededPersistClientApi = new PersistClientApi();
			embededPersistClientApi.loopbackConnect(getPersistWorkSpace());
		}
		return embededPersistClientApi;
	}

	/** 打开本进程的应用库 "bcaapp"（config/bcaapp-hibernate.properties） */
	public static void loadEmbededAppPersistEngine() {
		getPersistWorkSpace().openSessionManager("bcaapp", WfSessionManager.getArgsFileName("bcaapp"));
	}
}
