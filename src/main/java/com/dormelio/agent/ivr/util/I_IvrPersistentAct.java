/*
 * Contract for work that a long-running thread calls repeatedly, with a type, a state, and init,
 * run and close hooks.
 */
package com.dormelio.agent.ivr.util;

public interface I_IvrPersistentAct {
	public enum IvrPersitentActType{
		Fast,
		Slow,
	}

	public enum IvrPersitentActState{
		Wait,//待加入Thread
		Running,//PersitentAct已加入Thread，
		Closed,//PersitentAct被从Thread中摘除
	}
	public String getChannelName();
	public IvrPersitentActType getPersistentActType();
	/**
	 * IvrPersistentActThread sets Running with cause add, and Closed with cause remove: followed
	 * by the caller's cause.
	 */
	public void setPersitentActState(IvrPersitentActState state,String cause);
	public IvrPersitentActState getPersitentActState();
	public void initPersistentAct();
	public void runPersistentAct();//在循环中调用
	public void closePersistentAct();
	public void closePersistentAct(String cause);
	
}
