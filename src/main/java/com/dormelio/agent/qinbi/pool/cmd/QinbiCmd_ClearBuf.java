/*
 * Remote command "ClearBuf" that ignores its arguments, calls clearBuf on the hot-data pool
 * singleton and returns that result unchanged.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_ClearBuf implements I_BcaCommand {
	
	@Override
	public String getCommand() {
		return "ClearBuf";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = QinbiHotdataPool.getInst().clearBuf();
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "清除缓冲数据";
	}

}
