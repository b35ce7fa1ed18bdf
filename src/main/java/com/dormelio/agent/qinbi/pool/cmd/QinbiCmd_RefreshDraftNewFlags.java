/*
 * Remote command "RefreshDraftNewFlags" that ignores its arguments, calls refreshDraftNewFlags on
 * the hot-data pool singleton and returns its result as is.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_RefreshDraftNewFlags implements I_BcaCommand {
	
	@Override
	public String getCommand() {
		return "RefreshDraftNewFlags";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r =  QinbiHotdataPool.getInst().refreshDraftNewFlags();
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "刷新线稿新标志";
	}

}
