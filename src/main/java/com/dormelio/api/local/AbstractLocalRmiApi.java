package com.dormelio.api.local;

import java.sql.Timestamp;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.rbeans.RemoteClassInfo;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.BcaVersionInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * RMI客户端接口的基类：子类按 url 查找各自的远程对象（reconnectServer）或直接挂接本进程内的对象（loopbackConnect），
 * 基类管理连接状态，并经 I_WfRemote 提供各远程对象共有的调用。
 */
public abstract class AbstractLocalRmiApi {

	protected final Log log = LogFactory.getLog(getClass());

	/** 远程对象的完整URL，如 "//127.0.0.1:1099/demoagent"；为空时由 reconnectServer 按配置生成 */
	protected String url = "";

	private volatile boolean ready = false;

	/**
	 * @param isInApplet 在小程序中时由小程序设置RMI套接字工厂，否则使用带连接超时的工厂
	 */
	public AbstractLocalRmiApi(boolean isInApplet) {
		if (!isInApplet) {
			Nettool.initSocketFactory();
		}
	}

	/** 当前的远程对象；未连接时为 null */
	public abstract I_WfRemote getWfRemote();

	/** 放弃当前的远程对象 */
	protected abstract void disconnectServer();

	/** 按 url 查找远程对象并测试连接 */
	public abstract Ret reconnectServer();

	/** 不经RMI查找，直接使用本进程内的远程对象 */
	public abstract boolean loopbackConnect(I_WfRemote remote);

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 断开连接，isReady() 为 false */
	public void close() {
		disconnectServer();
		setReady(false);
	}

	/** 连接（或重新连接）服务端，成功后 isReady() 为 true */
	public Ret connectServer() {
		if (ready) {
			disconnectServer();
			ready = false;
		}
		Ret r = reconnectServer();
		setReady(r.isRetSuccess());
		return r;
	}

	public Timestamp getRemoteTimestamp(Ret ret) {
		try {
			return (Timestamp) unpack(getWfRemote().getRemoteTimestamp(), ret);
		} catch (Exception ex) {
			commFailure(ex, ret);
			return null;
		}
	}

	/** 服务端主机的IP地址；取不到时为 "" */
	public String getRemoteIp() {
		try {
			SRDU rdu = getWfRemote().getRemoteIp();
			return rdu.isRetSuccess() ? (String) rdu.getRetObject() : "";
		} catch (Exception ex) {
			commFailure(ex, new Ret());
			return "";
		}
	}

	/** 服务端应用的信息：{主机IP, url} */
	public String[] getAppInfo() {
		return new String[] { getRemoteIp(), url };
	}

	/** 比较服务端与本地的平台版本，不一致时记警告日志并返回失败 */
	public Ret checkVersionInfo() {
		String local = BcaVersionInfo.verText + ":" + BcaVersionInfo.releaseTime;
		try {
			SRDU rdu = getWfRemote().getBcaVersionInfo();
			if (rdu.isRetSuccess() && !local.equals(rdu.getRetObject())) {
				log.warn("version of <%s> is %s, local version is %s.", url, rdu.getRetObject(), local);
				return Ret.getFailureRet("version mismatch: server %s, local %s", rdu.getRetObject(), local);
			}
			return rdu;
		} catch (Exception ex) {
			return commFailure(ex, new Ret());
		}
	}

	/** 服务端加载 className 的位置（jar 或目录） */
	public String getClassLocation(String className, Ret ret) {
		try {
			return (String) unpack(getWfRemote().getClassLocation(className), ret);
		} catch (Exception ex) {
			commFailure(ex, ret);
			return null;
		}
	}

	/** 在服务端执行命令行，返回命令的输出 */
	public String runShellCommand(String cmd, Ret ret) {
		try {
			SRDU rdu = getWfRemote().runShellCommand(cmd);
			ret.copyFrom(rdu);
			return (String) rdu.getRetObject();
		} catch (Exception ex) {
			commFailure(ex, ret);
			return null;
		}
	}

	public RemoteClassInfo getRemoteClassInfo(String className, Ret ret) {
		try {
			return (RemoteClassInfo) unpack(getWfRemote().getRemoteClassInfo(className), ret);
		} catch (Exception ex) {
			commFailure(ex, ret);
			return null;
		}
	}

	public Ret testApi(Object... args) {
		try {
			return getWfRemote().testApi(args);
		} catch (Exception ex) {
			return commFailure(ex, new Ret());
		}
	}

	/** 把远程结果复制到 ret，成功时返回其中的对象 */
	private static Object unpack(SRDU rdu, Ret ret) {
		ret.copyFrom(rdu);
		return rdu.isRetSuccess() ? rdu.getRetObject() : null;
	}

	/** 远程调用异常：记日志，ret 置为通讯失败 */
	private Ret commFailure(Exception ex, Ret ret) {
		log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
		return ret;
	}
}
