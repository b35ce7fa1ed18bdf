/*
 * Dispatches text commands to handler objects through a single, lazily created instance. The
 * constructor reads the workspace from the running BcaCms app and registers each handler class
 * under its command name in lower case. runCommand looks up the handler by the lower-cased first
 * argument and passes it the full argument array. Any failure comes back as a failure result
 * instead of an exception.
 */
package com.dormelio.agent.cms.cmd;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.HashMap;
import java.util.Map;

public class BcaCmsCommander {
  private static BcaCmsCommander inst = null;
  private final BcaCmsWorkSpace ws;

  /**
   * Synchronized, so concurrent first calls still create only one instance.
   */
  synchronized public static BcaCmsCommander getInst() {
    if (inst == null) {
      inst = new BcaCmsCommander();
    }
    return inst;
  }

  private BcaCmsCommander() {
    BcaCms app = BcaCms.getApp();
    ws = app.ws;
    loadCmdImpl(BcaCmsCmd_Help.class);
    loadCmdImpl(BcaCmsCmd_viewSipBridge.class);
  }

  final Map<String, I_BcaCommand> cmdRunMaps = new HashMap<String, I_BcaCommand>();

  public SRDU runCommand(String[] args) {
    try {
      if (args == null || args.length < 1) {
        return SRDU.getFailureRDU("no cmd");
      }

      String cmd = args[0];
      // The lookup ignores case, e.g. "VIEWSIPBRIDGE" reaches the viewSipBridge handler.
      I_BcaCommand cmdImpl = cmdRunMaps.get(cmd.toLowerCase());
      if (cmdImpl == null) {
        return SRDU.getFailureRDU("no cmd impl:" + cmd);
      }

      return cmdImpl.runCommand(args);
    } catch (Exception ex) {
      Ret.log.error("runCommand (%s):" + ex.getMessage(), Toolfunc.listArray(args, " "));
      return SRDU.getFailureRDU(ex.toString());
    }
  }

  /**
   * The class needs an accessible no-argument constructor; if it cannot be built, the error is
   * logged and that command stays unregistered.
   */
  private void loadCmdImpl(Class c) {
    try {
      I_BcaCommand impl = (I_BcaCommand) c.newInstance();
      cmdRunMaps.put(impl.getCommand().toLowerCase(), impl);
    } catch (Exception ex) {
      Ret.log.error("loadCmdImpl:" + ex.getMessage());
    }

  }
}
