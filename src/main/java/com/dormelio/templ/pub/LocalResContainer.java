package com.dormelio.templ.pub;

import com.dormelio.api.local.WfBaseClientApi;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfFlowRegRt;

/**
 * 应用从 base 取得的流程资源：按流程名取流程的登记，按流程号取流程的构造。取不到时返回 null，原因在 errInfo 中。
 */
public class LocalResContainer {
	private final AbstractSysApp app;

	public LocalResContainer(AbstractSysApp app) {
		this.app = app;
	}

	public WfFlowRegRt loadFlowFromBase(String flowName, StringBuffer errInfo) {
		WfBaseClientApi base = app.checkWfBaseConnection(false);
		if (base == null) {
			errInfo.append("base not ready.");
			return null;
		}
		return base.getFlowReg(flowName, errInfo);
	}

	public WfFlowBuildRt loadFlowBuildFromBase(int flowId, int buildId, StringBuffer errInfo) {
		WfBaseClientApi base = app.checkWfBaseConnection(false);
		if (base == null) {
			errInfo.append("base not ready.");
			return null;
		}
		return base.getFlowBuild(flowId, buildId, false, errInfo);
	}
}
