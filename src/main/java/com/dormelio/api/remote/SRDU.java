package com.dormelio.api.remote;

import com.dormelio.api.pub.Ret;

/**
 * 远程调用结果（Serializable Remote Data Unit）：经 RMI 返回的 Ret，返回对象放在 retObject 中。
 */
public class SRDU extends Ret {
	private static final long serialVersionUID = 1L;

	public static final SRDU _SUCCESS_RDU_ = new SRDU();
	public static final SRDU _FAILURE_UNSURPPORTED_RDU_ = new SRDU(_FAILURE_UNSURPPORTED_RET_);

	public SRDU() {
	}

	public SRDU(Ret r) {
		copyFrom(r);
	}

	public static SRDU getSuccessRDU() {
		return new SRDU();
	}

	/** 成功，说明文字为 info */
	public static SRDU getSuccessRDU(String info) {
		SRDU r = new SRDU();
		r.setInfo(info);
		return r;
	}

	public static SRDU getSuccessRDU(String info, Object... args) {
		return getSuccessRDU(format(info, args));
	}

	/** 成功，返回对象为 retObject */
	public static SRDU getSuccessRDU(Object retObject) {
		SRDU r = new SRDU();
		r.setRetObject(retObject);
		return r;
	}

	public static SRDU getFailureRDU(CharSequence info) {
		SRDU r = new SRDU();
		r.setFailure(info.toString());
		return r;
	}

	public static SRDU getFailureRDU(String info, Object... args) {
		return getFailureRDU(format(info, args));
	}

	/** 失败，并把说明写入日志 */
	public static SRDU getFailureRDU_L(String info) {
		log.error(info);
		return getFailureRDU(info);
	}

	public static SRDU getRDU(boolean success) {
		return getRDU(success, "");
	}

	public static SRDU getRDU(boolean success, String info) {
		return new SRDU(getRet(success, info));
	}
}
