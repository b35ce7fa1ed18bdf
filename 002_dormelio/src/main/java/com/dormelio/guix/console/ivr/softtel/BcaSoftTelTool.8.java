package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcaSoftTelTool implements Runnable,I_SoftTelTool,I_hasBcaSockLink{
	protected Log log = LogFactory.getLog();
	protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
	protected I_CstaConfigBean myCstaConfigBean = null;
	public String channelName = "";
	public String myExtNumber = "";
	public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension;
	
	/**
	 * Shared result holder written by most api calls. On failure, its info text is copied into
	 * lastInfo.
	 */
	protected final Ret ret = new Ret();
	protected String lastInfo = "";
	public BcaCmsClientApi api;
	protected SofttelApplet applet;

	protected boolean ringFlag = false;
	protected IvrConst.AcdState recentAcdState = null;

	protected ConfReg_onCms myConfReg_onCms = null;

	protected boolean testRunningFlag = false;
	protected boolean keepTalkFlag = false;
	

	/**
	 * 查询自己的坐席状态
	 */
	public int queryMyCstaAgentState(){
		// Only CSTA signalling can be queried. Any other mode returns -1 without contacting the
		// server.
		if(channslSignalling==IvrConst.CallSignalling.Csta){
			return api.queryCstaAgentState_byChannel(channelName, ret) ;
		}else{
			return -1;
		}
	}
	
	
	/**
	 * ping CMS服务器
	 */
	public int pingCmsServer(int bytesToSend, int bytesRequired){
		try{
			return api.pingCmsServer(bytesToSend, bytesRequired,ret);
		}finally{
			// lastInfo is refreshed even if the ping throws.
			lastInfo = ret.getInfoString();
		}
	}
	
	
	/**
	 * 登录完成?
	 */
	protected final AtomicBoolean loginReady  =new AtomicBoolean(false);
	/**
	 * When a bridge tool is set, its state is reported instead of this instance's own flag.
	 * getMyConfSID, playVoice2 and stopPlayVoice2 follow the same rule.
	 */
	public boolean isLoginReady() {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.isLoginReady();
		}else{
			return loginReady.get();
		}
	}
	
	/**
	 * 根据agent工号查找通道号
	 */
	public String getAgentWorkingChannel(String loginId){
		// A local Ret is used so that the shared ret and lastInfo stay as they were.
		Ret r = new Ret();
		return api.getAgentWorkingChannel(loginId,r);
	}
	
	
	/**
	 * 查询会议成员状态
	 */
	public String getConfMemberState(String callSerial, String channel){
		ConfMemberBean mem = api.getConfMemberBean(Numtool.parseLong(callSerial), channel, ret);
		if(ret.isRetSuccess()){
			Properties p  =new Properties();
			PropertyTool.fillPropertiesFromBean(mem, "", p);
			return PropertyTool.getPropertiesString(p);
		}else{
			lastInfo = ret.getInfoString();
			return "";
		}
	}
	
	/**
	 * 查询会议属性
	 */
	public String getConferenceProperties(String callSerial){
		ConfReg_onCms reg = api.getConfReg_onCms(Numtool.parseLong(callSerial), ret);
		if(!ret.isRetSuccess()){
			lastInfo = ret.getInfoString();
			return "";
		}
		Properties p  =new Properties();
		PropertyTool.fillPropertiesFromBean(reg, "", p);
		return PropertyTool.getPropertiesString(p);
	}
	
	/**
	 * 获得最近一次调用的会议号（注册值，不过是否已挂机）
	 */
	public String getMyConfSID() {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.getMyConfSID();
		}else{
			return this.myConfReg_onCms==null?"":Long.toString(this.myConfReg_onCms.callSerial);
		}
	}
	
	protected int myPlayVoice2InstID = 0;

	/**
	 * 由后端流程呼叫本分机并放音；上次放音未结束时不再启动。
	 */
	public boolean playVoice2(String voiceURL, int startPoint) {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.playVoice2(voiceURL, startPoint);
		}else{
			// A new play is refused while the instance from the previous play is still alive. An
			// ID of 0 means no play has been started yet, so the liveness query is skipped.
			if(myPlayVoice2InstID!=0 && api.isInstanceAlive(myPlayVoice2InstID, ret)){
				lastInfo = "\u4e0a\u6b21\u653e\u97f3\u5c1a\u672a\u7ed3\u675f:instid="+myPlayVoice2InstID;
				return false;
			}
			if(!Stringtool.isStringsNotEmpty(new String[]{myExtNumber,voiceURL})){
				lastInfo = "myExtNumber or voiceURL null";
				return false;
			}
			WfProperties inArgs = new WfProperties();
			
			{
				// The number the flow calls is the conference dial prefix followed by this
				// extension. Without a CSTA config bean the fixed prefix "*71" is used instead.
				String lisPrefix = this.myCstaConfigBean==null?"*71":this.myCstaConfigBean.getDialCode_onConference();
				inArgs.setProp("called", lisPrefix+myExtNumber);		//后端javaFlow放音的电话
				inArgs.setProp("ivrRouName", cmsCfgBean.getFreeIvrRouName());		//空闲IVR路由名称
				
			}
			inArgs.setProp("voiceFileName", voiceURL);
			inArgs.setProp("startpoint", Integer.valueOf(startPoint));
			List<String> failedVarList = new ArrayList<String>();
			StringBuffer info = new StringBuffer();
			// The returned instance ID is stored even when it is not positive. Only a value above
			// 0 counts as started, and it is this stored ID that stopPlayVoice2 later looks up.
			myPlayVoice2InstID = api.createTopInstance(cmsCfgBean.getCallAndPlayFlowName(),
				0, 0, inArgs, failedVarList, info);
			return myPlayVoice2InstID>0;
		}
		
	}
	
	@Override
	public boolean stopPlayVoice2() {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.stopPlayVoice2();
		}else{
			// The flow variable "ivr.channel" names the channel that plays the voice, and that
			// channel is the one hung up. If the lookup fails, nothing is hung up and lastInfo
			// keeps the reason.
			Object playCh = api.getFlowVarValue(myPlayVoice2InstID,"ivr.channel",ret);
			log.info("stopPlayVoice2:myPlayVoice2InstID=%d, playCh=%s, ret=%s",
				myPlayVoice2InstID, playCh, ret);
			if(!ret.isRetSuccess()){
				lastInfo = ret.getInfoString();
				return false;
			}
			api.hangupChannel((String)playCh, "stel:stopPlayVoice2" );
			return true;
		}
	}
		
	protected BcaSoftTelTool stool_4_Bridge = null;

	public static final MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");
	
	public String myLoginId = "";
	public String myPassEncryption = "";
	
	protected String myBindingPhone = "";
	
	protected SoftTelLoginMode loginMode  = SoftTelLoginMode.ByIp;

	protected Properties settingProperties = new Properties();
	
	public String getCallRuntimeValue(long callSerial, String key){
		return api.getCallRuntimeValue(callSerial, key, ret);
	}
	public boolean setCallRuntimeValue(long callSerial, String key, String val){
		return  api.setCallRuntimeValue(callSerial, key, val).isRetSuccess();
	}
	
	public boolean canAcdQueue(String acdGrpName){
		boolean b  = api.canAcdQueue(acdGrpName, ret);
		return b;
	}
	
	public boolean canAcdQueue_byNumber(String acdGrpNumber){
		return  api.canAcdQueue_byNumber(acdGrpNumber, ret);
	}
	public boolean canAcdUserQueue(String loginid){
		return  api.canAcdUserQueue(loginid, ret);
	}
	
	
	public SofttelApplet getApplet() {
		return applet;
	}


	public boolean isRingFlag() {
		return ringFlag;
	}


	/**
	 * app中忽略, 映射在bca-config.xml中定义。
	 */
	@Override
	public void addIpMap(String srcIP, String destIP){
		log.info("app \u4e2d\u5ffd\u7565: addIpMap(\u5728bca-config.xml\u4e2d\u5b9a\u4e49.)");	
	};

	
	@Override
	public boolean playDtmf(String dtmf) {
		log.info("playDtmf:%s", dtmf);
		Ret retx = new Ret();
		// Only these three login modes hand DTMF to the bridge tool, and only when one is set.
		// Every other case sends the DTMF on this instance's trunk channel, and with no trunk it
		// returns false without touching lastInfo.
		switch(this.loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			if(this.stool_4_Bridge!=null){
				return stool_4_Bridge.playDtmf(dtmf);
			}
			break;
		default:
		}
		{
			if(!this.checkCmsClientApi()){
				return false;
			}
			String trkChannel = this.getMyUsingTrunk();
			if(trkChannel.isEmpty()){
				return false;
			}
			retx = api.playDtmf(trkChannel, dtmf);
		}

		if(!retx.isRetSuccess()){
			this.lastInfo = retx.getInfoString();
		}
		return retx.isRetSuccess();
	}

	/**
	 * 在CMS上注册本机绑定的电话,成功时返回客户端ID
	 */
	@Override
	public String regMyBindingPhone(String cmsServer, String myBindingPhone, String myWanIP){
		String s = regMyBindingPhone_a(cmsServer, myBindingPhone, myWanIP);
		log.info("regMyBindingPhone(%s,%s,%s)=%s", cmsServer, myBindingPhone, myWanIP, s);
		return s;
	}
	
	private String regMyBindingPhone_a(String cmsServer, String myBindingPhone, String myWanIP){
		setMyBindingPhone(myBindingPhone);
		// From here on, this instance's log lines carry the binding phone as a leading tag.
		log = new BcaLogWithLeadingStr("["+myBindingPhone+"]");
		// Each call opens its own client connection to cmsServer, separate from the api field.
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		String myIP = Nettool.getMyHostIp();
		//与本机IP相同时不再单独登记外网IP
		if(myIP.equals(myWanIP)){
			myWanIP = "";
		}
		int myClientID = apix.regMyBindingPhone(myBindingPhone, myIP, myWanIP, this.ret);
		if(this.ret.isRetSuccess()){
			// The client ID is saved to settings so that getMyBindingAgentClientHostInfo can find
			// it later under "myClientID".
			setSetting("myClientID", myClientID);
			setSetting("myBindingPhone", myBindingPhone);
			saveSettings();
			return Integer.toString(myClientID);
		}
		return this.ret.getInfoString();
	}
	
	/**
	 * 在CMS上删除电话的绑定登记
	 */
	@Override
	public String removeBindingPhoneReg(String cmsServer, String targetPhone){
		String s = removeBindingPhoneReg_a(cmsServer, targetPhone);
		log.info("removeBindingPhoneReg(%s,%s)=%s", cmsServer, targetPhone, s);
		return s;
	}
	
	private String removeBindingPhoneReg_a(String cmsServer, String targetPhone){
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		// This local ret shadows the shared field, so the field and lastInfo are left unchanged by
		// this call.
		Ret ret = apix.removeBindingPhoneReg(targetPhone);
		if(ret.isRetSuccess()){
			return "OK";
		}
		return ret.getInfoString();
	}
	
	/**
	 * 根据保存的客户端ID查询本机的绑定信息
	 */
	public IvrAgclient getMyBindingAgentClientHostInfo(){
		// A missing or unparsable saved ID becomes 0, which means no registration, and null is
		// returned.
		int myClientHostID = Numtool.parseInt(settingProperties.getProperty("myClientID"), 0);
		log.info("getMyBindingAgentClientHostInfo: myClientHostID"+myClientHostID);
		if(myClientHostID==0){
			return null;
		}
		if(api!=null && api.isReady()){
			return api.getAgentClientHostInfo(myClientHostID, ret);
		}
		return null;
	}
	
	/**
	 * 根据绑定电话查询本机的绑定信息
	 */
	public IvrAgclient getMyBindingAgentClientHostInfo2(){
		log.info("----getMyBindingAgentClientHostInfo2(%s..)", myBindingPhone);
		if(myBindingPhone!=null && !myBindingPhone.isEmpty()){
			if(api!=null && api.isReady()){
				IvrAgclient agc = api.getAgentClientHostInfo(myBindingPhone, ret);
				log.info("----getMyBindingAgentClientHostInfo2(%s..)=%s:%s", myBindingPhone, agc, ret);
				return agc;
			}
			return null;
		}
		return null;
	}
	
	@Override
	public String getMyHostBindingPhone(String cmsServer){
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		int myClientHostID = Numtool.parseInt(settingProperties.getProperty("myClientID"), 0);
		if(myClientHostID==0){
			return null;
		}
		if(apix!=null && apix.isReady()){
			IvrAgclient c = apix.getAgentClientHostInfo(myClientHostID, this.ret);
			return c==null?"":c.getBindingPhone();
		}
		return null;
	}
	
	@Override
	public String getMyHostBindingPhone() {
		IvrAgclient c = getMyBindingAgentClientHostInfo();
		return c==null?"":c.getBindingPhone();
	}
	
	@Override
	public String testCmd(String cmd){
		// stop_test clears testRunningFlag, which ends a running test loop after its current pass.
		// Starting either login test also clears keepTalkFlag.
		if("test_login".equals(cmd)){
			keepTalkFlag = false;
			return testLoginLogoff();
		}else if("random_test".equals(cmd)){
			keepTalkFlag = false;
			return testLoginLogoff_random();
		}else if("ccdclink_test".equals(cmd)){
			return testCcdcLink();
		}else if("stop_test".equals(cmd)){
			this.testRunningFlag=false;
			keepTalkFlag = false;
			return "stopped.";
		}else if("keep_talk".equals(cmd)){
			keepTalkFlag = true;
			return "keepTalkFlag.";
		}else if("temp_test".equals(cmd)){
			return tempTest();
		}else{
			return "unknown cmd";
		}
		
	}
	
	protected String tempTest(){
		// Shows a progress bar for about 12 seconds. The counter tracks how many of these runs are
		// active.
		Wftool.invokeLater(new Runnable(){
			@Override
			public void run() {
				stelMultiCounter.incCntr("tempTest");
				ProgressbarWindow bar = new ProgressbarWindow("tempTest....", null);
				bar.setMaximum(12);
				bar.setVisible(true);
				bar.setAlwaysOnTop(true);
				for(int i=0;i<12;i++){
					Toolfunc.sleep(1000);
					bar.setValue(i);					
				}
				bar.close();
				stelMultiCounter.decCntr("tempTest");
			}
		});
		return "temp_test";
	}

	/**
	 * Index 0 and index 1 are passed as the first two arguments of agentCall. Test calls are
	 * skipped while index 0 is empty.
	 */
	protected final String[] recentCall_4_test = new String[]{"", ""};
	
	
	protected String testLoginLogoff(){
		SGlobal.traceLogEnable = true;
		// A manual login must have set myLoginId first, because the test replays those
		// credentials.
		if(myLoginId==null || myLoginId.isEmpty()){
			return "\u8bf7\u5148\u624b\u5de5\u767b\u5f55\u4e00\u6b21";
		}else{
			Wftool.invokeLater(new Runnable(){
				@Override
				public void run() {
					stelMultiCounter.incCntr("testLoginLogoff");
					log.debug("recentCall_4_test[0]=%s",
						recentCall_4_test[0]);
					testRunningFlag = true;
					int loginoffTimes = 0;
					int callTestTimes = 0;
					while(testRunningFlag){
						loginoffTimes++;
						log.debug("\n----testLoginLogoff times:%d", loginoffTimes);
						int randomInt = Numtool.nextRandom(800, 800);
						Toolfunc.sleep(randomInt);
						agentLogin(myLoginId, myPassEncryption,"");
						// Polls once a second, up to 10 times, for the agent to reach Pause before
						// placing test calls.
						if(waitState(IvrConst.AcdState.Pause,10)){
							if(!Stringtool.isStringEmpty(recentCall_4_test[0])){
								int callTimesPerLogin = Numtool.nextRandom(4, 6);
								for(int j=0;j<callTimesPerLogin && testRunningFlag;j++){
									callTestTimes++;
									log.debug("\n----callTestTimes times:%d", callTestTimes);
									Toolfunc.sleep(500);
									agentCall(recentCall_4_test[0], recentCall_4_test[1],true,"");
									randomInt = Numtool.nextRandom(9000, 6000);;
									Toolfunc.sleep(randomInt);
									// keep_talk holds the current test call open, checking every
									// 2.4 s, until stop_test or a new login test clears the flag.
									while(keepTalkFlag){
										Toolfunc.sleep(2400);
									}
									agentHangup("BcaSoftTelTool.testLoginLogoff\uff1a"+j);
									Toolfunc.sleep(500);
								}
							}
						}else{
							log.error("\n\n<%s>\u7b7e\u5165\u5931\u8d25:\u72b6\u6001\u672a\u8fdb\u5165pause! \u5f53\u524d\u72b6\u6001\u662f:<%s>",myLoginId, getRecentAcdState());
						}
						agentLogoff();
					}
					stelMultiCounter.decCntr("testLoginLogoff");
				}
				protected boolean waitState(IvrConst.AcdState targetState, int len){
					for(int i=0;i<len;i++){
						if(targetState.equals(getRecentAcdState())){
							return true;
						}else{
							Toolfunc.sleep(1000);
						}
					}
					return false;
				}
				// Reads the bridge tool's state when one is set, matching what isLoginReady
				// reports.
				protected IvrConst.AcdState getRecentAcdState(){
					if(stool_4_Bridge!=null){
						return stool_4_Bridge.recentAcdState;
					}else{
						return recentAcdState;
					}
				}
			});
			return "started...";
		}
		
	}	
	
	protected String testLoginLogoff_random(){
		if(myLoginId==null || myLoginId.isEmpty()){
			return "\u8bf7\u5148\u624b\u5de5\u767b\u5f55\u4e00\u6b21";
		}else{
			Wftool.invokeLater(new Runnable(){

				@Override
				public void run() {
					stelMultiCounter.incCntr("testLoginLogoff_random");
					testRunningFlag = true;
					int i=0;
					while(testRunningFlag){
						i++;
						log.debug("\n-----testLoginLogoff times:%d-----", i);
						// Values 0 and 1 both log in, so login takes two of the four outcomes,
						// while a call and a logoff take one each.
						int r = Numtool.nextRandom(0, 10000)%4;
						switch(r){
						case 0:
							agentLogin(myLoginId, myPassEncryption,"");
							break;
						case 1:
							agentLogin(myLoginId, myPassEncryption,"");
							break;
						case 2:
							if(!Stringtool.isStringEmpty(recentCall_4_test[0])){
								agentCall(recentCall_4_test[0], recentCall_4_test[1],true,"");
								Toolfunc.sleep(9000);
								agentHangup("BcaSoftTelTool.testLoginLogoff_random");
								Toolfunc.sleep(1200);
							}
							break;
						case 3:
							agentLogoff();
							break;
						default:
						}
						Toolfunc.sleep(1000);
					}
					stelMultiCounter.decCntr("testLoginLogoff_random");
				}
			});
			return "started...";
		}		
	}


}
