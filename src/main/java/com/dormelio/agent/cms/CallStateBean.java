/*
 * Mutable per-call state record identified through I_DupKey by instId and starterChannel. Its
 * fields are package-private, so same-package code updates them as a call progresses.
 */
package com.dormelio.agent.cms;

import com.dormelio.pub.pif.I_DupKey;

public class CallStateBean implements I_DupKey<Integer, String> /* instId|starterCh*/ {
    long callSerial;
    char io;
    int instId;
    String starterChannel;
    String latestState;

    boolean callProcFinished;
    boolean callSuccessFlag;
    String failureInfo;
    boolean talkFlag;
    boolean instDestroyFlag;
    boolean talkEndFlag;

    CmsConst.CmsMsgWord_Call recentMsgWord;

    public CallStateBean(long callSerial, char io, int instId, String starterChannel) {
        this.callSerial = callSerial;
        this.io = io;
        this.instId = instId;
        this.starterChannel = starterChannel;

        // The two strings start as "" rather than null and recentMsgWord starts as null; the
        // boolean assignments repeat Java's default of false.
        this.latestState = "";
        this.callProcFinished = false;
        this.callSuccessFlag = false;
        this.failureInfo = "";
        this.talkFlag = false;
        this.instDestroyFlag = false;
        this.talkEndFlag = false;
        this.recentMsgWord = null;
    }

    @Override
    public Integer getK1() {
        return instId;
    }

    @Override
    public String getK2() {
        return starterChannel;
    }
}
