package com.dormelio.agent.ivr.dev.tapi;

/**
 * 一个可以用在 invoke api 的 InvokeResID 机制，发出去请求，请求后被 response 唤醒.
 */
public abstract class InvokeResponse {
	/**
	 * Correlates a reply with the request sent under the same id.
	 */
	private int invokeId;

	/** 实际调用api的线程. */
	public Thread callerThread; 

	/** 请求调用的应答，设出辄的标记. */
	public boolean finishedFlag = false; 

	/**
	 * 回应信息已到.
	 */
	public abstract void onReplyMessage( String TMEventType, String TMMessageBody);

	public int getInvokeId()
	{
		return this.invokeId;
	}

	public void setInvokeId(int invokeId) {
		this.invokeId = invokeId;
	}
}
