package com.dormelio.agent.ivr.dev;

/**
 * Device-specific step after ringing, before the call is passed on.
 */
public interface I_DevAuxAct {
    /**
     * ring后 连接internalChannel,发送主叫号码
     * @param callerNumber 可能为空
     */
    public void ringAux_SendCallerNumber(String callerNumber);
}
