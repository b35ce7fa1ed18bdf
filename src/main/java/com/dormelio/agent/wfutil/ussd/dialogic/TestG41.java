/*
 * Manual driver for DialogicUssdImpl_g41. main loads the implementation from configuration and
 * pushes 1000 menus to one fixed number, five seconds apart, logging each returned Ret. Timing
 * code points bracket the run, and it exits after a 3 s delay.
 */
package com.dormelio.agent.wfutil.ussd.dialogic;

import com.dormelio.agent.wfutil.ussd.I_BcaUssd;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdAct_Menu_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestG41 {
	static final Log log=LogFactory.getLog("","bca-log.properties");
	public static void main(String args[]){
		TestG41 t=new TestG41();
		t.test();
	}
	
	/**
	 * Posts a request body read by G41tool.readFileByLines straight to a fixed gateway URL,
	 * bypassing the implementation class.
	 */
	private void test2(){
	     String httpUrl = "http://203.0.113.28:81/dialogicwebservice/signaling/ussd";
	     String filename = "ussdMenu1.xml";
	     String responson = "";
	   
	     responson = G41tool.readFileByLines(filename);
	
	     G41tool.httpClientPost(httpUrl, responson);
	     
	}

	private void test(){
		SGlobal.traceLogEnable=true;
		Timetool.logCodePoint("testUssdMenu");
		I_BcaUssd g41=new DialogicUssdImpl_g41();
		g41.load();
		
		for(int i=0;i<1000;i++){
			ussdmenu(i+1,g41);
			Toolfunc.sleep(5000);
		}
		
		g41.close();
		
		Timetool.logCodePoint("testUssdMenu");
		Toolfunc.SystemDelayExit(3000,0);
	}
	
	private void ussdmenu(int idx,I_BcaUssd g41){
		UssdAct_Menu_LogBean bean=new UssdAct_Menu_LogBean();
		bean.setPhoneNumber("8610000000000");
		// The message carries the run index and the current time, which makes each pushed menu
		// distinct in the log.
		bean.setMessage("请选择友好语音:\n1 开会\n2 上课\n3开车\n第"+idx+"次提示\n"+Timetool.getSysTimeString());
		Timetool.logCodePoint("testUssdMenu");
		Ret key=g41.ussdMenu(bean);
		Timetool.logCodePoint("testUssdMenu");
		log.info("key:"+key);
		
	}
}
