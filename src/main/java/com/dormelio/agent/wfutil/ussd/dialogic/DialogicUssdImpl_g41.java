/*
 * Sends a USSD menu to a Dialogic signaling web service and returns the subscriber's reply. load
 * reads the server URI and session length from configuration. getUssdXml turns a menu log bean
 * into request XML, and ussdMenu posts that XML through G41tool.httpClientPost. The Ret it returns
 * carries the pressed key as its info.
 */
package com.dormelio.agent.wfutil.ussd.dialogic;

import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.ussd.I_BcaUssd;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdAct_Menu_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DialogicUssdImpl_g41 implements I_BcaUssd {
	static final Log log=LogFactory.getLog();
	
	String serverUri="";
	int maxSessionLen=15;//maxUssdMenuReadLen
	
	protected boolean ready=false;
	
	@Override
	public void load(){
    	try{
    		ready=false;
    		//load serverUri
			WfUtilConfig cfg=WfUtilConfig.getConfig();
			serverUri=cfg.getString("ussd.g41.serverUri","http://sws_address:81/dialogicwebservice/signaling/ussd");
			maxSessionLen=cfg.getInteger("ussd.g41.maxSessionLen", 15);
			cfg.writeFile();
    	}catch(Exception e){
    		log.error(DialogicUssdImpl_g41.class+".load:"+e.getMessage(), e);
    	}
    }
	
	@Override
	public void close(){
	}
	
	@Override
	public String test(String s){
    	return "dialogic...";
    }

	final AtomicInteger ussdPtr=new AtomicInteger(0);

	@Override
	public Ret ussdMenu(UssdAct_Menu_LogBean logBean)  {
		
    	//adapter here
		String xml=getUssdXml(logBean);
	    return G41tool.httpClientPost(serverUri, xml); 
	}
	
	/**
	 * Builds a ussd element (version 1) with three children: msisdn, ussdString holding the
	 * message and its coding attributes, and mapTimeout set to the bean's maxWaitLen.
	 */
	public String getUssdXml(UssdAct_Menu_LogBean logBean){
		String msg=logBean.getMessage();
	    
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("ussd");
		root.addAttribute("version","1");
		Element msisdn=root.addElement("msisdn");
		msisdn.addText(getGlobalPhoneNumber(logBean.getPhoneNumber()));
		Element ussdStr=root.addElement("ussdString");
		ussdStr.addAttribute("dataCodingScheme", "17");
		ussdStr.addAttribute("language", "zh");
		ussdStr.addText(msg);
		Element timeout=root.addElement("mapTimeout");
		timeout.addText(Integer.toString(logBean.getMaxWaitLen()));
		                                                  
		String sbodystr= document.asXML().toString(); 	
		return sbodystr;
	}
	
	//86 head
	private String getGlobalPhoneNumber(String phoneNumber){
		// A null number becomes an empty string. A number already starting with 86 is kept as it
		// is; otherwise 86 is prefixed, so 123 becomes 86123.
		if(phoneNumber==null){
			return "";
		}
		if(phoneNumber.startsWith("86")){
			return phoneNumber;
		}
		return "86"+phoneNumber;
	}

}
