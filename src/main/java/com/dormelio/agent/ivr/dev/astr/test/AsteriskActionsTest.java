/*
 * Drives the Asterisk Manager Interface through asterisk-java. The constructor logs one manager
 * connection in and registers a listener on it, and each helper builds a single action, sends it
 * on that connection and returns the reply. Every helper except commandAction also stores the
 * reply in originateResponse, so that field holds the answer of whichever helper ran last. The
 * listener keeps the names of live channels in channelList, and main connects, starts a FastAGI
 * server, places one originate call and then waits.
 */
package com.dormelio.agent.ivr.dev.astr.test;

import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.AgentLogoffAction;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.action.ManagerAction;
import org.asteriskjava.manager.action.MeetMeMuteAction;
import org.asteriskjava.manager.action.MeetMeUnmuteAction;
import org.asteriskjava.manager.action.MonitorAction;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.RedirectAction;
import org.asteriskjava.manager.action.ZapShowChannelsAction;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.response.CommandResponse;
import org.asteriskjava.manager.response.ManagerResponse;

public class AsteriskActionsTest {

	static final Log log = LogFactory.getLog("", "bca-log.properties");
	private ManagerConnection managerConnection;
	private ManagerResponse originateResponse;
	public List<String> channelList = new ArrayList<String>();

	public AsteriskActionsTest(String host, String user, String pass)
			throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {
		// The listener is added only after login returns; a failed login or a timeout throws out
		// of the constructor, so no instance exists without a logged-in connection.
		ManagerConnectionFactory factory = new ManagerConnectionFactory(host,
				user, pass);
		this.managerConnection = factory.createManagerConnection();
		this.managerConnection.login();
		managerConnection.addEventListener(new Listener());
	}

	/**
	 * Sends an originate action built by the caller with a 4-second response timeout; a slower
	 * reply ends in TimeoutException.
	 */
	public ManagerResponse phone(OriginateAction originateAction)
			throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {
		originateResponse = managerConnection.sendAction(originateAction, 4000);// 双参数的方法是设定超时（毫秒）
		return originateResponse;
	}

	public ManagerResponse phone(String channel, String context, String exten,
			int priority) throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {
		// Only channel, context, extension and priority are set here, and the wait for the reply
		// is 40 seconds, ten times the wait of the overload that takes a ready action.
		OriginateAction originateAction = new OriginateAction();
		originateAction.setChannel(channel);
		originateAction.setContext(context);
		originateAction.setExten(exten);
		originateAction.setPriority(new Integer(priority));
		originateResponse = managerConnection.sendAction(originateAction, 40000);// 双参数的方法是设定超时（毫秒）
		return originateResponse;
	}

	public ManagerResponse hangup(String Channel)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		HangupAction hangupAction = new HangupAction(Channel);
		originateResponse = managerConnection.sendAction(hangupAction, 4000);
		return originateResponse;
	}

	public ManagerResponse redirect(String channel, String context,
			String exten, Integer priority) throws IllegalArgumentException,
			IllegalStateException, IOException, TimeoutException {
		RedirectAction redirectaction = new RedirectAction(channel, context,
				exten, priority);
		// The one-argument sendAction uses the library's default response timeout; agentlogoff,
		// queueAdd, the MeetMe pair, getzapShowChannel and sendAction send the same way.
		originateResponse = managerConnection.sendAction(redirectaction);
		return originateResponse;
	}

	public ManagerResponse commandAction(String command)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		
		CommandAction action = new CommandAction( command );
		// The cast holds only if the manager answers a CommandAction with a CommandResponse,
		// otherwise ClassCastException is thrown; the status line and then each output line are
		// logged, and this reply is not stored in originateResponse.
		CommandResponse response = (CommandResponse)managerConnection.sendAction(action);
		log.info(response.getResponse());
		List<String> result = response.getResult();
		for(String line : result){
			log.info(line);
		}
		return response;
	}

	public ManagerResponse monitor(String Channel, String File, String Format,
			boolean Mix) throws IllegalArgumentException,
			IllegalStateException, IOException, TimeoutException {
		MonitorAction monitorAction = new MonitorAction();
		monitorAction.setChannel(Channel);
		monitorAction.setFile(File);
		monitorAction.setFormat(Format);
		monitorAction.setMix(Mix);
		originateResponse = managerConnection.sendAction(monitorAction, 4000);// 双参数的方法是设定超时（毫秒）
		return originateResponse;
	}

	/**
	 * Originates the channel into context queue, extension #, priority 1 through the four-argument
	 * phone, so the 40-second wait applies.
	 */
	public ManagerResponse agentlogin(String channel, String agent)
			throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {
		originateResponse = phone(channel, "queue", "#", 1);
		return originateResponse;
	}

	/**
	 * Unlike the two-argument form, this dials extension #1 and passes the agent as channel
	 * variable agent for the dialplan to read.
	 */
	public ManagerResponse agentlogin(String channel, String agent, String key)
			throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {
		OriginateAction originateAction = new OriginateAction();
		originateAction.setChannel(channel);
		originateAction.setContext("queue");
		originateAction.setExten("#1");
		originateAction.setPriority(new Integer(1));
		originateAction.setVariable("agent", agent);
		originateResponse = managerConnection.sendAction(originateAction, 40000);// 双参数的方法是设定超时（毫秒）
		return originateResponse;
	}

	public ManagerResponse agentlogoff(String agent)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		AgentLogoffAction agentLogoffAction = new AgentLogoffAction(agent);
		originateResponse = managerConnection.sendAction(agentLogoffAction);
		return originateResponse;
	}

	public ManagerResponse queueAdd(String queue, String iface)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		QueueAddAction queueAddAction = new QueueAddAction(queue, iface);
		originateResponse = managerConnection.sendAction(queueAddAction);
		return originateResponse;
	}

	/**
	 * userNum selects the participant inside the MeetMe room named by meetMe; MeetMeUnMute takes
	 * the same pair to reverse the mute.
	 */
	public ManagerResponse MeetMeMute(String meetMe, Integer userNum)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		MeetMeMuteAction meetMeMuteAction = new MeetMeMuteAction(meetMe,
				userNum);
		originateResponse = managerConnection.sendAction(meetMeMuteAction);
		return originateResponse;
	}

	public ManagerResponse MeetMeUnMute(String meetMe, Integer userNum)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		MeetMeUnmuteAction meetMeUnMuteAction = new MeetMeUnmuteAction(meetMe,
				userNum);
		originateResponse = managerConnection.sendAction(meetMeUnMuteAction);
		return originateResponse;
	}

	public ManagerResponse getzapShowChannel()
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		// Only the acknowledgement comes back in the reply; the per-channel details arrive as
		// separate manager events, which reach the Listener and are logged there.
		ZapShowChannelsAction zapShowChannelsAction = new ZapShowChannelsAction();
		originateResponse = managerConnection.sendAction(zapShowChannelsAction);
		return originateResponse;
	}

	public ManagerResponse sendAction(ManagerAction action)
			throws IllegalArgumentException, IllegalStateException,
			IOException, TimeoutException {
		originateResponse = managerConnection.sendAction(action);
		return originateResponse;
	}

	/**
	 * An inner class so it can reach channelList; the constructor registers one on every
	 * connection it opens, including the short-lived ones made for redirects.
	 */
	class Listener implements ManagerEventListener {

		public void onManagerEvent(ManagerEvent event) {
			// Overloads are chosen at compile time, so the casts are what send each event to the
			// NewChannelEvent or HangupEvent handler; all other events are logged a second time
			// below.
			log.debug("---ManagerEvent(%s):cls=<%s>, e=<%s>", Timetool.getSysTimestamp(), event.getClass().getName(), event.toString());
			
			if (event instanceof NewChannelEvent) {
				onManagerEvent((NewChannelEvent) event);
			} else if (event instanceof HangupEvent) {
				onManagerEvent((HangupEvent) event);
			} else {
				log.debug(event);
			}
		}

		public void onManagerEvent(NewChannelEvent event) {
			log.debug("========newChannel:" + event.getChannel());
			// Names are appended in arrival order; a name seen twice is stored twice, and each
			// hangup removes one copy.
			channelList.add(event.getChannel());

			// Declared outside the try so that finally can log off the connection; if the
			// constructor throws, actions stays null and there is nothing to log off.
			AsteriskActionsTest actions = null;
			try {
				// Each new channel opens and logs in a separate manager connection, then redirects
				// the channel to context "agi", extension "0002", priority 1, and logs off.
				actions = new AsteriskActionsTest(
						"192.168.0.30", "ami-user", "CHANGE_ME");
				actions.redirect(event.getChannel(), "agi", "0002", 1);
			} catch (Exception e) {
				log.error("----" + e.getMessage(), e);
			} finally {
				if (actions != null) {
					actions.managerConnection.logoff();
				}
			}
		}

		public void onManagerEvent(HangupEvent event) {
			log.debug("========hangup:" + event.getChannel());

			channelList.remove(event.getChannel());
		}
	}

	public static void main(String[] args) throws IllegalStateException,
			IOException, AuthenticationFailedException, TimeoutException,
			InterruptedException {
		// These flags choose what main runs; as set, the peer listing is skipped and the extension
		// call runs.
		boolean test_ShowPeers =false;
		boolean test_PhoneExtension =true;
		
		AsteriskActionsTest actions = new AsteriskActionsTest("192.168.0.30",
				"ami-user", "CHANGE_ME"); // 配置内部号码 /etc/asterisk/manager.conf

		if(test_ShowPeers) actions.commandAction("sip show peers");
		
		//手机电话呼叫内部号码
		if( test_PhoneExtension){
			try {
				// The AGI server is started first and a failure is only logged, so the originate
				// call below is still placed.
				new AstrServlet_onBca().startup(); 
			}
			catch (Exception ex) {
				log.error( ex.toString() ,ex);
			}
	
			// Rings SIP/8992 showing caller id 8992 and connects it to extension 8990 at priority
			// 1, through the 4-second overload.
			OriginateAction originateAction = new OriginateAction();   
			originateAction.setCallerId("8992");  
			originateAction.setChannel("SIP/8992");    //此处的号码也是智能路由拨打的内部号码个数						
			originateAction.setExten("8990");
			originateAction.setPriority(1);
			actions.phone(originateAction);
			
			Toolfunc.sleep(2000);
		}
		
		// With the 2-second pause of the extension test, main stays alive about 54 seconds, so
		// listener events and AGI requests are handled while it waits.
		Thread.sleep(2000);

		Thread.sleep(50000);

	}

}
