/*
 * Interface declaring two methods that take byte arrays; implementations supply all behavior.
 */
package com.dormelio.agent.ivr.dev.tw;

public interface I_TwSentence {

	public void setVoicei(int byteCount, byte[] xData);

	public void makeSentence(double PI, byte[] parithm);
}
