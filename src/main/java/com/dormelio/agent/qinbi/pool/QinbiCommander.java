/*
 * Lazily created singleton that routes admin command lines to handler objects. The constructor
 * creates one instance of each I_BcaCommand class and files it under its lower-cased command name.
 * runCommand then looks up args[0] without regard to case and hands the whole args array to the
 * handler. Missing input, unknown names and thrown exceptions all come back as failure SRDU
 * results.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ClearBuf;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_Help;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_RefreshDraftNewFlags;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ReloadEnpActivity;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ReloadEnpData;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ReloadGlobalSettings;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ReloadRedpkgProjects;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_ReloadThemeData;
import com.dormelio.agent.qinbi.pool.cmd.QinbiCmd_Test;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.LinkedHashMap;
import java.util.Map;

public class QinbiCommander
{

    private static QinbiCommander inst = null;

    /**
     * Synchronized so that concurrent first callers share one instance and the command table is
     * built only once.
     */
    public synchronized static QinbiCommander getInst()
    {
        if (inst == null) {
            inst = new QinbiCommander();
        }
        return inst;
    }

    private final QinbiHotdataPool hotpool;

    private QinbiCommander()
    {
        this.hotpool = QinbiHotdataPool.getInst();

        // Registration order becomes the map's iteration order; a later class that reports the
        // same command name replaces the earlier handler in place.
        loadCmdImpl(QinbiCmd_Help.class);
        loadCmdImpl(QinbiCmd_ReloadGlobalSettings.class);
        loadCmdImpl(QinbiCmd_ReloadEnpData.class);
        loadCmdImpl(QinbiCmd_ReloadEnpActivity.class);
        loadCmdImpl(QinbiCmd_ReloadThemeData.class);
        loadCmdImpl(QinbiCmd_RefreshDraftNewFlags.class);
        loadCmdImpl(QinbiCmd_ReloadRedpkgProjects.class);
        loadCmdImpl(QinbiCmd_Test.class);
        loadCmdImpl(QinbiCmd_ClearBuf.class);
    }

    // <editor-fold defaultstate="collapsed" desc="decl">
    /**
     * key: command.lower()
     */
    private final Map<String, I_BcaCommand> cmdRunMaps = new LinkedHashMap<String, I_BcaCommand>();

    // </editor-fold> 
    /**
     * 运行指定的命令（args[0]为命令名）
     *
     * @return
     */
    public SRDU runCommand(String[] args)
    {
        try {
            if (args == null || args.length < 1) {
                return SRDU.getFailureRDU("no cmd");
            }

            String cmd = args[0];
            // Lower-casing here matches the lower-cased keys, so any casing of a registered name
            // finds the same entry.
            I_BcaCommand cmdImpl = cmdRunMaps.get(cmd.toLowerCase());
            if (cmdImpl == null) {
                return SRDU.getFailureRDU("no cmd impl:" + cmd);
            }
            return cmdImpl.runCommand(args);
        } catch (Exception ex) {
            QinbiHotdataPool.log.error("runCommand (%s):" + ex.getMessage(), Toolfunc.listArray(args, " "));
            return SRDU.getFailureRDU(ex.toString());
        }
    }

    /**
     * 加载指定的实现类
     *
     * @param c
     */
    private void loadCmdImpl(java.lang.Class c)
    {
        try {
            // Class.newInstance needs a public no-argument constructor. A class that fails to
            // build, or whose getCommand throws, is logged and left out, and startup continues.
            I_BcaCommand impl = (I_BcaCommand) c.newInstance();
            this.cmdRunMaps.put(impl.getCommand().toLowerCase(), impl);
        } catch (Exception ex) {
            QinbiHotdataPool.log.error("loadCmdImpl:" + ex.getMessage());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="getter setter">
    /**
     * @return the cmdRunMaps
     */
    public Map<String, I_BcaCommand> getCmdRunMaps()
    {
        // Returns the registry map itself, so changes a caller makes affect dispatch.
        return cmdRunMaps;
    }
    // </editor-fold>
}
