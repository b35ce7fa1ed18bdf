/*
 * Bridges TAPI telephony requests to a separate helper process over a local TCP socket. Each
 * request method registers an InvokeResponse under a fresh invoke id and writes "[id:command]"
 * through writePort. It then polls once a second until the reader marks that response finished or
 * the wait runs out. The run loop reads socket bytes, cuts them into CR/LF-terminated lines and
 * hands each to pickMsgLineAndProcess. That method sends id 0 to processNotifyMessage, which
 * forwards call state and call info to TapiDevice channels, and sends any other id to its waiting
 * InvokeResponse. open must succeed before any request, since it creates the streams and starts
 * the reader; startSockDaemon adds heartbeats after 30 s without writes and reconnects after 70 s
 * without incoming data.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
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
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dormelio.pub.cfg.SGlobal.debugLogEnable;
import static com.dormelio.pub.cfg.SGlobal.traceLogEnable;
import static com.dormelio.pub.tools.Toolfunc.closeX;
import static com.dormelio.pub.tools.Toolfunc.getCallLocation;
import static com.dormelio.pub.tools.Toolfunc.getCallStack;

/** 通过socket管道连接sip调用X64程序，由X64完成TAPI调用 */
public class BcaTapiApi_bySock implements Runnable, I_TapiSock {
	/**
	 * Lazily created single instance handed out by getInst.
	 */
	private static BcaTapiApi_bySock inst = null;
	TapiBoard tapiBoard;
	/**
	 * Source of invoke ids; incrementAndGet makes the first id 1, so id 0 stays free for
	 * unsolicited notifications until the counter wraps.
	 */
	final AtomicInteger invokeIdPointer = new AtomicInteger(0);
	/**
	 * Starts at Long.MAX_VALUE so no heartbeat goes out before the first write; each writePort
	 * pushes it 30 s ahead.
	 */
	long time_4_next_hello = Long.MAX_VALUE;
	/**
	 * Starts at Long.MAX_VALUE so the daemon never reconnects before the reader has run; run sets
	 * it 70 s ahead on start and on every chunk of incoming bytes.
	 */
	long deadline_4_reply = Long.MAX_VALUE;

	enum SipActResult{Waiting, Success, Failure};

	public static final Log log = LogFactory.getLog();
	String sockServer = "127.0.0.1";
	int sockPort = 1592;
	boolean autoReconnect = true;
	/**
	 * Volatile because the reader loop in run polls it on every pass while open, close and
	 * openAgain set it, openAgain from the daemon thread.
	 */
	volatile boolean sockReady = false;
	/**
	 * Failure result returned by loadBasicParameters when no connection is ready.
	 */
	final Ret FAIL_NOT_CONNECT_SIP = Ret.getFailureRet("\u5c1a\u672a\u8fde\u63a5Sip\u5de5\u5177\u3002\n\n\u8bf7\u68c0\u67e5BCA\u901a\u4fe1\u52a9\u7406\u662f\u5426\u5f00\u542f\u3002");
	/**
	 * Passed as the or-keywords of checkResponse, so a reply counts as complete once it holds
	 * either word.
	 */
	final String[] SIP_REPLAY_WORDS = {"OK", "FAIL"};
	/**
	 * Scratch buffer for loadBasicParameters, cleared before each use so an earlier reply does not
	 * mix into the parse.
	 */
	final StringBuffer sipReply = new StringBuffer();

	@Override
	public Ret open(){
		try {
			// Cleared first so a failed connect leaves the object marked not ready.
			sockReady = false;
			socket = new Socket(sockServer, sockPort);
			in = socket.getInputStream();
			out = new PrintWriter(socket.getOutputStream(), true);
			sockReady = true;
			// The reader is scheduled only after the streams exist, because run reads the in field
			// straight away.
			Wftool.invokeLater(this);
			return Ret.getSuccessRet();
		}
		catch (IOException e){
			log.error(getCallLocation(e.getStackTrace())+":"+ e.getMessage(), e);
			return Ret.getFailureRet(e.toString());
		}
	}
	@Override
	public Ret close(){
		// Clearing the flag first lets the reader loop end at its next check.
		sockReady = false;
		closeX(out);
		closeX(in);
		try{
			if(socket!=null)
				socket.close();
		}catch(IOException ex){
		}
		// With the fields null, isConnectionOK reports false and a later writePort fails with a
		// caught exception and returns false.
		out = null;
		in = null;
		socket = null;
		return Ret.getSuccessRet();
	}
	/**
	 * Closes the old streams and socket before connecting again. sockReady is set only if the new
	 * connection succeeds, and a reader is scheduled when none is running; it is cleared on failure.
	 */
	private void openAgain(){
		// Close failures on the old streams and socket are ignored because the connection is being
		// replaced.
		closeX(out);
		closeX(in);
		try{
			if(socket!=null)
				socket.close();
		}catch(IOException ex){
		}
		try {
			socket = new Socket(sockServer, sockPort);
			in = socket.getInputStream();
			out = new PrintWriter(socket.getOutputStream(), true);
			if(!sockReady){
				sockReady = true;
				Wftool.invokeLater(this);
			}
		}
		catch (IOException e){
			// Once the flag is cleared the reader loop exits; the daemon calls this again after
			// the next 70 s deadline.
			sockReady = false;
			log.error(getCallLocation(e.getStackTrace())+":"+ e.getMessage(), e);
		}
	}

	private Socket socket;
	InputStream in;
	PrintWriter out;

	public boolean writePort(String cmdText){
		try{
			// Any write, not only a heartbeat, postpones the next heartbeat by 30 s, so the daemon
			// pings only an idle link.
			time_4_next_hello = Timetool.nowTime+30*1000;
			if(traceLogEnable)log.debug("o:"+cmdText);
			// No line terminator is added; callers frame commands themselves, e.g.
			// "[3:lineAnswer:2]". If out is null the exception is caught and logged, and false is
			// returned.
			out.print(cmdText);
			out.flush();
			return true;
		}
		catch (Exception ex){
			log.error(getCallLocation(ex.getStackTrace())+":"+ ex.getMessage(), ex);
			return false;
		}
	}

	// ==================以下为响应识别模块============================

	/** 检查响应状态：关键字匹配。
	 * @param maxWaitTimeLen_ms 响应等待、识别的最大等待时间(毫秒)
	 * @param and_keywords 必须包含的【全部语义字串】，例如：new String[]{"InitComplete!"},
	 * @param or_keywords 必须包含的【任意语义字串】，例如：new String[]{"You dialed", "没应答", "0分2秒"},
	 * @param successKeyword 成功关键字(必须包含)，例如："OK",
	 * @param recBuf 是否返回SIP收到的原文。
	 */
	public Ret checkResponse(int maxWaitTimeLen_ms, String[] and_keywords, String[] or_keywords, String successKeyword, StringBuffer recBuf){
		// Holds everything received during this wait; recBuf, when given, receives the same text.
		String recv = "";
		int recvSilenceTimes = 0;
		long deadLine = System.currentTimeMillis() + maxWaitTimeLen_ms;
		while (System.currentTimeMillis() < deadLine){
			Toolfunc.sleep(100);
			String s = fetchReceiveBuffer();
			if(s.length()==0){
				recvSilenceTimes++;
				boolean andReady = true;
				boolean orReady = false;
				// Keywords are tested only after three empty 100 ms polls in a row and some
				// received text, about 300 ms of quiet after the last data. This lets a reply that
				// arrives in pieces be judged as a whole.
				if(recvSilenceTimes>2&&recv.length()!=0){
					// 满足所有and条件才成立
					if(and_keywords!=null)
						for(String key: and_keywords){
							assert key.length()!=0;
							if(!recv.contains(key)){
								andReady = false;
								break;
							}
						}
					// 满足任意一个or条件就成立
					if(andReady){
						// A null or_keywords counts as met, but a non-null empty array never does,
						// so such a call waits until the deadline.
						if(or_keywords!=null){
							for(String key: or_keywords){
								if(key.length()>0 && recv.contains(key)){
									orReady = true;
									break;
								}
							}
						}
						else{
							orReady=true;
						}
					}
					// 应答控制串收集结束
					if(orReady&&andReady){
						if (traceLogEnable)
							log.debug("R: <%s>",recv);
						// 判断成功。
						if(successKeyword!=null&&!successKeyword.isEmpty()){
							boolean b = recv.contains(successKeyword);
							return Ret.getRet(b, b ? "" : "(" + successKeyword + ") not received");
						}
						return Ret.getSuccessRet();
					}
					else
						recvSilenceTimes = 0;
				}
			}
			else{
				recv += s;
				recvSilenceTimes = 0;
				if(recBuf!=null)
					recBuf.append(s);
			}
		}
		if(recv.length()!=0&&traceLogEnable)
			log.debug("R:<%s>",recv);
		// Reached only when the deadline passes without the keywords being met, including when
		// nothing arrived at all.
		Ret r = Ret.getFailureRet("tapi  checkResponse timeout.");
		log.warn(r.getInfo());
		return r;
	}
	/**
	 * Byte queue drained by fetchReceiveBuffer, and through it by checkResponse.
	 */
	final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();
	public void run(){
		// 接收模块
		deadline_4_reply = Timetool.nowTime + 70*1000;
		// Bytes after the last CR or LF, carried into the next read so that a line split across
		// reads is joined before parsing.
		byte[] pending = new byte[0];
		while (sockReady){
			try{
				int i = in.available();
				if(i>0){
					deadline_4_reply = Timetool.nowTime+70*1000;
					byte[] bb = new byte[i];
					int n = in.read(bb);
					if(n>0){
						byte[] all = Arrays.copyOf(pending, pending.length+n);
						System.arraycopy(bb, 0, all, pending.length, n);
						int end = all.length;
						// Scans back to the last CR/LF. For example, empty pending plus
						// "5:OK:1\r\n7:O" gives end 8, so "5:OK:1\r\n" is parsed now and "7:O"
						// waits.
						while (end>0 && all[end-1]!=13 && all[end-1]!=10)
							end--;
						pending = Arrays.copyOfRange(all, end, all.length);
						bb = Arrays.copyOf(all, end);
						int ptr = 0;
						// Each call consumes one line and returns the index after it; -1 comes
						// back once only CR/LF bytes or nothing remain.
						while (ptr>=0)
							ptr = pickMsgLineAndProcess(bb, ptr);
					}
				}
				else{
					// The short sleep keeps the idle loop from spinning on available().
					Thread.sleep(10);
					// A tail with no CR/LF that nothing follows within 10 ms is a whole message.
					if(pending.length>0 && in.available()==0){
						pickMsgLineAndProcess(pending, 0);
						pending = new byte[0];
					}
				}
			}catch (Exception ex){
				// Errors are logged and the loop goes on; only a cleared sockReady ends it.
				log.error(getCallLocation(ex.getStackTrace())+":"+ ex.getMessage(), ex);
			}
		}
	}
	private String fetchReceiveBuffer(){
		StringBuffer sb = new StringBuffer();
		for (Byte b = inBuffer.poll(); b!=null; b = inBuffer.poll()) {
			// Each byte becomes one char without charset decoding; a byte of 0x80 or more
			// sign-extends to a char in U+FF80–U+FFFF.
			sb.append((char)(byte)b);
		}
		return sb.toString();
	}

	/** 连接可用性检查 */
	public boolean isConnectionOK()
	{
		try
		{
			// Any of socket, in or out being null means not connected; otherwise
			// socket.isConnected decides, and an exception counts as not connected.
			boolean b = socket != null && in != null && out != null;
			if(!b)
				return false;
			return socket.isConnected();
		}catch(Exception ex){
			return false;
		}
	}

	String lastState="";
	private boolean talkingFlag=false;
	private void onStateChange(String nstate){
		// Null is treated as empty; a change is logged with the caller's stack only when it
		// differs from lastState.
		if(nstate==null)
			nstate = "";
		if(lastState.equals(nstate)){
			return;
		}
		log.debug("state chante:%s at %s : %s ", nstate, Timetool.getSysTimestamp(), getCallStack());
	}
	private int pickMsgLineAndProcess(byte[] bb, int ptr){
		// 定位第一个非回车符
		for (; ptr<bb.length; ptr++){
			byte b = bb[ptr];
			if((b==13) || (b==10))
				continue;
			break;
		}
		if(ptr>=bb.length)
			return -1;
		// 取出消息字串
		StringBuffer recvBuffer = new StringBuffer();
		for (; ptr<bb.length; ptr++){
			byte b = bb[ptr];
			if((b==13) || (b==10))
				break;
			// Bytes map straight to chars, so the line is read as single-byte text.
			recvBuffer.append((char)b);
		}
		String msg = recvBuffer.toString();
		log.info("bp<-:%s(%s)", msg, Timetool.getSysTimestamp());
		// Line format is invokeId:word[:para]. For example, "12:OK:3" gives id 12, word "OK" and
		// para "3", while "0:CallState:201,5,4" is a notification. A line without any colon is
		// logged and skipped.
		int maoHao_invokeId = msg.indexOf(":");
		if(maoHao_invokeId==-1){
			log.error("err fmt:%s", msg);
			return ptr;
		}
		// Parsed with 0 as the fallback argument, and id 0 selects the notification path.
		int invokdId = Numtool.parseInt(msg.substring(0, maoHao_invokeId), 0);
		int maoHao_msg = msg.indexOf(":", maoHao_invokeId+1);
		String msgWord, para;
		// Only the second colon separates word from para, so para keeps any further colons.
		if(maoHao_msg==-1){
			msgWord = msg.substring(maoHao_invokeId+1);
			para = "";
		}
		else{
			msgWord = msg.substring(maoHao_invokeId+1, maoHao_msg);
			para = msg.substring(maoHao_msg+1);
		}
		if(invokdId==0){
			// 主动上报的消息
			processNotifyMessage(msgWord, para);
		}
		else{
			// 应答调用消息
			InvokeResponse resp = invokeResponser.remove(invokdId);
			if(resp!=null){
				// 同步应答信息
				resp.onReplyMessage(msgWord, para);
				// 通知等待结束
				resp.finishedFlag = true;
				resp.callerThread.interrupt();
			}

		}
		// 下条消息位置
		return ptr;
	}

	private void onCallResult(String para){
	}

	String regFailureInfo = "";


	// 装载基础参数
	String bsiptool_startDir = "";
	private Ret loadBasicParameters(){
		// Expects a reply containing OK or FAIL within 2.5 s, plus a line of the form
		// startDir=value.
		if(!sockReady)
			return FAIL_NOT_CONNECT_SIP;
		// 索取startDir
		writePort("GetVar:startDir");
		sipReply.setLength(0);
		Ret r = checkResponse(2500, null, SIP_REPLAY_WORDS, "OK", sipReply);
		if(r.isRetSuccess()){
			// If no startDir= line arrived, getProperty yields null and bsiptool_startDir becomes
			// null.
			Properties p = pickEntryByTextLine(sipReply.toString(), "=");
			bsiptool_startDir = p.getProperty("startDir");
			log.debug("bsiptool_startDir=%s", bsiptool_startDir);
		}
		return r;
	}
	private Properties pickEntryByTextLine(String text, String sepa){
		ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		Properties p = new Properties();
		try{
			String line;
			while ((line = reader.readLine()) != null){
				if(line.contains(sepa)){
					// split treats sepa as a regex and only the first two pieces count, so "a=b=c"
					// stores a as b, and "a=" stores a as "".
					String[] ss = line.split(sepa);
					p.setProperty(ss[0], ss.length>1?ss[1]:"");
				}
			}
			reader.close();
			is.close();
		}catch (IOException e){}
		return p;
	}


	// -------------------- TapiApi ------------------------------------------

	public static synchronized BcaTapiApi_bySock getInst()
	{
		// synchronized, so concurrent first calls still create only one instance.
		if (inst == null)
		{
			inst = new BcaTapiApi_bySock();
		}
		return inst;
	}

	/*获取TAPI交换设备列表
	* swithList 类似：
		Avaya IP Office Line Driver [TSP]
		Avaya Communication Manager Telephony Driver [TSP]
		Aastra MXone Remote Assistant Driver
		MultiTech Systems RDU Service Provider
	* */
	public String getDeviceList()
	{
		String msg = "getDeviceList";
		StringBuffer retStr = new StringBuffer();
		// Collects the para of the reply; the method waits up to 30 one-second polls and returns
		// "" on timeout.
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.append(para);
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.toString();
		}
		// Deregistering on timeout makes a reply that arrives later be ignored instead of reaching
		// this handler.
		invokeResponser.remove(resp.getInvokeId());
		return "";
	}
	/*每次注册future时使用该方法，以保证invokeId与注册回话对象之间的关系。
	* */
	private String getInvokableMessage(String msg, InvokeResponse resp)
	{
		// Id, registration and caller thread are all set before the command leaves, because the
		// reader may process the reply as soon as it is written.
		int invokeId = invokeIdPointer.incrementAndGet();
		invokeResponser.put(invokeId, resp);
		resp.setInvokeId(invokeId);
		resp.callerThread = Thread.currentThread();
		// For example, id 7 and "lineDrop:2" give "[7:lineDrop:2]".
		return "[" + invokeId + ":" + msg + "]";
	}

	/*拨打电话
	* */
	public int lineMakeCall(int idxOnTapiJNI, String called){
		// An invalid line index returns -1 without sending; -1 is also the timeout result.
		if(idxOnTapiJNI == -1){
			log.warn("lineMakeCall error:%d",idxOnTapiJNI);
			return -1;
		}
		// Arguments are comma-joined, e.g. index 3 and number 8001 give "lineMakeCall:3,8001".
		String msg = "lineMakeCall:"+idxOnTapiJNI+","+called;
		AtomicInteger retStr = new AtomicInteger(0);
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				// The reply's para is parsed with 0 as the fallback argument.
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/*线路盲转*/
	public int lineBlindTransfer(int idxOnTapiJNI, String newCalled){
		if(idxOnTapiJNI == -1){
			log.warn("lineBlindTransfer error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same pattern as lineMakeCall: a 30 s wait, with -1 for an invalid index or a timeout.
		String msg = "lineBlindTransfer:"+idxOnTapiJNI+","+newCalled;
		AtomicInteger retVal = new AtomicInteger(0);
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retVal.set(Numtool.parseInt(para, 0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retVal.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/*接听电话*/
	public int lineAnswer(int idxOnTapiJNI){
		if(idxOnTapiJNI == -1){
			log.warn("lineAnswer error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineAnswer:"+idxOnTapiJNI;
		AtomicInteger retCode = new AtomicInteger(0);
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retCode.set(Numtool.parseInt(para, 0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retCode.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/*disconnect 挂机*/
	public boolean lineDrop(int idxOnTapiJNI){
		if(idxOnTapiJNI == -1){
			log.warn("lineDrop error:%d",idxOnTapiJNI);
			return false;
		}
		String msg = "lineDrop:"+idxOnTapiJNI;
		// An invalid index and a timeout both return false.
		AtomicBoolean retStr = new AtomicBoolean();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseBoolean(para));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return false;
	}

	/*获取物理线路状态*/
	public String getLineInfo(int idxOnTapiJNI){
		return "";
	}

	// ======================= 事件消息 =============================
	final Map<Integer,InvokeResponse> invokeResponser = new ConcurrentHashMap<Integer, InvokeResponse>();
	private void processNotifyMessage(String msgWord, String para)
	{
		// split drops trailing empty fields, so "201,5,," has length 2.
		String[] ss = para.split(",");

		// CallState carries extension, call handle and state, e.g. "201,5,4"; numbers are parsed
		// with fallback 0, and an extension with no channel is ignored. Any other notification
		// word falls through and is ignored.
		if(msgWord.equals("CallState")){
			assert ss.length>=3;
			String extNumber = ss[0];
			int hCall = Numtool.parseInt(ss[1],0);
			int callState = Numtool.parseInt(ss[2],0);
			TapiDevice dev = tapiBoard.getTapiChannel(extNumber);
			if(dev!=null){
				dev.onCallState(hCall, callState);
			}
			return;
		}
		if(msgWord.equals("CallInfo")){
			// Fields after the address id are optional; absent trailing ones become "".
			String extNumber = ss[0];
			int AddressID = Numtool.parseInt(ss[1],0);
			String Origin		= ss.length>2 ? ss[2] : "";
			String Reason		= ss.length>3 ? ss[3] : "";
			String Trunk		= ss.length>4 ? ss[4] : "";
			String CallerID	= ss.length>5 ? ss[5] : "";
			String CalledID	= ss.length>6 ? ss[6] : "";
			String ConnectedID	= ss.length>7 ? ss[7] : "";
			String RedirectingID = ss.length>8 ? ss[8] : "";
			String RedirectionID = ss.length>9 ? ss[9] : "";
			String CallData	= ss.length>10 ? ss[10] : "";
			TapiDevice dev = tapiBoard.getTapiChannel(extNumber);
			if(dev!=null){
				dev.onCallInfo( AddressID,  Origin,  Reason,  Trunk,  CallerID,
								CalledID,  ConnectedID,  RedirectingID,  RedirectionID,  CallData);
			}
			return;
		}
	}

	public int lineHold(int idxOnTapiJNI){
		if(idxOnTapiJNI == -1){
			log.warn("lineHold error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineHold:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	public int lineUnhold(int idxOnTapiJNI){
		if(idxOnTapiJNI == -1){
			log.warn("lineUnhold error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineUnhold:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para, 0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/**用于退出程序接口allways退出X64程序*/
	public void shutdownService(){
		String msg = "shutdownService";
		StringBuffer retStr = new StringBuffer();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.append(para);
			}
		};
		writePort(getInvokableMessage(msg, resp));
		// Waits at most two one-second polls and returns nothing either way.
		for (int i = 0; i < 2; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return;
		}
		invokeResponser.remove(resp.getInvokeId());
	}

	/*发送心跳*/
	private void sendHello(){
		String msg = "Hello";
		StringBuffer retStr = new StringBuffer();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				if(debugLogEnable)
					log.debug("hello reply: %s", Timetool.getSysTimestamp());
				retStr.append(para);
			}
		};
		// The write itself pushes time_4_next_hello 30 s ahead, so an idle link gets a heartbeat
		// about every 30 s.
		writePort(getInvokableMessage(msg, resp));
		// Runs on the daemon thread and blocks it for up to 5 s; the reply handler logs only when
		// debug logging is on.
		for (int i = 0; i < 5; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return;
		}
		invokeResponser.remove(resp.getInvokeId());
	}

	public void startSockDaemon(){
		final IVR app = IVR.getApp();
		Thread daemonThread = new Thread("BcaTapiApi_bySock_daemon"){
			public void run(){
				// Checks every 5 s while the app runs, so heartbeats and reconnects happen up to 5
				// s after their deadlines.
				while (app.isRunning())
				{
					if(Timetool.nowTime> time_4_next_hello){
						sendHello();
					}
					// 长时间无数据到达时重新建立连接
					if(Timetool.nowTime>deadline_4_reply){
						openAgain();
						// Reset after each reconnect attempt, so a dead peer is retried once per
						// 70 s rather than on every 5 s tick.
						deadline_4_reply = Timetool.nowTime+70*1000;
					}
					Toolfunc.sleep(5000);
				}
			}
		};
		IVR.getApp().regWorkingThread("BcaTapiApi_bySock_daemon", daemonThread);
		daemonThread.start();
	}

	/*
	* 完成转接
	* */
	@Override
	public int lineCompleteTransfer(int idxOnTapiJNI) {
		if(idxOnTapiJNI == -1){
			log.warn("lineCompleteTransfer error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineCompleteTransfer:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/*
	* 向通话方添加一路电话参与通话
	* */
	@Override
	public int lineConferenceCall(int idxOnTapiJNI) {
		if(idxOnTapiJNI == -1){
			log.warn("lineConferenceCall error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineConferenceCall:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	/*线路电话转接
	将当前通话同第二个通话保持通话，发起通话的终端用户可以释放通话。而另外两方可以继续通话
	 */
	@Override
	public int lineSetupTransfer(int idxOnTapiJNI) {
		if(idxOnTapiJNI == -1){
			log.warn("lineSetupTransfer error:%d",idxOnTapiJNI);
			return -1;
		}
		// Same wait and result rules as lineMakeCall.
		String msg = "lineSetupTransfer:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger();
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	//IDLE 等待拨号
	public int lineDial(int idxOnTapiJNI,String called){
		if(idxOnTapiJNI == -1){
			log.warn("lineDial error:%d",idxOnTapiJNI);
			return -1;
		}
		// Number is appended after a comma, as in lineMakeCall, with the same wait and result
		// rules.
		String msg = "lineDial:"+idxOnTapiJNI+","+called;
		AtomicInteger retStr = new AtomicInteger(0);
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		return -1;
	}

	public int getLineHoldCallStatus(int idxOnTapiJNI){
		if(idxOnTapiJNI == -1){
			log.warn("getLineHoldCallStatus error:%d",idxOnTapiJNI);
			return -1;
		}
		String msg = "getLineHoldCallStatus:"+idxOnTapiJNI;
		AtomicInteger retStr = new AtomicInteger(0);
		InvokeResponse resp = new InvokeResponse() {
			public void onReplyMessage(String msgWord, String para) {
				retStr.set(Numtool.parseInt(para,0));
			}
		};
		writePort(getInvokableMessage(msg, resp));
		for (int i = 0; i < 30; i++) {
			Toolfunc.sleep(1000);
			if (resp.finishedFlag)
				return retStr.get();
		}
		invokeResponser.remove(resp.getInvokeId());
		// Unlike the other line requests, a timeout here returns 0 rather than -1, while an
		// invalid index still gives -1.
		return 0;
	}
}
