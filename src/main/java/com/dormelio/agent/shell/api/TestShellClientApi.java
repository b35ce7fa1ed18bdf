/*
 * Manual check of the shell client: builds a ShellClientApi, connects if it is not ready, fetches
 * the configuration bean and logs it when debug logging is on; main parses config arguments first
 * and finishes with SystemDelayExit.
 */
package com.dormelio.agent.shell.api;

import com.dormelio.agent.shell.ShellCfgBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestShellClientApi {

    public static Log log = LogFactory.getLog();

    public void test() {
        ShellClientApi api = new ShellClientApi();
        assert api != null;
        if (!api.isReady()) {
            api.connectServer();
        }
        api.isReady();

        Ret ret = new Ret();
        // bean is null when the remote call fails; the reason is then in ret.
        ShellCfgBean bean = api.getCfgBean(ret);
        if (SGlobal.debugLogEnable) {
            log.debug(bean);
        }
    }

    public static void main(String[] args) {
        SGlobal.parseConfigArgs(args);
        TestShellClientApi t = new TestShellClientApi();
        t.test();
        Toolfunc.SystemDelayExit(5000, 0);
    }
}
