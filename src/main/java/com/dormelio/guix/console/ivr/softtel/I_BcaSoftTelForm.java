/*
 * Callbacks the soft-telephone logic calls on its form: showing or hiding hold and forward
 * controls, ACD state and post-processing time, hook and ring events, queue counts for a group,
 * status and log messages, a reason login is blocked, and whether the login succeeded.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.ivr.IvrConst;

public interface I_BcaSoftTelForm {
    void callHoldVisible(boolean b);

    void callFwdVisible(boolean b);
    
    void acdPostProcessLen(int timeoutSec);
    
    void acdStatus(IvrConst.AcdState status);

    boolean isIsApplet();

    void clearHookNotify();

    void message(String s);
    
    void message(boolean good, String s);

    void status(boolean good, String s);

    void message(boolean ok, int logLevel, String s);
    
    void offhookNotify();

    void onhookNotify();
    
    /**
     * 接到一个来电通知；
     *
     * @param bizType null-不是业务电话（可能是其他坐席基于队列进来）；
     * @param isIncoming TRUE-来话（呼入）；FALSE-去话（呼出）；
     */
    void ring(long ringId, IvrConst.RingBusinessType bizType, int seatNo, String callerId, String callNumber, boolean isIncoming);

    void stopRing();
    
    /**
     * 收到ACD压线通知；
     * @param waitingCalls -1：排队已拔出
     */
    void waitingCallsNotify(String grpName, final int waitingCalls);
    
    void log(String s);
    
    /**
     * 显示不能登录的原因
     */
    void showBlockReason(String ret);
    
    /**
     * 登录softPb时可以提示用户登录是否ok；
     * @param succeed TRUE-登录ok；
     */
    void notifyRmiOK(boolean succeed);
}
