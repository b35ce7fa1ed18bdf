/*
 * Adapts the shared AstrApi connection to the AbstractIvrBoard contract. The constructor registers
 * itself as the static instance and logs in once with the configured server credentials. load logs
 * in again through linktoAsterisk and marks the link ready; unload logs off and clears that mark.
 * finishStart fetches the SIP peers known to Asterisk and hands each to the AstrDevice registered
 * under the same SIP user, so devices must be added with putDev before it runs.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.agent.ivr.cfg.AstrConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.util.PxzReentrantLock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AstrBoard  extends AbstractIvrBoard {
    /**
     * Set by the constructor, so getInst returns null until a board is built, and afterwards the
     * most recently built one.
     */
    private static AstrBoard inst = null;
    final AstrApi api;

    /**
     * Keyed by SIP user name. ConcurrentHashMap rejects null keys and values, which is why putDev
     * and getDev check for null first.
     */
    final Map<String,AstrDevice> astrDevBySipUser = new ConcurrentHashMap<>();

    final IvrConfigBean configBean;

    public static AstrBoard getInst() {
        return inst;
    }

    public AstrBoard() {
        inst = this;

        configBean = IvrConfig.getConfig().getCfgBean();
        AstrConfigBean acfg = configBean.getAstrConfigBean();
        api = AstrApi.getInst();

        // A failed first login is only logged so the board is still constructed; load tries again.
        try {
            api.load(acfg.getAsteriskServer(), acfg.getAdminUser(), acfg.getAdminPasswd());
        } catch (Exception ex) {
            log.error("new AstrBoard err:" + ex.getMessage(), ex);
        }


    }

    /**
     * Becomes true only after a successful load, and unload resets it.
     */
    final AtomicBoolean cstaLinkReady = new AtomicBoolean(false);

    /**
     * Synchronized and guarded by cstaLinkReady, so calls after a success return at once without
     * logging in again. Each call while not ready builds a new connection through linktoAsterisk.
     */
    @Override
    public synchronized Ret load() {
        if (cstaLinkReady.get()) {
            return Ret.getSuccessRet();
        }
        installedChannels = 10000;
        Ret r = linktoAsterisk();
        if (!r.isRetSuccess()) {
            return r;
        }
        IvrConfig.getConfig().getCfgBean();

        cstaLinkReady.set(r.isRetSuccess());
        return r;
    }

    public boolean isCstaLinkReady() {
        return cstaLinkReady.get();
    }

    final AtomicBoolean fillProvidersRunning = new AtomicBoolean(false);
    final Map<Integer, AstrCallChannel> astrCallsMap = new ConcurrentHashMap<>();


    public AstrCallChannel getAstrCall(int callID) {
        return astrCallsMap.get(callID);
    }


    /**
     * Passes a failure Ret from AstrApi.load through unchanged and turns a thrown exception into a
     * communication-failure Ret. A null Ret counts as success.
     */
    private Ret linktoAsterisk() {
        AstrConfigBean acfg = configBean.getAstrConfigBean();
        try {
            Ret r = api.load(acfg.getAsteriskServer(), acfg.getAdminUser(), acfg.getAdminPasswd());
            if (r != null && !r.isRetSuccess()) {
                return r;
            }
        } catch (Exception ex) {
            log.error("new AstrBoard err:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
        return Ret.getSuccessRet();
    }

    /**
     * Relies on AstrApi.load having created the connection. It leaves the device map as it is.
     */
    @Override
    public Ret unload() {
        api.managerConnection.logoff();
        cstaLinkReady.set(false);
        return Ret.getSuccessRet();
    }

    @Override
    public String getCardType() {
        return "";
    }

    @Override
    public boolean isPcmCard() {
        return false;
    }

    @Override
    public boolean isExtensionCard() {
        return false;
    }

    private int acsHandle = 0;
    private int myInvokeId = 0;

    final PxzReentrantLock acsHandleLock = new PxzReentrantLock("astrBoard");

    /**
     * Reads acsHandle under acsHandleLock; the finally block releases the lock even when the
     * return exits early.
     */
    public int getAcsHandle() {
        try {
            acsHandleLock.lock();
            return acsHandle;
        } finally {
            acsHandleLock.unlock();
        }
    }

    public AstrApi getApi() {
        return api;
    }

    public void onAgentStateEvent(int invokeId, int agentState) {
    }

    /**
     * Null arguments are ignored; a second device for the same user replaces the first.
     */
    public void putDev(String userName, AstrDevice dev) {
        if (userName == null || dev == null)
            return;
        astrDevBySipUser.put(userName, dev);
    }

    public AstrDevice getDev(String userName) {
        return (userName == null) ? null : astrDevBySipUser.get(userName);
    }

    @Override
    public void finishStart() {
        /* bind each SIP peer to its registered device */
        List<SipPeerBean> channels = api.getAllSipPeers();
        // Peers with no registered device are skipped. Since getAllSipPeers returns an empty list
        // on failure, nothing is bound in that case.
        for (SipPeerBean s : channels) {
            log.debug("load sip通道:%s(%s)", s.userName, s);
            AstrDevice dev = getDev(s.userName);
            if (dev != null) {
                dev.initPeer(s);
            }
        }
    }

    @Override
    public boolean isPureSoftChangeMode() {
        return true;
    }

}
