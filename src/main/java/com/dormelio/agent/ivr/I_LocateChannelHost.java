package com.dormelio.agent.ivr;

/**
 *	This interface is for: locate where the channel located at, at the cluster system.<br>
 */
public interface I_LocateChannelHost {

	/**
	 *	where the ivr lay on which channelAddress located at. <br>
	 *	Usually translate the ChannelName into IP Address, and return the IP's ivr url.
	 */
	String getIvrUrl(String channelName);
	
	/**
	 *	where the ivr lay on which channelAddress located at. <br>
	 *	Usually translate the ChannelName into IP Address only
	 */
	String getIvrHost(final String channelName);
	
}
