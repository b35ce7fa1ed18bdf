/*
 * Defines the soft event types and their completion markers, plus parsers that turn text into
 * those enums and report the outcome through a Ret. Unlike the parsers in IvrConst, these return
 * null on bad input. They also log the exception through the shared class-level log and set ret to
 * failure with the exception text.
 */
package com.dormelio.agent.ivr;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class IvrEventConst {

    public static final Log log;

    static {
        log = LogFactory.getLog();
    }

    public enum IvrSoftEventType {

        /**
         * 事件类型="保持摘机呼叫"
         */
        EventType_Hold,
        /**
         * 事件类型="放音并按键"
         */
        EventType_PlayAndDtmf,
        /**
         * 事件类型="放振铃音"
         */
        Event_Ring;
    }

    public static IvrSoftEventType parseEventType(String s, Ret ret) {
        try {
            // ret is set to success before parsing, and the catch block overwrites it on failure.
            // A null s fails through the NullPointerException from valueOf. A null ret makes the
            // catch block throw as well. "EventType_Hold" gives EventType_Hold, while "Hold" gives
            // null.
            ret.setSuccess("");
            return IvrSoftEventType.valueOf(s);
        } catch (Exception ex) {
            log.error("parseEventType error:" + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return null;
        }
    }

    public enum IvrSoftEvent_Ring {

        /**
         * 事件完成标识(响铃停止)
         */
        RingStopped;
    }

    public enum IvrSoftEvent_Hold {

        /**
         * 事件完成标识(呼叫转移)
         */
        CallFwdFinished,
        /**
         * 事件完成标识(呼叫转移失败)
         */
        CallFwdFailure,
        /**
         * 事件完成标识(保持呼叫激活)
         */
        ActivateHoldCall;
    }

    public static IvrSoftEvent_Hold parseHoldEvent(String s, Ret ret) {
        try {
            // Uses the same success-then-failure handling of ret as parseEventType.
            ret.setSuccess("");
            return IvrSoftEvent_Hold.valueOf(s);
        } catch (Exception ex) {
            log.error("parseHoldEvent error:" + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return null;
        }
    }

    public enum IvrSoftEvent_PlayAndDtmf {

        /**
         * 事件完成标识-停止放音(放音录音为默认)
         */
        StopPlay,
        /**
         * 用来通知业务层处理VirRecvDtmf消息
         */
        VirRecvDtmf;
    }

    public static IvrSoftEvent_PlayAndDtmf parsePlayAndDtmfEvent(String s, Ret ret) {
        try {
            ret.setSuccess("");
            return IvrSoftEvent_PlayAndDtmf.valueOf(s);
        } catch (Exception ex) {
            log.error("parsePlayAndDtmfEvent error:" + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return null;
        }
    }

    public enum SoftEventScope {

        /**
         * 目标实例范围
         */
        TargetInst;
    }

    public enum CallRegAction {

        /**
         * 注册呼叫
         */
        RegCall,
        /**
         * 解除注册呼叫
         */
        UnregCall;
    }
}
