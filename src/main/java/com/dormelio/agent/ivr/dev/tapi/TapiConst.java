/*
 * Integer constants for TAPI line call states, combined state masks and transfer completion modes.
 */
package com.dormelio.agent.ivr.dev.tapi;

public class TapiConst {
	public static class Tapi_CallState {

		/**
		 * Each state is a distinct single bit, so a state value can be tested against several
		 * states at once with a bitwise AND.
		 */
		public static final int LINECALLSTATE_IDLE = 0x00000001;
		public static final int LINECALLSTATE_OFFERING = 0x00000002;
		public static final int LINECALLSTATE_ACCEPTED = 0x00000004;
		public static final int LINECALLSTATE_DIALTONE = 0x00000008;
		public static final int LINECALLSTATE_DIALING = 0x00000010;
		public static final int LINECALLSTATE_RINGBACK = 0x00000020;
		public static final int LINECALLSTATE_BUSY = 0x00000040;
		public static final int LINECALLSTATE_SPECIALINFO = 0x00000080;
		public static final int LINECALLSTATE_CONNECTED = 0x00000100;
		public static final int LINECALLSTATE_PROCEEDING = 0x00000200;
		public static final int LINECALLSTATE_ONHOLD = 0x00000400;
		public static final int LINECALLSTATE_CONFERENCED = 0x00000800;
		public static final int LINECALLSTATE_ONHOLDPENDCONF = 0x00001000;
		public static final int LINECALLSTATE_ONHOLDPENDTRANSFER = 0x00002000;
		public static final int LINECALLSTATE_DISCONNECTED = 0x00004000;
		public static final int LINECALLSTATE_UNKNOWN = 0x00008000;
	}

	public static class Tapi_CallState_Conf {
		/**
		 * CALL_SUCCESS_STATES equals RINGBACK | CONNECTED | ONHOLD (32+256+1024), and
		 * CALL_FAILURE_STATES equals BUSY | DISCONNECTED (64+16384).
		 */
		public static final int CALL_SUCCESS_STATES = 1312;
		public static final int CALL_FAILURE_STATES = 16448;

		/**
		 * Same value as LINECALLSTATE_OFFERING.
		 */
		public static final int CALL_STATE_RING = 2;

		/**
		 * Equals ONHOLD | CONNECTED (1024+256).
		 */
		public static final int CALL_SUCCESS_TALKED = 1280;

		/**
		 * Equals IDLE | OFFERING | DISCONNECTED (1+2+16384).
		 */
		public static final int CALL_STATE_HANGUPED = 16387;

	}

	public static class Tapi_transferCompleteMode {
		public static final int LINETRANSFERMODE_TRANSFER = 1;
		public static final int LINETRANSFERMODE_CONFERENCE = 2;
	}
}
