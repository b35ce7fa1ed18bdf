/*
 * Remote command "ReloadThemeData" that reloads the mt theme table, then the mt special subjects,
 * returns the themes sorted by id, and always rebuilds the qb theme table.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;
import java.util.TreeMap;

public class QinbiCmd_ReloadThemeData
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "ReloadThemeData";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = new SRDU(QinbiHotdataPool.getInst().reloadThemeData_mt());
		if (r.isRetSuccess()) {
			// Special subjects are reloaded only after the mt themes loaded successfully.
			QinbiHotdataPool.getInst().reloadSpecSubj_mt();
			Map<Integer, MeituThemeManageX> m = new TreeMap<>(QinbiHotdataPool.getInst().getThemeMaps_mt());
			r.setRetObject(" ReloadThemeData ok :\n    " + Toolfunc.listArray(m.values(), "\n    "));
		}
		// Runs whether or not the mt reload succeeded, so the qb table is rebuilt from whatever mt
		// data the pool now holds.
		QinbiHotdataPool.getInst().reloadThemeData_qb();
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "从数据库装载主题信息";
	}

}
