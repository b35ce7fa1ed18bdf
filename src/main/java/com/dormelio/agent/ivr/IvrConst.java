/*
 * Collects the shared IVR constants: enums for call direction, answer results, signalling, SIP and
 * CSTA modes, and line, hook, agent, conference, tone and device states; int codes for route
 * assignment and channel kinds; a TTS directory path; and text-to-enum parsers. Each parser
 * catches any exception from Enum.valueOf and returns a fixed default, so none of them returns
 * null or throws. The two parsers that take Object also return an enum instance unchanged.
 * getCcEmbededPoClasses lists, by fully qualified name, every po class the file imports.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdAuserPara;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdGroupPara;
import com.dormelio.agent.ivr.po.AcdLoginLog;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsCallAuthGrp;
import com.dormelio.agent.ivr.po.CmsCallAuthLeading;
import com.dormelio.agent.ivr.po.CmsCallAuthMember;
import com.dormelio.agent.ivr.po.CmsCallFwd;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsCityLocalNet;
import com.dormelio.agent.ivr.po.CmsExInNumMap;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRouPara;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrBoardPara;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelBinding;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.po.IvrHostConnectChannel;
import com.dormelio.agent.ivr.po.IvrRefuseCallTimespan;
import com.dormelio.agent.ivr.po.IvrRefuseCalled;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.po.TfConfMem;

import java.io.File;

/**
 * TTS_HOME_DIR is evaluated once, during class initialisation, so a later change to user.dir does
 * not affect it. With user.dir set to /opt/app and a "/" separator, it becomes
 * /opt/app/ivrres/voice/tts.
 */
public class IvrConst {

    /**
     * TTS语音合成工具本地应用绝对路径
     */
    public static final String TTS_HOME_DIR = "" + System.getProperty("user.dir")
            + File.separator + "ivrres" + File.separator + "voice" +
            File.separator + "tts";

    public static enum Call_OutIn_State {
        /**
         * 呼出
         */
        CallOut,
        /**
         * 呼入
         */
        CallIn,
        /**
         * 呼叫挂机
         */
        Hangup,
    }

    /**
     * 呼叫业务类型，初期两类：呼入类业务、催收类业务
     */
    public static enum RingBusinessType {

        /**
         * These constant names are lower case, and valueOf matching is case sensitive. So
         * parseRingBusinessType accepts only "callin" or "pcall" as written; "PCall" falls back to
         * callin.
         */
        callin, // 呼入类业务
        pcall  // 催收类业务
    }

    public static enum IvrPersistActType {
        //快速行为
        FastAct,
        //慢速行为
        SlowAct,
    }

    public static class RouteAssignArithmetic {

        /**
         * These are static final ints with constant values, so the compiler copies them into every
         * class that reads them. Changing a value therefore needs those classes recompiled as
         * well.
         */
        public final static int MOST_IDLE = 0;
        public final static int NATURAL_ORDER = 1;

    }

    /**
     * Numbering starts at 1, and no constant here uses 0.
     */
    public static class ChannelType {

        /**
         * 网关通道（电话机接口）
         */
        public final static int CTI_CHANNEL = 1;
        /**
         * 录音通道
         */
        public final static int REC_CHANNEL = 2;

    }

    public enum AnsWaitResult {
        /**
         * 振铃中.
         */
        Alerting,
        /**
         * 已摘机(通话建立).
         */
        Answered,
        /**
         * 被拒绝接听.
         */
        Refused,
        /**
         * 忙.
         */
        Busy,
        /**
         * 失败.
         */
        Failure,
    }

    /**
     * 主叫号码发送模式
     */
    public enum CallerSendMode {
        /**
         * 主叫号码前FSK模式
         */
        Fsk,
        /**
         * 主叫号码后DTMF模式
         */
        Dtmf,
        /**
         * 不发送主叫号码
         */
        NotSend
    }

    /**
     * parseSignalling maps null or any unmatched text to Empty, which sits among the real kinds.
     * Declaration order fixes ordinal() and values(), so inserting a constant shifts the ordinals
     * of every constant after it.
     */
    public enum CallSignalling {
        /**
         * Tapi模式
         */
        Tapi,
        /**
         * CSTA模式
         */
        Csta,
        /**
         * 7号信令
         */
        Ss7Mix,
        /**
         * 随路信令
         */
        Cas,
        /**
         * 随路扩展信令
         */
        CasEx,
        Extension,
        /**
         * ISDN PRI
         */
        IsdnPRI,
        /**
         * 调制解调器
         */
        Modem,
        Empty,
        SIP,
        H323,
        Fax,
        Vox,
        /**
         * 模块(ivrModule)
         */
        Module;
    }

    public enum SipWorkMode {
        /**
         * SIP中继模式
         */
        SipTrunk,
        /**
         * SIP坐席工作模式：基于FreeSwitch
         */
        SipAgentBridge;
    }

    public enum SipAgentWorkMode {
        /**
         * SIP坐席工作模式：siptool
         */
        Siptool,
        /**
         * PhoneAA
         */
        SipPhoneAA;
    }

    public enum CstaRecMode {
        /**
         * 指被叫高阻接入录音业务
         */
        HighResistant,
        /**
         * 指被叫拨录音业务特服码接入业务
         */
        DialPrefix,
        /**
         * 不走CSTA录音
         */
        NoRec;
    }

    public enum IvrNumberResType {

        /**
         * 通道组
         */
        Channel,
        /**
         * 坐席组
         */
        AcdGroup,
        /**
         * 坐席
         */
        AcdUser,
        /**
         * 队列组
         */
        SrhGroup,
        /**
         * 自定义呼叫流程
         */
        DiyIvrFlow;
    }

    public enum IvrLineStatus {

        /**
         * 接口空闲
         */
        Free,
        /**
         * 外呼振铃
         */
        OutCalling,
        OutTalk,
        InCalling,
        InTalk,
        /**
         * 接口故障
         */
        LineError,
        /**
         * 接口同步
         */
        Sync,
        /**
         * 信令通道中
         */
        Signaling,
        /**
         * 通道状态异常
         */
        Unknown;
    }

    /**
     * 摘挂机状态
     */
    public static enum HookStatus {

        OnHook,
        OffHook,
        Unknown;
    }

    /**
     * 通道监听器状态
     */
    public static enum ChannelListenerStatus {

        None,
        ResetOrdered,
        ShutdownOrdered,
        Running;
    }

    /**
     * 坐席组类型
     */
    public enum AcdGrpType {

        /**
         * 呼出通道组
         */
        CalloutChannel,
        /**
         * 坐席组
         */
        AgentUser,
        Unknown;
    }

    /**
     * 坐席状态
     */
    public enum AcdState {

        /**
         * parseAcdState returns Logoff for null and for any text that is not exactly one of these
         * six names.
         */
        Blocked,
        Idle,
        Pause,
        Working,
        PostProcess,
        Logoff;
    }

    /**
     * 函数返回结果
     */
    public enum AcdAssignErrCode {

        /**
         * 因超时而分配失败
         */
        Timeout,
        /**
         * 因队列已满而分配失败
         */
        QueueFull,
        /**
         * 因坐席为空而分配失败
         */
        ResEmpty,
        /**
         * 分配器为空
         */
        AssignerNull;
    }

    /**
     * 会议号码状态类型
     */
    public enum ConfMemState {

        /**
         * 邀请通话
         */
        Invite,
        /**
         * 已加入
         */
        Conf,
        /**
         * 空闲
         */
        Free,
        /**
         * 已退出
         */
        Quit,
        /**
         * 失败
         */
        Failure,
        /**
         * 已召集
         */
        Convene;
    }

    /**
     * 拨存话音通知类型
     */
    public enum TelewindVoiceMethod {

        /**
         * 方式：cstaNotifyTelewindWave
         */
        TelewindWave,
        /**
         * 方式：cstaNotifyTelewindFile
         */
        TelewindFile;
    }

    /**
     * 用户呼叫执行状态.
     * <pre>
     * {@code 在呼叫业务逻辑处理中参考}
     */
    public enum CallProcState {

        /**
         * 未呼叫(业务逻辑层不再继续).
         */
        NoCall,
        /**
         * 已呼叫(业务逻辑层可继续).
         */
        CallContinue,
        /**
         * 客户已接听(业务逻辑层不再继续).
         */
        CallSuccess,
        /**
         * 呼叫失败(注:通道占用或遭拆线不属于失败;网络原因或无听拨情况属于失败, 业务的失败重呼需要判断该情况, 业务逻辑层不再继续).
         */
        CallFailure,
        /**
         * 对方线忙(业务逻辑层不再继续).
         */
        RemoteBusy,
        /**
         * 放弃呼叫(换时段运行业务时, 需判断被叫客户是否需要全局省重, 业务逻辑层不再继续).
         */
        CallTimeout,;
    }

    public enum IvrDynPropKey {
        DynPhoneNumber,;
    }

    /**
     * 播放模式
     */
    public enum PlaySyncMode {
        Sync,
        Asyn,;
    }

    /**
     * 等待线路电压变化场合
     */
    public enum WaitLineChangeType {
        /**
         * None is also what parseWaitLineChangeType returns for null or unmatched input, so an
         * explicit None cannot be told apart from a parse failure.
         */
        VoltageChange,
        WaitCstaTalked,
        PStateWait,
        SpyStateWait,
        None;
    }

    /**
     * As with WaitLineChangeType, None here is also the parse fallback, so it cannot be told apart
     * from bad input.
     */
    public enum WaitLineChangeLogicSymbol {
        /**
         * 等于
         */
        Equals,
        /**
         * 大于
         */
        GreaterThan,
        /**
         * 小于
         */
        LessThan,
        /**
         * 值属于
         */
        InValues,
        None;
    }

    /**
     * 打开设备时的常见错误代码.
     */
    public enum SeizeDevErrCode {

        /**
         * 设备打开成功(占用成功).
         */
        SeizeOK,
        /**
         * 设备被占用.
         */
        DevBusy,
        /**
         * 设备不存在.
         */
        DevNotExist,
        /**
         * 设备被闭锁.
         */
        DevBlocked,
        /**
         * 其它异常(或未分类异常, 以及初始化时导致的异常, 一般是系统级的问题).
         */
        NormalError,;
    }

    /**
     * 语音检测状态.
     */
    public enum ToneDetectState {

        Unsurpport,
        Error,
        /**
         * 用作含义③：检测过程正常，但此刻未检测到有效音
         */
        Continue,
        /**
         * 说明：以下用作含义②
         */
        DialTone,
        BusyTone,
        RingbackTone,
        RingbackTone_silence,
        Silence,
        Answered,
        Fax1,
        Fax2,
        UserTone,
        SpecialTone,
    }

    public enum PostMessageOnChannel {

        /**
         * 发送摘挂机信号给FS(打电话).
         */
        SipAgentBridgeEvent;
    }

    /**
     * {@code 安全的类型化解析.}
     *
     * @param s 待解析的文本
     * @return {@link WaitLineChangeType}
     */
    public static WaitLineChangeType parseWaitLineChangeType(Object s) {
        // The enum instance check runs first, so an already typed value is returned without going
        // through its name.
        try {
            if (s instanceof WaitLineChangeType) {
                return (WaitLineChangeType) s;
            }
            if (s == null) {
                return WaitLineChangeType.None;
            }
            // Any object is accepted and matched by its toString(). The string "PStateWait" gives
            // PStateWait, and WaitLineChangeLogicSymbol.None, whose name is "None", gives
            // WaitLineChangeType.None.
            return WaitLineChangeType.valueOf(s.toString());
        } catch (Exception ex) {
            // Catches both the IllegalArgumentException from an unmatched name and anything thrown
            // by the argument's toString().
            return WaitLineChangeType.None;
        }
    }

    /**
     * {@code 安全的类型化解析.}
     *
     * @param s 待解析的文本
     * @return {@link WaitLineChangeLogicSymbol}
     */
    public static WaitLineChangeLogicSymbol parseWaitLineChangeLogicSymbol(Object s) {
        // The checks run in the same order as parseWaitLineChangeType: enum instance, then null,
        // then name match. "GreaterThan" yields GreaterThan, and "greaterthan" yields None.
        try {
            if (s instanceof WaitLineChangeLogicSymbol) {
                return (WaitLineChangeLogicSymbol) s;
            }
            if (s == null) {
                return WaitLineChangeLogicSymbol.None;
            }
            return WaitLineChangeLogicSymbol.valueOf(s.toString());
        } catch (Exception ex) {
            return WaitLineChangeLogicSymbol.None;
        }
    }

    /**
     * {@code 获取CC组件内的类}
     */
    public static String[] getCcEmbededPoClasses() {
        // Builds a new array on each call, so a caller may change it without affecting later
        // calls. It holds the names of all 39 imported po classes in the order written. Class
        // literals make a renamed or missing class fail at compile time.
        return new String[]{CmsGlobalVar.class.getName(), AcdAuser.class.getName(),
            AcdAuserPara.class.getName(), AcdGroup.class.getName(), AcdGroupPara.class.getName(),
            AcdLoginLog.class.getName(), CmsCityLocalNet.class.getName(), CmsRoute.class.getName(),
            AcdSrhGrpMember.class.getName(), AcdSrhGrp.class.getName(), AcdUserGrpMap.class.getName(),
            CmsCallFwd.class.getName(), TfCdr.class.getName(), TfConfMem.class.getName(),
            CmsChRouMap.class.getName(), CmsRouteSelect.class.getName(), CmsTrancallDialLen.class.getName(),
            CmsInternalDialLen.class.getName(), CmsExInNumMap.class.getName(), IvrBoard.class.getName(),
            CmsLog.class.getName(), IvrChannel.class.getName(), IvrChannelBinding.class.getName(),
            IvrChannelGrp.class.getName(), IvrChannelPara.class.getName(), IvrBoardPara.class.getName(),
            IvrGrpPara.class.getName(), IvrHost.class.getName(), IvrHostConnectChannel.class.getName(),
            IvrRefuseCalled.class.getName(), IvrRefuseCallTimespan.class.getName(), IvrSetting.class.getName(),
            CmsMovableNumRange.class.getName(), CmsInCallIvrFlowReg.class.getName(), CmsCallAuthGrp.class.getName(),
            CmsCallAuthMember.class.getName(), CmsCallAuthLeading.class.getName(), IvrAgclient.class.getName(),
            CmsRouPara.class.getName(),};
    }

    /**
     * A null argument makes valueOf throw NullPointerException, which is caught here. So
     * parseAcdState(null) gives Logoff, the same as parseAcdState("idle"), whose case does not
     * match Idle.
     */
    public static AcdState parseAcdState(String s) {
        try {
            return AcdState.valueOf(s);
        } catch (Exception ex) {
            return AcdState.Logoff;
        }
    }

    /**
     * Names are case sensitive: "SIP" gives SIP, but "Sip" or null gives Empty.
     */
    public static CallSignalling parseSignalling(String s) {
        try {
            return CallSignalling.valueOf(s);
        } catch (Exception ex) {
            return CallSignalling.Empty;
        }
    }

    public static enum VoiceFileFormat {
        Alaw,
        Ulaw,
        Vox,
        PCM8,
        PCM16,
        Amr,
        G723,;
    }

    /**
     * 语音文件录制格式.
     */
    public static VoiceFileFormat parseRecType(String s) {
        // parseRecType("PCM16") gives PCM16, while null, "" or "pcm16" gives Alaw.
        try {
            return VoiceFileFormat.valueOf(s);
        } catch (Exception ex) {
            return VoiceFileFormat.Alaw;
        }
    }

    /**
     * Returns callin for null or for any text other than the two exact lower-case names.
     */
    public static RingBusinessType parseRingBusinessType(String s) {
        try {
            return RingBusinessType.valueOf(s);
        } catch (Exception ex) {
            return RingBusinessType.callin;
        }
    }
}
