/*
 * Remote command "ReloadEnpData" that reloads data through the hot-data pool and, on success,
 * returns a listing of every loaded entry, one per indented line.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;
import java.util.TreeMap;

public class QinbiCmd_ReloadEnpData
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "ReloadEnpData";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = QinbiHotdataPool.getInst().reloadEnpData();
		if (r.isRetSuccess()) {
			// Copying into a TreeMap sorts the listing by key, so the output order does not depend
			// on the pool map's own ordering.
			Map<String, BnEnpRegX> m = new TreeMap<>(QinbiHotdataPool.getInst().getEnpMaps());
			r.setRetObject(" reloadEnpData ok :\n    " + Toolfunc.listArray(m.values(), "\n    "));
		}
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "从数据库装载企业信息";
	}

}
