package com.dormelio.agent.ivr.ch;

import com.dormelio.agent.ivr.IvrConst;

/**
 * 振铃拦截器接口
 */
public interface I_RingIntercepter {
    /**
     * SIP电话振铃时调用本方法
     */
    public abstract void onRing(IvrConst.CallerSendMode csm, String csmCallFrom, boolean isAnswerPhone, int callCount, long invokeingTime);
}
