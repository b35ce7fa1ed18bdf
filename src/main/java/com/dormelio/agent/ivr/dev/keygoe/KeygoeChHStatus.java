/*
 * Holds one channel's status: call direction, hardware hook state, play and record completion
 * flags, a device state code and a DTMF buffer. Digits enter through appendDtmf and leave either
 * all at once through fetchDtmf or one at a time through getDtmfChar. Each of these locks the
 * buffer, so appends and reads from different threads never interleave partway.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class KeygoeChHStatus {

    public IvrConst.Call_OutIn_State callDir = IvrConst.Call_OutIn_State.Hangup;   //呼叫的状态，呼入、呼出、或 挂机状态
    IvrConst.HookStatus hardHookStatus = IvrConst.HookStatus.OnHook;            //硬件的摘挂机状态


    private int playTaskId = 0;                 //放音任务ID，取值0~255循环
    boolean playingFinished = true;            //结束标识，播放同步
    boolean recordFinished = true;             //结束标识，录音同步


    final StringBuffer dtmfBuf = new StringBuffer();

    int m_s32DeviceState;     //设备状态


    public Log log = LogFactory.getLog();   //日志句柄


    void appendDtmf(String iostr) {
        synchronized (dtmfBuf) {
            dtmfBuf.append(iostr);
        }
    }


    String fetchDtmf() {
        synchronized (dtmfBuf) {
            if (dtmfBuf.length() == 0) return "";
            String s = dtmfBuf.toString();
            // Clearing inside the same lock keeps digits appended after the read from being lost.
            dtmfBuf.setLength(0);
            return s;
        }
    }

    String getDtmfChar() {
        synchronized (dtmfBuf) {
            if (dtmfBuf.length() == 0) return "";
            char c = dtmfBuf.charAt(0);
            dtmfBuf.deleteCharAt(0);
            return Character.toString(c);
        }
    }



    public int getPlayTaskId() {
        return playTaskId;
    }

    //递增并返回放音任务ID，取值范围0~255
    public synchronized int incAngGetplayTaskId() {
        playTaskId++;
        // The mask wraps the id after 255 back to 0; the first call returns 1.
        playTaskId&= 0xFF;
        return playTaskId;
    }



    public void setRecordFinished(boolean recordFinished) {
        // Old and new values with the call stack are logged only when trace logging is on.
        if (SGlobal.traceLogEnable) {
            log.debug("setRecordFinished(%b->%b) at:%s", this.recordFinished, recordFinished, Toolfunc.getCallStack());
        }
        this.recordFinished = recordFinished;
    }

}
