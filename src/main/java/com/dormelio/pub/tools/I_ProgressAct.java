package com.dormelio.pub.tools;

/**
 * 进度窗口的取消动作：用户在 ProgressbarWindow 上按“取消”时调用。
 */
public interface I_ProgressAct {
	void cancelProgress();
}
