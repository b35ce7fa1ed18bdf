package com.dormelio.agent.ivr.dev.astr.test;

import com.dormelio.agent.ivr.dev.astr.AstrBcaIvr;

import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.AgiScript;
import org.asteriskjava.fastagi.MappingStrategy;

public class MappingstrategyClass implements MappingStrategy{

	/**
	 * One instance is returned for every matching request, so it serves concurrent AGI calls.
	 */
	final AstrBcaIvr  bcaIvr = new AstrBcaIvr();
	/**
	 * Determines the AGI script to use from the request's script name.
	 *
	 * @param req
	 *            the received AGI request.
	 * @return the AGI script to execute or
	 *         <code>null</code> in case no AGI script could be determined.
	 */
	public AgiScript determineScript(AgiRequest req) {
		
		System.out.println("---"+ req.getScript());
		String scriptname = req.getScript();
		// Exact, case-sensitive match. Any other script name returns null, and no script runs.
		if(scriptname.equals("BcaIvr")){
			return bcaIvr;
		}
		else{
			return null;
		}
	}

}
