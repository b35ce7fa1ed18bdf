/*
 * Keeps a one-to-one registry between SIP channels (K1) and agent login ids (K2) in a DupKeyMap.
 * Registration is refused when either side is already bound. Unregistration removes an entry only
 * when the two keys agree, or when the key that finds nothing does not contradict the other. Both
 * run under the pool's monitor. After a successful unregister, the public method resets the
 * unbound channel's IVR runtime state. Lookups go to the map without taking the lock.
 */
package com.dormelio.agent.cms.bridge;

import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.guix.console.ivr.softtel.sip.BcaSipPhone_onSipPhoneAA;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.ConcurrentHashMap;

public class SipBridgeRegPool {

    public static Log log = LogFactory.getLog();
    private I_DupKeyMap<String, String, SipBridgeBean> bridgeMaps;
    final BcaCmsWorkSpace ws;

    public SipBridgeRegPool(BcaCmsWorkSpace ws) {
        this.ws=ws;
        try {
            // ConcurrentHashMap is given as the backing map class, so the unlocked lookups below
            // can run while register and unregister change the map.
            bridgeMaps = new DupKeyMap<String, String, SipBridgeBean>("SipBridgeRegPool", ConcurrentHashMap.class);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns null when registration is refused; the trace log records the arguments and the
     * result in either case.
     */
    public SipBridgeBean regSipBridge(String channel, String loginId, String cause) {
        SipBridgeBean bean=this.regSipBridge_a(channel, loginId, cause);
        if(SGlobal.traceLogEnable)
            log.debug("--regSipBridge(%s,%s,%s)=(%s)", channel,loginId,cause,bean);
        return bean;
    }

    private SipBridgeBean regSipBridge_a(String channel, String loginId, String cause) {
        // The checks and the put share one lock, so two concurrent registrations cannot both pass
        // the checks for the same channel or the same login.
        synchronized (this) {
            SipBridgeBean bean = bridgeMaps.getByK1(channel);

            if (bean != null) {
                log.error("--regSipBridge(%s,%s) cause=%s err: ByK1(%s)=%s. skipped!!", channel, loginId,
                        cause, channel, bean);
                return null;
            }

            // For example, if c1 is free but a1 is already bound to c2, the call returns null and
            // the (c2,a1) pair stays as it is.
            bean = bridgeMaps.getByK2(loginId);

            if (bean != null) {
                log.error("--regSipBridge(%s,%s) cause=%s err: ByK2(%s)=%s. skipped!!", channel, loginId,
                        cause, loginId, bean);
                return null;
            }
            bean = new SipBridgeBean(channel, loginId);
            bridgeMaps.put(bean);

            if (SGlobal.debugLogEnable) {
                log.debug("--regSipBridge(%s) (cause=%s) ok: %s", bean, cause, Timetool.getSysTimestamp());
            }
            return bean;
        }
    }

    public SipBridgeBean getByLoginId(String loginId) {
        return bridgeMaps.getByK2(loginId);
    }

    public SipBridgeBean getByChannelName(String channelName) {
        return bridgeMaps.getByK1(channelName);
    }
    
    public String getChanneName_by_LoginId(String loginId) { 
        SipBridgeBean bean = bridgeMaps.getByK2(loginId);
        // Returns "" rather than null when the login has no bridge; the method below does the
        // same.
        return bean==null?"":bean.getK1();
    }
    
    public String getLoginId_by_ChannelName(String channelName) {
        SipBridgeBean bean = bridgeMaps.getByK1(channelName);
        return bean==null?"":bean.getK2();
    }    

    public SipBridgeBean unregSipBridge(String sipChannel, String loginId, String cause) {
        SipBridgeBean bean=unregSipBridge_a(sipChannel,loginId,cause); 
        
        if(bean!=null){ 
            // The reset targets bean.channelName, the channel that was actually unbound. In case 4
            // below this can differ from the sipChannel argument.
            IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(bean.channelName);
            if(chrt!=null && chrt.canAsBridge()){
                // Only the configured bridge class BcaSipPhone_onSipPhoneAA marks the channel as a
                // trunk. The bridge flag and the A-phone number are cleared in either case.
                if (BcaSipPhone_onSipPhoneAA.class.getName().equals(ws.cfg.getSipBridgeClass()))
                    chrt.getPojo().setIsTrunk(true); 
                else
                    log.debug(sipChannel + " chrt.getPojo().setIsTrunk(true) skipped by:"
                            + ws.cfg.getSipBridgeClass()); 
                chrt.setSipAgentBridgeFlag(false); 
                chrt.setAphoneNumber("");
            }
        }
        
        return bean;
    }
  
    private SipBridgeBean unregSipBridge_a(String sipChannel, String loginId, String cause) {
        synchronized (this) {
            SipBridgeBean beanByK1 = bridgeMaps.getByK1(sipChannel);
            SipBridgeBean beanByK2 = bridgeMaps.getByK2(loginId);

            if (SGlobal.debugLogEnable) {
                log.debug("--unregSipBridge(%s,%s,%s) : beanByK1=(%s),beanByK2=(%s)  %s at:%s"
                        , sipChannel, loginId, cause, beanByK1, beanByK2, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
            }

            // Case 1 applies when both keys find the same bean, which is then removed. Case 2
            // applies when the login finds nothing: the channel's bean is removed if its own login
            // still maps to it or to nothing. For example, with (c1,a1) stored, unreg(c1,a9)
            // removes (c1,a1).
            if (beanByK1 != null) {
                if (beanByK1.equals(beanByK2)) {
                    bridgeMaps.remove(beanByK1);
                    if (SGlobal.debugLogEnable) {
                        log.debug("--unregSipBridge(%s) (cause=%s) ok..1: %s at:%s"
                                , beanByK1, cause, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
                    }
                    return beanByK1;
                } else if (beanByK2 == null) {
                    SipBridgeBean beanByK22 = bridgeMaps.getByK2(beanByK1.getK2());
                    if (beanByK22 == null || beanByK22.equals(beanByK1)) {
                        bridgeMaps.remove(beanByK1);
                        if (SGlobal.debugLogEnable) {
                            log.debug("--unregSipBridge(%s) (cause=%s) ok..2: %s at:%s"
                                    , beanByK1, cause, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
                        }
                        return beanByK1;
                    }
                }
                // When both keys find different beans, the method logs here and then fails again
                // in the K2 block, returning null with the map unchanged.
                log.error("--unregSipBridge(%s,%s) cause=%s err: beanByK1=(%s),beanByK2=(%s). unmatches, skipped!! at:%s"
                        , sipChannel, loginId, cause, beanByK1, beanByK2, Toolfunc.getCallStack());
            }
            if (beanByK2 != null){
                if (beanByK2.equals(beanByK1)) {
                    bridgeMaps.remove(beanByK2);
                    if (SGlobal.debugLogEnable) {
                        log.debug("--unregSipBridge(%s) (cause=%s) ok..3: %s at:%s"
                                , beanByK2, cause, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
                    }
                    return beanByK2;
                } else if (beanByK1 == null) {
                    // Case 4 mirrors case 2. For example, with (c2,a1) stored, unreg(c9,a1)
                    // removes (c2,a1), and the caller then resets c2.
                    SipBridgeBean beanByK11 = bridgeMaps.getByK1(beanByK2.getK1());
                    if (beanByK11 == null || beanByK11.equals(beanByK2)) {
                        bridgeMaps.remove(beanByK2);
                        if (SGlobal.debugLogEnable) {
                            log.debug("--unregSipBridge(%s) (cause=%s) ok..4: %s at:%s"
                                    , beanByK2, cause, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
                        }
                        return beanByK2;
                    }
                }
                log.error("--unregSipBridge(%s,%s) cause=%s err: beanByK2=(%s),beanByK1=(%s). unmatches, skipped!! at:%s"
                        , sipChannel, loginId, cause, beanByK2, beanByK1, Toolfunc.getCallStack());
                return null;
            }
            // Reached when neither key finds a bean, or in case 2 when the channel's bean
            // conflicts with what its own login maps to.
            log.error("--unregSipBridge(%s,%s) cause=%s err: beanByK2=(%s),beanByK1=(%s). unmatches, skipped!! at:%s"
                    , sipChannel, loginId, cause, beanByK2, beanByK1, Toolfunc.getCallStack());
            return null;
        }
    }

    public void clear() {
        // Clearing under the same lock keeps it from interleaving with a register or unregister
        // that is part way through its check and update.
        synchronized (this) {
            bridgeMaps.clear();
        }
    }

    public boolean isSipBridgeMathes(String sipChannel, String loginId, String cause) {
        // Both lookups run without the pool lock, and the results are compared with
        // Toolfunc.isObjectEquals, so a consistent pair gives the same bean from both sides.
        SipBridgeBean beanByK1 = bridgeMaps.getByK1(sipChannel);
        SipBridgeBean beanByK2 = bridgeMaps.getByK2(loginId);

        if (SGlobal.traceLogEnable) {
            log.debug("--isSipBridgeMathes(%s,%s,%s) : beanByK1=(%s),beanByK2=(%s)  %s at:%s"
                    , sipChannel, loginId, cause, beanByK1, beanByK2, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
        }

        return Toolfunc.isObjectEquals(beanByK1, beanByK2, false);
    }

    /**
     * @return the bridgeMaps
     */
    public I_DupKeyMap<String, String, SipBridgeBean> getBridgeMaps() {
        // Returns the live map itself, so changes made through it skip the pool's lock and its
        // duplicate checks.
        return bridgeMaps;
    }

}
