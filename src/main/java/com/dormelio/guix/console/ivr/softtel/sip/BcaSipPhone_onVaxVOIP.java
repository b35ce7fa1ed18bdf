/*
 * Drives a local SIP helper process over a plain-text TCP socket on the loopback address, as the
 * softphone behind a BcaSoftTelTool. Commands go out through writePort as bare strings. The reader
 * loop in run splits incoming bytes into lines. Event lines (State, CallResult, RingStart,
 * RingStop, Register, UnRegister) update the shared SipActResult fields and talkingFlag and notify
 * stelTool. Any other line is queued in inBuffer, where checkResponse waits for an OK or FAIL
 * reply. linkToRemotePhone and checkAsteriskBindingLink poll those shared fields in sleep loops,
 * so they depend on the reader loop running. The socket must be open first: linkToRemotePhone and
 * unlinkToRemotePhone open it themselves, while the other commands just fail.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BcaSipPhone_onVaxVOIP implements Runnable, I_BcaSipPhone
{

	@Override public String getDynSipBridgeChannel()
	{
		return dynSipBridgeChannel;
	}

	@Override public String getLoginId()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override public void setLoginId(String loginId)
	{
		this.loginId = loginId;
		// The binding info is fetched again on every login change. linkToRemotePhone and
		// checkAsteriskBindingLink dereference it, so setLoginId must run before either of them.
		sipAgentBindingInfo = stelTool.api.getSipAgentBindingInfo(loginId, new Ret());
	}

	static enum SipActResult
	{
		Waiting,Success,Failure
	}

	final public static Log log = LogFactory.getLog();

	final BcaSoftTelTool stelTool;
	private String loginId = ""; //loginId
	private SipAgentBindingInfo sipAgentBindingInfo;
	private String defaultCallerNumber = "";
	private String callerNumber = ""; //lastmakeCall 's callernumber


	public BcaSipPhone_onVaxVOIP(BcaSoftTelTool stelTool)
	{
		this.stelTool = stelTool;
		// The hold thread gets a reference to this object and is started before the constructor
		// returns.
		holdThread = new BcaSipLinkHoldThread(this);
		holdThread.start();
	}

	@Override
	public String getCallerNumber()
	{
		return callerNumber;
	}

	@Override
	public void setTalkingFlag(boolean talkingFlag)
	{
		// Setting the same value again returns early, so nothing is logged and sipCallResult is
		// left as it is.
		if(this.talkingFlag == talkingFlag) return;
		log.debug("setTalkingFlag:%b->%b at:%s", this.talkingFlag, talkingFlag, Toolfunc.getCallStack());
		
		// Entering the talking state also marks the pending call as successful.
		// checkAsteriskBindingLink's poll relies on this even when no CallResult event arrives.
		if(talkingFlag)
			this.sipCallResult = SipActResult.Success;
		this.talkingFlag = talkingFlag;
	}

	@Override
	public void setCallerNumber(String callerNumber)
	{
		// Only a changed number triggers re-registration. That re-registration can block for up to
		// about 30 s, and call() goes through here before it dials.
		if(this.callerNumber.equals(callerNumber)) return;
		this.callerNumber = callerNumber;
		linkToRemotePhone("?");
	}


	/**
	 * checkResponse stops as soon as either word appears in the reply, but only "OK" counts as
	 * success.
	 */
	final String[] SIP_REPLAY_WORDS = new String[]
	{
		"OK","FAIL"
	};
	/**
	 * Shared reply buffer that is cleared before each command. loadBasicParameters parses its raw
	 * text after the reply arrives.
	 */
	final StringBuffer sipReply = new StringBuffer();

	@Override
	public Ret linkToRemotePhone(String loginProcessSerial)
	{
		if(!sockReady) open();
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		// Reset before sending so that the outcome of an earlier registration is not mistaken for
		// this one.
		sipRegResult = SipActResult.Waiting;
		String dispName = loginId;
		String sipServer;
		// With an applet present, the server address is used as configured. Otherwise it is mapped
		// through PubConfig's IP map.
		if(stelTool.getApplet() != null)
		{
			sipServer = sipAgentBindingInfo.getSipServer();
		}
		else
		{
			sipServer = PubConfig.getConfig().getIpMap(sipAgentBindingInfo.getSipServer());
		}

		String sendText = String.format("InitializeEx:%s,%s,%s,%s",
			sipServer,
			sipAgentBindingInfo.getUserName(),
			sipAgentBindingInfo.getPassword(),
			dispName);
		writePort(sendText);
		sipReply.setLength(0);

		// Polls 300 × 100 ms, about 30 s, waiting for onRegisterResult on the reader thread to
		// move sipRegResult out of Waiting.
		for(int i = 0; i < 300; i++)
		{
			Toolfunc.sleep(100);
			switch(sipRegResult)
			{
				case Success:
					return Ret._SUCCESS_RET_;
				case Failure:
					return Ret.getFailureRet(regFailureInfo);
				default:
					break;
			}
		}
		return Ret.getFailureRet("timeout");
	}

	@Override
	public Ret unlinkToRemotePhone(String cause)
	{
		if(!sockReady) open();
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		// The return value comes from the OK/FAIL reply to the command, not from the later
		// UnRegister event that sets sipUnregResult.
		sipUnregResult = SipActResult.Waiting;
		String sendText = String.format("UnInitialize");
		writePort(sendText);

		sipReply.setLength(0);
		Ret r = checkResponse(2000, null, SIP_REPLAY_WORDS, "OK", sipReply);
		return r;
	}

	/**
	 * Returned by the commands when no socket is ready. The Chinese text tells the user to check
	 * that the helper tool is running.
	 */
	final Ret FAIL_NOT_CONNECT_SIP = Ret.getFailureRet(
		"尚未连接Sip工具。\n\n请检查Acme通信助理是否开启。");
	// <editor-fold desc="sockClient Section" defaultstate="collapsed">
	String sockServer = "127.0.0.1";
	int sockPort = 1598;
	boolean autoReconnect = true; //default true
	/**
	 * Gate for both the command methods and the reader loop. Clearing it in close ends run's loop.
	 */
	boolean sockReady = false;
	private Socket socket;
	InputStream in;
	PrintWriter out;

	@Override
	public Ret open()
	{
		try
		{
			// Cleared first, so a failed connect leaves the object marked as not ready.
			sockReady = false;
			socket = new Socket(sockServer, sockPort);
			in = socket.getInputStream();
			out = new PrintWriter(socket.getOutputStream(), true);
			sockReady = true;
			// run is handed to Wftool.invokeLater as the socket reader. open reports success even
			// if loadBasicParameters then times out, because that result is ignored.
			Wftool.invokeLater(this);
			loadBasicParameters();
			return Ret.getSuccessRet();
		} catch(IOException e)
		{
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
			return Ret.getFailureRet(e.toString());
		}
	}

	@Override
	public Ret close()
	{
		// Cleared before the streams close so the reader loop stops instead of spinning on a
		// closed stream.
		sockReady = false;

		Toolfunc.closeX(out);
		Toolfunc.closeX(in);
		try
		{
			if(socket != null)
			{
				socket.close();
			}
		} catch(IOException ex)
		{
		}

		out = null;
		in = null;
		socket = null;
		return Ret.getSuccessRet();
	}

	/**
	 * Sends the text without a line terminator. An exception, such as out being null before open,
	 * is logged and returns false, and a caller waiting on checkResponse then times out.
	 */
	public boolean writePort(String cmdText)
	{
		try
		{
			//InitializeEx 含密码, 不写入日志
			log.debug("o:" + (cmdText != null && cmdText.startsWith("InitializeEx:") ? "InitializeEx:***" : cmdText));
			out.print(cmdText);
			out.flush();
			return true;
		} catch(Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Accumulates reply text until the input has been quiet for three polls, about 300 ms, after
	 * some data. It then requires every and_keyword and at least one non-empty or_keyword. If they
	 * match, it returns success only when successKeyword is present. Example: "FAIL\n" matches the
	 * FAIL or-word, lacks "OK", and yields "(OK) not received".
	 */
	public Ret checkResponse(int maxWaitTimeLen_ms, String[] and_keywords, String[] or_keywords, String successKeyword, StringBuffer recBuf)
	{
		//relative waitTime.
		String recv = "";
		int recvSilenceTimes = 0;
		long deadLine = System.currentTimeMillis() + maxWaitTimeLen_ms;
		String s;

		while(System.currentTimeMillis() < deadLine)
		{
			Toolfunc.sleep(100);
			s = fetchReceiveBuffer();

			if(s.length() != 0)
			{
				recv += s;
				recvSilenceTimes = 0;
				if(recBuf != null)
				{
					recBuf.append(s);
				}
			}
			else
			{
				recvSilenceTimes++;
				if(recvSilenceTimes > 2 && recv.length() != 0) //连续3次(约300ms)无新数据
				{
					boolean andReady = true;
					boolean orReady = false;
					if(and_keywords != null)
					{
						for(String key : and_keywords)
						{
							assert key.length() != 0;
							if(!recv.contains(key))
							{
								andReady = false;
								break;
							}
						}
					}

					if(andReady)
					{
						if(or_keywords != null)
						{
							for(String key : or_keywords)
							{
								if(key.length() > 0 /* ignore empty string */ )
								{
									if(recv.contains(key))
									{
										orReady = true;
										break;
									}
								}
							}
						}
						else
						{
							orReady = true;
						}

					}
					if(orReady && andReady)
					{
						if(SGlobal.traceLogEnable) log.debug("R: <%s>", recv);

						if(successKeyword != null && !successKeyword.isEmpty())
						{
							boolean b = recv.contains(successKeyword);
							return Ret.getRet(b, b ? "" : "(" + successKeyword + ") not received");
						}
						else
						{
							return Ret.getSuccessRet();
						}
					}
					// On a keyword mismatch the counter restarts, so another three quiet polls are
					// needed before the growing text is checked again.
					recvSilenceTimes = 0;
				}
			}
		}

		if(recv.length() != 0)
		{
			//log recv part
			if(SGlobal.traceLogEnable) log.debug("R:<%s>", recv);
		}

		// Timeout result, which names the device from getDevName.
		Ret r = Ret.getFailureRet("term channel <%s> checkResponse timeout.",getDevName());
		log.warn(r.getInfo());
		return r;
	}

	@Override
	public String getDevName()
	{
		return "sock_" + sockServer;
	}

	/**
	 * Byte queue shared between threads. The reader thread fills it in pickMsgLineAndProcess and
	 * checkResponse drains it through fetchReceiveBuffer.
	 */
	final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();

	@Override
	public void run()
	{
		while(sockReady)
		{
			try
			{
				// available() keeps the loop from blocking, so it can notice sockReady turning
				// false. With no data it sleeps 10 ms.
				int i = in.available();
				if(i > 0)
				{
					byte[] bb = new byte[i];
					in.read(bb);

					log.debug(" sockin: i=%d, bb.size=%d", i, bb.length);

					int nextptr;
					int ptr = 0;
					// Each chunk read is split on its own, and no partial line is carried over to
					// the next chunk.
					while(ptr >= 0)
					{
						nextptr = pickMsgLineAndProcess(bb, ptr);
						ptr = nextptr;
					}
				}
				else
				{
					Thread.sleep(10L);
				}
			}
			catch(Exception ex)
			{
			}
		}
		log.debug("socket closed:" + getDevName());
	}

	private String fetchReceiveBuffer()
	{
		StringBuffer sb = new StringBuffer();
		Byte b = inBuffer.poll();
		while(b != null)
		{
			// Each byte becomes one char, so only single-byte text arrives unchanged.
			sb.append((char) b.byteValue());
			b = inBuffer.poll(); //Next Byte
		}
		return sb.toString();
	}

	// </editor-fold>
	public boolean isConnectionOK()
	{
		try
		{
			// All three handles must be set before the socket's own state is consulted.
			boolean b = (socket != null && in != null && out != null);
			if(!b) return false;
			return socket.isConnected();
		}
		catch(Exception ex)
		{
		}
		return false;
	}

	@Override
	public Ret call(String channelName, String areaCode, String calledNumber, String callerNumber, String myLoginId, String acdGrpName, boolean recordEnable, String wholeDir, String recordFileName)
	{
		// Unlike linkToRemotePhone, this does not try to open the socket.
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		setCallerNumber(callerNumber);
		sipCallResult = SipActResult.Waiting;
		writePort("DialCall:" + calledNumber);
		sipReply.setLength(0);
		// The 2.5 s wait covers only the helper's acknowledgement of the dial. The call outcome
		// arrives later as CallResult and State events.
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		return r;
	}

	@Override
	public Ret acceptCall()
	{
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		writePort("AcceptCall");
		sipReply.setLength(0);
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		return r;
	}

	@Override
	public Ret rejectCall()
	{
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		writePort("RejectCall");
		sipReply.setLength(0);
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		return r;
	}

	@Override
	public Ret agentHangup(String cause)
	{
		log.debug("agentHangup at:%s", Toolfunc.getCallStack());
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		writePort("Disconnect");
		sipReply.setLength(0);
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		return r;
	}
	/**
	 * Set by RingStart and cleared by RingStop, or when a Talking state arrives while ringing.
	 */
	boolean ringFlag = false;

	private void onRingStart(String para)
	{
		String[] mpara = para.split(",");
		//0: callid, 1: caller 2: displayName 3: called 4:display Name

		String caller = Stringtool.getStringFromArray(mpara, 1, "");
		String called = Stringtool.getStringFromArray(mpara, 3, "");

		//去掉 sip: 前缀和 @ 之后的部分
		String stemp = Stringtool.findSubStr(called, 0, "sip:", "@");
		// When the markers are not found (null), the called number stays as received.
		if(stemp != null) called = stemp;

		// Only the business type, caller and called fields carry data. The rest are empty or zero.
		CmsRingBean rbean = new CmsRingBean("", 0, 0L,
			IvrConst.RingBusinessType.callin,
			caller,
			called,
			"");

		ringFlag = true;
		stelTool.onNewRingComming(rbean);
	}

	private void onRingStopped()
	{
		ringFlag = false;
		stelTool.onRingStopped();
	}
	String lastState = "";

	private void onStateChange(String nstate)
	{
		if(nstate == null) nstate = "";
		// Null is treated as "". Repeats of the same state are dropped, so stelTool and
		// talkingFlag see only transitions.
		if(lastState.equals(nstate)) return;
		lastState = nstate;

		log.debug("state chante:%s at %s : %s ", nstate, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		stelTool.onCallStateChanged(nstate);
		log.debug("nstate=<%s>,eq=%b", nstate, nstate.equals("Talking"));
		// Only the exact text "Talking" sets talkingFlag, and every other state clears it.
		if(nstate.equals("Talking") /*沟通中*/ )
		{
			// An answered call also ends the ringing, in case no RingStop line was sent.
			if(ringFlag)
				this.onRingStopped();
			setTalkingFlag(true);
		}
		else
		{
			setTalkingFlag(false);
		}

	}

	/**
	 *
	 * @param bb
	 * @param ptr
	 * @return next ptr. -1: end of buffer
	 */
	private int pickMsgLineAndProcess(byte[] bb, int ptr)
	{
		//1. move ptr to next line.
		for(; ptr < bb.length; ptr++)
		{
			byte b = bb[ptr];
			if(b == (byte) '\r' || b == (byte) '\n') /*ignore*/
			{
				continue;
			}
			else
			{
				break; //found
			}
		}
		if(ptr >= bb.length) return -1; //finished.

		StringBuffer sb = new StringBuffer();
		for(; ptr < bb.length; ptr++)
		{
			//2. save byte into sb.
			byte b = bb[ptr];
			if(b == (byte) '\r' || b == (byte) '\n')
			{
				break; //msg end
			}
			else
			{
				sb.append((char) b);
			}
		}
		//end for.
		String msg = sb.toString();
		log.info("bp<-:%s(%s)", msg, Timetool.getSysTimestamp());
		//analyze
		String msgWord, para;
		// Splits on the first colon only, so para may itself contain colons.
		int maoHao = msg.indexOf(":");
		if(maoHao == -1)
		{
			msgWord = msg;
			para = "";
		}
		else
		{
			msgWord = msg.substring(0, maoHao);
			para = msg.substring(maoHao + 1);
		}

		if(msgWord.equals("State"))
		{
			onStateChange(para);
		}
		else if(msgWord.equals("CallResult"))
		{
			onCallResult(para);
		}
		else if(msgWord.equals("RingStart"))
		{
			onRingStart(para);
		}
		else if(msgWord.equals("RingStop"))
		{
			onRingStopped();
		}
		else if(msgWord.equals("Register"))
		{
			onRegisterResult(para);
		}
		else if(msgWord.equals("UnRegister"))
		{
			onUnRegisterResult(para);
		}
		else
		{
			//其他应答放入 inBuffer, 供 checkResponse 读取
			for(char c : msg.toCharArray())
			{
				inBuffer.add((byte) c);
			}
			// Lines are re-joined with '\n' so checkResponse and pickEntryByTextLine see line
			// breaks.
			inBuffer.add((byte) '\n');
		}

		return ptr;
	}

	/**
	 * These are written by the handlers on the reader thread and polled by the command methods on
	 * other threads.
	 */
	private SipActResult sipCallResult = SipActResult.Waiting;
	private SipActResult sipRegResult = SipActResult.Waiting;
	private SipActResult sipUnregResult = SipActResult.Waiting;

	private void onCallResult(String para)
	{
		if(para.equals("Success"))
		{
			sipCallResult = SipActResult.Success;
			stelTool.notifyEvent_toJS("CallResult", sipCallResult.toString());
		}
		else if(para.equals("Failure"))
		{
			sipCallResult = SipActResult.Failure;
			stelTool.notifyEvent_toJS("CallResult", sipCallResult.toString());
		}
		else
		{
			// An unknown value is only logged, and sipCallResult stays as it was.
			log.error("未知sip呼叫结果:" + para);
		}
	}
	String regFailureInfo = "";

	private void onRegisterResult(String para)
	{
		//para: Success 或 Failure,...,原因
		String[] ss = para.split(",");
		assert (ss.length > 0);
		if(ss[0].equals("Success"))
		{
			regFailureInfo = "";
			sipRegResult = SipActResult.Success;
			stelTool.notifyEvent_toJS("sipRegResult", sipRegResult.toString());
		}
		else if(ss[0].equals("Failure"))
		{
			regFailureInfo = (ss.length > 2) ? ss[2] : "";
			sipRegResult = SipActResult.Failure;
			stelTool.notifyEvent_toJS("sipRegResult", sipRegResult.toString());
		}
		else
		{
			// An unknown first field leaves sipRegResult at Waiting, so linkToRemotePhone waits
			// until its timeout.
			regFailureInfo = "未知的sipRegResult:" + ss[0];
			log.error(regFailureInfo);
		}
	}

	private void onUnRegisterResult(String para)
	{
		if(para.equals("Success"))
		{
			sipUnregResult = SipActResult.Success;
			stelTool.notifyEvent_toJS("sipUnRegResult", sipUnregResult.toString());
		}
		else if(para.equals("Failure"))
		{
			sipUnregResult = SipActResult.Failure;
			stelTool.notifyEvent_toJS("sipUnRegResult", sipUnregResult.toString());
		}
		else
		{
			log.error("未知UnRegisterResult:" + para);
		}
	}

	String bsiptool_startDir = "";
	Thread waitThread;
	final Object waitLock = new Object();

	private Ret loadBasicParameters()
	{
		if(!sockReady) return FAIL_NOT_CONNECT_SIP;
		// The expected reply lines look like "startDir=<path>". If no such key arrives,
		// getProperty yields null.
		writePort("GetVar:startDir");
		sipReply.setLength(0);
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		if(r.isRetSuccess())
		{
			Properties p = pickEntryByTextLine(sipReply.toString(), "=");
			bsiptool_startDir = p.getProperty("startDir");
			log.debug("bsiptool_startDir=%s", bsiptool_startDir);
		}
		return r;
	}

	/**
	 * Turns each line that contains sepa into a property, using the text before the first
	 * separator as the key and the text up to the next separator as the value. Example: "a=b=c"
	 * gives a→b. Lines without the separator are skipped, and later duplicate keys overwrite
	 * earlier ones.
	 */
	private Properties pickEntryByTextLine(String text, String sepa)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		Properties p = new Properties();
		try
		{
			while((line = reader.readLine()) != null)
			{
				if(line.contains(sepa))
				{
					String[] ss = line.split(sepa);
					p.setProperty(ss[0], (ss.length > 1) ? ss[1] : "");
				}
			}
			reader.close();
			is.close();
		} catch(IOException ex)
		{
		}

		return p;
	}

	@Override
	public synchronized Ret checkAsteriskBindingLink()
	{
		if(talkingFlag)
		{
			return Ret._SUCCESS_RET_;
		}

		// Cleared so that a channel from an earlier bridge cannot satisfy the wait below.
		dynSipBridgeChannel = ""; //clear for wait next regSipBridge
		sipCallResult = SipActResult.Waiting;
		Ret r = call("", //channelName
			"",  //areacode
			sipAgentBindingInfo.getCalledNumForBinding(), //calledNum
			loginId, //callerNo
			loginId,
			"",  //acdGrpName
			false, //recordEnable
			"", //wholeDir
			""); //recordFileName
		if(r.isRetSuccess())
		{
			// Waits up to 25 000 ms for the call to fail or to reach the talking state.
			long waitDeadLine = Timetool.nowTime + 25 * 1000;
			while(Timetool.nowTime < waitDeadLine)
			{
				Toolfunc.sleep(100);
				switch(sipCallResult)
				{
					case Failure:
						log.debug("sipcall failure. checkAsteriskBindingLink aborted.");
						agentHangup("checkAsteriskBindingLink:sipCallResult:Failure");
						return Ret.getFailureRet("sipcall failure.");

					case Waiting: //keep waiting
						break;

					// A Success result without talkingFlag keeps polling. Once talking, it waits
					// for onRegSipBridge to supply the channel.
					default:
					{
						if(talkingFlag)
						{
							
							log.debug("waitDynSipChannel(%s) start: %s", loginId, Timetool.getSysTimestamp());
							waitDynSipChannel("", loginId, null);
							log.debug("waitDynSipChannel(%s)=(%s) : %s", loginId, dynSipBridgeChannel, Timetool.getSysTimestamp());
							if(dynSipBridgeChannel != null && !dynSipBridgeChannel.isEmpty())
							{
								return Ret._SUCCESS_RET_; 
							}
							else
							{
								// With no channel the call is hung up, so the helper is not left
								// in a talk session.
								agentHangup("checkAsteriskBindingLink:talkingFlag"); //re-hangup
								return Ret.getFailureRet("Acme Sip talked. But waitDynSipChannel timeout:" + loginId);
							}
						}
					}
				}
			}
			log.debug("talkingFlag wait timeout. checkAsteriskBindingLink failure ");
			agentHangup("checkAsteriskBindingLink:talkingFlag wait timeout"); // hangup

			return Ret.getFailureRet("answait timeout");
		}
		else
		{
			return r;
		}
	}
	/**
	 * Only stored and returned here.
	 */
	private boolean linkNecessary = false;
	final BcaSipLinkHoldThread holdThread;

	@Override
	public boolean isLinkNecessary()
	{
		return linkNecessary;
	}

	@Override
	public void setLinkNecessary(boolean linkNecessary)
	{
		this.linkNecessary = linkNecessary;
	}

	/** 最多等待15秒, 期间 onRegSipBridge 会中断等待 */
	@Override
	public String waitDynSipChannel(String loginProcessSerial, String loginId, ProgressbarWindow bar)
	{
		synchronized(waitLock)
		{
			waitThread = Thread.currentThread();
		}
		// Skips the 15 s sleep when the channel has already arrived.
		if(dynSipBridgeChannel == null || dynSipBridgeChannel.isEmpty()) Toolfunc.sleep(15000);
		synchronized(waitLock)
		{
			waitThread = null;
			// Clears any pending interrupt under the lock, so a late interrupt from onRegSipBridge
			// cannot hit this thread's next blocking call.
			Thread.interrupted();
		}
		return dynSipBridgeChannel;
	}
	
	private String dynSipBridgeChannel = "";
	@Override public void onRegSipBridge(String channel, String loginId)
	{
		// The channel is stored before the interrupt, so the woken waiter reads the new value.
		dynSipBridgeChannel = channel;
		synchronized(waitLock)
		{
			if(waitThread != null) waitThread.interrupt();
		}
	} 


	@Override public void onUnRegSipBridge(String channel, String loginId)
	{
			//ignore
	}

	@Override public boolean isTalkingFlag()
	{
		return talkingFlag;
	}
	private boolean talkingFlag = false;

}
