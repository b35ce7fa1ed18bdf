/*
 * Gathers fixed numeric codes (result codes, device kinds, media and signalling options, event
 * types and call states) as compile-time constants in nested classes, alongside three Java enums
 * and two lookup methods. The nested classes act only as namespaces: callers read a value as
 * enum_XMS_...NAME without creating anything, and because each value is a constant it can serve as
 * a switch case label. Event types pack an event class into the high 16 bits of an int, and
 * getKeygoeEventTypeName turns such a packed value back into its constant's name.
 * get_XMS_VOC_CODE_TYPE_i converts the voice-coding Java enum into the matching numeric code.
 * Nothing here holds or changes state, so no call order matters.
 */
package com.dormelio.agent.ivr.dev.keygoe;


/**
 * Has no fields or constructor of its own; get_XMS_VOC_CODE_TYPE_i is its only instance method, so
 * an instance is needed just for that one call.
 */
public class KeygoeConst {

	/**
	 * The success value is 1, not 0, so testing a result against zero does not detect success.
	 */
	public final static int ACSPOSITIVE_ACK = 0x001;
	/**
	 * The error codes run without gaps from 1 to 0x13 (19); the CTX_ codes take 0x0C to 0x13.
	 */
	public final static int ACSERR_LOADLIBERR = 0x001;
	public final static int ACSERR_BADPARAMETER = 0x0002;
	public final static int ACSERR_NOSERVER = 0x0003;
	public final static int ACSERR_MAXCONN_EXCEED = 0x0004;
	public final static int ACSERR_BADHDL = 0x0005;
	public final static int ACSERR_FAILSEND = 0x0006;
	public final static int ACSERR_LINKBROKEN = 0x0007;
	public final static int ACSERR_NOMESSAGE = 0x0008;
	public final static int ACSERR_GETRESFAIL = 0x0009;
	public final static int ACSERR_NOSUPPORTCMD = 0x000a;
	public final static int ACSERR_DEVICEERR = 0x000b;
	public final static int ACSERR_CTX_REGOVERRUN = 0x000C;
	public final static int ACSERR_CTX_REG_NAMEEXIS = 0x000D;
	public final static int ACSERR_CTX_UNREG_NOREG  = 0x000E;
	public final static int ACSERR_CTX_TRAN_NODEST  = 0x000F;
	public final static int ACSERR_CTX_TRAN_NOSRC   = 0x0010;
	public final static int ACSERR_CTX_LINK_FAIL    = 0x0011;
	public final static int ACSERR_CTX_APPDATA_NODEST = 0x0012;
	public final static int ACSERR_CTX_APPDATA_NOSRC = 0x0013;

	/**
	 * Java-side device kinds, with Unknown last. Ordinals run 0, 1, 2, ... and do not equal the
	 * numeric codes in enum_XMS_DEVMAIN_TYPE: XMS_DEVMAIN_VOICE has ordinal 0 here but code 2
	 * there, so ordinal() must not be passed on as a device code.
	 */
	public enum KeygoeDevTypeJ {
		XMS_DEVMAIN_VOICE,
		XMS_DEVMAIN_FAX,
		XMS_DEVMAIN_DIGITAL_PORT,
		XMS_DEVMAIN_INTERFACE_CH,
		XMS_DEVMAIN_DSS1_LINK,
		XMS_DEVMAIN_SS7_LINK,
		XMS_DEVMAIN_BOARD,
		XMS_DEVMAIN_CTBUS_TS,
		XMS_DEVMAIN_VOIP,
		XMS_DEVMAIN_CONFERENCE,
		XMS_DEVMAIN_VIDEO,
		XMS_DEVMAIN_CTX,
		XMS_DEVMAIN_RTP,
		XMS_DEVMAIN_RTPX,
		XMS_DEVMAIN_MEDIAEX,
		Unknown
	}

	/**
	 * Carries no numeric code, so its constants are only compared with one another and never sent
	 * as numbers.
	 */
	public enum KeygoeVoiceAct {
		Play,
		Rec,
		Bridge
	}


	/**
	 * Numeric voice codings 0 to 7; these are the exact values get_XMS_VOC_CODE_TYPE_i returns.
	 */
	public class enum_XMS_VOC_CODE_TYPE {
		public final static int XMS_Alaw_type = 0;
		public final static int XMS_Ulaw_type = 1;
		public final static int XMS_Vox_type = 2;
		public final static int XMS_Linear_8bit = 3;
		public final static int XMS_Linear_16bit = 4;
		public final static int XMS_Amr_type = 5;
		public final static int XMS_G723_type = 6;
		public final static int XMS_CODE_STREAM = 7;
	}
	
	/**
	 * Type-safe counterpart of enum_XMS_VOC_CODE_TYPE, with the same names in the same order.
	 */
	public enum enumj_XMS_VOC_CODE_TYPE {
		XMS_Alaw_type,
		XMS_Ulaw_type,
		XMS_Vox_type,
		XMS_Linear_8bit,
		XMS_Linear_16bit,
		XMS_Amr_type,
		XMS_G723_type,
		XMS_CODE_STREAM
	}
	
	/**
	 * Maps the Java enum to the numeric codes of enum_XMS_VOC_CODE_TYPE. Each code is spelled out
	 * per case, so reordering the enum does not change it. A constant added without a case falls
	 * to default and yields XMS_Alaw_type. A null argument makes the switch throw
	 * NullPointerException. This is an instance method, so callers need a KeygoeConst instance.
	 */
	public int get_XMS_VOC_CODE_TYPE_i(enumj_XMS_VOC_CODE_TYPE en) {
		// Every case returns at once, so none falls through; for example XMS_Amr_type returns 5
		// and XMS_G723_type returns 6.
		switch(en) {
		case XMS_Alaw_type:
			return enum_XMS_VOC_CODE_TYPE.XMS_Alaw_type;
		case XMS_Ulaw_type:
			return enum_XMS_VOC_CODE_TYPE.XMS_Ulaw_type;
		case XMS_Vox_type:
			return enum_XMS_VOC_CODE_TYPE.XMS_Vox_type;
		case XMS_Linear_8bit:
			return enum_XMS_VOC_CODE_TYPE.XMS_Linear_8bit;
		case XMS_Linear_16bit:
			return enum_XMS_VOC_CODE_TYPE.XMS_Linear_16bit;
		case XMS_Amr_type:
			return enum_XMS_VOC_CODE_TYPE.XMS_Amr_type;
		case XMS_G723_type:
			return enum_XMS_VOC_CODE_TYPE.XMS_G723_type;
		case XMS_CODE_STREAM:
			return enum_XMS_VOC_CODE_TYPE.XMS_CODE_STREAM;
		default:
			return enum_XMS_VOC_CODE_TYPE.XMS_Alaw_type;				
		}
	}
	
	/**
	 * Three stop modes, 0 to 2; any int is accepted wherever one of these is expected, and only
	 * these three have names.
	 */
	public class enum_XMS_PLAYREC_STOP_MODE { 
		public final static int XMS_Normal_Stop = 0;
		public final static int XMS_Single_Code = 1;
		public final static int XMS_Any_Code = 2;
	}
	
	/**
	 * Typed char so they fit a char field directly; read as ints they are 0 for truncate and 1 for
	 * append.
	 */
	public class enum_XMS_REC_OPENFILE_TYPE { 
		public final static char XMS_REC_FILE_TRUNC = 0;
		public final static char XMS_REC_FILE_APPEND = 1;
	}
	
	/**
	 * Byte codes 0 to 6 naming a mixer source; the byte type lets them go into byte fields without
	 * a cast, and 0 names no source.
	 */
	public class enum_XMS_MIXER_TYPE {
		public final static byte XMS_MIXER_FROM_NULL = 0;
		public final static byte XMS_MIXER_FROM_INPUT = 1;
		public final static byte XMS_MIXER_FROM_PLAY = 2;
		public final static byte XMS_MIXER_FROM_CONF = 3;
		public final static byte XMS_MIXER_FROM_IP = 4;
		public final static byte XMS_MIXER_FROM_324 = 5;
		public final static byte XMS_MIXER_FROM_RTPX = 6;
	}
	
	/**
	 * 0 and 1 are the single file and index forms, and 2 and 3 are the queued forms of the same
	 * pair.
	 */
	public class enum_XMS_PLAY_TYPE {
			public static final int XMS_PLAY_TYPE_FILE        = 0;
			public static final int XMS_PLAY_TYPE_INDEX       = 1;
			 public static final int XMS_PLAY_TYPE_FILE_QUEUE  = 2;
			public static final int XMS_PLAY_TYPE_INDEX_QUEUE = 3;
	}
	
	/**
	 * These start at 4 rather than 0; only the two named values exist in this group.
	 */
	public class enum_XMS_BUILD_INDEX_TYPE  {
	    public static final int XMS_BUILD_INDEX_RAM = 4;
	    public static final int XMS_BUILD_INDEX_FILE = 5;
	}
	
	/**
	 * Each CSP control equals its plain counterpart plus 5: XMS_STOP_PLAY 0 becomes
	 * XMS_CSP_STOP_PLAY 5, and XMS_STEP_FORWARD_PLAY 4 becomes 9. XMS_CSP_DELAY_STOP_PLAY, 10, has
	 * no plain counterpart.
	 */
	public class enum_XMS_CTRL_PLAY_TYPE {
		public static final int XMS_STOP_PLAY = 0;
		public static final int XMS_PAUSE_PLAY = 1;
		public static final int XMS_RESUME_PLAY = 2;
		public static final int XMS_STEP_BACKWARD_PLAY = 3;
		public static final int XMS_STEP_FORWARD_PLAY = 4;
		
		public static final int XMS_CSP_STOP_PLAY = 5;
		public static final int XMS_CSP_PAUSE_PLAY = 6;
		public static final int XMS_CSP_RESUME_PLAY = 7;
		public static final int XMS_CSP_STEP_BACKWARD_PLAY = 8;
		public static final int XMS_CSP_STEP_FORWARD_PLAY = 9;
		public static final int XMS_CSP_DELAY_STOP_PLAY = 10;
	}
	
	/**
	 * Here the CSP offset is 4, not 5 as for play: XMS_STOP_RECORD 0 becomes 4 and
	 * XMS_STEP_BACKWARD_RECORD 3 becomes 7. There is no step-forward record code, and
	 * XMS_CSP_DELAY_STOP_RECORD, 8, has no plain counterpart.
	 */
	public class enum_XMS_CTRL_RECORD_TYPE {
		public static final int XMS_STOP_RECORD = 0;
		public static final int XMS_PAUSE_RECORD = 1;
		public static final int XMS_RESUME_RECORD = 2;
		public static final int XMS_STEP_BACKWARD_RECORD = 3;
		public static final int XMS_CSP_STOP_RECORD = 4;
		public static final int XMS_CSP_PAUSE_RECORD = 5;
		public static final int XMS_CSP_RESUME_RECORD = 6;
		public static final int XMS_CSP_STEP_BACKWARD_RECORD = 7;
		public static final int XMS_CSP_DELAY_STOP_RECORD = 8;
	}
	
	/**
	 * Parameter selectors 0 to 2; the first, 0, is the general one.
	 */
	public class enum_XMS_VOC_PARAM_TYPE  {
		public static final int VOC_PARAM_UNIPARAM = 0;
		public static final int VOC_PARAM_BREAKEN_CALL = 1;
		public static final int VOC_PARAM_3GFAXTONE = 2;
	}
	
	/**
	 * 0 means no CSP recording; 1 and 2 choose between the barge-in and non-barge-in forms.
	 */
	public class enum_XMS_CSPREC_TYPE {
		public static final int XMS_CSPREC_NONE = 0;
		public static final int XMS_CSPREC_BARGEIN = 1;
		public static final int XMS_CSPREC_NON_BARGEIN = 2;
	}

	/**
	 * Numbering starts at 1, so 0 names no IO type.
	 */
	public class enum_XMS_MEDIA_IO_TYPE {
		public static final int XMS_IO_TYPE_DTMF = 1;
		public static final int XMS_IO_TYPE_MR2F = 2;
		public static final int XMS_IO_TYPE_MR2B = 3;
		public static final int XMS_IO_TYPE_GTG = 4;
		public static final int XMS_IO_TYPE_GTD = 4;
		public static final int XMS_IO_TYPE_FSK = 5;
		public static final int XMS_IO_TYPE_DPD = 6;
		public static final int XMS_IO_TYPE_PVD = 7;
		public static final int XMS_IO_TYPE_MSK = 8;
		public static final int XMS_IO_TYPE_VSD = 9;
		public static final int XMS_IO_TYPE_MSKREND = 10;
		public static final int XMS_IO_TYPE_DRS = 11;
	}

	/**
	 * Only 1 and 2 are defined; 0 names no protocol.
	 */
	public class enum_XMS_VOIP_PROTOCOL_TYPE {
		public static final int XMS_VOIP_PROTOCOL_H323 = 1;
		public static final int XMS_VOIP_PROTOCOL_SIP = 2;
	}

	/**
	 * Source modes 0 to 8, numbered without gaps.
	 */
	public class enum_XMS_VOC_SRC_MODE {
		public static final int XMS_SRC_8K = 0;
		public static final int XMS_SRC_6K = 1;
		public static final int XMS_SRC_GTG = 2;
		public static final int XMS_SRC_FSK = 3;
		public static final int XMS_SRC_RTP = 4;
		public static final int XMS_SRC_FAX = 5;
		public static final int XMS_SRC_3GVIDEO = 6;
		public static final int XMS_SRC_11K = 7;
		public static final int XMS_SRC_FAX_ECM = 8;
	}

	/**
	 * Selectors 0 to 4, numbered without gaps.
	 */
	public class enum_XMS_ANALOGTRUNK_PARAM_TYPE {
		public static final int ANALOGTRUNK_PARAM_UNIPARAM = 0;
		public static final int ANALOGTRUNK_PARAM_SETFLASH = 1;
		public static final int ANALOGTRUNK_PARAM_UNSETUNIPARAM = 2;
		public static final int ANALOGTRUNK_PARAM_UNBINDVOC = 3;
		public static final int ANALOGTRUNK_PARAM_READSN = 4;
	}

	/**
	 * Selectors 0 to 4, numbered without gaps.
	 */
	public class enum_XMS_ISDN_PARAM_TYPE {
		public static final int ISDN_PARAM_ORINUMBER = 0;
		public static final int ISDN_PARAM_CALLTYPE = 1;
		public static final int ISDN_PARAM_APPENDCALLEE = 2;
		public static final int ISDN_PARAM_CALLOUT = 3;
		public static final int ISDN_PARAM_DISCONNECTREASON = 4;
	}

	/**
	 * Selectors 0 to 7, numbered without gaps.
	 */
	public class enum_XMS_VOIP_PARAM_TYPE {
		public static final int VOIP_PARAM_ACCESS = 0;
		public static final int VOIP_PARAM_VOICE = 1;
		public static final int VOIP_PARAM_RTPSESSION = 2;
		public static final int VOIP_PARAM_RTPADDR = 3;
		public static final int VOIP_PARAM_RTCPADDR = 4;
		public static final int VOIP_PARAM_RTPCODEC = 5;
		public static final int VOIP_PARAM_RTPMIXER = 6;
		public static final int VOIP_PARAM_RTPWANIP = 7;
	}

	/**
	 * Byte-typed like the mixer codes; 0 is the silence option.
	 */
	public class enum_XMS_CONF_INPUT_OPT {
		public static final byte XMS_CONF_INPUT_OPT_SILENCE = 0;
		public static final byte XMS_CONF_INPUT_OPT_NORMAL = 1;
		public static final byte XMS_CONF_INPUT_OPT_PLAY = 2;
	}

	/**
	 * Byte-typed; 0 is silence, and 2 is the summed-output option.
	 */
	public class enum_XMS_CONF_OUTPUT_OPT {
		public static final byte XMS_CONF_OUTPUT_OPT_SILENCE = 0;
		public static final byte XMS_CONF_OUTPUT_OPT_NORMAL = 1;
		public static final byte XMS_CONF_OUTPUT_OPT_SUM = 2;
	}

	/**
	 * VoIP IO types 1 to 12 with no gaps; 0 is not named.
	 */
	public class enum_XMS_VOIP_IO_TYPE {
		public static final int XMS_IO_TYPE_VOIP_H245UII = 1;
		public static final int XMS_IO_TYPE_VOIP_SIPINFO = 2;
		public static final int XMS_IO_TYPE_VOIP_RTPDTMF = 3;
		public static final int XMS_IO_TYPE_VOIP_RTPTONE = 4;
		public static final int XMS_IO_TYPE_VOIP_FAXSTART = 5;
		public static final int XMS_IO_TYPE_VOIP_FAXSTOP = 6;
		public static final int XMS_IO_TYPE_VOIP_REGSTATE = 7;
		public static final int XMS_IO_TYPE_VOIP_REGREQUEST = 8;
		public static final int XMS_IO_TYPE_VOIP_REGRESPONSE = 9;
		public static final int XMS_IO_TYPE_VOIP_TRANSFER = 10;
		public static final int XMS_IO_TYPE_VOIP_SIPREG = 11;
		public static final int XMS_IO_TYPE_VOIP_SIPUNREG = 12;
	}
	
	/**
	 * Numbered without gaps from 0 to 26, then 28 and 32, so range checks must not assume one
	 * unbroken run.
	 */
	public class enum_XMS_INTERFACE_DEVSUB_TYPE {
		public static final int XMS_DEVSUB_BASE = 0;
		public static final int XMS_DEVSUB_ANALOG_TRUNK = 1;
		public static final int XMS_DEVSUB_ANALOG_USER = 2;
		public static final int XMS_DEVSUB_ANALOG_HIZ = 3;
		public static final int XMS_DEVSUB_ANALOG_EMPTY = 4;
		public static final int XMS_DEVSUB_E1_PCM = 5;
		public static final int XMS_DEVSUB_E1_CAS = 6;
		public static final int XMS_DEVSUB_E1_DSS1 = 7;
		public static final int XMS_DEVSUB_E1_SS7_TUP = 8;
		public static final int XMS_DEVSUB_E1_SS7_ISUP = 9;
		public static final int XMS_DEVSUB_ANALOG_VOC2W = 10;
		public static final int XMS_DEVSUB_ANALOG_VOC4W = 11;
		public static final int XMS_DEVSUB_ANALOG_EM = 12;
		public static final int XMS_DEVSUB_ANALOG_MAG = 13;
		public static final int XMS_DEVSUB_E1_DCH = 14;
		public static final int XMS_DEVSUB_E1_BCH = 15;
		public static final int XMS_DEVSUB_UNUSABLE = 16;
		public static final int XMS_DEVSUB_HIZ_CAS = 17;
		public static final int XMS_DEVSUB_HIZ_PRI = 18;
		public static final int XMS_DEVSUB_HIZ_SS7 = 19;
		public static final int XMS_DEVSUB_HIZ_PRI_LINK = 20;
		public static final int XMS_DEVSUB_HIZ_SS7_64K_LINK = 21;
		public static final int XMS_DEVSUB_HIZ_SS7_2M_LINK = 22;
		public static final int XMS_DEVSUB_SS7_LINK = 23;
		public static final int XMS_DEVSUB_LINESIDE = 24;
		public static final int XMS_DEVSUB_ANALOG_REC = 25;
		public static final int XMS_DEVSUB_HIZ_HDLC_N64K_LINK = 26;
		/**
		 * Declared before XMS_DEVSUB_RAWDATA but larger than it: 32 against 28.
		 */
		public static final int XMS_DEVSUB_DIGITAL_REC = 32;
		public static final int XMS_DEVSUB_RAWDATA = 28;
	}
	
	/**
	 * Main device codes are sparse (2 to 10, 12, 13, 16, 17, 18 and 31), so they cannot index a
	 * dense array directly, and they differ from the ordinals of KeygoeDevTypeJ.
	 */
	public class enum_XMS_DEVMAIN_TYPE {
		public static final int XMS_DEVMAIN_VOICE    = 2;
		public static final int XMS_DEVMAIN_FAX      = 3;
		public static final int XMS_DEVMAIN_DIGITAL_PORT = 4;
		public static final int XMS_DEVMAIN_INTERFACE_CH = 5;
		public static final int XMS_DEVMAIN_DSS1_LINK = 6;
		public static final int XMS_DEVMAIN_SS7_LINK = 7;
		public static final int XMS_DEVMAIN_BOARD = 8;
		public static final int XMS_DEVMAIN_CTBUS_TS = 9;
		public static final int XMS_DEVMAIN_VOIP_0x0a = 10;
		public static final int XMS_DEVMAIN_CONFERENCE = 12;
		public static final int XMS_DEVMAIN_VIDEO = 13;
		public static final int XMS_DEVMAIN_CTX = 16;
		public static final int XMS_DEVMAIN_RTPX = 17;
		public static final int XMS_DEVMAIN_RTP_hd = 0x0a;
		public static final int XMS_DEVMAIN_VOIP_hd = 18;
		public static final int XMS_DEVMAIN_MEDIAEX = 31;
	}
	
	/**
	 * Values 1 to 9 go into the high 16 bits of every event type below. No class is 0, so every
	 * packed event type is at least 0x00010001, that is 65537.
	 */
	public class enum_XMS_EVT_CLASS {
		public static final int XMS_EVT_CLASS_GENERAL = 1;
		public static final int XMS_EVT_CLASS_CALLCONTROL = 2;
		public static final int XMS_EVT_CLASS_CONFPROC = 3;
		public static final int XMS_EVT_CLASS_VOIPPROC = 4;
		public static final int XMS_EVT_CLASS_MEDIAPROC = 5;
		public static final int XMS_EVT_CLASS_FAXPROC = 6;
		public static final int XMS_EVT_CLASS_IOPROC = 7;
		public static final int XMS_EVT_CLASS_SYSMONITOR = 8;
		public static final int XMS_EVT_CLASS_UNIFAILURE = 9;
	}
	
	// Event type = event class in the high 16 bits, event index in the low 16 bits.
	public class enum_XMS_EVT_TYPE extends enum_XMS_EVT_CLASS {
		/**
		 * Extending enum_XMS_EVT_CLASS makes XMS_EVT_CLASS_GENERAL and the other class codes
		 * visible here without qualification. Shift binds tighter than OR, so this is (1 << 16) |
		 * 1 = 0x00010001 = 65537.
		 */
		public static final int XMS_EVT_OPEN_STREAM = XMS_EVT_CLASS_GENERAL << 16 | 0x0001;
		public static final int XMS_EVT_QUERY_DEVICE = XMS_EVT_CLASS_GENERAL << 16 | 0x0002;
		public static final int XMS_EVT_QUERY_DEVICE_END = XMS_EVT_CLASS_GENERAL << 16 | 0x0003;
		public static final int XMS_EVT_OPEN_DEVICE = XMS_EVT_CLASS_GENERAL << 16 | 0x0004;
		public static final int XMS_EVT_CLOSE_DEVICE = XMS_EVT_CLASS_GENERAL << 16 | 0x0005;
		public static final int XMS_EVT_RESET_DEVICE = XMS_EVT_CLASS_GENERAL << 16 | 0x0006;
		public static final int XMS_EVT_DEVICESTATE = XMS_EVT_CLASS_GENERAL << 16 | 0x0007;
		public static final int XMS_EVT_SETDEV_GROUP = XMS_EVT_CLASS_GENERAL << 16 | 0x0008;
		public static final int XMS_EVT_SETPARAM = XMS_EVT_CLASS_GENERAL << 16 | 0x0009;
		public static final int XMS_EVT_GETPARAM = XMS_EVT_CLASS_GENERAL << 16 | 0x000a;
		public static final int XMS_EVT_QUERY_ONE_DSP_START = XMS_EVT_CLASS_GENERAL << 16 | 0x000b;
		public static final int XMS_EVT_QUERY_ONE_DSP_END = XMS_EVT_CLASS_GENERAL << 16 | 0x000c;
		public static final int XMS_EVT_QUERY_REMOVE_ONE_DSP_START = XMS_EVT_CLASS_GENERAL << 16 | 0x000d;
		public static final int XMS_EVT_QUERY_REMOVE_ONE_DSP_END = XMS_EVT_CLASS_GENERAL << 16 | 0x000e;
		public static final int XMS_EVT_OPEN_STREAM_EXT = XMS_EVT_CLASS_GENERAL << 16 | 0x000f;
		public static final int XMS_EVT_LICENSE_QUERY = XMS_EVT_CLASS_GENERAL << 16 | 0x0010;

		/**
		 * The index jumps to 0x20 and 0x30 instead of continuing after 0x10; XMS_EVT_E1STATE is
		 * 0x00010020 = 65568.
		 */
		public static final int XMS_EVT_E1STATE = XMS_EVT_CLASS_GENERAL << 16 | 0x0020;
		public static final int XMS_EVT_CTBUS_CLK_REF_SRC_STATE = XMS_EVT_CLASS_GENERAL << 16 | 0x0030;
		
		/**
		 * Index 0xFF gives 0x000100FF = 65791, the largest general-class event here.
		 */
		public static final int XMS_EVT_ACS_TIMER = XMS_EVT_CLASS_GENERAL << 16 | 0x00FF;

	
	/**
	 * Despite the shallower indent, this constant and all the ones below are still members of
	 * enum_XMS_EVT_TYPE. Call-control events carry class 2 in the high half, so XMS_EVT_CALLOUT is
	 * 0x00020001 = 131073.
	 */
	public static final int XMS_EVT_CALLOUT = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0001;
	public static final int XMS_EVT_CALLIN = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0002;
	public static final int XMS_EVT_ALERTCALL = XMS_EVT_CLASS_CALLCONTROL  << 16 | 0x0003;
	public static final int XMS_EVT_ANSWERCALL = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0004;
	public static final int XMS_EVT_LINKDEVICE = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0005;
	public static final int XMS_EVT_UNLINKDEVICE = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0006;
	public static final int XMS_EVT_CLEARCALL = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0007;
	public static final int XMS_EVT_ANALOG_INTERFACE = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0008;
	public static final int XMS_EVT_CAS_MFC_START = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0009;
	public static final int XMS_EVT_CAS_MFC_END = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000a;
	public static final int XMS_EVT_SENDSIGMSG = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000B;
	public static final int XMS_EVT_SIGMON = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000C;
	public static final int XMS_EVT_3G324M = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000D;

	/**
	 * The CTX events carry on from the index of the previous group, taking 0x0E to 0x10.
	 */
	public static final int XMS_EVT_CTX_REG = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000E;
	public static final int XMS_EVT_CTX_LINK = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x000F;
	public static final int XMS_EVT_CTX_APPDATA = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0010;

	public static final int XMS_EVT_DRS_CALL_NUMS = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0011;

	/**
	 * The SS7 frame events jump to indexes 0x20 and 0x21 within class 2.
	 */
	public static final int XMS_EVT_SS7RawFrame = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0020;
	public static final int XMS_EVT_SS7SendRawFrame = XMS_EVT_CLASS_CALLCONTROL << 16 | 0x0021;
	
	/**
	 * Conference events carry class 3, so XMS_EVT_JOINTOCONF is 0x00030001 = 196609.
	 */
	public static final int XMS_EVT_JOINTOCONF = XMS_EVT_CLASS_CONFPROC << 16 | 0x0001;
	public static final int XMS_EVT_LEAVEFROMCONF = XMS_EVT_CLASS_CONFPROC << 16 | 0x0002;
	public static final int XMS_EVT_CLEARCONF = XMS_EVT_CLASS_CONFPROC << 16 | 0x0003;
    
	
	/**
	 * Media events carry class 5, with indexes 1 to 0x0F; XMS_EVT_PLAY is 0x00050001 = 327681.
	 */
	public static final int XMS_EVT_PLAY = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0001;
	public static final int XMS_EVT_INITINDEX = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0002;
	public static final int XMS_EVT_BUILDINDEX = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0003;
	public static final int XMS_EVT_CONTROLPLAY = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0004;
	public static final int XMS_EVT_RECORD = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0005;
	public static final int XMS_EVT_CONTROLRECORD = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0006;
	public static final int XMS_EVT_RECORDCSP = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0007;
	public static final int XMS_EVT_CONTROLRECORDCSP = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0008;
	public static final int XMS_EVT_3GPP_PLAY = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x0009;
	public static final int XMS_EVT_3GPP_CONTROLPLAY = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000A;
	public static final int XMS_EVT_3GPP_RECORD = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000B;
	public static final int XMS_EVT_3GPP_CONTROLRECORD = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000C;
    public static final int XMS_EVT_PLAYCSPREQ = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000D;
	
	public static final int XMS_EVT_3GPP_INIT_INDEX = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000E;
	public static final int XMS_EVT_3GPP_BUILD_INDEX = XMS_EVT_CLASS_MEDIAPROC << 16 | 0x000F;
		
	/**
	 * Fax events carry class 6, for example 0x00060001 = 393217.
	 */
	public static final int XMS_EVT_SENDFAX = XMS_EVT_CLASS_FAXPROC << 16 | 0x0001;
	public static final int XMS_EVT_RECVFAX = XMS_EVT_CLASS_FAXPROC << 16 | 0x0002;
	
	/**
	 * IO events carry class 7, for example 0x00070001 = 458753.
	 */
	public static final int XMS_EVT_SENDIODATA = XMS_EVT_CLASS_IOPROC << 16 | 0x0001;
	public static final int XMS_EVT_RECVIODATA = XMS_EVT_CLASS_IOPROC << 16 | 0x0002;	
    
	/**
	 * System-monitor events carry class 8 with indexes 1 and 2.
	 */
	public static final int XMS_EVT_MODMONITOR = XMS_EVT_CLASS_SYSMONITOR << 16 | 0x0001;
	public static final int XMS_EVT_DEV_TIMER = XMS_EVT_CLASS_SYSMONITOR << 16 | 0x0002;
	/**
	 * 9 << 16 | 1 = 0x00090001 = 589825, the largest event type defined.
	 */
	public static final int XMS_EVT_UNIFAILURE = XMS_EVT_CLASS_UNIFAILURE << 16 | 0x0001;
}

	/**
	 * Returns the name of the event constant matching evtType, spelled exactly as declared, or
	 * "UNKNOWN" for any other int, including 0, negatives and bare class values such as 1 << 16.
	 * It is static, so unlike get_XMS_VOC_CODE_TYPE_i it needs no instance. Each case label is a
	 * compile-time constant, so two event constants sharing one value could not both appear here.
	 */
	public static String getKeygoeEventTypeName(int evtType) {
		// Example: 131074, which is 2 << 16 | 2, matches XMS_EVT_CALLIN and returns
		// "XMS_EVT_CALLIN".
		switch(evtType) {
		case enum_XMS_EVT_TYPE.XMS_EVT_OPEN_STREAM:
			return "XMS_EVT_OPEN_STREAM";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_DEVICE:
			return "XMS_EVT_QUERY_DEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_DEVICE_END:
			return "XMS_EVT_QUERY_DEVICE_END";
		case enum_XMS_EVT_TYPE.XMS_EVT_OPEN_DEVICE:
			return "XMS_EVT_OPEN_DEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_CLOSE_DEVICE:
			return "XMS_EVT_CLOSE_DEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_RESET_DEVICE:
			return "XMS_EVT_RESET_DEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_DEVICESTATE:
			return "XMS_EVT_DEVICESTATE";
		case enum_XMS_EVT_TYPE.XMS_EVT_SETDEV_GROUP:
			return "XMS_EVT_SETDEV_GROUP";
		case enum_XMS_EVT_TYPE.XMS_EVT_SETPARAM:
			return "XMS_EVT_SETPARAM";
		case enum_XMS_EVT_TYPE.XMS_EVT_GETPARAM:
			return "XMS_EVT_GETPARAM";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_ONE_DSP_START:
			return "XMS_EVT_QUERY_ONE_DSP_START";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_ONE_DSP_END:
			return "XMS_EVT_QUERY_ONE_DSP_END";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_REMOVE_ONE_DSP_START:
			return "XMS_EVT_QUERY_REMOVE_ONE_DSP_START";
		case enum_XMS_EVT_TYPE.XMS_EVT_QUERY_REMOVE_ONE_DSP_END:
			return "XMS_EVT_QUERY_REMOVE_ONE_DSP_END";
		case enum_XMS_EVT_TYPE.XMS_EVT_OPEN_STREAM_EXT:
			return "XMS_EVT_OPEN_STREAM_EXT";
		case enum_XMS_EVT_TYPE.XMS_EVT_LICENSE_QUERY:
			return "XMS_EVT_LICENSE_QUERY";
		case enum_XMS_EVT_TYPE.XMS_EVT_E1STATE:
			return "XMS_EVT_E1STATE";
		case enum_XMS_EVT_TYPE.XMS_EVT_CTBUS_CLK_REF_SRC_STATE:
			return "XMS_EVT_CTBUS_CLK_REF_SRC_STATE";
		// 65791 lands here and returns "XMS_EVT_ACS_TIMER".
		case enum_XMS_EVT_TYPE.XMS_EVT_ACS_TIMER:
			return "XMS_EVT_ACS_TIMER";
		case enum_XMS_EVT_TYPE.XMS_EVT_CALLOUT:
			return "XMS_EVT_CALLOUT";
		case enum_XMS_EVT_TYPE.XMS_EVT_CALLIN:
			return "XMS_EVT_CALLIN";
		case enum_XMS_EVT_TYPE.XMS_EVT_ALERTCALL:
			return "XMS_EVT_ALERTCALL";
		case enum_XMS_EVT_TYPE.XMS_EVT_ANSWERCALL:
			return "XMS_EVT_ANSWERCALL";
		case enum_XMS_EVT_TYPE.XMS_EVT_LINKDEVICE:
			return "XMS_EVT_LINKDEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_UNLINKDEVICE:
			return "XMS_EVT_UNLINKDEVICE";
		case enum_XMS_EVT_TYPE.XMS_EVT_CLEARCALL:
			return "XMS_EVT_CLEARCALL";
		case enum_XMS_EVT_TYPE.XMS_EVT_ANALOG_INTERFACE:
			return "XMS_EVT_ANALOG_INTERFACE";
		case enum_XMS_EVT_TYPE.XMS_EVT_CAS_MFC_START:
			return "XMS_EVT_CAS_MFC_START";
		case enum_XMS_EVT_TYPE.XMS_EVT_CAS_MFC_END:
			return "XMS_EVT_CAS_MFC_END";
		case enum_XMS_EVT_TYPE.XMS_EVT_SENDSIGMSG:
			return "XMS_EVT_SENDSIGMSG";
		case enum_XMS_EVT_TYPE.XMS_EVT_SIGMON:
			return "XMS_EVT_SIGMON";
		case enum_XMS_EVT_TYPE.XMS_EVT_3G324M:
			return "XMS_EVT_3G324M";
		case enum_XMS_EVT_TYPE.XMS_EVT_CTX_REG:
			return "XMS_EVT_CTX_REG";
		case enum_XMS_EVT_TYPE.XMS_EVT_CTX_LINK:
			return "XMS_EVT_CTX_LINK";
		case enum_XMS_EVT_TYPE.XMS_EVT_CTX_APPDATA:
			return "XMS_EVT_CTX_APPDATA";
		case enum_XMS_EVT_TYPE.XMS_EVT_DRS_CALL_NUMS:
			return "XMS_EVT_DRS_CALL_NUMS";
		case enum_XMS_EVT_TYPE.XMS_EVT_SS7RawFrame:
			return "XMS_EVT_SS7RawFrame";
		case enum_XMS_EVT_TYPE.XMS_EVT_SS7SendRawFrame:
			return "XMS_EVT_SS7SendRawFrame";
		// Class-3 values start here, so 196609 returns "XMS_EVT_JOINTOCONF".
		case enum_XMS_EVT_TYPE.XMS_EVT_JOINTOCONF:
			return "XMS_EVT_JOINTOCONF";
		case enum_XMS_EVT_TYPE.XMS_EVT_LEAVEFROMCONF:
			return "XMS_EVT_LEAVEFROMCONF";
		case enum_XMS_EVT_TYPE.XMS_EVT_CLEARCONF:
			return "XMS_EVT_CLEARCONF";
		case enum_XMS_EVT_TYPE.XMS_EVT_PLAY:
			return "XMS_EVT_PLAY";
		case enum_XMS_EVT_TYPE.XMS_EVT_INITINDEX:
			return "XMS_EVT_INITINDEX";
		case enum_XMS_EVT_TYPE.XMS_EVT_BUILDINDEX:
			return "XMS_EVT_BUILDINDEX";
		case enum_XMS_EVT_TYPE.XMS_EVT_CONTROLPLAY:
			return "XMS_EVT_CONTROLPLAY";
		case enum_XMS_EVT_TYPE.XMS_EVT_RECORD:
			return "XMS_EVT_RECORD";
		case enum_XMS_EVT_TYPE.XMS_EVT_CONTROLRECORD:
			return "XMS_EVT_CONTROLRECORD";
		case enum_XMS_EVT_TYPE.XMS_EVT_RECORDCSP:
			return "XMS_EVT_RECORDCSP";
		case enum_XMS_EVT_TYPE.XMS_EVT_CONTROLRECORDCSP:
			return "XMS_EVT_CONTROLRECORDCSP";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_PLAY:
			return "XMS_EVT_3GPP_PLAY";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_CONTROLPLAY:
			return "XMS_EVT_3GPP_CONTROLPLAY";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_RECORD:
			return "XMS_EVT_3GPP_RECORD";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_CONTROLRECORD:
			return "XMS_EVT_3GPP_CONTROLRECORD";
		case enum_XMS_EVT_TYPE.XMS_EVT_PLAYCSPREQ:
			return "XMS_EVT_PLAYCSPREQ";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_INIT_INDEX:
			return "XMS_EVT_3GPP_INIT_INDEX";
		case enum_XMS_EVT_TYPE.XMS_EVT_3GPP_BUILD_INDEX:
			return "XMS_EVT_3GPP_BUILD_INDEX";
		case enum_XMS_EVT_TYPE.XMS_EVT_SENDFAX:
			return "XMS_EVT_SENDFAX";
		case enum_XMS_EVT_TYPE.XMS_EVT_RECVFAX:
			return "XMS_EVT_RECVFAX";
		case enum_XMS_EVT_TYPE.XMS_EVT_SENDIODATA:
			return "XMS_EVT_SENDIODATA";
		case enum_XMS_EVT_TYPE.XMS_EVT_RECVIODATA:
			return "XMS_EVT_RECVIODATA";
		case enum_XMS_EVT_TYPE.XMS_EVT_MODMONITOR:
			return "XMS_EVT_MODMONITOR";
		case enum_XMS_EVT_TYPE.XMS_EVT_DEV_TIMER:
			return "XMS_EVT_DEV_TIMER";
		// 589825 returns "XMS_EVT_UNIFAILURE", the last named case.
		case enum_XMS_EVT_TYPE.XMS_EVT_UNIFAILURE:
			return "XMS_EVT_UNIFAILURE";
		// An event constant added without its own case lands here and reads as "UNKNOWN".
		default:
			return "UNKNOWN";
		}
	}
	
	/**
	 * Only two extension types exist: 0 for none and 1 for clock.
	 */
	public class enum_XMS_BOARD_PRIVATE_EXT_TYPE {
		public static final int XMS_BOARD_EXT_TYPE_NULL = 0;
		public static final int XMS_BOARD_EXT_TYPE_CLOCK = 1;
	}

	/**
	 * 1 is slave and 2 is master; 0 names no clock type.
	 */
	public class enum_XMS_BOARD_CLOCK_TYPE {
		public static final int XMS_BOARD_EXT_CLOCK_TYPE_SLAVE = 1;
		public static final int XMS_BOARD_EXT_CLOCK_TYPE_MASTER = 2;
	}
	
	/**
	 * Call states come in two layers: the common states just above 0, and the family-specific
	 * states placed above DEVICE_ESPECIAL_STATE_START.
	 */
	public class enum_DEVICE_CALL_STATE {
		/**
		 * The base 0 is not itself a state; the common states run from DCS_FREE = 1 to
		 * DCS_WAIT_FREE = 11.
		 */
		public static final int DEVICE_COMMON_STATE_START = 0x0000;
		public static final int DCS_FREE = DEVICE_COMMON_STATE_START+1;
		public static final int DCS_LOCAL_BLOCK = DEVICE_COMMON_STATE_START+2;
		public static final int DCS_REMOTE_BLOCK = DEVICE_COMMON_STATE_START+3;
		public static final int DCS_BLOCK = DEVICE_COMMON_STATE_START+4;
		public static final int DCS_UNAVAILABLE = DEVICE_COMMON_STATE_START+5;
		public static final int DCS_CALLOUT = DEVICE_COMMON_STATE_START+6;
		public static final int DCS_CALLIN = DEVICE_COMMON_STATE_START+7;
		public static final int DCS_ALERTING = DEVICE_COMMON_STATE_START+8;
		public static final int DCS_CONNECT = DEVICE_COMMON_STATE_START+9;
		public static final int DCS_DISCONNECT = DEVICE_COMMON_STATE_START+10;
		public static final int DCS_WAIT_FREE = DEVICE_COMMON_STATE_START+11;
		
		/**
		 * Each family state is 0x100, plus a family offset, plus a small index. The families shown
		 * do not overlap, so a state's family can be found by range: 0x100-0x102 analog trunk,
		 * 0x200-0x202 analog user, 0x700-0x706 DSS1, 0x800-0x803 TUP, 0x900-0x909 ISUP,
		 * 0x1700-0x1705 SS7 link, 0x2000-0x2002 digital rec, 0x10100-0x10106 H323, 0x10200-0x1020A
		 * SIP, 0x30000-0x3003B fax.
		 */
		public static final int DEVICE_ESPECIAL_STATE_START = 0x0100;
		/**
		 * 0x100 + 0x800 = 0x900 = 2304, so DES_ISUP_LOCAL_SUSPEND is 2305.
		 */
		public static final int DES_ISUP_STATE_START = DEVICE_ESPECIAL_STATE_START+0x0800;

		public static final int DES_ISUP_LOCAL_SUSPEND = DES_ISUP_STATE_START+1;
		public static final int DES_ISUP_REMOTE_SUSPEND = DES_ISUP_STATE_START+2;
		public static final int DES_ISUP_LOCAL_RESUME = DES_ISUP_STATE_START+3;
		public static final int DES_ISUP_REMOTE_RESUME =  DES_ISUP_STATE_START+4;

		/**
		 * INR is the base plus 5 and INF the base plus 6, so the declaration order here differs
		 * from numeric order.
		 */
		public static final int DES_ISUP_RECV_INF =  DES_ISUP_STATE_START+6;
		public static final int DES_ISUP_RECV_INR=  DES_ISUP_STATE_START+5;
		public static final int DES_ISUP_RECV_CQR =  DES_ISUP_STATE_START+7;
		public static final int DES_ISUP_RECV_USR =  DES_ISUP_STATE_START+8;
		public static final int DES_ISUP_RECV_CPG =  DES_ISUP_STATE_START+9;

		/**
		 * 0x100 + 0x700 = 0x800 = 2048, so the TUP states are 2049 to 2051.
		 */
		public static final int DES_TUP_STATE_START = DEVICE_ESPECIAL_STATE_START+0x0700;
		public static final int DES_TUP_RECV_CCL =  DES_TUP_STATE_START+1;
		public static final int DES_TUP_RECV_RAN =  DES_TUP_STATE_START+2;
		public static final int DES_TUP_RECV_GSM =  DES_TUP_STATE_START+3;

		/**
		 * 0x100 + 0x1600 = 0x1700 = 5888, so DES_SS7_LST_CONNECTING is 5889.
		 */
		public static final int DES_SS7_LINK_STATE_START = DEVICE_ESPECIAL_STATE_START+0x1600;
		public static final int DES_SS7_LST_CONNECTING = DES_SS7_LINK_STATE_START+1;
		public static final int DES_SS7_LST_ACTIVE = DES_SS7_LINK_STATE_START+2;
		public static final int DES_SS7_LST_FAILED = DES_SS7_LINK_STATE_START+3;
		public static final int DES_SS7_LST_WAITCON = DES_SS7_LINK_STATE_START+4;
		public static final int DES_SS7_LST_SUSPEND = DES_SS7_LINK_STATE_START+5;

		/**
		 * 0x100 + 0x600 = 0x700 = 1792, so the DSS1 states are 1793 to 1798.
		 */
		public static final int DES_DSS1_STATE_START = DEVICE_ESPECIAL_STATE_START+0x0600;
		public static final int DES_DSS1_RESTRAT =  DES_DSS1_STATE_START+1;
		public static final int DES_DSS1_WAIT_CONNECT_ACK =  DES_DSS1_STATE_START+2;
		public static final int DES_DSS1_CALLER_RECV_ALERT =  DES_DSS1_STATE_START+3;
		public static final int DES_DSS1_CALLER_RECV_CALLPROCESS =  DES_DSS1_STATE_START+4;
		public static final int DES_DSS1_CALLER_RECV_SETUP_ACK =  DES_DSS1_STATE_START+5;
		public static final int DES_DSS1_CALLER_WAIT_SETUP_ACK =  DES_DSS1_STATE_START+6;

		/**
		 * 0x100 + 0x10000 = 0x10100 = 65792; these states exceed 16 bits, so they do not fit in a
		 * short or char.
		 */
		public static final int DES_H323_STATE_START = DEVICE_ESPECIAL_STATE_START+0x10000;
		public static final int DES_H323_PROCEEDING =  DES_H323_STATE_START+1;			   
		public static final int DES_H323_TRANSFERING =  DES_H323_STATE_START+2;			   
		public static final int DES_H323_ACF =  DES_H323_STATE_START+3;			   
		public static final int DES_H323_ARJ =  DES_H323_STATE_START+4;			   
		public static final int DES_H323_INCOMPADDR =  DES_H323_STATE_START+5;			   
		public static final int DES_H323_WAITACK =  DES_H323_STATE_START+6;
		
		/**
		 * 0x100 + 0x10100 = 0x10200 = 66048, so DES_SIP_MSGSENDFAIL is 0x1020A = 66058.
		 */
		public static final int DES_SIP_STATE_START = DEVICE_ESPECIAL_STATE_START+0x10100;
		public static final int DES_SIP_REDIRECTED = DES_SIP_STATE_START+1;
		public static final int DES_SIP_UNAUTH = DES_SIP_STATE_START+2;
		public static final int DES_SIP_ACCEPTED = DES_SIP_STATE_START+3;
		public static final int DES_SIP_REMOTEACCEPT = DES_SIP_STATE_START+4;
		public static final int DES_SIP_DISCONNECTING = DES_SIP_STATE_START+5;
		public static final int DES_SIP_TERMINATED = DES_SIP_STATE_START+6;
		public static final int DES_SIP_CANCELLED = DES_SIP_STATE_START+7;
		public static final int DES_SIP_CANCELLING = DES_SIP_STATE_START+8;
		public static final int DES_SIP_TIMEOUT= DES_SIP_STATE_START+9;
		public static final int DES_SIP_MSGSENDFAIL = DES_SIP_STATE_START+0xa;



		/**
		 * The analog trunk base is DEVICE_ESPECIAL_STATE_START itself, so DES_ANALOG_TRUNK_OFFHOOK
		 * is 0x101 = 257.
		 */
		public static final int DES_ANALOG_TRUNK_STATE_START = DEVICE_ESPECIAL_STATE_START;
		public static final int DES_ANALOG_TRUNK_OFFHOOK = DES_ANALOG_TRUNK_STATE_START+1;
		public static final int DES_ANALOG_TRUNK_CALLOUT_FAILURE = DES_ANALOG_TRUNK_STATE_START+2;

		/**
		 * 0x100 + 0x100 = 0x200 = 512, so DES_ANALOG_USER_RING is 513.
		 */
		public static final int DES_ANALOG_USER_STATE_START = DEVICE_ESPECIAL_STATE_START+0x0100;
		public static final int DES_ANALOG_USER_RING =  DES_ANALOG_USER_STATE_START+1;
		public static final int DES_ANALOG_USER_OFFHOOK = DES_ANALOG_USER_STATE_START+2;

		
		/**
		 * 0x100 + 0x1F00 = 0x2000 = 8192, so the two VAD states are 8193 and 8194.
		 */
		public static final int DES_DIGITAL_REC_STATE_START = DEVICE_ESPECIAL_STATE_START + 0x1f00;
		public static final int DES_DIGITAL_REC_VAD_VOC = DES_DIGITAL_REC_STATE_START+1;
		public static final int DES_DIGITAL_REC_VAD_NON_VOC = DES_DIGITAL_REC_STATE_START+2;
		
		/**
		 * 0x100 + 0x2FF00 = 0x30000 = 196608. Unlike the other families, whose base is not itself
		 * a state, DES_FAX_OPEN is the base.
		 */
		public static final int DES_FAX_START = DEVICE_ESPECIAL_STATE_START+0x2FF00;
		public static final int DES_FAX_OPEN = DES_FAX_START;
		public static final int DES_FAX_CLOSE = DES_FAX_START + 0x1;
		public static final int DES_FAX_RESET =  DES_FAX_START + 0x2;
		public static final int DES_FAX_SETPARAM =  DES_FAX_START + 0x3;
		
		/**
		 * Send-fax steps take indexes 0x10 to 0x1B; for example DES_FAX_SENDFAX_START is 0x30011 =
		 * 196625.
		 */
		public static final int DES_FAX_SENDFAX_RECVCMD =  DES_FAX_START + 0x10;
		public static final int DES_FAX_SENDFAX_START =  DES_FAX_START + 0x11;
		public static final int DES_FAX_SENDFAX_REMOTESPEC =  DES_FAX_START + 0x12;
		public static final int DES_FAX_SENDFAX_LOCAL_FINISH =  DES_FAX_START + 0x13;
		public static final int DES_FAX_SENDFAX_SHAKEHAND_END =  DES_FAX_START + 0x14;
		public static final int DES_FAX_SENDFAX_RESOLVE_START =  DES_FAX_START + 0x15;
		public static final int DES_FAX_SENDFAX_REQUESTPAGEDATA =  DES_FAX_START + 0x16;
		public static final int DES_FAX_SENDFAX_RESOLVE_RESULT =  DES_FAX_START + 0x17;
		public static final int DES_FAX_SENDFAX_SENDDATA =  DES_FAX_START + 0x18;
		public static final int DES_FAX_SENDFAX_SENDFINISH =  DES_FAX_START + 0x19;
		public static final int DES_FAX_SENDFAX_USERSTOP =  DES_FAX_START + 0x1a;
		public static final int DES_FAX_SENDFAX_SENDEND =  DES_FAX_START + 0x1b;
		
		/**
		 * Receive-fax steps take indexes 0x30 to 0x3B, ending at DES_FAX_RECVFAX_RECVEND = 0x3003B
		 * = 196667.
		 */
		public static final int DES_FAX_RECVFAX_RECVCMD =  DES_FAX_START + 0x30;
		public static final int DES_FAX_RECVFAX_START =  DES_FAX_START + 0x31;
		public static final int DES_FAX_RECVFAX_HANDSHAKE =  DES_FAX_START + 0x32;
		public static final int DES_FAX_RECVFAX_RECVDATA_START =  DES_FAX_START + 0x33;
		public static final int DES_FAX_RECVFAX_BACKPAGESTATE =  DES_FAX_START + 0x34;
		public static final int DES_FAX_RECVFAX_RECVDATA_END =  DES_FAX_START + 0x35;
		public static final int DES_FAX_RECVFAX_RE_HANDSHAKE =  DES_FAX_START + 0x36;
		public static final int DES_FAX_RECVFAX_COMPOSE_START =  DES_FAX_START + 0x37;
		public static final int DES_FAX_RECVFAX_COMPOSE_END =  DES_FAX_START + 0x38;
		public static final int DES_FAX_RECVFAX_RECVFINISH =  DES_FAX_START + 0x39;
		public static final int DES_FAX_RECVFAX_USERSTOP =  DES_FAX_START + 0x3a;
		public static final int DES_FAX_RECVFAX_RECVEND =  DES_FAX_START + 0x3b;
	}

	/**
	 * Listed by name, not by value. The values span 0 to 71, plus 254 and 255 for the two
	 * whole-message selectors, so every value fits in one unsigned byte; 0 is
	 * EndOptionalParameter.
	 */
	public class enum_XMS_ISUP_Signalling_Parameter {
		public static final int ISUP_SP_AccessDeliveryInformation = 46;
		public static final int ISUP_SP_AccessTransport = 3;
		public static final int ISUP_SP_AutomaticCongestionLevel = 39;
		public static final int ISUP_SP_BackwardCallIndicator = 17;
		public static final int ISUP_SP_CallDiversionInformation = 54;
		public static final int ISUP_SP_CallHistoryInformation = 45;
		public static final int ISUP_SP_CallReference = 1;
		public static final int ISUP_SP_CalledPartNumber = 4;
		public static final int ISUP_SP_CallingPartNumber = 10;
		public static final int ISUP_SP_CallingPartCategory = 9;
		public static final int ISUP_SP_CauseIndicator = 18;
		public static final int ISUP_SP_CircuitGroupSupervisionIndicator = 21;
		public static final int ISUP_SP_CircuitStateIndicator = 38;
		public static final int ISUP_SP_CUGInterlockCode = 26;
		public static final int ISUP_SP_ConnectedNumber = 33;
		public static final int ISUP_SP_ConnectionRequest = 13;
		public static final int ISUP_SP_ContitnuityIndicator = 16;
		public static final int ISUP_SP_EchoControlInformation = 55;
		public static final int ISUP_SP_EndOptionalParameter = 0;
		public static final int ISUP_SP_EventInformation = 36;
		public static final int ISUP_SP_FacilityIndicator = 24;
		public static final int ISUP_SP_ForwardCallIndicator = 7;
		public static final int ISUP_SP_GenericDigit = 71;
		public static final int ISUP_SP_GenericNotifyIndicator = 44;
		public static final int ISUP_SP_GenericNumber = 70;
		public static final int ISUP_SP_GenericReference = 66;
		public static final int ISUP_SP_InformationIndicator = 15;
		public static final int ISUP_SP_InformationRequestIndicator = 14;
		public static final int ISUP_SP_LocationNumber = 63;
		public static final int ISUP_SP_MCIDRequestIndicator = 59;
		public static final int ISUP_SP_MCIDResponseIndicator = 60;
		public static final int ISUP_SP_MsgCompatibilityInformation = 56;
		public static final int ISUP_SP_MlppPrecedence = 58;
		public static final int ISUP_SP_NatureOfConnectionIndicator = 6;
		public static final int ISUP_SP_NetworkSpecificFacility = 47;
		public static final int ISUP_SP_OptBackwardCallIndicator = 41;
		public static final int ISUP_SP_OptForwardCallIndicator = 8;
		public static final int ISUP_SP_OriginalCalledNumber = 40;
		public static final int ISUP_SP_OriginationISCPointCode = 43;
		public static final int ISUP_SP_ParamCompatibilityInformation = 57;
		public static final int ISUP_SP_PropagationDelayCounter = 49;
		public static final int ISUP_SP_RangeState = 22;
		public static final int ISUP_SP_RedirectingNumber = 11;
		public static final int ISUP_SP_RedirectionInformation = 19;
		public static final int ISUP_SP_RedirectionNumber = 12;
		public static final int ISUP_SP_RedirectionRestricition = 64;
		public static final int ISUP_SP_RemoteOperation = 50;
		public static final int ISUP_SP_ServiceActivation = 51;
		public static final int ISUP_SP_SignalPointCode = 30;
		public static final int ISUP_SP_SubsequentNumber = 5;
		public static final int ISUP_SP_SuspendResumeIndicator = 34;
		public static final int ISUP_SP_TransitNetworkSelection = 35;
		public static final int ISUP_SP_TransmissionMediumRequirement = 2;
		public static final int ISUP_SP_TransmissionMediumRequirementPrime = 62;
		public static final int ISUP_SP_TransmissionMediumUsed = 53;
		public static final int ISUP_SP_UserServiceInformation = 29;
		public static final int ISUP_SP_UserServiceInformationPrime = 48;
		public static final int ISUP_SP_UserTeleserviceInformation = 52;
		public static final int ISUP_SP_UserToUserIndicator = 42;
		public static final int ISUP_SP_UserToUserInformation = 32;
		public static final int ISUP_SP_MessageParameterAllParse = 255;
		public static final int ISUP_SP_MessageParameterAllRaw = 254;
	}

	/**
	 * Listed by name, not by value; the values run 1 to 16, and 7 has no name.
	 */
	public class enum_XMS_TUP_Signalling_Parameter {
		public static final int TUP_SP_AccMessageIndicator = 12;
		public static final int TUP_SP_AcmMessageIndicator = 9;
		public static final int TUP_SP_CalledPartAddress = 15;
		public static final int TUP_SP_CallingLineAddress = 2;
		public static final int TUP_SP_CallingPartyCategory = 1;
		public static final int TUP_SP_ConnectionNatureIndicator = 13;
		public static final int TUP_SP_EumOctetIndicator = 10;
		public static final int TUP_SP_EumSignallingPointCode = 11;
		public static final int TUP_SP_ForwardCallInformation = 14;
		public static final int TUP_SP_GrqRequestTypeIndicator = 8;
		public static final int TUP_SP_GsmResponseTypeIndicator = 6;
		public static final int TUP_SP_IaiFirstIndicator = 5;
		public static final int TUP_SP_OriginalCalledAddress = 3;
		public static final int TUP_SP_RangeStatus = 4;
		public static final int TUP_SP_SubsequentAddress = 16;
	}
	
	
}
