/*
 * Remote command "reloadGlobal" that rereads the global variables through the DAO, then refreshes
 * state in the hot-data pool and returns the new global bean as text.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_ReloadGlobalSettings
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "reloadGlobal";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = QinbiDAO.getInst().reloadQinbiGlobalVarsFromDB();
		if (r.isRetSuccess()) {
			QinbiHotdataPool hpool = QinbiHotdataPool.getInst();
			// These follow-up steps run only when the database reload succeeded; a failure result
			// goes back without touching the pool.
			hpool.parseDefaultStyleIdList();

			// 刷新主题映射表
			hpool.reloadThemeData_qb();

			// The empty-user hot pool is emptied after the style list and theme table are
			// refreshed, so later entries are rebuilt after this reload.
			hpool.getEmptyuserHotPool().clear();
			r.setRetObject("  new QinbiGlobalBean:\n    " + QinbiGlobalBean.getInst());
		}
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "从数据库装载全局变量";
	}

}
