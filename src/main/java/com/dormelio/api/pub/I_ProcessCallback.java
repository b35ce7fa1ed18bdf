package com.dormelio.api.pub;

/**
 * 外部进程运行回调：逐行收到进程的标准输出和错误输出，进程结束、被中止或运行出错时各回调一次。
 */
public interface I_ProcessCallback {

	void onInputStream(String text);

	void onErrorStream(String text);

	void onProcessFinish(String response, Object... args);

	void onProcessAbort(String response, Object... args);

	void onRunningException(Exception ex, Object... args);
}
