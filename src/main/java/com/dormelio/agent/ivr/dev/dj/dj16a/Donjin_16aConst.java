/*
 * Integer codes for the native Donjin 16a API, grouped by hang-up flag, channel type, card type,
 * DTMF key, check kind, call result, compression rate, signal tone and caller-id step, plus three
 * length limits. Within this document only CHTYPE_USER and CHTYPE_TRUNK are read, by the channel
 * scan in DonjinPhysicReader.
 */
package com.dormelio.agent.ivr.dev.dj.dj16a;

public class Donjin_16aConst {
    /**
     * Hang-up flag values run from 0 to 3.
     */
    public static final int HANG_UP_FLAG_FALSE = 0;
    public static final int HANG_UP_FLAG_TRUE= 1;
    public static final int HANG_UP_FLAG_START= 2;
    public static final int HANG_UP_FLAG_PRESS_R = 3;


    /**
     * The channel scan turns CHTYPE_USER into extension channels named djag_ and CHTYPE_TRUNK into
     * trunk channels named djex_. Every other type, including the two below, gets no channel
     * record.
     */
    public static final int CHTYPE_USER = 0;  //分机
    public static final int CHTYPE_TRUNK = 1;  //中继
    public static final int CHTYPE_EMPTY = 2;  //空闲
    public static final int CHTYPE_RECORD = 3;  //录音板


    /**
     * Types 4 to 7 continue the channel type numbering, and the scan creates no channels for them
     * either.
     */
    public static final int CHTYPE_CS = 4;
    public static final int CHTYPE_EM_CTRL = 5;
    public static final int CHTYPE_EM_4VOC = 6;
    public static final int CHTYPE_EM_2VOC = 7;
    /**
     * Card type numbers are sparse (1 to 3, 10 to 12, 30, 31 and 50), so they cannot be treated as
     * one range.
     */
    public static final int CARD_TYPE_T5_64 = 1;
    public static final int CARD_TYPE_T5_128 = 2;
    public static final int CARD_TYPE_T5_REC = 3;

    public static final int CARD_TYPE_T5_128_NT = 10;
    public static final int CARD_TYPE_T5_REC_NT = 11;
    public static final int CARD_TYPE_T5_ID_NT = 12;

    public static final int CARD_TYPE_D160A_NT = 30;
    public static final int CARD_TYPE_D160A_NT_NEW = 31;

    public static final int CARD_TYPE_D160A_PCI = 50;

    /**
     * -1 lies outside every DTMF code below.
     */
    public static final int NODTMF = -1;

    /**
     * Key 0 is coded 10, keys 1 to 9 equal their digit, then star is 11, sharp 12 and A to D 13 to
     * 16. So turning a code into a key character by adding '0' is wrong for 0 and anything above
     * 9: code 10 would give ':'.
     */
    public static final int DTMF_CODE_0 = 10;
    public static final int DTMF_CODE_1 = 1;
    public static final int DTMF_CODE_2 = 2;
    public static final int DTMF_CODE_3 = 3;
    public static final int DTMF_CODE_4 = 4;
    public static final int DTMF_CODE_5 = 5;
    public static final int DTMF_CODE_6 = 6;
    public static final int DTMF_CODE_7 = 7;
    public static final int DTMF_CODE_8 = 8;
    public static final int DTMF_CODE_9 = 9;
    public static final int DTMF_CODE_STAR = 11; //*
    public static final int DTMF_CODE_SHARP = 12;  //#
    public static final int DTMF_CODE_A = 13;
    public static final int DTMF_CODE_B = 14;
    public static final int DTMF_CODE_C = 15;
    public static final int DTMF_CODE_D = 16;
    /**
     * Check kinds run from 1 to 4.
     */
    public static final int RECORD_CHECK = 1;   //录音检测
    public static final int PLAY_CHECK = 2;  //播放检测
    public static final int SEND_CHECK = 3;
    public static final int SEND_READY_CHECK = 4;
    /**
     * Result codes form separate ranges: R_ values 32 and 33, S_ values 15 to 20, and S_DIALSIG
     * alone at 48.
     */
    public static final int R_BUSY = 33;
    public static final int R_OTHER = 32;
    public static final int S_NODIALTONE = 15;
    public static final int S_NORESULT = 16;
    public static final int S_BUSY = 17;
    public static final int S_NOBODY = 18;
    public static final int S_CONNECT = 19;
    public static final int S_NOSIGNAL = 20;
    public static final int S_DIALSIG = 48;


    /**
     * Pack rate codes 0 to 4 run from the highest bit rate down.
     */
    public static final int PACK_64KBPS = 0;    //PCM压缩算法
    public static final int PACK_32KBPS = 1;
    public static final int PACK_16KBPS = 2;
    public static final int PACK_8KBPS = 3;
    public static final int PACK_8KBPS_G729 = 4;


    public static final int SIG_STOP = 0;  //停止发送音频信号
    public static final int SIG_DIALTONE = 1;  //发送拨号音
    public static final int SIG_BUSY1 = 2;   //发送忙音
    public static final int SIG_BUSY2 = 3;   //发送忙音
    public static final int SIG_RINGBACK = 4;  //发送彩铃
    public static final int SIG_CUIGUA = 5;  //发送催挂音
    /**
     * SIG_STOP_NEW and SIG_DOUBLE_RINGBACK sit apart from the 0 to 5 run above them.
     */
    public static final int SIG_STOP_NEW = 10;
    public static final int SIG_DOUBLE_RINGBACK = 20;   //增加双音彩铃

    //主叫号码识别

    public static final int ID_STEP_NONE = 0;
    /**
     * Caller-id steps run from ID_STEP_NONE at 0 to ID_STEP_LEN at 5.
     */
    public static final int ID_STEP_HEAD = 1;
    public static final int ID_STEP_ID = 2;
    public static final int ID_STEP_OK = 3;
    public static final int ID_STEP_FAIL = 4;
    public static final int ID_STEP_LEN = 5;

    /**
     * All three length limits are 64.
     */
    public static final int DJ_DIAL_LEN = 64;

    public static final int DIAL_MAX_NO = 64;
    public static final int MAX_SPK_STR = 64;
}
