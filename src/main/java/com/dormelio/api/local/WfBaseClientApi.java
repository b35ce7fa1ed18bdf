package com.dormelio.api.local;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfBaseRemote;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfFlowRegRt;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.util.WfProperties;

import java.rmi.Naming;

/**
 * 平台基础服务(base)客户端接口：进程的登记和注销，流程构造的查询，按模板建流程。
 * 连接类型：rmi，对象 "wfbase"（地址键 "bca-base"）。
 */
public class WfBaseClientApi extends AbstractLocalRmiApi {

	public I_WfBaseRemote base = null;

	public WfBaseClientApi() {
		super(false);
	}

	@Override
	public I_WfBaseRemote getWfRemote() {
		return base;
	}

	@Override
	protected void disconnectServer() {
		base = null;
		log.info("base connection is closed.");
	}

	@Override
	public Ret reconnectServer() {
		try {
			if (url == null || url.isEmpty()) {
				url = PubConfig.getConfig().getActiveServerHost("bca-base") + "/wfbase";
			}
			base = (I_WfBaseRemote) Naming.lookup(url);
			base.heartBeat(); // 连接后测试
			log.info("base connection ready:<%s>.", url);
			setReady(true);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("base connection <%s> failure: %s", url, ex.toString()), ex);
			setReady(false);
			return Ret.getCommFailureRet(ex);
		}
	}

	@Override
	public boolean loopbackConnect(I_WfRemote remote) {
		base = (I_WfBaseRemote) remote;
		setReady(remote != null);
		return true;
	}

	/** 登记进程，成功时 retObject 为进程号 */
	public Ret regProcess(String appName, String rmiUrl, String ip) {
		Ret ret = new Ret();
		BweClientApi.call(log, () -> base.regProcess(appName, rmiUrl, ip), ret);
		return ret;
	}

	public Ret unregProcess(String appName) {
		Ret ret = new Ret();
		BweClientApi.call(log, () -> base.unregProcess(appName), ret);
		return ret;
	}

	/** 取不到时返回 null，原因在 errInfo 中 */
	public WfFlowRegRt getFlowReg(String flowName, StringBuffer errInfo) {
		Ret ret = new Ret();
		WfFlowRegRt reg = BweClientApi.call(log, () -> base.getFlowReg(flowName), ret);
		errInfo.append(ret.isRetSuccess() ? "" : ret.getInfoString());
		return reg;
	}

	/** 取不到时返回 null，原因在 errInfo 中 */
	public WfFlowBuildRt getFlowBuild(int flowId, int buildId, boolean forEdit, StringBuffer errInfo) {
		Ret ret = new Ret();
		WfFlowBuildRt build = BweClientApi.call(log, () -> base.getFlowBuild(flowId, buildId, forEdit), ret);
		errInfo.append(ret.isRetSuccess() ? "" : ret.getInfoString());
		return build;
	}

	public SRDU createBcaFlowByTemplate(String templateFlowName, String newFlowName, String newFlowLabel,
			boolean deleteAtExist, WfProperties args) {
		Ret ret = new Ret();
		BweClientApi.call(log, () -> base.createBcaFlowByTemplate(templateFlowName, newFlowName, newFlowLabel,
				deleteAtExist, args), ret);
		return new SRDU(ret);
	}
}
