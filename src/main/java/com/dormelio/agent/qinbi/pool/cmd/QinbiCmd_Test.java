/*
 * Debug command "test" that runs testQinbi on the hot-data pool, wraps its return in an SRDU and
 * returns it without adding a result object.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_Test
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "test";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = new SRDU(QinbiHotdataPool.getInst().testQinbi());
		if (r.isRetSuccess()) {
		}

		return r;
	}

	@Override
	public String getHelpInfo() {
		return "运行测试代码（调试用）";
	}

}
