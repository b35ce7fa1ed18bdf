/*
 * Groups shared cms codes as nested holders of int constants and as enums for call events, ACD
 * allocation and assignment errors.
 */
package com.dormelio.agent.cms;

public class CmsConst {
    public static class SpecialChannelName {
        public static final String SIP_PHONE = "_SIP_PHONE_";
    }

    /**
     * Plain int codes, not an enum, so any int can be passed where one of these is expected and
     * the compiler will not reject it.
     */
    public static class CALL_CH_TYPE {
        public static final int INTERNAL_CH = 1;
        public static final int EXTERNAL_CH = 2;
        public static final int IVR_FLOW = 3;
    }

    public static class CALL_DIR {

        /**
         * UNKNOWN is 0, which is the default value of an uninitialised int field.
         */
        public static final int UNKNOWN = 0;
        public static final int CALL_OUT = 1;
        public static final int CALL_IN = 2;
        public static final int INTERNAL = 3;
        public static final int TRANSFER = 4;
    }

    public static class COMM_RESULT {
        public static final int TALKED = 1;
        public static final int NO_ANSWER = 2;
        public static final int BUSY = 3;
        /**
         * CALL_FAILURE is the only negative code here; the other results are 1 to 3.
         */
        public static final int CALL_FAILURE = -1;

    }

    public static class ACD_RESULT {
        /**
         * Codes run from 0 to 8 with no gaps and no duplicates.
         */
        public static final int NO_QUEUE = 0;
        public static final int QUEUE_TALKED = 1;
        public static final int QUEUE_BLOCKED = 2;
        public static final int QUEUE_ABORT = 3;
        public static final int RING_ABORT = 4;
        public static final int RING_TIMEOUT = 5;
        public static final int RING_REFUSED = 6;
        public static final int QUEUE_OVERFLOW = 7;
        public static final int QUEUE_GREEN = 8;
    }

    /**
     * Reordering the constants of any enum here changes their ordinal() and compareTo results.
     */
    public static enum SoftTelEventType {
        EventTypeRing,
        EventTypeHook
    }

    public static enum SoftTelEvent_Ring {
        Ring,
        StopRing
    }

    public static enum SoftTelEvent_HookNotify {
        OnhookNotify,
        OffhookNotify,
        ClearHookNotify
    }

    public static enum CmsMsgGrp {
        Call
    }

    public static enum CmsMsgWord_Call {
        CallStart,
        CallDestroyed,
        CallSuccess,
        CallFailure,
        CallRefused,
        RemoteBusy,
        RemoteAnswered,
        RemoteHangup,
        LocalHangup,
        ConferenceStart,
        ConferenceFree,
        ConferenceJoin,
        ConferenceQuit
    }

    public static enum AcdAllocState {
        Queue,
        Allocated,
        Failure
    }

    public static enum AssignErrCode {
        Timeout,
        QueueFull,
        ResEmpty,
        GroupNull,
        AssignerNull,
        Cancelled,
        ZeroCapacity
    }

    public static enum CallerCalled {
        Caller,
        Called
    }
}
