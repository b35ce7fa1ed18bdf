/*
 * Remote "help" command that builds one text listing of every command held by the commander, with
 * one indented "name  --  help text" line for each, and returns it as the object of a success
 * result.
 */
package com.dormelio.agent.qinbi.pool.cmd;

import com.dormelio.agent.qinbi.pool.QinbiCommander;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class QinbiCmd_Help
		implements I_BcaCommand {

	@Override
	public String getCommand() {
		return "help";
	}

	@Override
	public SRDU runCommand(String[] args) {
		SRDU r = SRDU.getSuccessRDU();
		StringBuilder sb = new StringBuilder();
		sb.append("qinbi command:\n");
		QinbiCommander qc = QinbiCommander.getInst();
		// Lines appear in the iteration order of the commander's map values, so the order depends
		// on that map's type.
		for(I_BcaCommand c : qc.getCmdRunMaps().values()) {
			sb.append("    ").append(c.getCommand()).append("  --  ").append(c.getHelpInfo()).append("\n");
		}
		r.setRetObject(sb.toString());

		return r;
	}

	@Override
	public String getHelpInfo() {
		return "帮助";
	}

}
