/*
 * Thread that keeps a reference to a SIP phone; its run does nothing.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

public class BcaSipLinkHoldThread extends Thread {

	final I_BcaSipPhone sipPhone;
	BcaSipLinkHoldThread(I_BcaSipPhone sipPhone)
	{
		this.sipPhone=sipPhone;
	}
	
	@Override
	public void run() {
 	}
}
