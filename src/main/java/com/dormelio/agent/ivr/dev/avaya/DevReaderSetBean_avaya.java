/*
 * Serializable holder for start and end numbers of the agent and IVR ranges; all four public
 * fields default to 0 and the class has no logic.
 */
package com.dormelio.agent.ivr.dev.avaya;

import java.io.Serializable;

public class DevReaderSetBean_avaya implements Serializable
{
	private static final long	serialVersionUID	= 20090527L;

	// 座席号码范围
	public int startAgentNumber = 0;

	public int endAgentNumber = 0;

	// Ivr号码范围
	public int startIvrNumber = 0;

	public int endIvrNumber = 0;

		
	
}
