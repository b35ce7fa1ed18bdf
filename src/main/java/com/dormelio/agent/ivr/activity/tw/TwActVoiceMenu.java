/*
 * Single-key voice menu built on TwActPlayGetDtmf. The constructor presets the parent's DTMF
 * fields to exactly one key with no wait for a next key, and the flow supplies the prompts,
 * retries and valid keys.
 */
package com.dormelio.agent.ivr.activity.tw;

public class TwActVoiceMenu  extends TwActPlayGetDtmf{
	public TwActVoiceMenu()
	{
		super.dtmfEndKey="[123456789*0#]";
		super.nextDialWait=0;
		super.maxDtmfInputLen=1;
		super.minDtmfInputLen=1;
	}
	
	@Override
    public void setRequestVars() {
		requestVarList.add("enterVoice");
        requestVarList.add("noInputVoice");
        requestVarList.add("errorInputVoice");
        requestVarList.add("firstDialWait");
        requestVarList.add("inputTimes");
        requestVarList.add("validKeys");
		requestVarList.add("breakOnHangupDetect");
    }
}
