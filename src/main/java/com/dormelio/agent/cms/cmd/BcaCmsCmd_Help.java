/*
 * Handles the "help" command by returning a fixed success result whose text lists the one other
 * command, viewSipBridge.
 */
package com.dormelio.agent.cms.cmd;

import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;

public class BcaCmsCmd_Help implements I_BcaCommand {
  @Override
  public String getCommand() {
    return "help";
  }

  @Override
  public SRDU runCommand(String[] args) {
    SRDU r = SRDU.getSuccessRDU();
    StringBuilder sb = new StringBuilder();
    sb.append("qinbi command:\n");
    sb.append("    viewSipBridge   --  查看座席分配的sip\n");
    r.setRetObject(sb.toString());
    return r;
  }

    public String getHelpInfo() {
        return "帮助";
    }
}
