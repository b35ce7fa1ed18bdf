package com.dormelio.templ.pub;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.rbeans.RemoteClassInfo;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.wfconst.BcaVersionInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 各代理和服务的RMI远程对象的基类：创建时导出，由调用者绑定到 wholeURL；
 * 实现 I_WfRemote 的公共方法，getProcessKeyDesc 由各子类实现。
 */
public abstract class WfUnicastRemoteObject extends UnicastRemoteObject implements I_WfRemote {
	private static final long serialVersionUID = 1L;

	protected static final Log log = LogFactory.getLog();

	private final String wholeURL;

	protected WfUnicastRemoteObject(String wholeURL) throws RemoteException {
		super();
		this.wholeURL = wholeURL;
	}

	@Override
	public SRDU heartBeat() throws RemoteException {
		return SRDU.getSuccessRDU();
	}

	@Override
	public SRDU getRemoteTimestamp() throws RemoteException {
		return SRDU.getSuccessRDU(Timetool.getSysTimestamp());
	}

	@Override
	public long getRemoteTime() throws RemoteException {
		return System.currentTimeMillis();
	}

	@Override
	public SRDU getRemoteIp() throws RemoteException {
		return SRDU.getSuccessRDU((Object) Nettool.getMyHostIp());
	}

	@Override
	public SRDU getBcaVersionInfo() throws RemoteException {
		return SRDU.getSuccessRDU((Object) (BcaVersionInfo.verText + ":" + BcaVersionInfo.releaseTime));
	}

	@Override
	public SRDU runShellCommand(String cmd) throws RemoteException {
		try {
			Process p = new ProcessBuilder(Stringtool.splitCommandToArgs(cmd)).redirectErrorStream(true).start();
			String out;
			try (InputStream in = p.getInputStream()) {
				out = new String(in.readAllBytes());
			}
			int exitCode = p.waitFor();
			SRDU rdu = SRDU.getRDU(exitCode == 0, "exit code " + exitCode);
			rdu.setRetObject(out);
			return rdu;
		} catch (Exception ex) {
			log.error(String.format("runShellCommand(%s) error: %s", cmd, ex.toString()), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU getRemoteClassInfo(String className) throws RemoteException {
		try {
			return SRDU.getSuccessRDU(new RemoteClassInfo(Class.forName(className)));
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU getClassLocation(String className) throws RemoteException {
		try {
			return SRDU.getSuccessRDU((Object) Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toString());
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU testApi(Object... args) throws RemoteException {
		return SRDU.getSuccessRDU();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "<" + wholeURL + ">";
	}
}
