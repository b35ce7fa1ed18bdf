/*
 * Exposes two dial-code strings, one for listen and one for conference.
 */
package com.dormelio.agent.ivr.cfg;

public interface I_CstaConfigBean { 

	String getDialCode_onListen();

	String getDialCode_onConference();

}
