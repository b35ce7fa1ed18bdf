/*
 * Sends a voice file to a speech recognizer and turns the reply into the act's result and its
 * "text" variable. fetchRequestVars copies the responded variables into logBean, and
 * runInWorkThread reads the file name and model text back from it. The recognizer host and port
 * come from the shared IVR config, not from the request variables. A String reply means the text
 * was recognized and the act succeeds; an Integer reply is a status code that is mapped to
 * "failure" or "timeout", with a message added to runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.act.vrt.IvrAct_VoiceRecog_VRT;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.logbeans.IvrAct_VoiceRecog_LogBean;
import com.dormelio.agent.ivr.tts.TTS_reqUnit;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;

public class IvrAct_VoiceRecog_Impl extends AbstractIvrAct {

	final IvrAct_VoiceRecog_LogBean logBean = new IvrAct_VoiceRecog_LogBean();
	/**
	 * Static, so it is read from IvrConfig once when the class loads and is shared by every
	 * instance of this act.
	 */
	public static final IvrConfigBean cfg=IvrConfig.getConfig().getCfgBean();
	IvrPersistentActThread myThread;
	TTS_reqUnit myTtsReq;
	
	 
	 
	long deadLine;
	
	@Override
	protected void runInWorkThread() {
		
		String modelText = logBean.getModelText();
		String voiceFileName =IvrUtil.getRealFileName(logBean.getVoiceFileName(), channel);
	 
		String voiceRecognizerIP =cfg.voiceRecognizerIP;
		String voiceRecognizerPort =cfg.voiceRecognizerPort;
		log.debug("VoiceRecog_get_input:[modelText:"+modelText+",voiceFileName:"+voiceFileName+"].");
		
		int res = -1;
	 	 
		 
	 
		// A null model text becomes an empty string, so sendFileVoice always receives a non-null
		// string.
		if(modelText == null) modelText = "";
		log.debug("strat recegelize 开始语音识别");
		// The recognizer is called only when the IP is non-empty and the port is all digits. For
		// example, a port of "8080" passes, while "" or "80a" sets res to 99, which reaches the
		// default case as a "bad recog info" failure.
		if(voiceRecognizerIP!=null&&!voiceRecognizerIP.equals("")&&voiceRecognizerPort!=null&&voiceRecognizerPort.matches("[0-9]+")){  
		    log.debug("strat recegelize 获取IP和端口");
			// The reply is either a String with the recognized text or an Integer status code, and
			// the two are told apart below.
			Object obj = IvrAct_VoiceRecog_VRT.sendFileVoice(voiceRecognizerIP.trim(), Integer.valueOf(voiceRecognizerPort), voiceFileName, modelText, -1,log);
			if (obj instanceof String) {  
				 
				String text = "识别到的文本";
				// Newlines are stripped so the stored text is on one line. An empty result is
				// stored as a fixed placeholder instead of an empty value.
				String rts = obj.toString().replaceAll("\n", "");
				runRet = "success";
				if(rts!=null&&!rts.equals("")){
					updateVarList.setProp("text", rts);  
				}else{
					updateVarList.setProp("text", "未知内容");  
				}
				
				// Returning here skips the error mapping below and the line that clears "text".
				return;
			}  
			// Any reply that is not a String is cast to Integer and used as the status code for
			// the switch.
			res = (Integer)obj;  
		}else{
			res = 99;
		}
		String errmsg = null;
		// Codes -2 and -3 give "timeout". Codes 0, -1 and -4, and any other value such as the 99
		// set above, give "failure".
		switch (res) {
		case 0:
			runRet = "failure";
			errmsg = "no file found.";
			break;
		case -1:
			runRet = "failure";
			errmsg = "voice stream bad read.";
			break;
		case -2:
			runRet = "timeout";
			errmsg = "badconnect,maybe timeout.";
			break;
		case -3:
			runRet = "timeout";
			errmsg = "socketerror,maybe badconnect.";
			break;
		case -4:
			runRet = "failure";
			errmsg = "unknow host,can not connect to " + voiceRecognizerIP + ".";
			break;
		default:
			runRet = "failure";
			errmsg = "bad recog info,need modelText,ip,port.";
		}
	    // Every error path leaves "text" as an empty string.
	    updateVarList.setProp("text", "");
		runInfo.append(errmsg);
		
	}
	
 
 
	 
	@Override
	public void setRequestVars() {
		// fetchRequestVars reads back exactly these four names.
		requestVarList.add("voiceFileName");
	    requestVarList.add("modelText");
		requestVarList.add("ip");
		requestVarList.add("port");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

 

	@Override
	public boolean fetchRequestVars() {
		// No validation happens here, and the method always returns true.
		logBean.setVoiceFileName(responsedVarList.getPropValAsString("voiceFileName"));
	    logBean.setModelText(responsedVarList.getPropValAsString("modelText"));
	    logBean.setIp(responsedVarList.getPropValAsString("ip"));
	    logBean.setPort(responsedVarList.getPropValAsString("port"));
		return true;
	}

	

	public void beforeCommit() {
		
	}

	public void afterCommit(Ret commitRet) {
		  
	}

 

	@Override
	public void buildEnv() {
		  
	}



	@Override
	public int showChannelStatePriority() {
		 return 60;
	}

}
