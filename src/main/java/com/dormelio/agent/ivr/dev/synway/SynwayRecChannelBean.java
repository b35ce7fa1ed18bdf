/*
 * Holds a cic and three channel numbers, each starting at -1, and formats them as one line.
 */
package com.dormelio.agent.ivr.dev.synway;

public class SynwayRecChannelBean {
	
	public int cic = -1; 
	public int calloutChNo = -1;
	public int callinChNo = -1;
	public int myReverseChNo = -1;
	@Override
	public String toString( )
	{
		return String.format("cic=%d,outch=%d,inch=%d,myReverseChNo=%d", cic, calloutChNo, callinChNo, myReverseChNo);
	}
}
