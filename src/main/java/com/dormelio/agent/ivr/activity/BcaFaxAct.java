/*
 * Base for persistent fax activities that hold a fax channel, its name, the owning persistent-act
 * thread and a deadline. closePersistentAct detaches the act from its thread, clears the channel
 * and error text, and returns the named fax channel to the voice device.
 */
package com.dormelio.agent.ivr.activity;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;

/**
 * 具有Persistend 功能的用户API
 */
public abstract class BcaFaxAct extends AbstractIvrAct implements I_IvrPersistentAct {
	protected final IvrConfig cfg = IvrConfig.getConfig();
	protected IvrChannelRuntime faxCh=null;
	protected IvrPersistentActThread myThread;
	protected long deadLine=0;
	protected String faxChName=null;
	
	@Override
	public void closePersistentAct(String cause){
		if(myThread!=null){
			myThread.remove(this,cause);
		}
		else{
			log.warn("closePersistentAct but myThread is null....");
		}
		if(faxCh!=null){
			errInfo.setLength(0);
			faxCh = null;
		}
		if(faxChName!=null){
			this.getVoiceDevice().returnFaxChannel(faxChName);
		}
		// runActivity skips the commit for persistent acts, so this is where a fax act gets
		// committed.
		this.commitMe();
	}

}
