/*
 * The base for USSD workflow activities, sharing the WfUtilConfig and the factory's USSD
 * implementation.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.ussd.BcaUssdFactory;
import com.dormelio.agent.wfutil.ussd.I_BcaUssd;

public abstract class UssdAct  extends AbstractThreadRuntimeActivity {
	
	
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
		
	/**
	 * Fetched when each activity is constructed. It is null when no implementation is configured
	 * or loading failed, so subclasses must check it.
	 */
	public final I_BcaUssd ussdtool = BcaUssdFactory.getUssdInstance();//ussdtool可能为空
	
	

	
}
