/*
 * Wraps one Asterisk Manager connection in a lazily created, process-wide singleton. load builds
 * the connection from host, user and key, logs in and registers an AstrManagerEventListener. Every
 * other method then sends manager actions over that connection, so load must run first:
 * managerConnection stays null until then. Most senders also store their reply in
 * originateResponse, which therefore holds the reply of the most recent such action from any
 * caller. getAllSipPeers runs the "sip show peers" CLI command and parses each row into a
 * SipPeerBean, and call originates a call from such a bean.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.AgentLogoffAction;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.action.ManagerAction;
import org.asteriskjava.manager.action.MeetMeMuteAction;
import org.asteriskjava.manager.action.MeetMeUnmuteAction;
import org.asteriskjava.manager.action.MonitorAction;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.action.PlayDtmfAction;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.RedirectAction;
import org.asteriskjava.manager.action.StopMonitorAction;
import org.asteriskjava.manager.action.ZapShowChannelsAction;
import org.asteriskjava.manager.response.CommandResponse;
import org.asteriskjava.manager.response.ManagerError;
import org.asteriskjava.manager.response.ManagerResponse;

public class AstrApi {
    /**
     * Created on the first getInst call; getInst is synchronized so concurrent first calls still
     * share one instance.
     */
    private static AstrApi inst = null;

    public static synchronized AstrApi getInst() {
        if (inst == null) {
            inst = new AstrApi();
        }
        return inst;
    }

    static final Log log = LogFactory.getLog();
    /**
     * Null until load runs; AstrBoard reads it directly to log off.
     */
    ManagerConnection managerConnection;
    /**
     * Overwritten by most senders whatever the action type, so it only reflects the last of those
     * replies.
     */
    ManagerResponse originateResponse;

    private AstrApi() {
    }

    /**
     * Each call builds a fresh connection and replaces the field. Login and listener failures do
     * not throw here; linkToServer returns them as a failure Ret.
     */
    public Ret load (String host, String user, String key) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException {
        ManagerConnectionFactory factory = new ManagerConnectionFactory(host, user, key);
        managerConnection = factory.createManagerConnection();
        return linkToServer();
    }

    /**
     * Logs in before adding the listener, so events are only listened for on a connection that
     * logged in. Any exception, including a failed authentication, becomes a failure Ret whose
     * message is prefixed "linkToServer:".
     */
    private Ret linkToServer() {
        try {
            managerConnection.login();
            managerConnection.addEventListener(new AstrManagerEventListener());
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            String s = "linkToServer:" + ex.getMessage();
            log.error(s, ex);
            return Ret.getFailureRet(s);
        }
    }

    /**
     * Waits up to 4000 ms for the reply; a timeout surfaces as TimeoutException to the caller.
     */
    public ManagerResponse phone(OriginateAction originateAction) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException {
        ManagerResponse response = managerConnection.sendAction(originateAction,4000);
        originateResponse = response;
        return response;
    }

    /**
     * Same originate as the one-argument form but built from parts, and waits up to 40000 ms
     * rather than 4000.
     */
    public ManagerResponse phone(String channel,String context,String exten,int priority) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException {
        OriginateAction originateAction;
        originateAction=new OriginateAction();
        originateAction.setChannel(channel);
        originateAction.setContext(context);
        originateAction.setExten(exten);
        originateAction.setPriority(new Integer(priority));
        originateResponse = managerConnection.sendAction(originateAction, 40000);
        return originateResponse;
    }

    public ManagerResponse hangup(String channel) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException {
     HangupAction hangupAction = new HangupAction(channel);
     originateResponse = managerConnection.sendAction(hangupAction,4000);
     return originateResponse;
    }


    /**
     * Uses the connection's default reply timeout, as do all senders here that pass no timeout.
     */
    public ManagerResponse redirect(String channel, String context, String exten, Integer priority) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException {
        RedirectAction redirectaction = new RedirectAction(channel, context, exten, priority);
       originateResponse = managerConnection.sendAction(redirectaction);
       return originateResponse;
    }

    public CommandResponse commandAction(String command)  throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException {
        CommandAction action = new CommandAction(command);
        // If the reply is not a CommandResponse, this cast throws ClassCastException to the
        // caller.
        CommandResponse response = (CommandResponse) managerConnection.sendAction(action);
        return response;
    }
    /**
     * Unlike most senders, this leaves originateResponse untouched.
     */
    public ManagerResponse playDtmf(String channel,String dtmf) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
        PlayDtmfAction action=new PlayDtmfAction(channel,dtmf);
        ManagerResponse response = managerConnection.sendAction(action);
        return response;
    }


    /**
     * Starts recording Channel into File in the given Format; Mix asks Asterisk to merge both
     * directions into one file. Waits up to 4000 ms.
     */
    public ManagerResponse monitor(String Channel,String File,String Format,boolean Mix)throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {

         MonitorAction monitorAction=new MonitorAction();
        monitorAction.setChannel(Channel);
        monitorAction.setFile(File);
        monitorAction.setFormat(Format);
        monitorAction.setMix(Mix);
          originateResponse = managerConnection.sendAction(monitorAction,4000);
          return originateResponse;

    }

    public ManagerResponse StopMonitor(String channl) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
        StopMonitorAction pusMontAction=new StopMonitorAction(channl);
        originateResponse = managerConnection.sendAction(pusMontAction);
        return originateResponse;

    }

    /**
     * Dials channel into extension "#" of context "queue" at priority 1 through the four-argument
     * phone, so the 40000 ms timeout applies.
     */
    public ManagerResponse	agentlogin(String channel,String agent) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException
    {
        originateResponse = phone(channel, "queue", "#", 1);
        return originateResponse;
    }
    /**
     * Like the two-argument form, but the extension is "#1" and the agent id is passed to the
     * dialplan as channel variable "agent".
     */
    public ManagerResponse	agentlogin(String channel,String agent,String key) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException
    {
        OriginateAction originateAction;
        originateAction=new OriginateAction();
        originateAction.setChannel(channel);
        originateAction.setContext("queue");
        originateAction.setExten("#1");
        originateAction.setPriority(new Integer(1));
        originateAction.setVariable("agent",agent);
        originateResponse = managerConnection.sendAction(originateAction, 40000);
        return originateResponse;
    }

    public ManagerResponse agentlogoff(String agent) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
        AgentLogoffAction agentLogoffAction=new AgentLogoffAction(agent);
        originateResponse = managerConnection.sendAction(agentLogoffAction);
        return originateResponse;
    }

    /**
     * Adds interface iface as a member of the named queue.
     */
    public ManagerResponse queueAdd(String queue,String iface) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
        QueueAddAction q=new QueueAddAction(queue,iface);
        originateResponse = managerConnection.sendAction(q);
        return originateResponse;
    }

    /**
     * meetMe names the conference and userNum the participant within it; MeetMeUnMute below takes
     * the same pair.
     */
    public ManagerResponse  MeetMeMute (String meetMe, Integer userNum) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
         MeetMeMuteAction meetMeMuteAction=new  MeetMeMuteAction(meetMe,userNum);
         originateResponse = managerConnection.sendAction(meetMeMuteAction);
         return originateResponse;
    }

    public ManagerResponse  MeetMeUnMute (String meetMe, Integer userNum) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
    {
         MeetMeUnmuteAction meetMeUnMuteAction=new  MeetMeUnmuteAction(meetMe,userNum);
         originateResponse = managerConnection.sendAction(meetMeUnMuteAction);
         return originateResponse;
    }

     public ManagerResponse  getzapShowChannel () throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
     {
          ZapShowChannelsAction zapShowChannelsAction=new ZapShowChannelsAction();
          originateResponse = managerConnection.sendAction(zapShowChannelsAction);
          return originateResponse;
     }

public ManagerResponse  sendAction(ManagerAction action) throws IllegalArgumentException, IllegalStateException, IOException, TimeoutException
     {
          originateResponse = managerConnection.sendAction(action);
          return originateResponse;
     }

    /**
     * Never throws: any failure is logged and the peers parsed so far are returned, possibly an
     * empty list.
     */
    public List<SipPeerBean> getAllSipPeers() {
        List<SipPeerBean> peers = new ArrayList<>();
        try {
            CommandResponse response = commandAction("sip show peers");
            List<String> result = response.getResult();
            if (result != null) {
                for (String lineStr : result) {
                    log.debug("--peer--" + lineStr);
                    // Skips the column header row and the trailing summary row.
                    if (lineStr.startsWith("Name") || lineStr.contains("Monitored:")) {
                        continue;
                    }
                    String[] ss = Stringtool.splitCommandToArgs(lineStr);
                    // Rows with fewer than six whitespace-separated columns are logged and dropped
                    // rather than failing the whole list.
                    if (ss.length < 6) {
                        log.error("peer\u884c\u683c\u5f0f\u9519\u8bef\uff0c\u88ab\u5ffd\u7565:" + lineStr);
                        continue;
                    }
                    // The first column may be "name/user". For example "office/2001" gives name
                    // "office" and userName "2001", while "trunk" gives "trunk" for both.
                    String[] names = ss[0].split("/");
                    SipPeerBean bean = new SipPeerBean();
                    bean.name = names[0];
                    bean.userName = (names.length > 1) ? names[1] : ss[0];
                    bean.nowHost = ss[1];
                    bean.dyn = ss[2];
                    bean.nat = ss[3];
                    bean.port = Numtool.parseInt(ss[4]);
                    bean.status = Astrtool.parsePeerStatus(ss[5]);
                    // The response delay column is read only for peers whose status is OK and that
                    // have a seventh column; it is reduced to digits before parsing.
                    if (bean.status == AstrConst.PeerStatus.OK && ss.length > 6) {
                        bean.respDelay_ms = Numtool.parseInt(Stringtool.keepOnlyDigit(ss[6], true));
                    }
                    peers.add(bean);
                }
            }
        } catch (Exception ex) {
            log.error("getAllSipPeers err:" + ex.getMessage(), ex);
        }
        return peers;
    }

    /**
     * Dials from the peer's channel "SIP/<userName>" to called at priority 1, with no context set.
     * Returns success when phone returns without an exception and the reply is not an error.
     */
    public Ret call(SipPeerBean sipBean, String calling, String called) throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException {
        OriginateAction originateAction = new OriginateAction();
        // Fall back to the peer name when no calling number is given
        originateAction.setCallerId((calling != null && !calling.isEmpty()) ? calling : sipBean.name);
        originateAction.setChannel("SIP/" + sipBean.userName);
        originateAction.setExten(called);
        originateAction.setPriority(1);
        // A TimeoutException or IOException from phone leaves this method as an exception rather
        // than a failure Ret.
        ManagerResponse response = phone(originateAction);
        if (response instanceof ManagerError) {
            return Ret.getFailureRet("call:" + response.getMessage());
        }
        return Ret.getSuccessRet();
    }
}
