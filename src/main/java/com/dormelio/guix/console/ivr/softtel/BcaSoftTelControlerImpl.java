/*
 * Receives soft-phone notifications as a remote RMI object and forwards each one unchanged to the
 * form it was built with. Every method first writes a debug line, only while
 * SGlobal.debugLogEnable is set, and then makes one call on controlForm. No state is kept beyond
 * the form reference, so the order of calls is decided by the remote caller and the form.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.api.I_BcaSoftTelControler;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 实现I_BcaSoftTelControler接口。
 * 各通知转发给controlForm处理。
 */
public class BcaSoftTelControlerImpl extends UnicastRemoteObject implements I_BcaSoftTelControler {
    final static Log log = LogFactory.getLog();
    /**
     * Target of every notification; it is set once in the constructor and never replaced.
     */
    final I_BcaSoftTelForm controlForm;

    /**
     * The implicit super() call of UnicastRemoteObject exports this object for remote calls, which
     * is why construction can throw RemoteException.
     */
    public BcaSoftTelControlerImpl(I_BcaSoftTelForm controlForm) throws RemoteException {
        this.controlForm = controlForm;
    }

    /**
     * 停止振铃。
     */
    @Override
    public void stopRing() throws RemoteException {
        // The guard skips building the log text when debug logging is off.
        if (SGlobal.debugLogEnable) {
            log.debug(Toolfunc.getCurrentFunctionName());
        }
        controlForm.stopRing();
    }
    @Override
    public void sendMessage(String msg) throws RemoteException {
        if (SGlobal.debugLogEnable) {
            log.debug(Toolfunc.getCurrentFunctionName());
        }
        controlForm.message(msg);
    }
    @Override
    public void offhookNotify() throws RemoteException {
        if (SGlobal.debugLogEnable) {
            log.debug(Toolfunc.getCurrentFunctionName());
        }
        controlForm.offhookNotify();
    }
    @Override
    public void waitingCallsNotify(String grpName, int waitingCalls) throws RemoteException {
        if (SGlobal.debugLogEnable) {
            // The group name and waiting count are logged before the function name, so the line
            // reads like "grp1 : 3 : waitingCallsNotify".
            log.debug(grpName + " : " + waitingCalls + " : " + Toolfunc.getCurrentFunctionName());
        }
        controlForm.waitingCallsNotify(grpName,waitingCalls);
    }

    @Override
    public void clearHookNotify() throws RemoteException {
        if (SGlobal.debugLogEnable) {
            log.debug(Toolfunc.getCurrentFunctionName());
        }
        controlForm.clearHookNotify();
    }

    @Override
    public void onhookNotify() throws RemoteException {
        if (SGlobal.debugLogEnable) {
            log.debug(Toolfunc.getCurrentFunctionName());
        }
        controlForm.onhookNotify();
    }

    @Override
    public void ring(CmsRingBean ringBean) throws RemoteException {
        if (SGlobal.debugLogEnable) {
            log.debug(ringBean.getCaller() + " : " + Toolfunc.getCurrentFunctionName());
        }
        // Unpacks the bean into separate arguments for the form and always passes true as the last
        // one.
        controlForm.ring(ringBean.getCallSerial(), ringBean.getBusitype(), ringBean.getInstId(), ringBean.getPushCalledString(), ringBean.getCaller(),true);
    }

}
