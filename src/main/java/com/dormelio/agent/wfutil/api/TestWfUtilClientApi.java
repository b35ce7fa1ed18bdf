/*
 * Manual check of WfUtilClientApi that connects if needed and runs a shell command remotely. It
 * then fetches a remote class's method signatures, logs them and schedules process exit.
 */
package com.dormelio.agent.wfutil.api;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.rbeans.RemoteClassInfo;
import com.dormelio.pub.rbeans.RemoteMethodInfo;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestWfUtilClientApi {

  public static Log log = LogFactory.getLog();

  public TestWfUtilClientApi() {
  }

  public void test() {
    WfUtilClientApi api  =new WfUtilClientApi();
    // These asserts only take effect when the JVM runs with assertions enabled.
    assert api != null;
    if(!api.isReady()){
      api.connectServer();
    }
    assert api.isReady();


    Ret ret = new Ret();
    String s = api.runShellCommand("cmd /c dir",ret);
    RemoteClassInfo c = api.getRemoteClassInfo("com.dormelio.rtime.ws.stub.BweWebService",ret) ;

    log.debug(s);
    log.debug(c);
    if (c != null) {
      for(RemoteMethodInfo m : c.getMethodInfos()){
        log.debug(m + " " + Stringtool.getAllStringsInArray(m.getArgsTypes(), ", "));
      }

    }

    //5秒后退出
    Toolfunc.SystemDelayExit(500 * 10, 0);

  }

  public static void main(String[] args) {
    // Global configuration is parsed from the command-line arguments before the client is created.
    SGlobal.parseConfigArgs(args);
    TestWfUtilClientApi t = new TestWfUtilClientApi();
    t.test();
  }

}
