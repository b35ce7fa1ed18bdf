/*
 * Holds the integer codes used with the Ehang board API, as enums and as classes that only group
 * int constants: block reasons, channel parameter selectors, last-error codes, channel types,
 * conference join modes, call-out progress states and channel states. Each of the three enums
 * stores an explicit number and prints that number from toString. The constant-holder classes keep
 * no state. Nothing here calls the board.
 */
package com.dormelio.agent.ivr.dev.ehang;

public class EhangBeans {

    /**
     * 阻塞原因
     */
    public enum BlockReason {

        /**
         * Numbers start at 1, so getNum() is ordinal()+1. For example, BLOCKBY_TupBlockByApp has
         * ordinal 5 but num 6, so code that maps a number to a constant must compare against
         * getNum and not ordinal.
         */
        BLOCKBY_NULL(1),
        BLOCKBY_TupRcvMGB(2),
        BLOCKBY_TupRcvHGB(3),
        BLOCKBY_TupRcvSGB(4),
        BLOCKBY_TupWaitRLGTimeout(5),
        BLOCKBY_TupBlockByApp(6);

        /**
         * Set once per constant in the constructor; it is the number the constant stands for.
         */
        private final int num;

        BlockReason(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }

        /**
         * Returns the number, not the constant name, so concatenating or %s-formatting a
         * BlockReason prints "6" for BLOCKBY_TupBlockByApp; name() still gives the name.
         */
        @Override
        public String toString() {
            return String.valueOf(num);
        }
    }

    /**
     * 1. 通道参数常量
     */
    public static enum ChannelPara {

        /**
         * Selectors are numbered 1 through 16 in declaration order, so getNum() equals
         * ordinal()+1; F_SetAdjustCtl is 16.
         */
        F_RCVDTMFSENS(1),
        F_TXDTMFAMP(2),
        F_RCVPHONUMHOLDUP(3),
        F_RELATIVEENGYHOOKDETECT(4),
        F_RXR2FILTERTIME(5),
        F_RECTOFILEA_CALLBACKTIME(6),
        F_CALLERIDSTYLE(7),
        F_InVoiceToBus(8),
        F_ClearInVoiceOnRcvDtmf(9),
        F_MixerResToBus(10),
        F_HighAndLowFreqEnScale(11),
        F_DualAndAllFreqEnScale(12),
        F_EchoCancelInFsk(13),
        F_ChToRingingOnRingCnt(14),
        F_ISDNNet_WaitRemotePickup(15),
        F_SetAdjustCtl(16);

        private final int num;

        ChannelPara(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }

        /**
         * As in BlockReason, this prints the number, so F_InVoiceToBus prints as "8".
         */
        @Override
        public String toString() {
            return String.valueOf(num);
        }
    }

    /**
     * 1.	MddSch_GetChLasterrmsg  errmsg的有效值
     */
    public enum LastErrMsgCode {

        /**
         * Unlike the other two enums this one starts at 0, so getNum() equals ordinal();
         * FE_VCH_INVALID_SCALE is both ordinal 17 and num 17. A constant inserted out of sequence
         * would break that equality.
         */
        FE_INIT_FAIL(0),
        FE_NOTEXIT(1),
        FE_CHLERROR(2),
        FE_NOTSUPPORT(3),
        FE_NOTOPENEDPROMT(4),
        FE_TERROR(5),
        FE_NOTOPENEDOP(6),
        FE_FORMATERROR(7),
        FE_PARAMERRO(8),
        FE_OPFILEERROR(9),
        FE_MEMERROR(10),
        FE_RESOURCOUT(11),
        FE_SYSERROR(12),
        FE_UNSABLECH(13),
        FE_HANDLEEROR(14),
        FE_SPYCICERROR(15),
        FE_FAX_NOFILE(16),
        FE_VCH_INVALID_SCALE(17);

        private final int num;

        LastErrMsgCode(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }

        @Override
        public String toString() {
            return String.valueOf(num);
        }
    }

    /**
     * 通道类型定义
     */
    public class EhangChType {

        /**
         * These are compile-time constants, so EhangBeans.EhangChType.CTYPE_TUP can be read
         * without an instance even though this nested class is not static. The values run 0 to 9
         * without gaps.
         */
        public static final int CTYPE_PRIU = 0; // PRI UI
        public static final int CTYPE_PRIN = 1;
        public static final int CTYPE_SS1 = 2; // SS1
        public static final int CTYPE_TUP = 3; // TUP
        public static final int CTYPE_ISUP = 4;
        public static final int CTYPE_IP = 5; // IP
        public static final int CTYPE_FXO = 6; //FXO
        public static final int CTYPE_FXS = 7; //FXS
        public static final int CTYPE_REC = 8; // CX接收
        public static final int CTYPE_HDLC = 9;   // HDLC模拟DSS1
    }

    /**
     * 会议加入模式
     */
    public static class MdeouConfJoinMode {

        /**
         * Static nested holder of join modes 0 to 2; only the int values are meant to be read.
         */
        public static final int CA_NORMAL = 0;
        public static final int CA_CHAIR = 1;
        public static final int CA_LISTENER = 2;
    }

    /**
     * 4.	Ehang_CallOutProc Callstate的有效值
     */
    public class Ehang_CallOutProc {

        /**
         * Values run 0 to 12 without gaps. Per their comments, 0 to 8 follow the outgoing call's
         * progress and 9 to 12 report what tone detection found.
         */
        public static final int CALLPROC_FREE = 0; //初始状态
        public static final int CALLPROC_CALLING = 1; //去话呼叫中
        public static final int CALLPROC_ALERTING = 2; //被叫振铃证实收到
        public static final int CALLPROC_NORESPONSE = 3; //被叫无响应
        public static final int CALLPROC_BUSY = 4; //忙
        public static final int CALLPROC_CONNECT = 5; //被用户接走
        public static final int CALLPROC_NOANSWER = 6; //无应答
        public static final int CALLPROC_FAILURE = 7; //呼叫失败
        public static final int CALLPROC_UNALLOCALNO = 8; //呼叫失败，号码不可达
        /**
         * DIAL_ECHO_NOVOICE and DIAL_NOVOICE have the same description but different values, 9 and
         * 10, so they remain distinct results.
         */
        public static final int DIAL_ECHO_NOVOICE = 9; //接续音，超能力TONEDETECt检测到,返回接续音为无声状态
        public static final int DIAL_NOVOICE = 10; //接续音，超能力TONEDETECt检测到,返回接续音为无声状态
        public static final int DIAL_VOICEF1 = 11; //接续音，超能力TONEDETECt检测到,返回接续音频率为H单音
        public static final int DIAL_VOICEF2 = 12; //接续音，超能力TONEDETECt检测到,返回接续音为H HL双音
    }

    /**
     * 3.	CallBackState的有效值
     */
    public class EhangChannelState {

        /**
         * Listed out of numeric order: UNAVAILABLE is 1 and FREE is 0. Values 0 to 16 form the
         * general range, and the groups below reuse many of them, so one number can stand for
         * several names.
         */
        public static final int CH_STATE_UNAVAILABLE = 1; //不存在
        public static final int CH_STATE_FREE = 0; //空闲
        public static final int CH_STATE_CONNECT = 2; //已连接
        public static final int CH_STATE_WAITHUNGUP = 3; //等待挂机,查询通道状态
        public static final int CH_STATE_WAITREMOTEHUNG = 4; //等待对方挂机,查询通道状态
        public static final int CH_STATE_RESET = 5; //复位中,查询通道状态
        public static final int CH_STATE_REMOTEBLOCK = 6; //对方控制中,查询通道状态
        public static final int CH_STATE_LOCALBLOCK = 7; //本端控制中,查询通道状态
        public static final int CH_STATE_PICKUPED = 8; //本端被叫摘机,查询通道状态
        public static final int CH_STATE_CALLOUT = 9; //去话发起呼叫,查询通道状态
        public static final int CH_STATE_SENDINGCID = 10; //去话正在发送caller id,查询通道状态
        public static final int CH_STATE_RINGBACK = 11; //回铃中,查询通道状态
        public static final int CH_STATE_CALLIN = 12; //呼入中,查询通道状态
        public static final int CH_STATE_ALERTING = 13; //被呼振铃,查询通道状态
        public static final int CH_STATE_WAITCID = 14; //等待caller id,查询通道状态
        public static final int CH_STATE_MFCWAITACK = 15; //等待发送ACK,查询通道状态
        public static final int CH_STATE_APPSETACM = 16;
        /**
         * ISUP
         */
        public static final int S_ISUP_WaitSAM = 12;
        /**
         * Several ISUP values equal general ones: WaitRLC 4 equals CH_STATE_WAITREMOTEHUNG,
         * LocallyBlocked 7 equals CH_STATE_LOCALBLOCK, and WaitSAM 12 equals CH_STATE_CALLIN. A
         * state number therefore has to be read within the group that applies, and a switch naming
         * equal-valued constants from different groups will not compile because of duplicate case
         * labels.
         */
        public static final int S_ISUP_WaitRLC = 4;
        public static final int S_ISUP_WaitReset = 5;
        public static final int S_ISUP_LocallyBlocked = 7;
        public static final int S_ISUP_RemotelyBlocked = 6;
        public static final int S_ISUP_WaitDialAnswer = 9;
        public static final int S_ISUP_WaitINF = 14;
        public static final int S_ISUP_WaitSetCallerID = 10;
        /**
         * 0x81 is 129, above every general state number.
         */
        public static final int S_ISUP_Suspend = 0x81;
        /**
         * 模拟通道
         */
        public static final int CH_STATE_ANALOG_CLEAR = 27010;
        // ===== SS1
        public static final int CH_STATE_WAIT_REMOTE_PICKUP = 0x0b;
        /**
         * 27012 sits with CH_STATE_ANALOG_CLEAR (27010) and the analog states further down (27005
         * to 27008), far from the small protocol numbers.
         */
        public static final int CH_STATE_LOCKED = 27012;
        /**
         * The SS1 values are written in hex, where 0x1e to 0x2d is 30 to 45.
         * CH_STATE_WAIT_REMOTE_PICKUP above is 0x0b, which is 11 and so equals CH_STATE_RINGBACK.
         */
        public static final int CH_STATE_Ss1InWaitPhoNum = 0x1e;
        public static final int CH_STATE_Ss1InWaitFwdStop = 0x1f;
        public static final int CH_STATE_Ss1InWaitCallerID = 0x20;
        public static final int CH_STATE_Ss1InWaitKD = 0x21;
        public static final int CH_STATE_Ss1InWaitKDStop = 0x22;
        public static final int CH_STATE_SS1_SAYIDLE = 0x23;
        /**
         * This one is decimal 5 among hex values, equal to CH_STATE_RESET, S_ISUP_WaitReset and
         * S_TUP_WaitPcmReset.
         */
        public static final int CH_STATE_SS1WaitIdleCAS = 5;
        public static final int CH_STATE_SS1PhoNumHoldup = 0x25;
        public static final int CH_STATE_Ss1InWaitStopSendA3p = 0x26;
        public static final int CH_STATE_Ss1OutWaitBwdAck = 0x28;
        public static final int CH_STATE_Ss1OutTxPhoNum = 0x29;
        public static final int CH_STATE_Ss1OutWaitAppendPhoNum = 0x2a;
        public static final int CH_STATE_Ss1OutTxCallerID = 0x2b;
        public static final int CH_STATE_Ss1OutWaitKB = 0x2c;
        public static final int CH_STATE_Ss1OutDetectA3p = 0x2d;
        // ===== TUP
        public static final int S_TUP_WaitPcmReset = 5;
        /**
         * S_TUP_WaitSAM and S_TUP_WaitPrefix are both 12, so the number alone cannot tell these
         * two apart.
         */
        public static final int S_TUP_WaitSAM = 12;
        public static final int S_TUP_WaitGSM = 14;
        /**
         * 0x49 is 73; it is the only TUP value outside the general range.
         */
        public static final int S_TUP_WaitCLF = 0x49;
        public static final int S_TUP_WaitPrefix = 12;
        public static final int S_TUP_WaitDialAnswer = 9;
        public static final int S_TUP_WaitRLG = 4;
        public static final int S_TUP_WaitSetCallerID = 10;
        // ==== ISDN
        public static final int S_ISDN_OUT_WAIT_NET_RESPONSE = 5;
        public static final int S_ISDN_OUT_PLS_APPEND_NO = 9;
        /**
         * S_ISDN_IN_CHK_CALL_IN and S_ISDN_IN_RCVING_NO are both 12. The hex values 0x55 and 0x57
         * are 85 and 87.
         */
        public static final int S_ISDN_IN_CHK_CALL_IN = 12;
        public static final int S_ISDN_IN_RCVING_NO = 12;
        public static final int S_ISDN_IN_WAIT_TALK = 0x55;
        public static final int S_ISDN_OUT_WAIT_ALERT = 13;
        public static final int S_ISDN_CALL_BEGIN = 0x57;
        public static final int S_ISDN_WAIT_HUANGUP = 4;
        // ====== spyer
        public static final int S_SPY_UNAVAILABLE = 1;
        public static final int S_SPY_STANDBY = 0;
        public static final int S_SPY_RCVPHONUM = 12;
        public static final int S_SPY_RINGING = 13;
        public static final int S_SPY_TALKING = 2;
        public static final int S_SPY_SS1RESET = 5;
        /**
         * Most spy values reuse general numbers (STANDBY 0, UNAVAILABLE 1, TALKING 2 equal to
         * CH_STATE_CONNECT); 111 and 112 are added for the SS1 waits.
         */
        public static final int S_SPY_SS1WAITBWDACK = 111;
        public static final int S_SPY_SS1WAITKB = 112;
        // ======SS1新增设置（新增加禁止用户放馈音）
        public static final int CH_STATE_SS1WaitIdleCAS_B = 0x84; //SS1的后向阻塞
        public static final int CH_STATE_FREE_B = 0x85; //内部阻塞
        public static final int CH_STATE_TALKING_B = 0x86;
        public static final int CH_STATE_Ss1OutWaitBwdAck_B = 0x87; //SS1内部阻塞
        public static final int CH_STATE_Ss1InWaitPhoNum_B = 0x88;
        public static final int CH_STATE_Ss1SflWaitHeartBeat = 0x89;
        public static final int CH_STATE_FREE_BBEAT = 0x8A;
        // ====== 模拟通道新增状态
        public static final int CH_STATE_ANALOG_WAITDIALTONE = 27007;
        public static final int CH_STATE_ANALOG_TXPHONUM = 27005;
        public static final int CH_STATE_ANALOG_WAITDIALRESULT = 27006;
        public static final int CH_STATE_OFFLINE = 27008;
        //数字哨兵新建通道发送振铃状态,用于数字坐席在离散模式下使用
        public static final int CH_STATE_SENDRING = 100;
        //引路分组软件听转通的状态
        public static final int S_DTRC_ACTIVE = 128; //引路分组激活状态
        //数字哨兵新增状态:EM(出局拨号没有发送忙音)
        public static final int CH_STATE_EM_TXPHONUM = 0x82;
        public static final int CH_STATE_EM_WaitIdleCAS = 0x83;
        public static final int CH_STATE_VOIP_DIALING = 0x8b;
        public static final int CH_STATE_VOIP_WAIT_CONNECTED = 0x8c;
        public static final int CH_STATE_VOIP_CHANNEL_UNUSABLE = 0x8d;
        /****传真状态*****/
        public static final int S_FAX_OK = 1;//传真正常，或者传真还没有开始
        public static final int S_FAX_Wait = 0;//传真正常，或者传真还没有开始
        public static final int S_FAX_ROUND = 50;//传真的一个周期
        public static final int S_FAX_PhaseA = 51;//传真A状态
        public static final int S_FAX_PhaseB = 52;//传真B状态
        public static final int S_FAX_SendDCS = 53;//发送DCS
        public static final int S_FAX_Train = 54;//训练，发送训练包
        public static final int S_FAX_PhaseC = 55;//发送图像
        public static final int S_FAX_PhaseD = 56;//发送结束信号
        public static final int S_FAX_NextPage = 57;//下一页，接收MPS后进入
        public static final int S_FAX_AllSent = 58;//所有页发送完成，MPS，接收EOP、EOM、PRI-EOP、PRI-EOM
        public static final int S_FAX_PhaseE = 59;//MPS后进入
        public static final int S_FAX_Reset = 60;//重置
        public static final int S_FAX_Init = 61;//初始化
        public static final int S_FAX_RcvDCS = 62;//接收DCS、发送DIS
        public static final int S_FAX_SendFTT = 63;//发送FTT
        public static final int S_FAX_SendCFR = 64;//接收到Train后，发送CFR
        public static final int S_FAX_SendPPS = 65;//在phaseD阶段发送pps
        public static final int S_FAX_RcvPPR = 66;//在phaseD阶段发送失败时，接收ppr
        public static final int S_FAX_RepeatECMPage = 67;//接收RNR后，发送部分帧(EOR-MPS)
        public static final int S_FAX_CTC_CTR = 68;//RECV CTC->SEND CTR
        public static final int S_FAX_SendPPR = 69;//发送PPR
        public static final int S_FAX_EOR_ERR = 300;//接收EOR错误
        public static final int S_FAX_RNR_RR = 301;//接收RNR RR
        public static final int S_FAX_RTN = 302;//RECV MPS->RTN
    }
}
