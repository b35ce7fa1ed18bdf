/*
 * Groups the integer codes used with the Medou board API: channel types, outbound call progress
 * results, conference join modes, error codes, block reasons, channel parameter ids and channel
 * states. The nested classes hold plain int constants for switches and comparisons against raw int
 * values. The three enums each wrap an explicit number that both getNum and toString expose.
 * Nothing here converts a number back into a name, so callers compare raw ints against these
 * constants.
 */
package com.dormelio.agent.ivr.dev.medou;

public class MedouBeans {

	/**
	 * Channel type codes run from 0 to 9 with no gaps. The class is a non-static inner class, but
	 * its compile-time int constants are still read as MedouBeans.MedouChType.CTYPE_X without any
	 * instance.
	 */
	public class MedouChType
	{
		public static final int CTYPE_PRIU = 0;
		public static final int CTYPE_PRIN = 1;
		public static final int CTYPE_SS1 = 2;
		public static final int CTYPE_TUP = 3;
		public static final int CTYPE_ISUP = 4;
		public static final int CTYPE_IP = 5;
		public static final int CTYPE_FXO = 6;
		public static final int CTYPE_FXS = 7;
		public static final int CTYPE_REC = 8;
		public static final int CTYPE_HDLC = 9;
	}

	/**
	 * Outbound call progress codes run from 0 to 12 without gaps. The last four use a DIAL_ prefix
	 * but continue the same sequence, so one int switch can cover all thirteen results.
	 */
	public class Medou_CallOutProc
	{
		public static final int CALLPROC_FREE	 			= 0; // (卡已经打开，等待)
		public static final int CALLPROC_CALLING 			= 1; // (正在呼出)
		public static final int CALLPROC_ALERTING		 	= 2; // (呼出回铃)
		public static final int CALLPROC_NORESPONSE		 	= 3; // (呼出无响应)
		public static final int CALLPROC_BUSY 				= 4; // (呼出遇忙)
		public static final int CALLPROC_CONNECT 			= 5; // (呼出应答)
		public static final int CALLPROC_NOANSWER 			= 6; // (发送完号码无应答)
		public static final int CALLPROC_FAILURE 			= 7; // (呼出失败)
		public static final int CALLPROC_UNALLOCALNO 		= 8; // (呼出时远端未分配号码)
		public static final int DIAL_ECHO_NOVOICE		 	= 9; // (呼出语音有回音)
		public static final int DIAL_NOVOICE 				= 10; // (呼出未检测到语音)
		public static final int DIAL_VOICEF1 				= 11; // (呼出检测到第一类语音)
		public static final int DIAL_VOICEF2 				= 12; // (呼出检测到第二类语音)

	}
	/**
	 * Unlike the sibling constant holders, this one is a static nested class; its three join modes
	 * take the values 0, 1 and 2.
	 */
	public static class MdeouConfJoinMode{
		public static final int CA_NORMAL = 0 ; // 普通成员
		public static final int CA_CHAIR = 1;   // 主席
		public static final int CA_LISTENER = 2 ;// 旁听
	}
	/**
	 * Each error code carries an explicit number equal to its declaration position, 0 through 17,
	 * so getNum and ordinal currently agree. Inserting a constant in the middle would shift
	 * ordinal but leave getNum unchanged.
	 */
	public enum LastErrMsgCode{
		FE_INIT_FAIL(0) ,	// 初始化语音资源出错
		FE_NOTEXIT(1) ,	// 输入的文件路径为文件夹或者所指定的文件不存在
		FE_CHLERROR(2) ,	// 通道号超过可编程的范围
		FE_NOTSUPPORT(3) ,	// 当前不支持所设置的属性
		FE_NOTOPENEDPROMT(4) ,	// 没有打开语音资源,语音数据设置的结果无效
		FE_TERROR(5) ,	// 输出终止参数错误
		FE_NOTOPENEDOP(6) ,	// 没有打开要存却的语音文件
		FE_FORMATERROR(7) ,	// 输入文件的格式不是语音文件格式
		FE_PARAMERRO(8) ,	// 参数错误
		FE_OPFILEERROR(9) ,	// 文件打开失败
		FE_MEMERROR(10) ,   // 内存分配失败
		FE_RESOURCOUT(11) ,	// 资源不足（没有放音资源）
		FE_SYSERROR(12) ,   // 调用SYS时错误
		FE_UNSABLECH(13) , // 通道没有Open
		FE_HANDLEEROR(14) ,	// 错误的句柄?
		FE_SPYCICERROR(15) ,
		FE_FAX_NOFILE(16) ,	// fax:无文件
		FE_VCH_INVALID_SCALE(17) ;	// 音量级别无效
		private final int num;
		LastErrMsgCode(int num){
			this.num = num;
		}
		public int getNum(){
			return num;
		}
		/**
		 * Returns the number rather than the constant name, so string concatenation and log
		 * formatting show "8" for FE_PARAMERRO. Enum valueOf(String) still expects the name.
		 */
		public String toString(){
			return String.valueOf(this.num);
		}
	}
	/**
	 * Block reasons start at 1, not 0: each number is its declaration position plus one, so
	 * BLOCKBY_TupRcvHGB, declared third, carries 3.
	 */
	public enum BlockReason{
		BLOCKBY_NULL(1) ,
		BLOCKBY_TupRcvMGB(2) ,
		BLOCKBY_TupRcvHGB(3) ,
		BLOCKBY_TupRcvSGB(4) ,
		BLOCKBY_TupWaitRLGTimeout(5) ,
		BLOCKBY_TupBlockByApp(6) ;
		private final int num;
		BlockReason(int num){
			this.num = num;
		}
		public int getNum(){
			return num;
		}
		public String toString(){
			return String.valueOf(this.num);
		}
	}


	/**
	 * Channel parameter ids run from 1 to 16 in declaration order, and toString yields the same id
	 * as text.
	 */
	public enum  ChannelPara
	{
		F_RCVDTMFSENS 				(1)	            ,
		F_TXDTMFAMP					(2)				,
		F_RCVPHONUMHOLDUP			(3)	        ,
		F_RELATIVEENGYHOOKDETECT	(4)	,
		F_RXR2FILTERTIME			(5)			,
		F_RECTOFILEA_CALLBACKTIME	(6) ,
		F_CALLERIDSTYLE			    (7)			,			//主叫号码信息
		F_InVoiceToBus				(8)				,	//	0:可同时发送消息到电话线和DSP总线	1:只发送放音文件到电话线	2:只发送放音文件到内部

		F_ClearInVoiceOnRcvDtmf		(9)	    ,		//	>0:收到dtmf后终止放音的录音，且必须确保dtmf只发到电话线
		F_MixerResToBus				(10)				,			// 设置放音时的工作总线
		F_HighAndLowFreqEnScale		(11) ,
		F_DualAndAllFreqEnScale		(12) ,
		F_EchoCancelInFsk			(13)		,
		F_ChToRingingOnRingCnt		(14)	,
		F_ISDNNet_WaitRemotePickup	(15),
		F_SetAdjustCtl				(16);

		private final int num;
		ChannelPara(int num){
			this.num = num;
		}
		public int getNum(){
			return num;
		}
		public String toString(){
			return String.valueOf(this.num);
		}
	}

	/**
	 * Channel state codes for several signalling families share one int space, and many names
	 * reuse a number. For example, 12 is CH_STATE_CALLIN, S_ISUP_WaitSAM, S_TUP_WaitSAM,
	 * S_TUP_WaitPrefix, S_ISDN_IN_CHK_CALL_IN, S_ISDN_IN_RCVING_NO and S_SPY_RCVPHONUM. A raw
	 * state therefore names a state only together with the channel's signalling type, and a Java
	 * switch may list each number only once as a case label.
	 */
	public class MedouChannelState
	{
		public static final int CH_STATE_UNAVAILABLE     	= 1  ;//'  [CAS=没有安装] [ISDN=停用某线] [态=设备丢失];
		/**
		 * Free is 0 and unavailable is 1, so declaration order does not follow the numbers;
		 * S_SPY_STANDBY and S_SPY_UNAVAILABLE use the same pair.
		 */
		public static final int CH_STATE_FREE             	= 0   ; //' [FREE==状态空闲===挂机]
		public static final int CH_STATE_CONNECT          	= 2  ;//'  [呼叫建立==占-应 摘机音响应]
		public static final int CH_STATE_WAITHUNGUP       	= 3  ;//'  [CAS=应忙处理]  [DTRC/FXO=接通录音]
		public static final int CH_STATE_WAITREMOTEHUNG   	= 4  ;//'  [CAS=本地闭塞]  [DTRC/FXO=接受摘机音]
		public static final int CH_STATE_RESET             	= 5 ; //' [ISDN/DTRC=OK]  [可用/正在复位]
		public static final int CH_STATE_REMOTEBLOCK      	= 6  ;//'  [CAS=对方闭塞]
		public static final int CH_STATE_LOCALBLOCK       	= 7  ;//'  [CAS=本地闭塞]
		public static final int CH_STATE_PICKUPED         	= 8  ;//'  [摘机音已应答][ISDN=对方摘机音]/[DTRC=桥接状态]
		public static final int CH_STATE_CALLOUT          	= 9  ;//'  [振铃音已应答]
		public static final int CH_STATE_SENDINGCID       	= 10 ;//'  [正在处理ACM][O:2408][O:2412][O:2420]
		public static final int CH_STATE_RINGBACK         	= 11 ;//'  [正在发送回铃][I:2409][I:2411] [I:2424] 时间标尺
		public static final int CH_STATE_CALLIN           	= 12 ;//'  [接收被叫号码][ISDN=收到SACM]
		public static final int CH_STATE_ALERTING         	= 13 ;//'  [呼入回铃工作][1603,2616接收主叫][2603,2604发送回铃]
		public static final int CH_STATE_WAITCID          	= 14 ;//'  [等待接收主叫]
		public static final int CH_STATE_MFCWAITACK        	= 15 ;//'   [MFC等待确认]
		public static final int CH_STATE_APPSETACM        	= 16 ;//'  [应用等待CALLOUT]

		/**
		 * ISUP states reuse the generic numbers: WaitRLC equals CH_STATE_WAITREMOTEHUNG (4),
		 * LocallyBlocked equals CH_STATE_LOCALBLOCK (7) and RemotelyBlocked equals
		 * CH_STATE_REMOTEBLOCK (6). Only Suspend, at 129, lies outside the generic 0 to 16 range.
		 */
		public static final int S_ISUP_WaitSAM        		= 12 ;
		public static final int S_ISUP_WaitRLC        		= 4  ;
		public static final int S_ISUP_WaitReset      		= 5 ;//# need detect RLC
		public static final int S_ISUP_LocallyBlocked 		= 7  ;
		public static final int S_ISUP_RemotelyBlocked		= 6  ;
		public static final int S_ISUP_WaitDialAnswer 		= 9  ;
		public static final int S_ISUP_WaitINF        		= 14 ;
		public static final int S_ISUP_WaitSetCallerID		= 10 ;
		public static final int S_ISUP_Suspend	      		= 129 ;

		/**
		 * The analog clear and locked codes sit near 27000, far from the small generic numbers.
		 * CH_STATE_WAIT_REMOTE_PICKUP, declared between them, is 11, the same as
		 * CH_STATE_RINGBACK.
		 */
		public static final int CH_STATE_ANALOG_CLEAR        	= 27010  ;//# [卡已经打开，等待]
		public static final int CH_STATE_WAIT_REMOTE_PICKUP		= 11  ;//#	[正在发送回铃][I:2409][I:2411] [I:2424]
		public static final int CH_STATE_LOCKED               	= 27012 ; /*##信令占用ID需要大于信令标尺中各类占用ID的最大数目*/

		/*SS1 状态移植自C7，附iSmgConst.h中的值，不要改*/
		public static final int CH_STATE_Ss1InWaitPhoNum 		= 	30  ;
		public static final int CH_STATE_Ss1InWaitFwdStop 		= 	31  ;
		public static final int CH_STATE_Ss1InWaitCallerID 		= 	32  ;
		public static final int CH_STATE_Ss1InWaitKD 			= 	33  ;
		public static final int CH_STATE_Ss1InWaitKDStop 		= 	34  ;
		public static final int CH_STATE_SS1_SAYIDLE 			= 	35  ;
		/**
		 * This value is 5 rather than part of the 30s block around it, so it also matches
		 * CH_STATE_RESET, S_TUP_WaitPcmReset, S_ISDN_OUT_WAIT_NET_RESPONSE and S_SPY_SS1RESET; 36
		 * is left unused in the inbound SS1 block.
		 */
		public static final int CH_STATE_SS1WaitIdleCAS 		=   5  ;////同S_ISUP_WaitReset
		public static final int CH_STATE_SS1PhoNumHoldup 	=   37  ;
		public static final int CH_STATE_Ss1InWaitStopSendA3p = 38  ;

		public static final int CH_STATE_Ss1OutWaitBwdAck = 40  ;
		public static final int CH_STATE_Ss1OutTxPhoNum = 41  ;
		public static final int CH_STATE_Ss1OutWaitAppendPhoNum = 42  ;
		public static final int CH_STATE_Ss1OutTxCallerID = 43  ;
		public static final int CH_STATE_Ss1OutWaitKB = 44  ;
		public static final int CH_STATE_Ss1OutDetectA3p = 45  ;

		/**
		 * TUP states likewise alias generic numbers; for example, S_TUP_WaitRLG is 4, like
		 * S_ISUP_WaitRLC. Only S_TUP_WaitCLF, at 73, is outside the generic range.
		 */
		public static final int S_TUP_WaitPcmReset =5 ;
		public static final int S_TUP_WaitSAM = 12 ;      // 已经收到IAM;
		public static final int S_TUP_WaitGSM =14 ;
		public static final int S_TUP_WaitCLF = 73 ;      // 收到CLF等待CLR;

		public static final int S_TUP_WaitPrefix =12 ;
		public static final int S_TUP_WaitDialAnswer =9 ;
		public static final int  S_TUP_WaitRLG =4 ;
		public static final int  S_TUP_WaitSetCallerID =10 ;


		/**上面是捷通的主要状态，由于原iServer未规范，所以可能会出现其他情况。**/

		/** ISDN时使用*****************************************************************************************************/
		public static final int S_ISDN_OUT_WAIT_NET_RESPONSE=5 ;//## 拨号后等待网络的响应,超时后置为挂机
		public static final int S_ISDN_OUT_PLS_APPEND_NO=9 ;/*###发送包含后续号码的SETUP，本地拨号*/
		public static final int S_ISDN_IN_CHK_CALL_IN =12 ;//## 来话检测,已在收号码/已收到回铃#
		public static final int S_ISDN_IN_RCVING_NO =12 ;/*### 已在收号码*/
		public static final int S_ISDN_IN_WAIT_TALK =85 ;   /*### 振铃音、回铃音已发送,等接续(本地摘机)或自行释放  */
		public static final int S_ISDN_OUT_WAIT_ALERT =13 ;//## 来话检测,已收主叫号码/已收到回铃#

		public static final int S_ISDN_CALL_BEGIN=87 ;//## 通话之始,如本地放回铃/收摘机音/收到CALL_PROCEEDING,SENDING_COMPLETE等,亦包括增补业务限制前的等待通话
		public static final int S_ISDN_WAIT_HUANGUP=4 ;//## 挂机或自行释放置此状态
		/** ISDN结束**********************************************************************************************************/


		/*来自于SPY*************************************************************************************************************/
		/** 监听硬件返回上来的状态*/

		public static final int 	S_SPY_UNAVAILABLE	=1;
		/**
		 * S_SPY_TALKING is 2, like CH_STATE_CONNECT, while the two SS1 spy waits at 111 and 112
		 * have no generic counterpart.
		 */
		public static final int	S_SPY_STANDBY		=0;
		public static final int 	S_SPY_RCVPHONUM		=12;
		public static final int S_SPY_RINGING		=13;
		public static final int S_SPY_TALKING		=2;
		public static final int S_SPY_SS1RESET		=5;
		public static final int S_SPY_SS1WAITBWDACK=111;
		public static final int S_SPY_SS1WAITKB		=112;



		//# 需要和socket发起进程中的状态保持一致
		public static final int 	CH_STATE_SS1WaitIdleCAS_B	=132;
		/**
		 * The _B states take 132 to 136 and the heartbeat pair takes 137 and 138. They are packed
		 * between the EM codes at 130 and 131 and the VOIP codes at 139 to 141, next to
		 * S_DTRC_ACTIVE at 128 and S_ISUP_Suspend at 129, so a new code in this area collides
		 * unless it goes past 141.
		 */
		public static final int	CH_STATE_FREE_B				=133;
		public static final int 	CH_STATE_TALKING_B			=134 ;
		public static final int 	CH_STATE_Ss1OutWaitBwdAck_B	=135;
		public static final int 	CH_STATE_Ss1InWaitPhoNum_B	=136;

		//# 需要和心跳状态保持一致
		public static final int CH_STATE_Ss1SflWaitHeartBeat =137;
		public static final int CH_STATE_FREE_BBEAT=138;



		//FXO状态
		public static final int CH_STATE_ANALOG_WAITDIALTONE=27007;
		/**
		 * Analog FXO states occupy 27005 to 27008, just below the analog clear (27010) and locked
		 * (27012) codes.
		 */
		public static final int CH_STATE_ANALOG_TXPHONUM=27005;
		public static final int CH_STATE_ANALOG_WAITDIALRESULT=27006;//FXO等待拨号结果
		public static final int CH_STATE_OFFLINE=27008;//设备离线

		public static final int CH_STATE_SENDRING=100;//分机响铃状态


		//##D Trunk的状态为长连Aidtc
		public static final int S_DTRC_ACTIVE=128 ; /*## D Trunk私有,设备可用、且在线并已激活(获得本地地址对)  */


		//EMZF-----------------------------
		public static final int CH_STATE_EM_TXPHONUM = 130;
		public static final int CH_STATE_EM_WaitIdleCAS = 131;


		 /*SendVOIP */

		    public static final int  CH_STATE_VOIP_DIALING              =139;//对端拨号
		    public static final int  CH_STATE_VOIP_WAIT_CONNECTED       =140;//发起端等待
		    public static final int  CH_STATE_VOIP_CHANNEL_UNUSABLE = 141;//通道不可用


		// 489状态运行到哪一步了
		public static final int	S_FAX_OK        	=1;
		/**
		 * Fax progress codes form their own sequence: S_FAX_Wait 0 and S_FAX_OK 1, then phases 50
		 * to 69 and exception states 300 to 302. The 50 to 69 range overlaps none of the channel
		 * states above, but 0 and 1 equal CH_STATE_FREE and CH_STATE_UNAVAILABLE.
		 */
		public static final int S_FAX_Wait       	=0;
		public static final int S_FAX_ROUND      	=50;
		public static final int S_FAX_PhaseA     	=51;
		public static final int S_FAX_PhaseB     	=52;
		public static final int S_FAX_SendDCS    	=53;
		public static final int S_FAX_Train      	=54;
		public static final int S_FAX_PhaseC     	=55;
		public static final int S_FAX_PhaseD     	=56;
		public static final int S_FAX_NextPage   	=57;
		public static final int S_FAX_AllSent    	=58;
		public static final int S_FAX_PhaseE     	=59;
		public static final int S_FAX_Reset      	=60;
		public static final int S_FAX_Init       	=61;      //锁通道后设置
		public static final int S_FAX_RcvDCS     	=62;         //发送设备RCV_DCS
		public static final int S_FAX_SendFTT    	=63;
		public static final int S_FAX_SendCFR    	=64;
		public static final int S_FAX_SendPPS    	=65;
		public static final int S_FAX_RcvPPR     	=66;
		public static final int S_FAX_RepeatECMPage=67;


		public static final int S_FAX_CTC_CTR    	=68;
		public static final int S_FAX_SendPPR    	=69;

		public static final int S_FAX_EOR_ERR=300;//还处在SENDPPS,接收
		public static final int S_FAX_RNR_RR=301 ;//ECM时候接收.反正只存在V21里面
		public static final int S_FAX_RTN=302 ;     //确保接收设备支持EOR-ERR和PPSNULL
	}
}
