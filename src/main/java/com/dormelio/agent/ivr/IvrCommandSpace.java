/*
 * Lazily creates one shared instance whose constructor registers a KeygoeCommandImpl under
 * MainCmdWord.keygoe. init() then calls init() on every registered command in registration order,
 * which the LinkedHashMap keeps.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.dev.keygoe.KeygoeCommandImpl;
import com.dormelio.pub.pif.I_BcaCmd;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class IvrCommandSpace {

    private static IvrCommandSpace inst;
    final Map<MainCmdWord, I_BcaCmd> cmdExecMap = new LinkedHashMap<MainCmdWord, I_BcaCmd>();

    public static IvrCommandSpace getInst() {
        if (inst == null) {
            inst = new IvrCommandSpace();
        }
        return inst;
    }

    public static enum MainCmdWord {
        keygoe
    }

    private IvrCommandSpace() {
        cmdExecMap.put(MainCmdWord.keygoe, new KeygoeCommandImpl());
    }

    /**
     * Construction does not run this, so getInst() alone leaves the commands uninitialised.
     */
    public void init() {
        Collection<I_BcaCmd> cmds = cmdExecMap.values();
        for (I_BcaCmd cmd : cmds) {
            cmd.init();
        }
    }
}
