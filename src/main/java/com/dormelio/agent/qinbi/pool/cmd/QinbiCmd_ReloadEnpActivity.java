/*
 * Remote command "ReloadEnpActivity" that asks the hot-data pool to reload activity data and
 * returns the pool's result, with a fixed message on success.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_ReloadEnpActivity
		implements I_BcaCommand {
	
	@Override
	public String getCommand() {
		return "ReloadEnpActivity";
	}

	@Override
	public SRDU runCommand(String[] args) {
		// The argument 0 is passed as is; on success the pool's result object is overwritten by a
		// fixed text saying the cache was cleared, and a failure result is returned untouched.
		SRDU r  = QinbiHotdataPool.getInst().reloadEnpActivity(0);
		if(r.isRetSuccess()) {
			r.setRetObject(" reloadEnpActivity ok. (缓存被清除)");
		}
		
		return r;
	}

	@Override
	public String getHelpInfo() {
		return "从数据库装载企业活动信息";
	}

}
