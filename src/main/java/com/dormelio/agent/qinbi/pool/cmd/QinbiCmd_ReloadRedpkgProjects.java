/*
 * Remote command "ReloadRedpkgProjects" that reloads projects through the hot-data pool and, on
 * success, lists every project held by the pool, one per indented line.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgProjX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;

public class QinbiCmd_ReloadRedpkgProjects
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "ReloadRedpkgProjects";
	}

	@Override
	public SRDU runCommand(String[] args) {
		// The pool's return value is wrapped in a new SRDU before its success flag is checked.
		SRDU r = new SRDU(QinbiHotdataPool.getInst().reloadRedpkgProjects());
		if (r.isRetSuccess()) {
			// No sorted copy is taken here, so the listing follows the pool map's own iteration
			// order.
			Map<String, MtmxRedpkgProjX> m = QinbiHotdataPool.getInst().getRedpkgProjects();
			r.setRetObject(" ReloadRedpkgProjects ok :\n    " + Toolfunc.listArray(m.values(), "\n    "));
		}

		return r;
	}

	@Override
	public String getHelpInfo() {
		return "从数据库装载红包方案";
	}

}
