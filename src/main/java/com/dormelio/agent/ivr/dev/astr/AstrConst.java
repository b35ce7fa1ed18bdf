package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.agent.ivr.IvrConst;

/**
 * Asterisk 的常量：SIP 对端状态（"sip show peers" 的状态列和 PeerStatus 事件的状态）与通道状态（NewState 事件的数值）。
 */
public class AstrConst {

	public enum PeerStatus {
		UNKNOWN,
		OK,
		LAGGED,
		UNREACHABLE,
		Unmonitored,
		Registered,
		Unregistered,
		Reachable,
		Unreachable,
		Lagged,
		Rejected,
	}

	/**
	 * 通道状态，取值同 Asterisk 的通道状态号；未知的号作 Idle。
	 */
	public enum AstrChannelState {
		Idle(0),
		Reserved(1),
		OffHook(2),
		Dialing(3),
		Ring(4),
		Ringing(5),
		Up(6),
		Busy(7);

		private final int value;

		AstrChannelState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static AstrChannelState stateOnValue(int value) {
			for (AstrChannelState s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return Idle;
		}

		/** 等待对方应答时，对方通道此状态下的结果 */
		public IvrConst.AnsWaitResult checkAnswered() {
			switch (this) {
				case Up:
					return IvrConst.AnsWaitResult.Answered;
				case Busy:
					return IvrConst.AnsWaitResult.Busy;
				case Idle:
					return IvrConst.AnsWaitResult.Failure;
				default:
					return IvrConst.AnsWaitResult.Alerting;
			}
		}

		/** 通道已拆线 */
		public boolean hangupDetect() {
			return this == Idle;
		}
	}
}
