package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.BcaCcConsole_global;
import com.dormelio.guix.console.ivr.simu.CallSimulatorSettings;
import com.dormelio.guix.console.ivr.softtel.sip.I_BcaSipPhone;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink {
  protected Log log = LogFactory.getLog();

  protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
  protected BcaSoftTelTool stool_4_Bridge = null;

  protected BcaSockLink ccdcSockLink = null;
  protected String myIpAtServer = "";

  public String myLoginId = "";
  public String myPassEncryption = "";

  public String channelName = "";// 分机号码
  protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;

  protected final Ret ret = new Ret();
  protected String steltool_id = "steltool";
  public static final MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");
  public boolean processBarEnable = false;
  public long callSerial = 0L;
  protected String lastInfo = "";

  protected BridgeType bridgeType;

  public BcaCmsClientApi api;


  protected boolean threadEndFlag = false;
  protected String recentCallState = "";
  protected IvrConst.AcdState recentAcdState = null;
  /**
   * 用于通知本类重连ccdc server.
   */
  protected final AtomicBoolean sockRelinkReq = new AtomicBoolean(false);

  /**
   * 签入信息, 用于agentLoginAgain重新签入.
   */
  private STelLoginInfo stelLoginInfo = null;

  protected long calloutSafeTime = 0L;

  protected SoftTelScriptBean softTelScriptBean = null;

  protected IvrConst.AcdState oacdState = IvrConst.AcdState.Blocked;

  // 测试专用
  protected String testCcdcLink() {
    // The test reuses the id and password from an earlier login.
    if (myLoginId == null || myLoginId.isEmpty()) {
      return "请先手工登录一次";
    }

    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        stelMultiCounter.incCntr("testCcdcLink");
        testRunningFlag = true;
        Toolfunc.sleep(1000);
        agentLogin(myLoginId, myPassEncryption, "");
        int i = 0;
        while (testRunningFlag) {
          i++;
          log.debug("\n----testCcdcLink times:%d", i);
          Toolfunc.sleep(100);
          // Dropping the link before each relink forces a new connection on every pass. The loop
          // runs until testRunningFlag is cleared.
          ccdcSockLink = null;
          relinkCcdcSocket();
        }
        Toolfunc.sleep(1000);
        agentLogoff();
        stelMultiCounter.decCntr("testCcdcLink");
      }
    });
    return "started...";
  }

  @Override
  public void setKeyRecStart(int offsetLen) {
    // While bridged, the call is forwarded to the bridge tool.
    if (stool_4_Bridge != null) {
      stool_4_Bridge.setKeyRecStart(offsetLen);
      return;
    }
    // -1 means there is no call, so nothing is sent.
    if (callSerial == -1L) {
      log.warn("callSerial=%d, setKeyRecStart ignored.", callSerial);
      return;
    }
    api.setKeyRecStart(callSerial, offsetLen);
  }

  @Override
  public void setKeyRecEnd(int offsetLen) {
    if (stool_4_Bridge != null) {
      stool_4_Bridge.setKeyRecEnd(offsetLen);
      return;
    }
    if (callSerial == -1L) {
      log.warn("callSerial=%d, setKeyRecEnd ignored.", callSerial);
      return;
    }
    api.setKeyRecEnd(callSerial, offsetLen);
  }

  public void prepareRelink() {
    sockRelinkReq.set(true);
  }

  public String getMyIpAtServer() {
    return myIpAtServer;
  }

  protected boolean testRunningFlag = false;

  /**
   * 此功能用作极限测试座席签入签出的稳定性.
   */
  public String callSimulater(final CallSimulatorSettings settings) {
    SGlobal.traceLogEnable = true;
    processBarEnable = false;
    Wftool.invokeLater(new Runnable() {
      // Captured when the runnable is built, so every round logs in with this id even if myLoginId
      // changes meanwhile.
      final String simuLoginId = myLoginId;

      @Override
      public void run() {
        stelMultiCounter.incCntr("callSimulater");
        run_a();
        stelMultiCounter.decCntr("callSimulater");
      }

      protected void run_a() {
        steltool_id = "CallSimu_" + myLoginId;

        int loginoffTimes = 0;
        int callTestTimes = 0;
        long longflowlyLoginProcedure_deadline = Timetool.nowTime + 30000L;
        Timetool.logCodePointX(steltool_id);
        while (BcaCcConsole_global.isCallSimulaterRunning) {
          loginoffTimes++;
          Timetool.logCodePointX(steltool_id);
          checkCmsClientApiX();
          checkCcdcSocket();
          log.debug("\n[%s]:----testLoginLogoff times:%d", steltool_id, loginoffTimes);

          int randomInt = Numtool.nextRandom(800, 800);
          try {
            Thread.sleep(randomInt);
          } catch (final InterruptedException ex) {
          }
          longflowlyLoginProcedure_deadline = Timetool.nowTime + (30 * 1000L);

          /**
           * 简化处理,不支持座席登录后修改座席号后再登录.
           */
          clearRecentAcdState();
          setMyLoginId(simuLoginId);

          boolean b = agentLoginX(myLoginId, myPassEncryption, "");
          // On login failure, log off, wait 2 s and start the next round without placing calls.
          if (!b) {
            Timetool.logCodePointX(steltool_id);
            log.error("<%s> login error:%s", myLoginId, getLastInfo());
            agentLogoff();
            try {
              Thread.sleep(2 * 1000L);
            } catch (final InterruptedException ex) {
            }
            continue;
          }

          Timetool.logCodePointX(steltool_id);
          if (waitState(IvrConst.AcdState.Pause, 10)) {
            Timetool.logCodePointX(steltool_id);
            final int callTimesPerLogin = Numtool.nextRandom(2, 8);
            for (int j = 0; j < callTimesPerLogin; j++) {
              // The stop flag is checked before each call, so a round can end partway through its
              // calls.
              if (!BcaCcConsole_global.isCallSimulaterRunning) {
                break;
              }
              callTestTimes++;
              log.debug("\n[%s]:----callTestTimes times:%d", steltool_id, callTestTimes);
              try {
                Thread.sleep(1200L);
              } catch (final InterruptedException ex) {
              }
              Timetool.logCodePointX(steltool_id);

              int calledIdx = Numtool.nextRandom(0, settings.calledNumber.size());
              Timetool.logCodePointX(steltool_id);
              String called = settings.calledNumber.get(calledIdx);
              String caller = called + '_' + myLoginId;
              Timetool.logCodePointX(steltool_id);
              // This local shadows the callSerial field and does not update it.
              long callSerial = agentCall_c_at_neg2(called, caller);

              // Only a positive serial counts as a placed call. On any other result the call is
              // still hung up so the next round starts clear.
              if (callSerial > 0) {
                log.debug("[%s]:callSerial(%s,%s)=%d", steltool_id, called, caller,
                    callSerial);
                Timetool.logCodePointX(steltool_id);
                randomInt = Numtool.nextRandom(6000, 3000);
                try {
                  Thread.sleep(randomInt);
                } catch (final InterruptedException ex) {
                }
                Timetool.logCodePointX(steltool_id);
                agentHangup("BcaSoftTelTool.callSimulater=" + Toolfunc.getLineNumberInSource());
                try {
                  Thread.sleep(1000L);
                } catch (final InterruptedException ex) {
                }
                Timetool.logCodePointX(steltool_id);
              } else {
                log.error("[%s]:callSerial(%s,%s)=%d(%s)", steltool_id, called, caller,
                    callSerial, getLastInfo());
                agentHangup("BcaSoftTelTool.callSimulater:callSerial=" + callSerial);
              }

            }
          } else {
            Timetool.logCodePointX(steltool_id);
            log.error("\n\n[%s]:签入失败:状态未进入pause!", steltool_id);
          }
          Timetool.logCodePointX(steltool_id);
          agentLogoff();
        }
      }

      // Polls the cached state once a second for up to len seconds. If it still has not matched,
      // it asks the server once and stores that answer before comparing.
      protected boolean waitState(IvrConst.AcdState targetState, int len) {
        Timetool.logCodePointX(steltool_id);
        for (int i = 0; i < len; i++) {
          if (targetState.equals(getRecentAcdState())) {
            Timetool.logCodePointX(steltool_id);
            return true;
          }
          try {
            Thread.sleep(1000L);
          } catch (final InterruptedException ex) {
          }
        }
        Timetool.logCodePointX(steltool_id);
        final IvrConst.AcdState s =
            api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        Timetool.logCodePointX(steltool_id);
        refreshAcdState(s);
        Timetool.logCodePointX(steltool_id);
        if (targetState.equals(s)) {
          Timetool.logCodePointX(steltool_id);
          return true;
        }
        Timetool.logCodePointX(steltool_id);
        return false;
      }

      protected IvrConst.AcdState getRecentAcdState() {
        // While bridged, the bridge tool's state is the one kept current.
        if (stool_4_Bridge != null) {
          return stool_4_Bridge.recentAcdState;
        }
        return recentAcdState;
      }

      protected void clearRecentAcdState() {
        // Both the own state and the bridge tool's state are cleared.
        recentAcdState = IvrConst.AcdState.Logoff;
        if (stool_4_Bridge != null) {
          stool_4_Bridge.recentAcdState = IvrConst.AcdState.Logoff;
        }
      }

      protected long agentCall_c_at_neg2(String called, String caller) {
        long callSerial = agentCall(called, caller, true, "");
        int cnt = 0;
        // Only -2 is retried, up to 5 more times 500 ms apart. That is at most 6 calls and about
        // 2.5 s of waiting, and any other result is returned at once.
        while (callSerial == -2 && cnt < 5) {// 只处理-2的情况
          Toolfunc.sleep(500);
          callSerial = agentCall(called, caller, true, "");
          cnt++;
        }
        return callSerial;
      }
    });
    return "started...";
  }

  /**
   * 设置外呼安全时间, 超过该时间才允许外呼.
   */
  public void psetCalloutSafeTime() {
    // With no config bean, the wait defaults to 1000 ms after now.
    calloutSafeTime =
        Timetool.nowTime + (cmsCfgBean == null ? 1000 : cmsCfgBean.getMinCallInterval_ms());
    log.debug("psetCalloutSafeTime at:%s", Toolfunc.getCallStack());
  }

  private boolean checkBridgeMatches(Ret r) {
    checkCmsClientApi();
    final boolean b = api.checkBridgeMatches(myLoginId, channelName, r);
    return b;
  }

  @Override
  public boolean confPlay(final String voiceExpr, final int startSec) {
    checkCmsClientApi();
    final Ret r = api.confPlay(callSerial, channelName, voiceExpr, startSec);
    // lastInfo changes only on failure. On success it keeps its earlier text.
    if (!r.isRetSuccess()) {
      lastInfo = r.getInfoString();
    }
    return r.isRetSuccess();
  }

  @Override
  public boolean stopConfPlay() {
    checkCmsClientApi();
    final Ret r = api.stopConfPlay(callSerial, channelName);
    if (!r.isRetSuccess()) {
      lastInfo = r.getInfoString();
    }
    return r.isRetSuccess();
  }

  boolean loginLenDaemon_enable = false;
  int loginLen = 0;

  private void startLoginLenDaemon() {
    loginLen = 0;
    // The daemon runs only when the warning threshold is above 0. The config and flag are copied
    // to the bridge tool so both use the same values.
    loginLenDaemon_enable = (cmsCfgBean.getLoginTimeLen_warning() > 0);
    if (stool_4_Bridge != null) {
      stool_4_Bridge.cmsCfgBean = cmsCfgBean;
      stool_4_Bridge.loginLenDaemon_enable = loginLenDaemon_enable;
    }
    log.info(
        "loginLenDaemon_enable:%b,  cmsCfgBean.getLoginTimeLen_warning():%d, loginLen:%d",
        loginLenDaemon_enable, cmsCfgBean.getLoginTimeLen_warning(), loginLen);
  }

  private void stopLoginLenDaemon() {
    loginLen = 0;
    loginLenDaemon_enable = false;
  }

  private void checkScriptBean() {
    if (softTelScriptBean != null) {
      return;
    }
    loadSoftTelScriptBean();
  }

  /**
   * 座席登录报警,每登录300秒报警一次.
   */
  private void loginlenDaemon_persecond() {
    if (!loginLenDaemon_enable) {
      return;
    }
    loginLen++;
    // The first warning comes only once loginLen has passed the configured threshold. A threshold
    // of 0 or less never gets here, because the daemon stays disabled.
    if (loginLen > cmsCfgBean.getLoginTimeLen_warning()) {
      checkScriptBean();
      if (softTelScriptBean != null) {
        String script = softTelScriptBean.getloginTimeWarningScript(loginLen);
        callJavaScript(script, null);
      }
      // Subtract 300 instead of resetting, so the next warning fires 300 seconds later. With a
      // threshold of 600, the warning runs at 601, loginLen drops to 301, and the next warning
      // runs at 601 again.
      loginLen = loginLen - 300;
    }
  }

  @Override
  public synchronized boolean agentLoginAgain() {
    final boolean b = agentLoginAgain_a();
    log.debug("--agentLoginAgain--:%s,%s", b, b ? "" : lastInfo);
    return b;
  }

  private boolean agentLoginAgain_a() {
    // Needs the login info saved from an earlier login, and its loginId must not be empty.
    if (stelLoginInfo == null || Stringtool.isStringEmpty(stelLoginInfo.loginId)) {
      lastInfo = "stelLoginInfo is null, agentLoginAgain failure.";
      return false;
    }
    // While bridged, the bridge tool's oacdState decides whether a logoff is needed.
    IvrConst.AcdState nowState = stool_4_Bridge != null ? stool_4_Bridge.oacdState : oacdState;
    // A null state skips the logoff and goes straight to login.
    if (nowState != null) {
      switch (nowState) {
        case Logoff: // 原来已经退出,就不需要退出
        case Blocked: // 没有签入,也就不需要退出
          break;
        default: // 原来已经签入,需要退出
          // Log off first, then sleep the configured time before logging in again.
          agentLogoff();
          try {
            Thread.sleep(cmsCfgBean.getSleepLenAtLoginAgain());
          } catch (final InterruptedException ex) {
          }
      }
    }
    return agentLoginX(stelLoginInfo.loginId, stelLoginInfo.passEncryption,
        stelLoginInfo.restrictedAcdGrps);
  }

  @Override
  public String getChannelsByCallState(String state) {
    return api.getChannelsByCallState(state, new Ret());
  }

  @Override
  public long pickupRing(String srcChannel) {
    // Picking up a ring needs this agent's own channel, and 0 is returned without one.
    if (channelName == null || channelName.isEmpty()) {
      logWarnX("pickupRing(%s) err: my channelName is null", srcChannel);
      return 0L;
    }
    return api.pickupRing(channelName, srcChannel, new Ret());
  }

  private I_BcaSipPhone createBcaSipPhone(final SipAgentBindingInfo binfo, boolean processBarEnable) {
    try {
      final Class c = Class.forName(cmsCfgBean.getSipBridgeClass());
      log.info("createBcaSipPhone:" + cmsCfgBean.getSipBridgeClass());
      // The configured class must have a public constructor taking (BcaSoftTelTool,
      // SipAgentBindingInfo, boolean). Any failure is logged and null is returned.
      final Constructor constructor =
          c.getConstructor(new Class[]{BcaSoftTelTool.class, SipAgentBindingInfo.class, boolean.class});
      return (I_BcaSipPhone) constructor.newInstance(new Object[]{this, binfo, processBarEnable});
    } catch (final Exception ex) {
      log.error("createBcaSipPhone:" + ex.getMessage(), ex);
    }
    return null;
  }

  private I_BcaSipPhone createBcaPstnPhone(String remotePhone, boolean processBarEnable) {
    try {
      final Class c = Class.forName(cmsCfgBean.getPstnBridgeClass());
      log.info("createBcaPstnPhone:" + cmsCfgBean.getPstnBridgeClass());
      // The configured class must have a public constructor taking (BcaSoftTelTool, String,
      // String, boolean). The second String is the configured PSTN calling number.
      final Constructor constructor =
          c.getConstructor(new Class[]{BcaSoftTelTool.class, String.class, String.class, boolean.class});
      return (I_BcaSipPhone) constructor
          .newInstance(new Object[]{this, remotePhone, cmsCfgBean.getPstnCallingNum(), processBarEnable});
    } catch (final Exception ex) {
      log.error("createBcaPstnPhone:" + ex.getMessage(), ex);
    }
    return null;
  }

  private void checkCalloutSafeTime() {
    // This caps the wait before a callout. A safe time more than 2500 ms ahead is pulled back to
    // 500 ms from now, so a time 10 s ahead becomes now + 500.
    if (calloutSafeTime > (Timetool.nowTime + 2500L)) {
      log.warn("calloutSafeTime (%d) 超过极限！ 设置为500ms后。", calloutSafeTime);
      calloutSafeTime = Timetool.nowTime + 500L;
    }
  }

  public void setThreadEndFlag(boolean threadEndFlag) {
    // Setting the same value again does nothing and logs nothing.
    if (this.threadEndFlag == threadEndFlag) {
      return; // .重复设置,不再提示.
    }
    log.info("BcaSoftTelTool(%s).setThreadEndFlag: %b->%b at:%s", this, this.threadEndFlag,
        threadEndFlag, Toolfunc.getCallStack());
    this.threadEndFlag = threadEndFlag;

  }

  @Override
  public String toString() {
    return "ch=" + channelName + ",bridgeType=" + bridgeType + ",loginMode=" + loginMode + ",LoginId=" +
        myLoginId + ",AcdState=" + recentAcdState + ",CallState+" + recentCallState + ",stool_4_Bridge_OK=" +
        (stool_4_Bridge != null);
  }
}
