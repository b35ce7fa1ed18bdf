/*
 * Manual test harness for the CMS client and the CCDC web-service action. main parses the config
 * arguments and runs only testWebServiceFunctions, then exits after a delay. test() builds a
 * client API and connects it when it is not ready. test01 relies on that connection and walks one
 * channel through a call, a hang-up and playback control, passing one shared Ret object to each
 * call.
 */
package com.dormelio.agent.cms.test;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.ccdc.ws.BcaccWsAction;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestCmsClientApi {
	public static Log log=LogFactory.getLog();

	BcaCmsClientApi api;
	/**
	 * Shared result holder: calls that take it fill it in, and calls that return a Ret replace it.
	 */
	Ret ret=new Ret();

	public void test() {
		api=new BcaCmsClientApi(false);
		assert api!=null;
		// connectServer is called only when isReady reports false, so an already usable client is
		// left as it is.
		if(!api.isReady()){
			api.connectServer();
		}
	}
	
	private void test01() {
		// Precondition: test() must have connected the API first; the assert is checked only when
		// the JVM runs with assertions enabled.
		assert api.isReady();

		//1）调用方法getAgentChannelName（），通过坐席IP获得通道名
		api.getAgentChannelName("192.168.0.8", ret);
		//2）调用方法getAgentChannelTelNumber（），通过通道名获得通道电话，即分机号
		api.getAgentChannelTelNumber("CH01", ret);
		//3）调用方法agentCall（），通道名发起呼叫
		api.agentCall("CH01", "", "13900000000", "12345", "", "", false, "", "", ret);
		//5）调用方法getCallListenerInstId（channelName），返回通道的呼叫监听实例名，参考：getCallListenerInstId("CH01",ret)
		int insdId=api.getCallListenerInstId("CH01", ret);
		//6）调用方法getCallState（insdId, ret），通过监听实例名获得通道呼叫状态，如T-Connected、T-Idle、T-Dialing、T-OffHook等
		api.getCallState(insdId, ret);
		
		//8）挂机：agentOnhook（channelName，reason）
		ret=api.agentOnhook("CH01", Toolfunc.getCurrentFunctionName());
		//9）播放放音
		ret=api.agentPlayFile("CH01", "aa.v");
		// Stop, pause and continue are sent in turn to the same channel right after playback
		// starts, and each result overwrites ret.
		ret=api.agentPlayStop("CH01");
		ret=api.agentPlayPause("CH01");
		ret=api.agentPlayContinue("CH01");	
	}


	public static void main(String args[]){
		SGlobal.parseConfigArgs(args);
		
		
		TestCmsClientApi t=new TestCmsClientApi();
		
		t.testWebServiceFunctions();
		
		//delay exit.
		Toolfunc.SystemDelayExit(5000, 0); 
	}



	private void testWebServiceFunctions() {
		BcaccWsAction act=BcaccWsAction.getInst();
		// The time engine is started before any web-service query is issued.
		Timetool.startNowTimeEngine();
		{
			boolean trunk=true, agent=true, fax=true;
			String s=act.getIvrChannels(trunk, agent, fax);
			log.debug("getIvrChannels(%b,%b,%b)=%s", trunk, agent, fax, s);
		}
		{
			
			String getAcdGrpNames = act.getAcdGrpNames();
			log.debug("getAcdGrpNames:"+getAcdGrpNames);
			// Group names arrive as one semicolon-separated string, so "G1;G2" gives two lookups;
			// an empty string still yields one empty name, because String.split returns a single
			// empty element.
			String[] ss=getAcdGrpNames.split(";");
			for(String s : ss){
				String p=act.getAcdGrpUserStates(s);
				// The user states come back as properties text, which PropertyTool parses so the
				// log shows the loaded properties.
				log.debug("getAcdGrpUserStates(%s)=%s", s, PropertyTool.loadProperties(p));
			}
			
		}
		{
			String s=act.getAcdGrpQueueSizes();
			log.debug("getAcdGrpQueueSizes:%s", s);
		}
	}
	
}
