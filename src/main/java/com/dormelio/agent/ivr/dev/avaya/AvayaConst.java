/*
 * Turns the integer codes exchanged with the telephony side into readable names for logs, and
 * turns agent state numbers into the agent's own ACD states. Seven static nested classes hold
 * plain int constants. Three of them (return codes, local connection states and event types) pair
 * their constants with a HashMap that a static block fills, and a lookup method that falls back to
 * an "undefined" text carrying the number. The other four hold constants only, and the single
 * top-level method maps state numbers onto IvrConst.AcdState with a switch. The three maps are the
 * only shared state, and the JVM fills each one when its class is initialised, before any lookup
 * runs.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IvrConst;

import java.util.HashMap;
import java.util.Map;

/**
 * Numeric codes with name lookups used when talking to the telephony side. Each lookup table is
 * built once in a static initialiser and is never changed afterwards.
 */
public class AvayaConst {

	/**
	 * Return codes: 0 is the only success value, and every error is negative, from -1 to -13. A
	 * check for success should compare against ACSPOSITIVE_ACK rather than test for a positive
	 * number.
	 */
	public static class AvayaRetCode{
		/**
		 * Success is zero and every failure is below it, so a test such as ret < 0 also separates
		 * the two outcomes, while ret > 0 matches no code in this table.
		 */
		public static final int  ACSPOSITIVE_ACK        = 0;
		public static final int  ACSERR_APIVERDENIED    = -1;
		public static final int  ACSERR_BADPARAMETER    = -2;
		public static final int  ACSERR_DUPSTREAM       = -3;
		public static final int  ACSERR_NODRIVER        = -4;
		public static final int  ACSERR_NOSERVER        = -5;
		public static final int  ACSERR_NORESOURCE      = -6;
		public static final int  ACSERR_UBUFSMALL       = -7;
		public static final int  ACSERR_NOMESSAGE       = -8;
		public static final int  ACSERR_UNKNOWN         = -9;
		public static final int  ACSERR_BADHDL          = -10;
		public static final int  ACSERR_STREAM_FAILED   = -11;
		public static final int  ACSERR_NOBUFFERS       = -12;
		/**
		 * The queue-full code is the lowest value, and the numbers run without gaps, so every
		 * integer from -13 to 0 has a name in the lookup map below.
		 */
		public static final int  ACSERR_QUEUE_FULL 		= -13;
		
		/**
		 * Reverse lookup from return code to constant name, used only for readable text. It is
		 * filled once in the static block and only read afterwards. Class initialisation makes
		 * those entries visible to every thread, but adding entries later from running code would
		 * lose that guarantee for a plain HashMap.
		 */
		static final Map<Integer, String> avayaRetCodeMap = new HashMap<>();
		static{
			// Each entry's text is the constant's own name. A new constant needs its own put here,
			// or it prints as undefined.
			avayaRetCodeMap.put(ACSPOSITIVE_ACK , "ACSPOSITIVE_ACK" );
			// The int constants are boxed to Integer keys, and the lookup method boxes its
			// argument the same way, so entries are found by equals and not by object identity.
			avayaRetCodeMap.put(ACSERR_APIVERDENIED  , "ACSERR_APIVERDENIED" );
			avayaRetCodeMap.put(ACSERR_BADPARAMETER , "ACSERR_BADPARAMETER");      
			avayaRetCodeMap.put(ACSERR_DUPSTREAM     , "ACSERR_DUPSTREAM"   );   
			avayaRetCodeMap.put(ACSERR_NODRIVER       , "ACSERR_NODRIVER"   );  
			avayaRetCodeMap.put(ACSERR_NOSERVER       , "ACSERR_NOSERVER"  );  
			avayaRetCodeMap.put(ACSERR_NORESOURCE     , "ACSERR_NORESOURCE" );
			avayaRetCodeMap.put(ACSERR_UBUFSMALL    , "ACSERR_UBUFSMALL");   
			avayaRetCodeMap.put(ACSERR_NOMESSAGE      , "ACSERR_NOMESSAGE" );
			// ACSERR_UNKNOWN is a real, named code at -9, so its lookup returns that name. The
			// "undefined" text from the lookup method appears only for numbers that have no entry
			// in this map.
			avayaRetCodeMap.put(ACSERR_UNKNOWN        , "ACSERR_UNKNOWN"  );
			avayaRetCodeMap.put(ACSERR_BADHDL          , "ACSERR_BADHDL" );
			avayaRetCodeMap.put(ACSERR_STREAM_FAILED   , "ACSERR_STREAM_FAILED");
			avayaRetCodeMap.put(ACSERR_NOBUFFERS , "ACSERR_NOBUFFERS"  );  
			// If two constants ever shared a number, the later put would silently replace the
			// earlier name, because a HashMap keeps one value per key.
			avayaRetCodeMap.put(ACSERR_QUEUE_FULL  , "ACSERR_QUEUE_FULL"  ); 
		}
		/**
		 * Never returns null. A code with no entry comes back as text carrying the number, so -20
		 * gives "AvayaRetCode undefined:-20". Callers can log the result directly.
		 */
		public static String getAvayaRetCodeDesc(int ret){
			// No entry is ever stored with a null value, so a null from get here means the code is
			// not in the map.
			String desc = avayaRetCodeMap.get(ret);
			// Example: ret = -7 finds "ACSERR_UBUFSMALL" and returns it unchanged. ret = 3 finds
			// nothing, and concatenation appends the decimal 3 to the prefix.
			return desc==null? "AvayaRetCode undefined:"+ret : desc;
		}
	
	}
	/**
	 * Event class numbers from 3 to 6. They are a different scale from the event type numbers in
	 * AvayaCstaEvent, so the value 5 here is CSTACONFIRMATION, not an event type.
	 */
	public static class Avaya_CSTA_event_class {
	    /**
	     * These class numbers have no name map or lookup method, so any code that logs one prints
	     * the bare int.
	     */
	    public static final int     CSTAREQUEST= 3;
	    public static final int     CSTAUNSOLICITED = 4;
	    public static final int     CSTACONFIRMATION= 5;
	    /**
	     * The highest class is 6, and 0 to 2 have no constant here, so those values are not named
	     * anywhere in this class.
	     */
	    public static final int     CSTAEVENTREPORT = 6;
	 }
	
	/**
	 * Agent mode numbering, 0..5 from amLogIn to amWorkReady. It is a separate scale from
	 * Avaya_AgentState_t, so a mode value must not be fed to the state mapping.
	 */
	public static class Avaya_AgentMode_t{
        /**
         * Mode numbers have no lookup table. They serve only as values to compare against or to
         * pass along.
         */
        public static final int      amLogIn                        = 0;
        public static final int      amLogOut                       = 1;
        /**
         * Fed to the state mapping by mistake, amNotReady (2) would come back as Idle, because 2
         * is AG_READY there. amLogIn (0) would come back as Pause.
         */
        public static final int      amNotReady                     = 2;
        public static final int      amReady                        = 3;
        public static final int      amWorkNotReady                 = 4;
        /**
         * amWorkReady is 5, which has no case label in the state mapping. Passing it there would
         * land in the default branch and yield Logoff.
         */
        public static final int      amWorkReady                    = 5;
	}
	
	/**
	 * Connection states from -1 to 6. csNone (-1) sits below csNull (0), so 0 does not mean "no
	 * state" in this table.
	 */
	public static class LocalConnectionState_t{
		/**
		 * A field left at Java's default int value of 0 reads as csNull, not csNone. Code that
		 * needs the -1 state has to assign it explicitly.
		 */
		public static final int      csNone							= -1;
		public static final int      csNull                       = 0;
		public static final int      csInitiate                   = 1;
		public static final int      csAlerting                   = 2;
		public static final int      csConnect                    = 3;
		public static final int      csHold                       = 4;
		public static final int      csQueued                     = 5;
		public static final int      csFail                       = 6;
		/**
		 * Holds all eight states, including csNone, so -1 is named "csNone" rather than reported
		 * as undefined. It is filled once at class load and read-only afterwards, like the return
		 * code map.
		 */
		static final Map<Integer, String> avayaLocalConnectInfoMap = new HashMap<>();
		static{
			// Entries go in numeric order from -1 upward. A HashMap ignores insertion order, but
			// this order keeps the table easy to check against the constants.
			avayaLocalConnectInfoMap.put(csNone , "csNone" );
			avayaLocalConnectInfoMap.put(csNull  , "csNull" );
			avayaLocalConnectInfoMap.put(csInitiate , "csInitiate");      
			avayaLocalConnectInfoMap.put(csAlerting     , "csAlerting"   );   
			avayaLocalConnectInfoMap.put(csConnect       , "csConnect"   );  
			avayaLocalConnectInfoMap.put(csHold       , "csHold"  );  
			avayaLocalConnectInfoMap.put(csQueued     , "csQueued" );
			// After this put the map holds eight keys, -1 through 6, one for each constant above.
			avayaLocalConnectInfoMap.put(csFail    , "csFail");   
		}
		/**
		 * Never returns null. An unknown value such as 7 gives "LocalConnectionState_t
		 * undefined:7".
		 */
		public static String getLocalConnectionState_tDesc(int ret){
			// This uses the same null-as-unknown pattern as the return code lookup: the map holds
			// no null values, so null means the state is not one of the eight.
			String desc = avayaLocalConnectInfoMap.get(ret);
			// For ret = 4 this returns "csHold". For ret = -2 it returns the undefined text with
			// -2 appended.
			return desc==null? "LocalConnectionState_t undefined:"+ret : desc;
		}
	}
	
	/**
	 * Event type numbers, contiguous from 1 to 133. A request and its _CONF confirmation take
	 * neighbouring numbers, for example CSTA_MAKE_CALL 23 and CSTA_MAKE_CALL_CONF 24.
	 */
	public static class AvayaCstaEvent{
		/**
		 * Numbering starts at 1, so 0 is not an event here, and the name lookup reports it as
		 * undefined.
		 */
		public static final int 	CSTA_ALTERNATE_CALL	=		1;
		public static final int 	CSTA_ALTERNATE_CALL_CONF	=		2;
		public static final int 	CSTA_ANSWER_CALL	=		3;
		public static final int 	CSTA_ANSWER_CALL_CONF	=		4;
		public static final int 	CSTA_CALL_COMPLETION	=		5;
		public static final int 	CSTA_CALL_COMPLETION_CONF	=		6;
		public static final int 	CSTA_CLEAR_CALL	=		7;
		public static final int 	CSTA_CLEAR_CALL_CONF	=		8;
		public static final int 	CSTA_CLEAR_CONNECTION	=		9;
		public static final int 	CSTA_CLEAR_CONNECTION_CONF	=	10;
		public static final int 	CSTA_CONFERENCE_CALL	=		11;
		public static final int 	CSTA_CONFERENCE_CALL_CONF	=	12;
		public static final int 	CSTA_CONSULTATION_CALL	=		13;
		public static final int 	CSTA_CONSULTATION_CALL_CONF	=	14;
		public static final int 	CSTA_DEFLECT_CALL	=		15;
		public static final int 	CSTA_DEFLECT_CALL_CONF	=		16;
		public static final int 	CSTA_PICKUP_CALL	=		17;
		public static final int 	CSTA_PICKUP_CALL_CONF	=		18;
		public static final int 	CSTA_GROUP_PICKUP_CALL	=		19;
		public static final int 	CSTA_GROUP_PICKUP_CALL_CONF	=	20;
		public static final int 	CSTA_HOLD_CALL	=				21;
		public static final int 	CSTA_HOLD_CALL_CONF	=			22;
		public static final int 	CSTA_MAKE_CALL	=				23;
		public static final int 	CSTA_MAKE_CALL_CONF	=		24;
		public static final int 	CSTA_MAKE_PREDICTIVE_CALL	=	25;
		public static final int 	CSTA_MAKE_PREDICTIVE_CALL_CONF	=	26;
		public static final int 	CSTA_QUERY_MWI	=		27;
		public static final int 	CSTA_QUERY_MWI_CONF	=	28;
		public static final int 	CSTA_QUERY_DND	=		29;
		public static final int 	CSTA_QUERY_DND_CONF	=	30;
		public static final int 	CSTA_QUERY_FWD	=		31;
		public static final int 	CSTA_QUERY_FWD_CONF	=	32;
		public static final int 	CSTA_QUERY_AGENT_STATE	=		33;
		public static final int 	CSTA_QUERY_AGENT_STATE_CONF	=	34;
		public static final int 	CSTA_QUERY_LAST_NUMBER	=			35;
		public static final int 	CSTA_QUERY_LAST_NUMBER_CONF	=		36;
		public static final int 	CSTA_QUERY_DEVICE_INFO	=			37;
		public static final int 	CSTA_QUERY_DEVICE_INFO_CONF	=		38;
		public static final int 	CSTA_RECONNECT_CALL	=			39;
		public static final int 	CSTA_RECONNECT_CALL_CONF	=		40;
		public static final int 	CSTA_RETRIEVE_CALL	=			41;
		public static final int 	CSTA_RETRIEVE_CALL_CONF	=		42;
		public static final int 	CSTA_SET_MWI	=			43;
		public static final int 	CSTA_SET_MWI_CONF	=		44;
		public static final int 	CSTA_SET_DND	=			45;
		public static final int 	CSTA_SET_DND_CONF	=		46;
		public static final int 	CSTA_SET_FWD	=			47;
		public static final int 	CSTA_SET_FWD_CONF	=		48;
		public static final int 	CSTA_SET_AGENT_STATE	=			49;
		public static final int 	CSTA_SET_AGENT_STATE_CONF	=		50;
		public static final int 	CSTA_TRANSFER_CALL	=			51;
		public static final int 	CSTA_TRANSFER_CALL_CONF	=		52;
		/**
		 * Each request is followed by its confirmation at the next number only up to 52. From 53
		 * on, the table includes single events and confirmations with no request just before them,
		 * 53 itself being the first.
		 */
		public static final int 	CSTA_UNIVERSAL_FAILURE_CONF	=	53;
		/**
		 * From 54 through 77 every constant is a single event name with no _CONF partner.
		 */
		public static final int 	CSTA_CALL_CLEARED	=			54;
		public static final int 	CSTA_CONFERENCED	=			55;
		public static final int 	CSTA_CONNECTION_CLEARED	=			56;
		public static final int 	CSTA_DELIVERED	=			57;
		public static final int 	CSTA_DIVERTED	=			58;
		public static final int 	CSTA_ESTABLISHED	=			59;
		public static final int 	CSTA_FAILED	=			60;
		public static final int 	CSTA_HELD	=			61;
		public static final int 	CSTA_NETWORK_REACHED	=			62;
		public static final int 	CSTA_ORIGINATED	=			63;
		public static final int 	CSTA_QUEUED	=			64;
		public static final int 	CSTA_RETRIEVED	=			65;
		public static final int 	CSTA_SERVICE_INITIATED	=			66;
		public static final int 	CSTA_TRANSFERRED	=			67;
		public static final int 	CSTA_CALL_INFORMATION	=			68;
		public static final int 	CSTA_DO_NOT_DISTURB	=			69;
		public static final int 	CSTA_FORWARDING	=			70;
		public static final int 	CSTA_MESSAGE_WAITING	=			71;
		public static final int 	CSTA_LOGGED_ON	=			72;
		public static final int 	CSTA_LOGGED_OFF	=			73;
		public static final int 	CSTA_NOT_READY	=			74;
		public static final int 	CSTA_READY	=			75;
		public static final int 	CSTA_WORK_NOT_READY	=			76;
		public static final int 	CSTA_WORK_READY	=			77;
		public static final int 	CSTA_ROUTE_REGISTER_REQ	=			78;
		public static final int 	CSTA_ROUTE_REGISTER_REQ_CONF	=			79;
		public static final int 	CSTA_ROUTE_REGISTER_CANCEL	=			80;
		public static final int 	CSTA_ROUTE_REGISTER_CANCEL_CONF	=			81;
		public static final int 	CSTA_ROUTE_REGISTER_ABORT	=			82;
		public static final int 	CSTA_ROUTE_REQUEST	=			83;
		public static final int 	CSTA_ROUTE_SELECT_REQUEST	=			84;
		public static final int 	CSTA_RE_ROUTE_REQUEST	=			85;
		public static final int 	CSTA_ROUTE_USED	=			86;
		public static final int 	CSTA_ROUTE_END	=			87;
		public static final int 	CSTA_ROUTE_END_REQUEST	=			88;
		public static final int 	CSTA_ESCAPE_SVC	=			89;
		public static final int 	CSTA_ESCAPE_SVC_CONF	=			90;
		public static final int 	CSTA_ESCAPE_SVC_REQ	=			91;
		public static final int 	CSTA_ESCAPE_SVC_REQ_CONF	=			92;
		public static final int 	CSTA_PRIVATE	=			93;
		public static final int 	CSTA_PRIVATE_STATUS	=			94;
		public static final int 	CSTA_SEND_PRIVATE	=			95;
		public static final int 	CSTA_BACK_IN_SERVICE	=			96;
		public static final int 	CSTA_OUT_OF_SERVICE	=			97;
		/**
		 * Here the plus-one rule breaks: CSTA_REQ_SYS_STAT is 98 while CSTA_REQ_SYS_STAT_CONF is
		 * 109, and CSTA_SYS_STAT_REQ is 108 while CSTA_SYS_STAT_REQ_CONF is 99. Look up each
		 * confirmation by name, not by adding one.
		 */
		public static final int 	CSTA_REQ_SYS_STAT	=			98;
		public static final int 	CSTA_SYS_STAT_REQ_CONF	=			99;
		public static final int 	CSTA_SYS_STAT_START	=			100;
		public static final int 	CSTA_SYS_STAT_START_CONF	=			101;
		public static final int 	CSTA_SYS_STAT_STOP	=			102;
		public static final int 	CSTA_SYS_STAT_STOP_CONF	=			103;
		public static final int 	CSTA_CHANGE_SYS_STAT_FILTER	=			104;
		public static final int 	CSTA_CHANGE_SYS_STAT_FILTER_CONF	=			105;
		public static final int 	CSTA_SYS_STAT	=			106;
		public static final int 	CSTA_SYS_STAT_ENDED	=			107;
		public static final int 	CSTA_SYS_STAT_REQ	=			108;
		public static final int 	CSTA_REQ_SYS_STAT_CONF	=			109;
		public static final int 	CSTA_SYS_STAT_EVENT_SEND	=			110;
		/**
		 * The three monitor requests from 111 to 113 have no _CONF constants of their own. The
		 * next number, 114, is CSTA_MONITOR_CONF.
		 */
		public static final int 	CSTA_MONITOR_DEVICE	=			111;
		public static final int 	CSTA_MONITOR_CALL	=			112;
		public static final int 	CSTA_MONITOR_CALLS_VIA_DEVICE	=			113;
		public static final int 	CSTA_MONITOR_CONF	=			114;
		public static final int 	CSTA_CHANGE_MONITOR_FILTER	=			115;
		public static final int 	CSTA_CHANGE_MONITOR_FILTER_CONF	=			116;
		public static final int 	CSTA_MONITOR_STOP	=			117;
		public static final int 	CSTA_MONITOR_STOP_CONF	=			118;
		public static final int 	CSTA_MONITOR_ENDED	=			119;
		public static final int 	CSTA_SNAPSHOT_CALL	=			120;
		public static final int 	CSTA_SNAPSHOT_CALL_CONF	=			121;
		public static final int 	CSTA_SNAPSHOT_DEVICE	=			122;
		public static final int 	CSTA_SNAPSHOT_DEVICE_CONF	=			123;
		public static final int 	CSTA_GETAPI_CAPS	=			124;
		public static final int 	CSTA_GETAPI_CAPS_CONF	=			125;
		public static final int 	CSTA_GET_DEVICE_LIST	=			126;
		public static final int 	CSTA_GET_DEVICE_LIST_CONF	=			127;
		public static final int 	CSTA_QUERY_CALL_MONITOR	=			128;
		public static final int 	CSTA_QUERY_CALL_MONITOR_CONF	=			129;
		/**
		 * Numbers 130 to 133 close the table. Any number above 133 has no name and is reported as
		 * undefined.
		 */
		public static final int 	CSTA_ROUTE_REQUEST_EXT	=			130;
		public static final int 	CSTA_ROUTE_USED_EXT	=			131;
		public static final int 	CSTA_ROUTE_SELECT_INV_REQUEST	=			132;
		public static final int 	CSTA_ROUTE_END_INV_REQUEST	=			133;
		
		/**
		 * Has one entry per constant above, 133 in all, each keyed by the constant's own name.
		 * Keep the two lists in step when adding or renumbering events, or the new number is
		 * reported as undefined.
		 */
		static final Map<Integer, String> cstaEventMap = new HashMap<>();
		static{
			// Each put uses the constant rather than a literal, so renumbering a constant moves
			// its entry with it. Only adding or removing a constant needs a matching edit in this
			// block.
			cstaEventMap.put(CSTA_ALTERNATE_CALL, "CSTA_ALTERNATE_CALL");
			cstaEventMap.put(CSTA_ALTERNATE_CALL_CONF	, "CSTA_ALTERNATE_CALL_CONF");
			cstaEventMap.put(CSTA_ANSWER_CALL	, "CSTA_ANSWER_CALL");
			cstaEventMap.put(CSTA_ANSWER_CALL_CONF	, "CSTA_ANSWER_CALL_CONF");
			cstaEventMap.put(CSTA_CALL_COMPLETION	, "CSTA_CALL_COMPLETION");
			cstaEventMap.put(CSTA_CALL_COMPLETION_CONF	, "CSTA_CALL_COMPLETION_CONF");
			cstaEventMap.put(CSTA_CLEAR_CALL	, "CSTA_CLEAR_CALL");
			cstaEventMap.put(CSTA_CLEAR_CALL_CONF	, "CSTA_CLEAR_CALL_CONF");
			cstaEventMap.put(CSTA_CLEAR_CONNECTION	, "CSTA_CLEAR_CONNECTION");
			cstaEventMap.put(CSTA_CLEAR_CONNECTION_CONF	, "CSTA_CLEAR_CONNECTION_CONF");
			cstaEventMap.put(CSTA_CONFERENCE_CALL	, "CSTA_CONFERENCE_CALL");
			cstaEventMap.put(CSTA_CONFERENCE_CALL_CONF	, "CSTA_CONFERENCE_CALL_CONF");
			cstaEventMap.put(CSTA_CONSULTATION_CALL	, "CSTA_CONSULTATION_CALL");
			cstaEventMap.put(CSTA_CONSULTATION_CALL_CONF	, "CSTA_CONSULTATION_CALL_CONF");
			cstaEventMap.put(CSTA_DEFLECT_CALL	, "CSTA_DEFLECT_CALL");
			cstaEventMap.put(CSTA_DEFLECT_CALL_CONF	, "CSTA_DEFLECT_CALL_CONF");
			cstaEventMap.put(CSTA_PICKUP_CALL	, "CSTA_PICKUP_CALL");
			cstaEventMap.put(CSTA_PICKUP_CALL_CONF	, "CSTA_PICKUP_CALL_CONF");
			cstaEventMap.put(CSTA_GROUP_PICKUP_CALL	, "CSTA_GROUP_PICKUP_CALL");
			cstaEventMap.put(CSTA_GROUP_PICKUP_CALL_CONF	, "CSTA_GROUP_PICKUP_CALL_CONF");
			cstaEventMap.put(CSTA_HOLD_CALL	, "CSTA_HOLD_CALL");
			cstaEventMap.put(CSTA_HOLD_CALL_CONF, "CSTA_HOLD_CALL_CONF");		
			cstaEventMap.put(CSTA_MAKE_CALL	, "CSTA_MAKE_CALL");
			cstaEventMap.put(CSTA_MAKE_CALL_CONF, "CSTA_MAKE_CALL_CONF");
			cstaEventMap.put(CSTA_MAKE_PREDICTIVE_CALL, "CSTA_MAKE_PREDICTIVE_CALL");
			cstaEventMap.put(CSTA_MAKE_PREDICTIVE_CALL_CONF, "CSTA_MAKE_PREDICTIVE_CALL_CONF");
			cstaEventMap.put(CSTA_QUERY_MWI, "CSTA_QUERY_MWI");
			cstaEventMap.put(CSTA_QUERY_MWI_CONF, "CSTA_QUERY_MWI_CONF");
			cstaEventMap.put(CSTA_QUERY_DND, "CSTA_QUERY_DND");
			cstaEventMap.put(CSTA_QUERY_DND_CONF, "CSTA_QUERY_DND_CONF");
			cstaEventMap.put(CSTA_QUERY_FWD, "CSTA_QUERY_FWD");
			cstaEventMap.put(CSTA_QUERY_FWD_CONF, "CSTA_QUERY_FWD_CONF");
			cstaEventMap.put(CSTA_QUERY_AGENT_STATE, "CSTA_QUERY_AGENT_STATE");
			cstaEventMap.put(CSTA_QUERY_AGENT_STATE_CONF, "CSTA_QUERY_AGENT_STATE_CONF");
			cstaEventMap.put(CSTA_QUERY_LAST_NUMBER, "CSTA_QUERY_LAST_NUMBER");
			cstaEventMap.put(CSTA_QUERY_LAST_NUMBER_CONF, "CSTA_QUERY_LAST_NUMBER_CONF");
			cstaEventMap.put(CSTA_QUERY_DEVICE_INFO, "CSTA_QUERY_DEVICE_INFO");
			cstaEventMap.put(CSTA_QUERY_DEVICE_INFO_CONF, "CSTA_QUERY_DEVICE_INFO_CONF");
			cstaEventMap.put(CSTA_RECONNECT_CALL, "CSTA_RECONNECT_CALL");
			cstaEventMap.put(CSTA_RECONNECT_CALL_CONF, "CSTA_RECONNECT_CALL_CONF");
			cstaEventMap.put(CSTA_RETRIEVE_CALL, "CSTA_RETRIEVE_CALL");
			cstaEventMap.put(CSTA_RETRIEVE_CALL_CONF, "CSTA_RETRIEVE_CALL_CONF");

			cstaEventMap.put(CSTA_SET_MWI, "CSTA_SET_MWI");
			cstaEventMap.put(CSTA_SET_MWI_CONF, "CSTA_SET_MWI_CONF");

			cstaEventMap.put(CSTA_SET_DND, "CSTA_SET_DND");
			cstaEventMap.put(CSTA_SET_DND_CONF, "CSTA_SET_DND_CONF");
			cstaEventMap.put(CSTA_SET_FWD, "CSTA_SET_FWD");
			cstaEventMap.put(CSTA_SET_FWD_CONF, "CSTA_SET_FWD_CONF");
			cstaEventMap.put(CSTA_SET_AGENT_STATE, "CSTA_SET_AGENT_STATE");
			cstaEventMap.put(CSTA_SET_AGENT_STATE_CONF, "CSTA_SET_AGENT_STATE_CONF");
			cstaEventMap.put(CSTA_TRANSFER_CALL, "CSTA_TRANSFER_CALL");
			cstaEventMap.put(CSTA_TRANSFER_CALL_CONF, "CSTA_TRANSFER_CALL_CONF");
			// Number 53 is put here between the last request pair and the single events, in the
			// same order as the constants are declared.
			cstaEventMap.put(CSTA_UNIVERSAL_FAILURE_CONF, "CSTA_UNIVERSAL_FAILURE_CONF");
			cstaEventMap.put(CSTA_CALL_CLEARED, "CSTA_CALL_CLEARED");
			cstaEventMap.put(CSTA_CONFERENCED, "CSTA_CONFERENCED");
			cstaEventMap.put(CSTA_CONNECTION_CLEARED, "CSTA_CONNECTION_CLEARED");
			cstaEventMap.put(CSTA_DELIVERED, "CSTA_DELIVERED");
			cstaEventMap.put(CSTA_DIVERTED, "CSTA_DIVERTED");
			cstaEventMap.put(CSTA_ESTABLISHED, "CSTA_ESTABLISHED");
			cstaEventMap.put(CSTA_FAILED, "CSTA_FAILED");
			cstaEventMap.put(CSTA_HELD, "CSTA_HELD");
			cstaEventMap.put(CSTA_NETWORK_REACHED, "CSTA_NETWORK_REACHED");
			cstaEventMap.put(CSTA_ORIGINATED, "CSTA_ORIGINATED");
			cstaEventMap.put(CSTA_QUEUED, "CSTA_QUEUED");
			cstaEventMap.put(CSTA_RETRIEVED, "CSTA_RETRIEVED");
			cstaEventMap.put(CSTA_SERVICE_INITIATED, "CSTA_SERVICE_INITIATED");
			cstaEventMap.put(CSTA_TRANSFERRED, "CSTA_TRANSFERRED");
			cstaEventMap.put(CSTA_CALL_INFORMATION, "CSTA_CALL_INFORMATION");
			cstaEventMap.put(CSTA_DO_NOT_DISTURB, "CSTA_DO_NOT_DISTURB");
			cstaEventMap.put(CSTA_FORWARDING, "CSTA_FORWARDING");
			cstaEventMap.put(CSTA_MESSAGE_WAITING, "CSTA_MESSAGE_WAITING");
			cstaEventMap.put(CSTA_LOGGED_ON, "CSTA_LOGGED_ON");
			cstaEventMap.put(CSTA_LOGGED_OFF, "CSTA_LOGGED_OFF");
			cstaEventMap.put(CSTA_NOT_READY, "CSTA_NOT_READY");
			cstaEventMap.put(CSTA_READY, "CSTA_READY");
			cstaEventMap.put(CSTA_WORK_NOT_READY, "CSTA_WORK_NOT_READY");
			cstaEventMap.put(CSTA_WORK_READY, "CSTA_WORK_READY");

			cstaEventMap.put(CSTA_ROUTE_REGISTER_REQ, "CSTA_ROUTE_REGISTER_REQ");
			cstaEventMap.put(CSTA_ROUTE_REGISTER_REQ_CONF, "CSTA_ROUTE_REGISTER_REQ_CONF");

			cstaEventMap.put(CSTA_ROUTE_REGISTER_CANCEL, "CSTA_ROUTE_REGISTER_CANCEL");
			cstaEventMap.put(CSTA_ROUTE_REGISTER_CANCEL_CONF, "CSTA_ROUTE_REGISTER_CANCEL_CONF");

			cstaEventMap.put(CSTA_ROUTE_REGISTER_ABORT, "CSTA_ROUTE_REGISTER_ABORT");
			cstaEventMap.put(CSTA_ROUTE_REQUEST, "CSTA_ROUTE_REQUEST");
			cstaEventMap.put(CSTA_ROUTE_SELECT_REQUEST, "CSTA_ROUTE_SELECT_REQUEST");
			cstaEventMap.put(CSTA_RE_ROUTE_REQUEST, "CSTA_RE_ROUTE_REQUEST");
			cstaEventMap.put(CSTA_ROUTE_USED, "CSTA_ROUTE_USED");
			cstaEventMap.put(CSTA_ROUTE_END, "CSTA_ROUTE_END");
			cstaEventMap.put(CSTA_ROUTE_END_REQUEST, "CSTA_ROUTE_END_REQUEST");
			cstaEventMap.put(CSTA_ESCAPE_SVC, "CSTA_ESCAPE_SVC");
			cstaEventMap.put(CSTA_ESCAPE_SVC_CONF, "CSTA_ESCAPE_SVC_CONF");
			cstaEventMap.put(CSTA_ESCAPE_SVC_REQ, "CSTA_ESCAPE_SVC_REQ");
			cstaEventMap.put(CSTA_ESCAPE_SVC_REQ_CONF, "CSTA_ESCAPE_SVC_REQ_CONF");
			cstaEventMap.put(CSTA_PRIVATE, "CSTA_PRIVATE");
			cstaEventMap.put(CSTA_PRIVATE_STATUS, "CSTA_PRIVATE_STATUS");
			cstaEventMap.put(CSTA_SEND_PRIVATE, "CSTA_SEND_PRIVATE");

			cstaEventMap.put(CSTA_BACK_IN_SERVICE, "CSTA_BACK_IN_SERVICE");
			cstaEventMap.put(CSTA_OUT_OF_SERVICE, "CSTA_OUT_OF_SERVICE");
			// Puts follow declaration order, so key 98 is followed by 99 even though 99's name
			// pairs it with 108.
			cstaEventMap.put(CSTA_REQ_SYS_STAT, "CSTA_REQ_SYS_STAT");
			cstaEventMap.put(CSTA_SYS_STAT_REQ_CONF, "CSTA_SYS_STAT_REQ_CONF");
			cstaEventMap.put(CSTA_SYS_STAT_START, "CSTA_SYS_STAT_START");
			cstaEventMap.put(CSTA_SYS_STAT_START_CONF, "CSTA_SYS_STAT_START_CONF");
			cstaEventMap.put(CSTA_SYS_STAT_STOP, "CSTA_SYS_STAT_STOP");
			cstaEventMap.put(CSTA_SYS_STAT_STOP_CONF, "CSTA_SYS_STAT_STOP_CONF");
			cstaEventMap.put(CSTA_CHANGE_SYS_STAT_FILTER, "CSTA_CHANGE_SYS_STAT_FILTER");
			cstaEventMap.put(CSTA_CHANGE_SYS_STAT_FILTER_CONF, "CSTA_CHANGE_SYS_STAT_FILTER_CONF");
			cstaEventMap.put(CSTA_SYS_STAT, "CSTA_SYS_STAT");
			cstaEventMap.put(CSTA_SYS_STAT_ENDED, "CSTA_SYS_STAT_ENDED");
			cstaEventMap.put(CSTA_SYS_STAT_REQ, "CSTA_SYS_STAT_REQ");
			cstaEventMap.put(CSTA_REQ_SYS_STAT_CONF, "CSTA_REQ_SYS_STAT_CONF");
			cstaEventMap.put(CSTA_SYS_STAT_EVENT_SEND, "CSTA_SYS_STAT_EVENT_SEND");
			cstaEventMap.put(CSTA_MONITOR_DEVICE, "CSTA_MONITOR_DEVICE");
			cstaEventMap.put(CSTA_MONITOR_CALL, "CSTA_MONITOR_CALL");
			cstaEventMap.put(CSTA_MONITOR_CALLS_VIA_DEVICE, "CSTA_MONITOR_CALLS_VIA_DEVICE");
			cstaEventMap.put(CSTA_MONITOR_CONF, "CSTA_MONITOR_CONF");
			cstaEventMap.put(CSTA_CHANGE_MONITOR_FILTER, "CSTA_CHANGE_MONITOR_FILTER");
			cstaEventMap.put(CSTA_CHANGE_MONITOR_FILTER_CONF, "CSTA_CHANGE_MONITOR_FILTER_CONF");
			cstaEventMap.put(CSTA_MONITOR_STOP, "CSTA_MONITOR_STOP");
			cstaEventMap.put(CSTA_MONITOR_STOP_CONF, "CSTA_MONITOR_STOP_CONF");
			cstaEventMap.put(CSTA_MONITOR_ENDED, "CSTA_MONITOR_ENDED");
			cstaEventMap.put(CSTA_SNAPSHOT_CALL, "CSTA_SNAPSHOT_CALL");
			cstaEventMap.put(CSTA_SNAPSHOT_CALL_CONF, "CSTA_SNAPSHOT_CALL_CONF");
			cstaEventMap.put(CSTA_SNAPSHOT_DEVICE, "CSTA_SNAPSHOT_DEVICE");
			cstaEventMap.put(CSTA_SNAPSHOT_DEVICE_CONF, "CSTA_SNAPSHOT_DEVICE_CONF");
			cstaEventMap.put(CSTA_GETAPI_CAPS, "CSTA_GETAPI_CAPS");
			cstaEventMap.put(CSTA_GETAPI_CAPS_CONF, "CSTA_GETAPI_CAPS_CONF");
			cstaEventMap.put(CSTA_GET_DEVICE_LIST, "CSTA_GET_DEVICE_LIST");
			cstaEventMap.put(CSTA_GET_DEVICE_LIST_CONF, "CSTA_GET_DEVICE_LIST_CONF");
			cstaEventMap.put(CSTA_QUERY_CALL_MONITOR, "CSTA_QUERY_CALL_MONITOR");
			cstaEventMap.put(CSTA_QUERY_CALL_MONITOR_CONF, "CSTA_QUERY_CALL_MONITOR_CONF");
			cstaEventMap.put(CSTA_ROUTE_REQUEST_EXT, "CSTA_ROUTE_REQUEST_EXT");
			cstaEventMap.put(CSTA_ROUTE_USED_EXT, "CSTA_ROUTE_USED_EXT");
			cstaEventMap.put(CSTA_ROUTE_SELECT_INV_REQUEST, "CSTA_ROUTE_SELECT_INV_REQUEST");
			// With this last put the map holds every key from 1 to 133 with no gaps. A duplicate
			// key would have replaced an earlier name instead of adding an entry.
			cstaEventMap.put(CSTA_ROUTE_END_INV_REQUEST, "CSTA_ROUTE_END_INV_REQUEST");

			
	    }

		/**
		 * Never returns null. A number with no entry, such as 0 or 134, gives "CSTA event
		 * undefined:<n>", so it can go straight into log lines.
		 */
		public static String getCstaEventName(int event) {
			// The int is boxed for the lookup. Any value from 1 to 133 hits an entry, and anything
			// else returns null.
			String desc = cstaEventMap.get(event);
			// Example: event 24 returns "CSTA_MAKE_CALL_CONF". Event -1 returns the undefined text
			// ending in -1.
			return desc==null? "CSTA event undefined:"+event : desc;
		}
		
	}
	/**
	 * Participation type: 0 is silent and 1 is active.
	 */
	public static class ATTParticipationType_t{
		/**
		 * This type has no lookup map, so a value other than 0 or 1 has no name anywhere in this
		 * class.
		 */
		public static final int ptSilent = 0;
		public static final int ptActive = 1;
		
	}
	/**
	 * Agent state numbering read by getBcaAgentState_byAvayaAgentState. AG_NOT_READY is 0 and
	 * AG_NULL is 1 here, unlike the mode table where 0 is amLogIn.
	 */
	public static class Avaya_AgentState_t{
        /**
         * Because AG_NOT_READY is 0, an int left at Java's default value maps to Pause rather than
         * Logoff in the mapping method.
         */
        public static final int AG_NOT_READY  =0;
        public static final int AG_NULL=1;
        public static final int AG_READY=2;
        public static final int AG_WORK_NOT_READY=3;
        /**
         * AG_WORK_READY, at 4, is the highest state. The mapping method sends 5 and above to its
         * default branch.
         */
        public static final int AG_WORK_READY =4;
		
		
	}
	
	
	/**
	 * Maps an agent state number to the ACD state used by the rest of the agent. The case labels
	 * follow Avaya_AgentState_t, not Avaya_AgentMode_t, and the two tables number the same states
	 * differently. Passing amReady (3) here gives Pause, because 3 is AG_WORK_NOT_READY in this
	 * numbering. Callers must convert mode values before calling.
	 */
	public static IvrConst.AcdState getBcaAgentState_byAvayaAgentState(int agentState){
		// The case labels are the static final int fields of the state class, which have literal
		// initialisers. That makes them compile-time constants, which a switch on int requires.
		switch (agentState) {
		// AG_NOT_READY and AG_WORK_NOT_READY both become Pause. AG_READY and AG_WORK_READY both
		// become Idle.
		case Avaya_AgentState_t.AG_NOT_READY:
			// Example: 0 returns Pause here, and 3 returns Pause two branches below. The caller
			// cannot tell the two not-ready states apart from the result.
			return IvrConst.AcdState.Pause;
		case Avaya_AgentState_t.AG_READY:
			// Example: 2 returns Idle, and so does 4 further down, so a work-ready agent and a
			// ready agent are reported the same way.
			return IvrConst.AcdState.Idle;
		case Avaya_AgentState_t.AG_WORK_NOT_READY:
			return IvrConst.AcdState.Pause;
		case Avaya_AgentState_t.AG_WORK_READY:
			return IvrConst.AcdState.Idle;
		// AG_NULL shares the default branch, so any value outside 0..4, such as -1 or 5,
		// also yields Logoff rather than throwing. The method never returns null.
		case Avaya_AgentState_t.AG_NULL:
		// The AG_NULL label has no statements of its own and falls through to the default body. A
		// statement added between the two labels would change what 1 returns without affecting
		// unknown values.
		default:
			return IvrConst.AcdState.Logoff;
		}
		
	}
}
