/*
 * Static helpers for the Keygoe device layer turn raw integer codes from the card API into
 * readable text or Java enum values, and build small parameter structures to pass back to it.
 * Three separate tables name ACS return codes, each with its own sign convention, so the same
 * number can read differently depending on which table is called. The device-state and main-type
 * lookups switch on constants from KeygoeConst, and the main-type lookups also depend on the
 * shared highDensityFlag. The builders fill play, ISUP and TUP parameter objects with fixed values
 * plus a few values chosen from their arguments.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_DEVICE_CALL_STATE;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_DEVMAIN_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.c.ISUP_spBackwardCallIndicator;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.TUP_spAcmMessageIndicator;
import com.dormelio.api.pub.Ret;

/**
 * Holds no instance state: every member is static, and highDensityFlag is the only mutable value.
 */
public class Kgtool {

    /**
     * Public and static, so one setting applies to every board and every lookup in the process. It
     * changes the result of getDevMainTypeJ and getDevMainTypeS for exactly two main-type codes
     * and for no others.
     */
    static public boolean highDensityFlag = false;

    /**
     * 根据输入的参数，生成一个放音用的 PlayProperty_t 参数
     *
     * @param fileName
     * @param startByte
     * @param maxLen
     * @param playTaskId
     * @return
     */
    static PlayProperty_t getPlayProperty_t(String fileName, long startByte, long maxLen, int playTaskId) {
        // Both branches set the source mode and decode type to the same zeros, so a name ending in
        // .v is handled like any other name. A null fileName throws NullPointerException at
        // endsWith.
        int m_u8SrcMode;
        int m_u8DecodeType;

        if (fileName.endsWith(".v") || fileName.endsWith(".V")) {
            m_u8SrcMode = 0/* voice files */; // File mode
            m_u8DecodeType = 0;
        } else {
            m_u8SrcMode = 0/* voice files */; // File mode
            m_u8DecodeType = 0;
        }

        // Only playTaskId, the two mode values and fileName carry information; every index, speed,
        // gain, isolator and reserved field is passed as zero.
        PlayProperty_t p = new PlayProperty_t(playTaskId, // _s16PlayTaskID
                m_u8SrcMode, // _u8SrcMode
                m_u8DecodeType, 0, // m_u8PlayIndexAStart
                0, // m_u8PlayIndexAEnd
                0, // m_u8PlayIndexBStart
                0, // m_u8PlayIndexBEnd
                0, // _u8Speed
                0, // _u8MixGain
                0, // _u8Isolator
                fileName, // fileName
                0 // _u32Reserved
        );
        // A new object is built on each call, so one play's structure is never shared with
        // another's.
        return p;
    }

    /**
     * Names ACS return codes given as positive numbers: 1 is the positive acknowledgement and 2
     * through 19 are error names. For example, 7 gives ACSERR_LINKBROKEN, while -7, 0 or 20 fall
     * through to Unknown.
     */
    public static String GetString_ApiRet(int kret) {
        switch (kret) {
            case 1:
                return "ACSPOSITIVE_ACK";
            case 2:
                return "ACSERR_BADPARAMETER";
            case 3:
                return "ACSERR_NOSERVER";			//XMS service doesn't exist
            case 4:
                return "ACSERR_MAXCONN_EXCEED";		//over the maximize allowed link amount
            case 5:
                return "ACSERR_BADHDL";				//bad handle value of the connection
            case 6:
                return "ACSERR_FAILSEND";			//send the request message fail
            case 7:
                return "ACSERR_LINKBROKEN";			//The socket connection has been malfunctional
            case 8:
                return "ACSERR_NOMESSAGE";			//Can't get the message from server
            case 9:
                return "ACSERR_GETRESFAIL";			//Can't get the response result of the function,error or null
            case 10:
                return "ACSERR_NOSUPPORTCMD";			//not supported command
            case 11:
                return "ACSERR_DEVICEERR";			//device error
            case 12:
                return "ACSERR_CTX_REGOVERRUN";          //registered CTX Name has overrun the Max # of CTX_NAME_NUM.
            case 13:
                return "ACSERR_CTX_REG_NAMEEXIS";	   //the same CTX Name has been registered
            case 14:
                return "ACSERR_CTX_UNREG_NOREG";         //the specified CTX Name hasn't been  registered
            case 15:
                return "ACSERR_CTX_TRAN_NODEST";                //The Dest CTX Name hasn't been registered in the current CTX Group.
            case 16:
                return "ACSERR_CTX_TRAN_NOSRC";                 //The src CTX name hasn't been registered in the current link connection context.
            case 17:
                return "ACSERR_CTX_LINK_FAIL";                  //Link a device to a context application fail.
            case 18:
                return "ACSERR_CTX_APPDATA_NODEST";             //The Dest object hasn't registered the specified app data.
            case 19:
                return "ACSERR_CTX_APPDATA_NOSRC";              //The src object hasn't registered the specified app data.
        }
        // Every code outside 1 to 19 ends here, including every negative value.
        return "Unknown";
    }

    /**
     * Uses the same names as GetString_ApiRet but keys the errors by negative codes, leaving only
     * the acknowledgement at positive 1. For example, -7 gives ACSERR_LINKBROKEN, while 7, -1 and
     * 0 all give Unknown. Pick the table that matches the sign of the code being decoded.
     */
    static public String getErrCodeDef(int errCode) {
        switch (errCode) {
            case 1:
                return "ACSPOSITIVE_ACK";
            case -2:
                return "ACSERR_BADPARAMETER";
            case -3:
                return "ACSERR_NOSERVER";			//XMS service doesn't exist
            case -4:
                return "ACSERR_MAXCONN_EXCEED";		//over the maximize allowed link amount
            case -5:
                return "ACSERR_BADHDL";				//bad handle value of the connection
            case -6:
                return "ACSERR_FAILSEND";			//send the request message fail
            case -7:
                return "ACSERR_LINKBROKEN";			//The socket connection has been malfunctional
            case -8:
                return "ACSERR_NOMESSAGE";			//Can't get the message from server
            case -9:
                return "ACSERR_GETRESFAIL";			//Can't get the response result of the function,error or null
            case -10:
                return "ACSERR_NOSUPPORTCMD";			//not supported command
            case -11:
                return "ACSERR_DEVICEERR";			//device error
            case -12:
                return "ACSERR_CTX_REGOVERRUN";          //registered CTX Name has overrun the Max # of CTX_NAME_NUM.
            case -13:
                return "ACSERR_CTX_REG_NAMEEXIS";	   //the same CTX Name has been registered
            case -14:
                return "ACSERR_CTX_UNREG_NOREG";         //the specified CTX Name hasn't been  registered
            case -15:
                return "ACSERR_CTX_TRAN_NODEST";                //The Dest CTX Name hasn't been registered in the current CTX Group.
            case -16:
                return "ACSERR_CTX_TRAN_NOSRC";                 //The src CTX name hasn't been registered in the current link connection context.
            case -17:
                return "ACSERR_CTX_LINK_FAIL";                  //Link a device to a context application fail.
            case -18:
                return "ACSERR_CTX_APPDATA_NODEST";             //The Dest object hasn't registered the specified app data.
            case -19:
                return "ACSERR_CTX_APPDATA_NOSRC";              //The src object hasn't registered the specified app data.
        }
        // Reached by any code other than 1 and -2 through -19.
        return "Unknown";
    }

    /**
     * 设备状态码转为状态名
     *
     * @param s32DeviceState
     * @return
     */
    public static String GetString_DeviceState(int s32DeviceState) {
        // Java requires switch labels to be distinct constants, so each state value from
        // enum_DEVICE_CALL_STATE maps to exactly one name. The text returned is simply that
        // constant's own name, grouped in the comments by device family.
        switch (s32DeviceState) {
            //device common states
            case enum_DEVICE_CALL_STATE.DEVICE_COMMON_STATE_START:
                return "DEVICE_COMMON_STATE_START";
            case enum_DEVICE_CALL_STATE.DCS_FREE:
                return "DCS_FREE";
            case enum_DEVICE_CALL_STATE.DCS_LOCAL_BLOCK:
                return "DCS_LOCAL_BLOCK";
            case enum_DEVICE_CALL_STATE.DCS_REMOTE_BLOCK:
                return "DCS_REMOTE_BLOCK";
            case enum_DEVICE_CALL_STATE.DCS_BLOCK:
                return "DCS_BLOCK";
            case enum_DEVICE_CALL_STATE.DCS_UNAVAILABLE:
                return "DCS_UNAVAILABLE";
            case enum_DEVICE_CALL_STATE.DCS_CALLOUT:
                return "DCS_CALLOUT";
            case enum_DEVICE_CALL_STATE.DCS_CALLIN:
                return "DCS_CALLIN";
            case enum_DEVICE_CALL_STATE.DCS_ALERTING:
                return "DCS_ALERTING";
            case enum_DEVICE_CALL_STATE.DCS_CONNECT:
                return "DCS_CONNECT";
            case enum_DEVICE_CALL_STATE.DCS_DISCONNECT:
                return "DCS_DISCONNECT";
            case enum_DEVICE_CALL_STATE.DCS_WAIT_FREE:
                return "DCS_WAIT_FREE";

            //device-main-type: analog Trunk board
            case enum_DEVICE_CALL_STATE.DEVICE_ESPECIAL_STATE_START:
                return "DEVICE_ESPECIAL_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_ANALOG_TRUNK_OFFHOOK:
                return "DES_ANALOG_TRUNK_OFFHOOK";
            case enum_DEVICE_CALL_STATE.DES_ANALOG_TRUNK_CALLOUT_FAILURE:
                return "DES_ANALOG_TRUNK_CALLOUT_FAILURE";

            //device-main-type: analog user board
            case enum_DEVICE_CALL_STATE.DES_ANALOG_USER_STATE_START:
                return "DES_ANALOG_USER_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_ANALOG_USER_RING:
                return "DES_ANALOG_USER_RING";
            case enum_DEVICE_CALL_STATE.DES_ANALOG_USER_OFFHOOK:
                return "DES_ANALOG_USER_OFFHOOK";

            //device-main-type: DSS1 signalling link
            case enum_DEVICE_CALL_STATE.DES_DSS1_STATE_START:
                return "DES_DSS1_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_DSS1_RESTRAT:
                return "DES_DSS1_RESTRAT";

            //device-main-type: dss1 call control
            case enum_DEVICE_CALL_STATE.DES_DSS1_WAIT_CONNECT_ACK:
                return "DES_DSS1_WAIT_CONNECT_ACK";
            case enum_DEVICE_CALL_STATE.DES_DSS1_CALLER_RECV_CALLPROCESS:
                return "DES_DSS1_CALLER_RECV_CALLPROCESS";
            case enum_DEVICE_CALL_STATE.DES_DSS1_CALLER_RECV_SETUP_ACK:
                return "DES_DSS1_CALLER_RECV_SETUP_ACK";
            case enum_DEVICE_CALL_STATE.DES_DSS1_CALLER_RECV_ALERT:
                return "DES_DSS1_CALLER_RECV_ALERT";
            case enum_DEVICE_CALL_STATE.DES_DSS1_CALLER_WAIT_SETUP_ACK:
                return "DES_DSS1_CALLER_WAIT_SETUP_ACK";

            //device-main-type: TUP signalling link
            case enum_DEVICE_CALL_STATE.DES_TUP_STATE_START:
                return "DES_TUP_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_TUP_RECV_GSM:
                return "DES_TUP_RECV_GSM";
            case enum_DEVICE_CALL_STATE.DES_TUP_RECV_RAN:
                return "DES_TUP_RECV_RAN";
            case enum_DEVICE_CALL_STATE.DES_TUP_RECV_CCL:
                return "DES_TUP_RECV_CCL";
            //device-main-type: SS7 signalling link
            case enum_DEVICE_CALL_STATE.DES_SS7_LINK_STATE_START:
                return "DES_SS7_LINK_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_SS7_LST_CONNECTING:
                return "DES_SS7_LST_CONNECTING";
            case enum_DEVICE_CALL_STATE.DES_SS7_LST_ACTIVE:
                return "DES_SS7_LST_ACTIVE";
            case enum_DEVICE_CALL_STATE.DES_SS7_LST_FAILED:
                return "DES_SS7_LST_FAILED";
            case enum_DEVICE_CALL_STATE.DES_SS7_LST_WAITCON:
                return "DES_SS7_LST_WAITCON";
            //device-main-type: ISUP
            case enum_DEVICE_CALL_STATE.DES_ISUP_STATE_START:
                return "DES_ISUP_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_ISUP_LOCAL_SUSPEND:
                return "DES_ISUP_LOCAL_SUSPEND";
            case enum_DEVICE_CALL_STATE.DES_ISUP_REMOTE_SUSPEND:
                return "DES_ISUP_REMOTE_SUSPEND";
            case enum_DEVICE_CALL_STATE.DES_SS7_LST_SUSPEND:
                return "DES_SS7_LST_SUSPEND";
            case enum_DEVICE_CALL_STATE.DES_ISUP_LOCAL_RESUME:
                return "DES_ISUP_LOCAL_RESUME";
            case enum_DEVICE_CALL_STATE.DES_ISUP_REMOTE_RESUME:
                return "DES_ISUP_REMOTE_RESUME";
            case enum_DEVICE_CALL_STATE.DES_ISUP_RECV_INR:
                return "DES_ISUP_RECV_INR";
            case enum_DEVICE_CALL_STATE.DES_ISUP_RECV_INF:
                return "DES_ISUP_RECV_INF";
            case enum_DEVICE_CALL_STATE.DES_ISUP_RECV_CQR:
                return "DES_ISUP_RECV_CQR";
            case enum_DEVICE_CALL_STATE.DES_ISUP_RECV_CPG:
                return "DES_ISUP_RECV_CPG";
            case enum_DEVICE_CALL_STATE.DES_ISUP_RECV_USR:
                return "DES_ISUP_RECV_USR";

            // device-main-type: digital recognition resource module
            case enum_DEVICE_CALL_STATE.DES_DIGITAL_REC_STATE_START:
                return "DES_DIGITAL_REC_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_DIGITAL_REC_VAD_VOC:
                return "DES_DIGITAL_REC_VAD_VOC";
            case enum_DEVICE_CALL_STATE.DES_DIGITAL_REC_VAD_NON_VOC:
                return "DES_DIGITAL_REC_VAD_NON_VOC";

            //device-main-type: H323 interface,board or channel
            case enum_DEVICE_CALL_STATE.DES_H323_STATE_START:
                return "DES_H323_STATE_START";

            case enum_DEVICE_CALL_STATE.DES_H323_PROCEEDING:
                return "DES_H323_PROCEEDING";
            case enum_DEVICE_CALL_STATE.DES_H323_TRANSFERING:
                return "DES_H323_TRANSFERING";
            case enum_DEVICE_CALL_STATE.DES_H323_ACF:
                return "DES_H323_ACF";
            case enum_DEVICE_CALL_STATE.DES_H323_ARJ:
                return "DES_H323_ARJ";
            case enum_DEVICE_CALL_STATE.DES_H323_INCOMPADDR:
                return "DES_H323_INCOMPADDR";
            case enum_DEVICE_CALL_STATE.DES_H323_WAITACK:
                return "DES_H323_WAITACK";

            //device-main-type: sip interface,board or channel
            case enum_DEVICE_CALL_STATE.DES_SIP_STATE_START:
                return "DES_SIP_STATE_START";
            case enum_DEVICE_CALL_STATE.DES_SIP_REDIRECTED:
                return "DES_SIP_REDIRECTED";
            case enum_DEVICE_CALL_STATE.DES_SIP_UNAUTH:
                return "DES_SIP_UNAUTH";
            case enum_DEVICE_CALL_STATE.DES_SIP_ACCEPTED:
                return "DES_SIP_ACCEPTED";
            case enum_DEVICE_CALL_STATE.DES_SIP_REMOTEACCEPT:
                return "DES_SIP_REMOTEACCEPT";
            case enum_DEVICE_CALL_STATE.DES_SIP_DISCONNECTING:
                return "DES_SIP_DISCONNECTING";
            case enum_DEVICE_CALL_STATE.DES_SIP_CANCELLED:
                return "DES_SIP_CANCELLED";
            case enum_DEVICE_CALL_STATE.DES_SIP_CANCELLING:
                return "DES_SIP_CANCELLING";
            case enum_DEVICE_CALL_STATE.DES_SIP_TIMEOUT:
                return "DES_SIP_TIMEOUT";
            case enum_DEVICE_CALL_STATE.DES_SIP_MSGSENDFAIL:
                return "DES_SIP_MSGSENDFAIL";
            case enum_DEVICE_CALL_STATE.DES_SIP_TERMINATED:
                return "DES_SIP_TERMINATED";

            //device-main-type: fax board or channel
            case enum_DEVICE_CALL_STATE.DES_FAX_START:
                return "DES_FAX_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_CLOSE:
                return "DES_FAX_CLOSE";
            case enum_DEVICE_CALL_STATE.DES_FAX_SETPARAM:
                return "DES_FAX_SETPARAM";
            case enum_DEVICE_CALL_STATE.DES_FAX_RESET:
                return "DES_FAX_RESET";

            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RECVCMD:
                return "DES_FAX_RECVFAX_RECVCMD";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_START:
                return "DES_FAX_RECVFAX_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_HANDSHAKE:
                return "DES_FAX_RECVFAX_HANDSHAKE";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RECVDATA_START:
                return "DES_FAX_RECVFAX_RECVDATA_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RECVDATA_END:
                return "DES_FAX_RECVFAX_RECVDATA_END";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RE_HANDSHAKE:
                return "DES_FAX_RECVFAX_RE_HANDSHAKE";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_COMPOSE_START:
                return "DES_FAX_RECVFAX_COMPOSE_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_COMPOSE_END:
                return "DES_FAX_RECVFAX_COMPOSE_END";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RECVFINISH:
                return "DES_FAX_RECVFAX_RECVFINISH";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_BACKPAGESTATE:
                return "DES_FAX_RECVFAX_BACKPAGESTATE";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_USERSTOP:
                return "DES_FAX_RECVFAX_USERSTOP";
            case enum_DEVICE_CALL_STATE.DES_FAX_RECVFAX_RECVEND:
                return "DES_FAX_RECVFAX_RECVEND";

            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_RECVCMD:
                return "DES_FAX_SENDFAX_RECVCMD";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_START:
                return "DES_FAX_SENDFAX_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_REMOTESPEC:
                return "DES_FAX_SENDFAX_REMOTESPEC";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_LOCAL_FINISH:
                return "DES_FAX_SENDFAX_LOCAL_FINISH";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_SHAKEHAND_END:
                return "DES_FAX_SENDFAX_SHAKEHAND_END";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_REQUESTPAGEDATA:
                return "DES_FAX_SENDFAX_REQUESTPAGEDATA";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_SENDDATA:
                return "DES_FAX_SENDFAX_SENDDATA";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_SENDFINISH:
                return "DES_FAX_SENDFAX_SENDFINISH";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_USERSTOP:
                return "DES_FAX_SENDFAX_USERSTOP";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_SENDEND:
                return "DES_FAX_SENDFAX_SENDEND";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_RESOLVE_START:
                return "DES_FAX_SENDFAX_RESOLVE_START";
            case enum_DEVICE_CALL_STATE.DES_FAX_SENDFAX_RESOLVE_RESULT:
                return "DES_FAX_SENDFAX_RESOLVE_RESULT";

            // 未知状态码
            default:
                // Unlisted states show the raw int in hexadecimal. %X prints negatives in two's
                // complement, so -1 appears as UNKNOWN(0xFFFFFFFF) and 300 as UNKNOWN(0x12C).
                final String unknown = String.format("UNKNOWN(0x%X)", s32DeviceState);
                return unknown;
        }
    }

    /**
     * Maps a playback end or error code to a Chinese description for log text.
     */
    public static String getPlayErrCodeStr(int errCode) {
        switch (errCode) {
            // Code 0 yields an empty string rather than a message, so appending the result for
            // code 0 adds nothing.
            case 0:
                return "";
            case 1:
                return "收到应用程序停止命令。";
            case 2:
                return "收到DTMF或Tone音检测码且在启动放音时设定了相应的停止方式。";
            case 3:
                return "打开文件失败";
            case 4:
                return "读文件失败";
            case 5:
                return "该语音通道故障";
            case 6:
                return "与硬件模块网络断开";
            // Negative codes and codes above 6 get this English fallback instead of a Chinese
            // text.
            default:
                return "unknown play error.";
        }
    }

    /**
     * 设备主类型转为枚举
     *
     * @param m_s16DeviceMain
     * @return
     */
    static public KeygoeConst.KeygoeDevTypeJ getDevMainTypeJ(int m_s16DeviceMain) {
        // Unlike getDevMainTypeS, every unmatched code collapses into the single
        // KeygoeDevTypeJ.Unknown, so the original number cannot be recovered from the result.
        switch (m_s16DeviceMain) {
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_BOARD:   //board
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_BOARD;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_DIGITAL_PORT://digital port
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_DIGITAL_PORT;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_INTERFACE_CH://interface channel
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_INTERFACE_CH;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CTBUS_TS://CT Bus Time-Slot
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_CTBUS_TS;

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOICE:			//voice
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOICE;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_FAX://fax
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_FAX;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_DSS1_LINK:					//dss1 signalling link
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_DSS1_LINK;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_SS7_LINK:				    //ss7 signalling link
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_SS7_LINK;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VIDEO:  //Video
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VIDEO;

            //device-main-type: media rtp X module
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_RTPX:
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_RTPX;
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CONFERENCE: 				//conference
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_CONFERENCE;

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_MEDIAEX:	          //media-ex
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_MEDIAEX;

            // 高密度模式下 10 为 RTP、18 为 VOIP；否则 10 为 VOIP、18 未定义
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd:
                // With the flag off, this code is not treated as a VOIP type and returns the same
                // Unknown as the default branch.
                if (highDensityFlag) {
                    return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOIP;
                } else {
                    return KeygoeConst.KeygoeDevTypeJ.Unknown;
                }

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a:
                // The same code means RTP in high-density mode and VOIP otherwise, so changing
                // highDensityFlag at run time changes the answer on the next lookup for the same
                // code.
                if (highDensityFlag) {
                    return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_RTP;
                } else {
                    return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOIP;
                }

            // The context type is not affected by highDensityFlag; only the two VOIP-labelled
            // codes are.
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CTX:                    // context,used by ADT links
                return KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_CTX;

            default:
                return KeygoeConst.KeygoeDevTypeJ.Unknown;
        }
    }

    /**
     * 设备主类型缩写
     *
     * @param m_s16DeviceMain
     * @return
     */
    static public String getDevMainTypeS(int m_s16DeviceMain) {
        // Returns a short lowercase label for a main type, such as v for voice or face for an
        // interface channel. Unlike the enum lookup, unknown codes keep their number in the label.
        switch (m_s16DeviceMain) {
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_BOARD:					//board
                return "board";

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_DIGITAL_PORT://digital port
                return "digprt";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_INTERFACE_CH: //interface channel
                return "face";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CTBUS_TS://CT Bus Time-Slot
                return "busts";

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOICE:			//voice
                return "v";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_FAX:						//fax
                return "fax";

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_DSS1_LINK:						//dss1 signalling link
                return "dsslnk";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_SS7_LINK:						//ss7 signalling link
                return "ss7lnk";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VIDEO:	//Video
                return "video";

            // 高密度模式下 18 为 sip、10 为 rtp；否则 10 为 sip、18 未定义
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd:
                // The two branches give sip or the unknown label, matching getDevMainTypeJ (VOIP
                // or Unknown), so the two lookups agree for the same flag setting; the same holds
                // for the other flag-dependent case below.
                if (highDensityFlag) {
                    return "sip";
                } else {
                    return "unknown" + m_s16DeviceMain;
                }

            //device-main-type: media rtp X module
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_RTPX:
                return "rtpx";
            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CONFERENCE:// conference
                return "conf";

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a:
                if (highDensityFlag) {
                    return "rtp";
                } else {
                    return "sip";
                }

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CTX://context
                return "ctx";

            case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_MEDIAEX://media-ex
                return "mediaex";

            default:
                // The raw decimal code is appended, so 99 becomes unknown99 and -3 becomes
                // unknown-3.
                final String unknownLabel = "unknown" + m_s16DeviceMain;
                return unknownLabel;
        }
    }

    /**
     * Combines the name from getAcsCodeText with the raw number: -7 becomes ACSERR_LINKBROKEN(-7),
     * and 1 becomes ACSPOSITIVE_ACK(1).
     */
    static public String getAcsCodeDesc(int i) {
        return String.format("%s(%d)", getAcsCodeText(i), i);
    }

    static public String getAcsCodeText(int i) {
        // Positive 1 must be tested before the absolute value is taken, because -1 is a separate
        // error that would otherwise also read as the acknowledgement.
        if (1 == i) {
            return "ACSPOSITIVE_ACK";
        }
        // 错误码为负值，按绝对值匹配
        final int j = Math.abs(i);

        // Matching on the absolute value makes 7 and -7 give the same name, and unlike the other
        // two tables, -1 has its own name here. Codes of 0, codes above 19, and Integer.MIN_VALUE,
        // whose absolute value stays negative, all fall to ACSERR_UNKNOWN.
        switch (j) {
            case 1:
                return "ACSERR_LOADLIBERR";
            case 2:
                return "ACSERR_BADPARAMETER";
            case 3:
                return "ACSERR_NOSERVER";
            case 4:
                return "ACSERR_MAXCONN_EXCEED";
            case 5:
                return "ACSERR_BADHDL";
            case 6:
                return "ACSERR_FAILSEND";
            case 7:
                return "ACSERR_LINKBROKEN";
            case 8:
                return "ACSERR_NOMESSAGE";
            case 9:
                return "ACSERR_GETRESFAIL";
            case 10:
                return "ACSERR_NOSUPPORTCMD";
            case 11:
                return "ACSERR_DEVICEERR";
            case 12:
                return "ACSERR_CTX_REGOVERRUN";
            case 13:
                return "ACSERR_CTX_REG_NAMEEXIS";
            case 14:
                return "ACSERR_CTX_UNREG_NOREG";
            case 15:
                return "ACSERR_CTX_TRAN_NODEST";
            case 16:
                return "ACSERR_CTX_TRAN_NOSRC";
            case 17:
                return "ACSERR_CTX_LINK_FAIL";
            case 18:
                return "ACSERR_CTX_APPDATA_NODEST";
            case 19:
                return "ACSERR_CTX_APPDATA_NOSRC";
            default:
                return "ACSERR_UNKNOWN";
        }
    }

    /**
     * Only 1 counts as success and returns the shared success Ret; every other value, including 0
     * and positive codes, becomes a failure.
     */
    public static Ret getRet_kret(final int kret) {
        if (kret == 1) {
            return Ret._SUCCESS_RET_;
        } else {
            // The empty-string concatenation turns the int into decimal text, so -7 yields a
            // failure carrying "-7" rather than a name from getAcsCodeText.
            return Ret.getFailureRet("" + kret);
        }
    }

    /**
     * Filters a dial string down to DTMF keys: digits, * and #. For example, 12-3*#A becomes
     * 123*#, so the letter keys A to D are dropped as well.
     */
    public static String keepOnlyDtmf(String iostr) {
        StringBuilder sb = new StringBuilder();

        // Null and empty input come back as the same reference, so a null input gives null rather
        // than an empty string.
        if (iostr == null || iostr.isEmpty()) {
            return iostr;
        }

        for (char c : iostr.toCharArray()) {
            // Character.isDigit accepts any Unicode decimal digit, so full-width digits or digits
            // from other scripts pass through unchanged and are not converted to ASCII.
            if (Character.isDigit(c) || c == '*' || c == '#') {
                sb.append(c);
            }
        }

        // The result can be empty when the input holds no DTMF keys; for example, abc becomes an
        // empty string, unlike the null passthrough above.
        return sb.toString();
    }

    /**
     * Builds ISUP backward call indicators: the charge indicator is 2 when chargeFlag is true and
     * 1 when it is false, and the other four indicators are always 1.
     */
    public static ISUP_spBackwardCallIndicator getISUP_spBackwardCallIndicator(boolean chargeFlag) {
        ISUP_spBackwardCallIndicator p = new ISUP_spBackwardCallIndicator();

        p.m_u8ChargeIndicator = chargeFlag ? 2 : 1;
        p.m_u8CalledStatusIndicator = 1;
        p.m_u8CalledCategoryIndicator = 1;
        p.m_u8ISDNUserPartIndicator = 1;
        p.m_u8ISDNAccessIndicator = 1;

        return p;
    }

    /**
     * The TUP ACM indicator uses the opposite numbering to the ISUP builder: 1 when chargeFlag is
     * true and 2 when it is false, while the subscriber-free indicator is always 1. Keep both
     * builders in view when changing either one.
     */
    public static TUP_spAcmMessageIndicator getTUP_spAcmMessageIndicator(boolean chargeFlag) {
        TUP_spAcmMessageIndicator p = new TUP_spAcmMessageIndicator();

        p.m_u8TypeOfACMIndicator = chargeFlag ? 1 : 2;
        p.m_u8SubscriberFreeIndicator = 1;

        return p;
    }


}
