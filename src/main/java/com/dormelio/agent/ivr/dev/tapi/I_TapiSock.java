/*
 * Declares the socket-based TAPI operations a board relies on. They cover opening and closing the
 * link, listing devices, and call control on integer line handles (make, answer, drop, hold,
 * transfer, conference, dial). They also start and stop the event daemon.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.api.pub.Ret;

public interface I_TapiSock {
    Ret open();
    Ret close();
    String getDeviceList();

    int lineMakeCall( int acsHandle , String callingNumber);

    int lineAnswer(int lineHandle);

    boolean lineDrop(int lineHandle);

    String getLineInfo(int lineHandle);

    int lineBlindTransfer(int lineHandle, String  dest_address);

    int lineHold(int lineHandle);

    int lineUnhold(int lineHandle);

    int lineCompleteTransfer(int lineHandle);

    int lineConferenceCall(int handle1);

    void shutdownService();

    void startSockDaemon();

    int lineSetupTransfer(int call);

    int lineDial(int lineHandle, String secondNumber);

    int getLineHoldCallStatus(int lineHandle);

}
