/*
 * A process-wide singleton that exposes CSTA/TSAPI operations as native methods from the BcaAvaya
 * library. getInst creates the instance and tries to load that library once. A load failure is
 * only logged, so the instance is still returned, and any native call on it would then throw
 * UnsatisfiedLinkError. Most calls take the ACS handle returned by acsOpenStream plus an invoke
 * id. Events are delivered through an AvayaEventCallback, either the one given to initTsapiPeer or
 * the one passed to acsGetEventPoll.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.tools.log.LogFactory;

public class AvayaApi {
    private static AvayaApi inst = null;

    /**
     * Synchronized so that concurrent first callers get one instance and one load attempt. Because
     * the load is tried only while inst is null, a failed load is not retried on later calls.
     */
    public static synchronized AvayaApi getInst() {
        if (inst == null) {
            inst = new AvayaApi();
            try {
                System.loadLibrary("BcaAvaya");
            } catch (Exception | UnsatisfiedLinkError ex) {
                LogFactory.getLog().error(ex.getMessage(), ex);
            }
        }
        return inst;
    }

    /**
     * Private so that getInst is the only way to get an instance.
     */
    private AvayaApi() {
    }

    public native boolean initTsapiPeer(String logFilePath, AvayaEventCallback callback);

    public native void closeTsapiPeer();

    /**
     * Returns the ACS handle for the opened stream; AvayaBoard.login treats only a value above
     * zero as success and keeps the handle for later calls.
     */
    public native int acsOpenStream(String serviceName, String login, String password, int invokeId);

    public native int acsCloseStream(int acsHandle, int invokeId);

    public native int cstaMakeCall(int acsHandle, int invokeId, String callingDevice, String calledDevice);

    public native void logText(String s);

    public native int acsGetEventBlock(int invokeId);

    /**
     * The work mode is passed as raw bytes rather than a String.
     */
    public native int cstaSetAgentState(int acsHandle, int invokeId, String agentDevice, int agentState, String agentID, String agentGroup, String password, byte[] workMode);

    //返回值：0：成功；非0：错误码
    public native int acsGetEventPoll(int invokeId, AvayaEventCallback callback);

    public native int testJni(int acsHandle, int groupID, int lenght, String password, String workMode);

    public native int cstaMonitorDevice(int acsHandle, int invokeId, String extensionNo);

    //cause: 0=promptForAgentAction, 1=justifiedAgentUnavail, 2=pendingWorkCode, 3=notBusy;
    public native int cstaClearConnection_bca(int acsHandle, int invokeId, long crossRefIdentifier, String clearDeviceID, int cause /*CstaConst.CstaCause*/);

    //cause: 0=promptForAgentAction, 1=justifiedAgentUnavail, 2=pendingWorkCode, 3=notBusy;
    public native int cstaHoldCall(int acsHandle, int invokeId, long holdCallCrossRefID, String holdDeviceID, int cause /*CstaConst.CstaCause*/, boolean isAutomatic);

    //cause: 0=promptForAgentAction, 1=justifiedAgentUnavail, 2=pendingWorkCode, 3=notBusy;
    public native int cstaRetrieveCall(int acsHandle, int invokeId, long retrieveCallCrossRefID, String retrieveDeviceID, int cause/*CstaConst.CstaCause*/);

    /**
     * Unlike the other call-control methods, this one takes no invoke id.
     */
    public native int attSingleStepConferenceCall(int acsHandle, String activeDevice, int activeCallID, String consultationDevice, int consultationCallCrossRefID, boolean startIvr);

    public native void setLogEnable(boolean jniLogEnable);

    //输入设备: 两个保持并存的通道: 保持中通道-A, 通话中通道-B
    //启动转移操作, 输出设备: 两个保持并存的通道: 保持中通道-B, 通话中通道-A
    //即将A和B交换并转移
    public native int cstaTransferCall(int acsHandle, int invokeId, int AHeldCallId, String AHeldDevice, int BActiveCallId, String BActiveDevice);

    public native int cstaAnswerCall(int acsHandle, int invokeId, long answerCallCrossRefID, String answerDeviceID, int cause /*CstaConst.CstaCause*/);

    //device is active call device.   dev 如 cstach.getExtNumber()
    public native int cstaQueryAgentState(int acsHandle, int invokeId, String device, byte[] parms);
}
