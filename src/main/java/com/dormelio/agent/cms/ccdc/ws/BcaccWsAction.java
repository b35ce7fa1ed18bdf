/*
 * Bridges callers to a CMS client API for agent (auser), group, channel and queue data. Each
 * action method gets a ready BcaCmsClientApi through checkCmsConnection, makes one or more api
 * calls, and flattens the result into a ";"-joined list, a properties string, a Boolean or an int.
 * One lazily created instance holds the api connection and the last error text, and every caller
 * shares them. The action methods catch exceptions: queries return "" or -1, reloads return false
 * without a connection and null on an exception, and the agent-control methods return false and
 * record the reason for getLastError.
 */
package com.dormelio.agent.cms.ccdc.ws;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Properties;
import java.util.Set;

public class BcaccWsAction {
	static final Log log = LogFactory.getLog();
	private static BcaccWsAction inst;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so cmsApi
	 * and lastError are shared by every caller.
	 */
	public static BcaccWsAction getInst () {
		if (inst == null) {
			inst = new BcaccWsAction ();
		}
		return inst;
	}
	/**
	 * Written only by logoffAUser, setAUserPause and setAUserIdle, through fillLassError or their
	 * own failure branches. A later success does not reset it, so it keeps the text of the most
	 * recent failure.
	 */
	private String lastError = "";
	
	private BcaccWsAction() {
	}


	/**
	 * Created on demand by checkCmsConnection and then kept, so every later call reuses the same
	 * client object.
	 */
	protected BcaCmsClientApi cmsApi = null;
	
	/**
	 * check whether cmsApi exists and is ready, connecting it if needed
	 * 
	 * @return the ready api, or null if it could not be made ready
	 */
	public BcaCmsClientApi checkCmsConnection() {
		if (cmsApi == null) cmsApi = new BcaCmsClientApi();
		if (cmsApi.isReady()) return cmsApi;
		
		// Only one connect attempt is made per call. If the client is still not ready, the caller
		// gets null and returns its own failure value.
		cmsApi.connectServer();
		if (cmsApi.isReady()) return cmsApi;
		
		return null;
	}
	
	
	
	/**
	 * reloadAllOrgnizations : 
	 * @return
	 * 
	 * true : reload request succeeded
	 * false : reload request failed or no connection
	 * null : unexpected exception
	 */
	public Boolean reloadAllOrgnizations () {
		try {
			// This local shadows the field. A null means no ready connection, and the method then
			// answers false, not null.
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				Ret r = cmsApi.reloadAcdUsers();
				// The group reload's result is not read, so the Boolean returned reflects only the
				// user reload.
				cmsApi.reloadAcdGroups();
				Timetool.logSysTime("reloadAllOrgnizations:" + r.toString());
				return r.isRetSuccess();
			} else return false;
			
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return null;
		}
	}
	
	public Boolean reloadAcdGroups () {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				Ret r = cmsApi.reloadAcdGroups();
				Timetool.logSysTime("reloadAcdGroups:" + r.toString());
				return r.isRetSuccess();
			} else return false;
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return null;
		}
	}

	public Boolean reloadAcdUsers() {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				Ret r = cmsApi.reloadAcdUsers();
				Timetool.logSysTime("reloadAcdUsers:" + r.toString());
				return r.isRetSuccess();
			} else return false;
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return null;
		}
	}

	public Boolean reloadAUser(int auserId) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				// This overload gets its result through a Ret passed into the api call, not from a
				// return value, so r must be created before the call.
				Ret r = new Ret ();
				cmsApi.reloadAUser(auserId, r);
				Timetool.logSysTime("reloadAUser<" + auserId + ">:" + r.toString());
				return r.isRetSuccess();
			} else return false;
			
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return null;
		}
	}

	public Boolean reloadAUser(String auserName) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				// Same flow as the id overload, but the agent is looked up by name.
				Ret r = new Ret ();
				cmsApi.reloadAUser(auserName, r);
				Timetool.logSysTime("reloadAUser<" + auserName + ">:" + r.toString());
				return r.isRetSuccess();
			} else return false;
			
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return null;
		}
	}


	/**
	 * return no_encoding string of all auser's id, splitted by ";"
	 * 
	 * @param onlyActive
	 * @return
	 */
	public String getAcdUserList(boolean onlyActive) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			// An empty string means either no connection or an exception, so callers cannot tell
			// those cases apart from an empty list.
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			Set<String> list = cmsApi.getAcdUserList(onlyActive, r);
			return Toolfunc.listArray(list, ";");
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}
	/**
	 * Copies one agent's fields into p. Properties rejects null values with a
	 * NullPointerException, so any null getter result here ends in the caller's catch block, and
	 * that caller returns "".
	 */
	private void fillAUserState (Properties p, AcdAuserRt a, BcaCmsClientApi cmsApi) {
		p.setProperty("loginId", a.getLoginId());
		p.setProperty("acdUserName", a.getPojo().getAcdUserName());
		p.setProperty("aphoneNumber", a.getWorkingChannelNumber());
		p.setProperty("acdState", a.getAcdState().toString());
		p.setProperty("acdStateLen", Integer.toString(a.getAcdStateLen()));
		p.setProperty("loginedAcdGroups", Toolfunc.listArray(a.getLoginedAcdGroups(), ";"));
		p.setProperty("workingIp", a.getWorkingIp());
		p.setProperty("channelName", a.getWorkingChannelName());
		
		// channel call state wins unless the channel is idle, then the acd state is used
		IvrChannelRt chrt = cmsApi.getChannel(a.getWorkingChannelName(), new Ret());
		String integrateState = "";
		// Two fallbacks use the acd state: no channel found, or a channel whose call state is
		// "Idle". Any other channel state is reported as it is, so a call in progress wins over
		// the agent's acd state.
		if (chrt == null){
			integrateState = a.getAcdState().toString();
		}
		else{
			integrateState = chrt.getCallState();
			if("Idle".equals(integrateState))
			{
				integrateState = a.getAcdState().toString(); 
			}
		}
		p.setProperty("integrateState", integrateState);
	}
	/**
	 * return properties string of auser's state
	 * 
	 * @param userLoginId
	 * @return
	 */
	public String getAcdUserState(String userLoginId) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			
			AcdAuserRt a = cmsApi.getAcdAUser(userLoginId, r);
			// An unknown login id also yields "", the same as a lost connection.
			if (a == null) return "";
			Properties p = new Properties();
			fillAUserState(p, a, cmsApi);
			return PropertyTool.getPropertiesString(p);
			
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}
	
	/**
	 * return multiple users' states
	 * 
	 * @param useridList : divided by ";"
	 * @return
	 */
	public String getAcdUserStates(String useridList) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			// One Ret serves every lookup in the loop, so its contents after the loop reflect only
			// the last call.
			Ret r = new Ret ();
			Properties table = new Properties ();
			// One Properties object is reused for all users. It is serialized into a string before
			// the next clear, so no fields carry over between users.
			Properties p = new Properties();
			
			// String.split drops trailing empty parts, so "u1;u2;" looks up two ids. An empty
			// input gives one empty id, which is skipped if the lookup returns null. Ids that are
			// not found are skipped silently, so the table can have fewer entries than ids.
			for (String userLoginId : useridList.split(";")) {
				AcdAuserRt a = cmsApi.getAcdAUser(userLoginId, r);
				if (a == null) continue;
				p.clear();
				fillAUserState(p, a, cmsApi);
				// The table maps each login id to that user's own properties string, so the result
				// is a properties string of nested properties strings.
				table.put(userLoginId,
						PropertyTool.getPropertiesString(p)  );
			}
			
			return PropertyTool.getPropertiesString(table);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}


	/**
	 * return ivr channel names, splitted by ";"
	 * 
	 * @param includeTrunk 
	 * @param includeAgent
	 * @param includeFax
	 * @return
	 */
	public String getIvrChannels (boolean includeTrunk, boolean includeAgent, boolean includeFax) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			Set<String> a = cmsApi.getChannelNames(includeTrunk, includeAgent, includeFax, r);
			// A null set from the api is turned into "" rather than passed to listArray.
			if (a == null) return "";
			return Toolfunc.listArray(a, ";");
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	/**
	 * return properties string of the channel's name, call state,
	 * call state length and active call numbers
	 * 
	 * @param channelName
	 * @return
	 */
	public String getChannelState (String channelName) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			IvrChannelRt chrt = cmsApi.getChannel(channelName, r);

			if (chrt == null) return "";
			Properties p = new Properties();
			p.setProperty("channelName", chrt.getChannelName());
			p.setProperty("callState", chrt.getCallState());
			p.setProperty("callStateLen", Integer.toString(chrt.getCallStateLen()));
			
			// Keyed by the requested name, not by the name the channel object reports.
			ActiveCallBean bean = cmsApi.getActiveCallBean(channelName, r);
			if(bean != null)
			{
				p.setProperty("calledNumber", bean.getCalledNumber());
				p.setProperty("callerNumber", bean.getCallerNumber());
				p.setProperty("callSerial", Long.toString(bean.getCallSerial()));
			}
			else
			{
				log.warn("ActiveCallBean null : " + channelName);
				// Without an active call the three call keys are still written, as empty strings,
				// so readers always find the same set of keys.
				p.setProperty("calledNumber", "");
				p.setProperty("callerNumber", "");
				p.setProperty("callSerial", "");
			}
			return PropertyTool.getPropertiesString(p);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}
	
	public String getChannelStates (String channelNames) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Properties table = new Properties();
			Properties p = new Properties();
			Ret r = new Ret ();
			
			// Split rules match getAcdUserStates: trailing separators are ignored, and names with
			// no channel are skipped.
			for (String channelName : channelNames.split(";")) {
				IvrChannelRt chrt = cmsApi.getChannel(channelName, r);
				if (chrt == null) continue;

				p.clear();
				p.setProperty("channelName", chrt.getChannelName());
				p.setProperty("callState", chrt.getCallState());
				p.setProperty("callStateLen", Integer.toString(chrt.getCallStateLen()));
				
				ActiveCallBean bean = cmsApi.getActiveCallBean(channelName, r);
				if(bean != null)
				{
					p.setProperty("calledNumber", bean.getCalledNumber());
					p.setProperty("callerNumber", bean.getCallerNumber());
					p.setProperty("callSerial", Long.toString(bean.getCallSerial()));
				}
				else
				{
					log.warn("ActiveCallBean null : " + channelName);
					p.setProperty("calledNumber", "");
					p.setProperty("callerNumber", "");
					p.setProperty("callSerial", "");
				}
				// The outer table is keyed by the name as requested, while channelName inside each
				// entry comes from the channel object itself.
				table.put ( channelName, PropertyTool.getPropertiesString(p));
			}
			
			return PropertyTool.getPropertiesString(table);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	public String getQueueCallProperties() {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			Properties p = cmsApi.getQueueCallProperties(r);
			return PropertyTool.getPropertiesString(p);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	/**
	 * return in properties string
	 * 
	 * @param acdGrpName
	 * @return
	 */
	public String getQueueCallProperties(String acdGrpName) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret ();
			Properties table = cmsApi.getQueueCallProperties(acdGrpName, r);
			// A failure reported through r gives "" even if the api returned a table.
			if (!r.isRetSuccess()) return "";
			return PropertyTool.getPropertiesString(table);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	public String getAcdGrpNames() {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret();
			Set l = cmsApi.getAcdGrpNames(r);
			return Toolfunc.listArray(l, ";");
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	public int getAcdGrpQueueSize(String acdGrpName) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			// -1 marks no connection or an exception. Any other value is the api's count, passed
			// through as it is.
			if (cmsApi == null) return -1;
			Ret r = new Ret();
			int i = cmsApi.getAcdGrpQueueSize(acdGrpName, r);
			return i;
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return -1;
		}
	}
	
	public String getAcdGrpQueueSizes() {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret();
			Properties p = cmsApi.getAcdGrpQueueSizes(r);
			return PropertyTool.getPropertiesString(p);
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}

	public String getAcdGrpUserStates(String acdGrpName) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi == null) return "";
			Ret r = new Ret();

			Set<String> list = cmsApi.getAcdUserList(acdGrpName, r);
			// Joins the group's member ids with ";" and hands them to getAcdUserStates, which
			// splits them again. The result is therefore keyed by login id, like a direct call
			// with that list.
			return getAcdUserStates(Toolfunc.listArray(list, ";"));
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return "";
		}
	}
	/**
	 * Package-private like the other agent-control methods. A false result can be explained
	 * through getLastError.
	 */
	boolean logoffAUser(String loginId) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				// The second argument is the name of the method that is currently running,
				// obtained at call time.
				Ret r = cmsApi.agentLogoff(loginId, Toolfunc.getCurrentFunctionName());
				fillLassError(r);
				return r.isRetSuccess();
			} else {
				lastError = "CmsConnection null";
				return false;
			}
		} catch (Exception e) {
			lastError = e.toString();
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return false;
		}
	}
	/**
	 * 
	 * @param loginId
	 * @param restReason : rest reason
	 * 
	 * @return
	 */
	boolean setAUserPause(String loginId, String restReason) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				Ret r = cmsApi.agentSetPause(loginId, restReason);
				fillLassError(r);
				return r.isRetSuccess();
			} else {
				lastError = "CmsConnection null";
				return false;
			}
		} catch (Exception e) {
			lastError = e.toString();
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return false;
		}
	}

	boolean setAUserIdle(String loginId) {
		try {
			BcaCmsClientApi cmsApi = checkCmsConnection();
			if (cmsApi != null) {
				Ret r = cmsApi.agentSetReady(loginId);
				fillLassError(r);
				return r.isRetSuccess();
			} else {
				lastError = "CmsConnection null";
				return false;
			}
		} catch (Exception e) {
			lastError = e.toString();
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" +  e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Stores the failure text only when r reports a failure. On success lastError keeps its
	 * earlier value.
	 */
	private void fillLassError(Ret r) {
		if (!r.isRetSuccess()) {
			lastError = r.getInfoString();
		}
	}

	public String getLastError() {
		return lastError;
	}
}
