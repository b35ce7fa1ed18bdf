/*
 * Holds whether a channel is bridged and to which agent login ID; activeBridge sets both, and
 * releaseBridge resets them to false and an empty string. With SGlobal.traceLogEnable on, each
 * change is logged with the caller's stack.
 */
package com.dormelio.agent.ivr.ch;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;

public class SipAgent_BridgeState {
    /** 当前的工作状态是否已桥接 */
    private boolean bridgeWorkingFlag = false;
    /**
     * 当前已经桥接的坐席工号，如果未桥接则返回空字符串
     */
    private String loginId = "";

    final Log log;

    public SipAgent_BridgeState(Log log) {
        this.log = log;
    }

    /**
     * 释放当前的桥接状态。
     */
    public void releaseBridge() {
        if(SGlobal.traceLogEnable) {
            log.debug("releaseBridge <%s> at:%s", new Object[]{loginId, Toolfunc.getCallStack()});
        }
        bridgeWorkingFlag = false;
        loginId = "";
    }

    public boolean isBridgeWorkingFlag() {
        return bridgeWorkingFlag;
    }

    /**
     * 当前已经桥接的坐席工号，如果未桥接则返回空字符串
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * The ID is stored as given, so a null argument makes getLoginId return null rather than an
     * empty string.
     */
    public void activeBridge(String loginId) {
        if(SGlobal.traceLogEnable) {
            log.debug("activeBridge <%s> at:%s", new Object[]{loginId, Toolfunc.getCallStack()});
        }
        bridgeWorkingFlag = true;
        this.loginId = loginId;
    }
}
