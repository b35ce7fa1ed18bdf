package com.dormelio.pub.pif;

/**
 * 交给工作线程执行的任务。
 */
public interface I_BcaRunnable {

	void bcaRun();
}
