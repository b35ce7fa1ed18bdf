package com.dormelio.api.pub;

import java.io.Serializable;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 本地调用结果：retVal 为 0 表示成功，-1 失败，-2 通讯失败，其它值由调用双方约定（如 1 表示"不支持"或"部分成功"）；
 * info 为说明文字，retObject 为返回的对象。
 */
public class Ret implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final Log log = LogFactory.getLog();

	protected static final int SUCCESS = 0;
	protected static final int FAILURE = -1;
	protected static final int COMM_FAILURE = -2;

	public static final Ret _SUCCESS_RET_ = new Ret();
	public static final Ret _FAILURE_UNSURPPORTED_RET_ = new Ret(1, "unsurpport");
	public static final Ret _IGNORED_RET_ = new Ret(SUCCESS, "ignored");

	private int retVal = SUCCESS;
	private final StringBuffer info = new StringBuffer();
	private Object retObject;

	public Ret() {
	}

	public Ret(int retVal, String info) {
		this.retVal = retVal;
		setInfo(info);
	}

	public static Ret getSuccessRet() {
		return new Ret();
	}

	public static Ret getSuccessRet(String info, Object... args) {
		return new Ret(SUCCESS, format(info, args));
	}

	public static Ret getFailureRet(String info, Object... args) {
		return new Ret(FAILURE, format(info, args));
	}

	public static Ret getCommFailureRet(String info) {
		return new Ret(COMM_FAILURE, info);
	}

	public static Ret getCommFailureRet(Throwable ex) {
		return new Ret(COMM_FAILURE, ex.toString());
	}

	public static Ret getRet(boolean success, String info) {
		return new Ret(success ? SUCCESS : FAILURE, info);
	}

	/** 仅在有参数时按 String.format 格式化，以免说明文字中的 % 出错 */
	protected static String format(String info, Object... args) {
		return args == null || args.length == 0 ? info : String.format(info, args);
	}

	public boolean isRetSuccess() {
		return retVal == SUCCESS;
	}

	public int getRetVal() {
		return retVal;
	}

	public void setRetVal(int retVal) {
		this.retVal = retVal;
	}

	/** 说明文字的缓冲区，调用者可以直接追加 */
	public StringBuffer getInfo() {
		return info;
	}

	public String getInfoString() {
		return info.toString();
	}

	public void setInfo(String s) {
		info.setLength(0);
		if (s != null)
			info.append(s);
	}

	public Object getRetObject() {
		return retObject;
	}

	public void setRetObject(Object retObject) {
		this.retObject = retObject;
	}

	public void setSuccess(String info, Object... args) {
		retVal = SUCCESS;
		setInfo(format(info, args));
	}

	public void setFailure(String info, Object... args) {
		retVal = FAILURE;
		setInfo(format(info, args));
	}

	public void setCommFailure(String info) {
		retVal = COMM_FAILURE;
		setInfo(info);
	}

	/** 复制另一个结果的返回值、说明和返回对象 */
	public void copyFrom(Ret r) {
		retVal = r.retVal;
		setInfo(r.getInfoString());
		retObject = r.retObject;
	}

	@Override
	public String toString() {
		return String.format("Ret(%d):%s", retVal, info);
	}
}
