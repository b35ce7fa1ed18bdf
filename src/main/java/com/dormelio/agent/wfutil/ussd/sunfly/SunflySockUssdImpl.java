/*
 * Keeps a TCP connection to a USSD gateway and turns the zero-terminated text frames it sends into
 * UssdWaitMsg_LogBean records. load() opens the socket, sets ready, starts a reader thread and
 * hands run() to Wftool.invokeLater. run() copies incoming bytes into inBuffer and counts each 0
 * terminator in reachedFrames, then interrupts the reader. The reader wakes, takes one frame per
 * counted terminator, stores the bean in receivedUssd under its phone number and USSD id, and
 * calls any listener registered for that id. beginUssd writes one zero-terminated command over the
 * same socket, so load() must succeed first, and shutdown() ends both loops.
 */
package com.dormelio.agent.wfutil.ussd.sunfly;

import com.dormelio.agent.wfutil.ussd.logbeans.UssdEndSession_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdPushMsg_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdWaitMsg_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SunflySockUssdImpl implements I_BcaUssd_old, Runnable
{
	static final Log log = LogFactory.getLog();
	/**
	 * MSG Type MDUSSD_USSD_NO_INITIAL : not initial as ussd service
	 * MDUSSD_USSD_SUCCESS : ussd dialog controlling OK
	 * MDUSSD_ID_INVALID : invalid ussd ID
	 * MDUSSD_CONN_ERROR : current phone not connected
	 * MDUSSD_USSD_SESSION_NOEXIST : uss session not exist
	 * MDUSSD_NO_USSDMSG : no ussd message for phone
	 * MDUSSD_USSD_SESSION_EXIST : ussd session already exist
	 */
	public static final int MDUSSD_USSD_NO_INITIAL  = -1;
	public static final int MDUSSD_USSD_SUCCESS  =    0;
	public static final int MDUSSD_ID_INVALID =       1;
	public static final int MDUSSD_CONN_ERROR =       2;
	public static final int MDUSSD_USSD_SESSION_NOEXIST = 3;
	public static final int MDUSSD_NO_USSDMSG =       4;
	public static final int MDUSSD_USSD_SESSION_EXIST = 5;



	/**
	 * Maps phone number to (USSD id to bean); a later bean with the same id replaces the earlier
	 * one, and lookups never remove entries.
	 */
	public final Map<String, Map<Integer, UssdWaitMsg_LogBean>> receivedUssd = new ConcurrentHashMap<String, Map<Integer,UssdWaitMsg_LogBean>>();
	/**
	 * One listener per USSD id; adding another for the same id replaces the first.
	 */
	public final Map<Integer, I_UssdRecvListener> recvListener = new ConcurrentHashMap<Integer, I_UssdRecvListener>();
	/**
	 * Filled only in the static block below, so it is not written after class initialisation.
	 */
	public static final Map< Integer,String > MD_USSD_RET_CODE = new HashMap<Integer, String>();

	static {
		MD_USSD_RET_CODE.put(MDUSSD_ID_INVALID, "MDUSSD_ID_INVALID");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SUCCESS, "MDUSSD_USSD_SUCCESS");
		MD_USSD_RET_CODE.put(MDUSSD_ID_INVALID, "MDUSSD_ID_INVALID");
		MD_USSD_RET_CODE.put(MDUSSD_CONN_ERROR, "MDUSSD_CONN_ERROR");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SESSION_NOEXIST, "MDUSSD_USSD_SESSION_NOEXIST");
		MD_USSD_RET_CODE.put(MDUSSD_NO_USSDMSG, "MDUSSD_NO_USSDMSG");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SESSION_EXIST, "MDUSSD_USSD_SESSION_EXIST");
	}

	String server = "203.0.113.42";
	int    port   = 53127;

	private Socket socket;
	InputStream in ;
	OutputStream out;

	SunflySockUssdImpl_reader ussdReader;


	@Override
	public String getUssdRetCodeString(int rc) {
		// Example: 3 gives "3(MDUSSD_USSD_SESSION_NOEXIST)", while -1 is not in the map and gives
		// "-1(unknown)".
		String s = MD_USSD_RET_CODE.get(rc);
		return s != null ? rc+"("+s+")" : rc+"(unknown)";
	}

	@Override
	public void callback(int id, int msgtype, byte[] Number, int Code_Scheme, byte[] Data, int nLen) {}

	protected boolean ready = false;
	@Override
	public void load() {

		try {
			ready = false;
			// If connecting or getting a stream fails, ready stays false, no thread is started and
			// only the error is logged.
			socket = new Socket(server, port);
			in = socket.getInputStream();
			out= socket.getOutputStream();
			// ready must be true before the pump and the reader start, since both loop only while it holds.
			ready = true;
			// The reader must exist before run() is scheduled, because run() calls
			// ussdReader.interrupt() at each frame end.
			ussdReader = new SunflySockUssdImpl_reader();
			Wftool.invokeLater(this);
			ussdReader.start();
		}
		catch (IOException e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(), e);
		}
	}



	/**
	 * A null or empty number is only logged and the bean is dropped. The listener runs on the
	 * reader thread while the lock is held, so a slow listener delays findReceivedUssdMsg callers.
	 */
	private void addReceivedUSSD(String phoneNumber, UssdWaitMsg_LogBean bean) {
		if (phoneNumber == null || phoneNumber.isEmpty()){
			log.warn("addReceivedUSSD null:%s,<%s>", phoneNumber, bean);
		}
		else {

			// The get-then-put below runs under this lock, so each number gets exactly one inner
			// map.
			synchronized (receivedUssd) {
				Map<Integer, UssdWaitMsg_LogBean> q = receivedUssd.get(phoneNumber);
				if (q == null) {
					q = new ConcurrentHashMap<Integer, UssdWaitMsg_LogBean>();
					receivedUssd.put(phoneNumber, q);
				}
				q.put(bean.getUssdId(), bean);
				I_UssdRecvListener listener = recvListener.get(bean.getUssdId());
				if (listener != null) {
					// The bean is already stored, so a lookup made from the listener finds it.
					listener.onUssdMsgArrived(bean);
				}
			}

		}
	}


	/**
	 * 将监听器加到列表中，等待该id返回的消息
	 * @param ussdId
	 * @param listener
	 */
	@Override
	public void addRecvListener(int ussdId, I_UssdRecvListener listener) {
		recvListener.put(ussdId, listener);
	}

	/**
	 * 将该id的监听器从监听列表中删除
	 * @param ussdId
	 */
	@Override

	public void removeRecvListener(int ussdId ) {
		recvListener.remove(ussdId);
	}

	@Override
	public UssdWaitMsg_LogBean findReceivedUssdMsg(String phoneNumber, int ussdId) {
		synchronized (receivedUssd) {
			Map<Integer, UssdWaitMsg_LogBean> q = receivedUssd.get(phoneNumber);
			return q == null ? null : q.get(ussdId);
		}
	}

	@Override
	public void shutdown() {
		// Clearing ready first lets run() and the reader leave their loops.
		ready = false;
		// Closing the streams makes available() in run() throw; since ready is already false, that
		// exit is not logged as an error. Afterwards beginUssd fails on the null stream and
		// returns a failure Ret.
		Toolfunc.closeX(out);
		Toolfunc.closeX(in);
		try {if (socket != null) socket.close();} catch (IOException ex) {}
		out = null;
		in = null;
		socket = null;
	}


	@Override
	public String test(String s) {
		return "socket...";
	}

	@Override
	public void setJniLogEnable(boolean ussdJniLogEnable) {
	}

	/**
	 * inBuffer carries raw bytes from run() to the reader; reachedFrames counts the terminators
	 * the reader has not yet consumed.
	 */
	final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();
	final AtomicInteger reachedFrames = new AtomicInteger(0);
	@Override
	public void run() {
		while (ready == true) {
			try {
				// available() keeps the loop from blocking in read, so it notices when ready turns
				// false. It sleeps 10 ms when idle; a failed socket ends it.
				int i = in.available();
				if (i > 0) {
					byte[] bb = new byte[i];
					in.read(bb);
					for (byte b: bb){
						inBuffer.add(b);
						// 0 marks the end of a frame; wake the reader
						if (b == 0){
							reachedFrames.addAndGet(1);
							// Several frames in one chunk give several interrupts, but the reader
							// drains by the count, so frames are not lost. An interrupt that
							// arrives while the reader is busy stays pending and ends its next
							// sleep at once.
							ussdReader.interrupt();
						}
					}
				}
				else {
					Thread.sleep(10);
				}
			} catch (Exception ex) {
				if (ready) log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
				ready = false;
			}
		}
	}





	class SunflySockUssdImpl_reader extends Thread {
		public SunflySockUssdImpl_reader() {
			super("SunflySockUssdImpl_reader");
		}
		@Override
		public void run() {
			// A sleep that times out does nothing; work happens only when the pump interrupts it.
			while (ready) {
				try {
					sleep(1000);
				}
				catch (InterruptedException ex) {
					readUssdMsg();
				}
			}
		} // run


		private void readUssdMsg() {
			// Example: a chunk "ab\0cd\0" raises the count to 2, so two calls each take one frame.
			while(reachedFrames.get() >0) {
				readUssdMsg_one();
				reachedFrames.decrementAndGet();
			}
		}
		/**
		 * The pump adds a frame's bytes before it counts the 0, so each counted call finds its
		 * terminator in the buffer.
		 */
		private void readUssdMsg_one() {
			UssdWaitMsg_LogBean bean = null;
			Queue<Byte> q = new ConcurrentLinkedQueue<Byte>();
			// Takes the bytes up to the first 0 as one message; the 0 itself is not kept, and the
			// bytes of the next frame stay in the buffer.
			for (Byte b=inBuffer.poll(); b != null; b=inBuffer.poll()) {
				if (b == 0) {
					bean = create_ussd_msg(q);
					if (bean != null){
						addReceivedUSSD(bean.getPhoneNumber(), bean);
					}
					return;
				}
				else{
					log.debug("add byte:<%d>", b);
					q.add(b);
				}
			}
		}

		/**
		 * Drains q into an array, logs it as bytes and as text in the platform default charset,
		 * and returns a new bean.
		 */
		private UssdWaitMsg_LogBean create_ussd_msg(Queue<Byte> q) {
			UssdWaitMsg_LogBean bean = new UssdWaitMsg_LogBean();
			byte[] bb = new byte[q.size()];
			for (int i=0; i<bb.length; i++){
				bb[i] = q.poll();
			}
			String orig = new String(bb);
			log.debug("sock in:<%s>", Toolfunc.listByteArray(bb, false));
			log.debug("orig:<%s>", orig);


			return bean;
		}
	} // USSDReader

	/**
	 * 'l' or 'L' selects lowercase hex and any other char selects uppercase. Example: "é" gives
	 * "00E9". A character outside the Basic Multilingual Plane takes four bytes. A null text
	 * throws NullPointerException, which beginUssd's catch turns into a failure Ret.
	 */
	public static String listByteArray_unicode_sunfly(String text, char case_u_l) {
		byte[] bytes = null;
		try {
			// UTF-16BE writes no byte order mark. Example: "A" gives 00 41, listed as "0041".
			bytes = text.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			return "";
		}
		String fmtStr;
		switch(case_u_l){
		case 'l': case 'L':
			fmtStr = "%02x";
			break;
		default: fmtStr = "%02X";
		}
		StringBuilder s = new StringBuilder();
		for(byte b: bytes) {
			s.append(String.format(fmtStr, b));
		}
		return s.toString();
	}

	/**
	 * Send ids start at 1 and rise by one for each beginUssd call.
	 */
	final AtomicInteger ussdPtr = new AtomicInteger(0);
	@Override
	public Ret beginUssd(UssdPushMsg_LogBean logBean) {

		int ussdid = ussdPtr.incrementAndGet();
		int code = 48;

		try {
			String msg = listByteArray_unicode_sunfly(logBean.getMessage(), 'u');

			// Example: sendid 7 with message "Hi" gives "... ussd_string:00480069".
			String sendStr = String.format("begin_ussr sendid:%d msisdn:%s ussd_code:%d ussd_string:%s", ussdid, logBean.getPhoneNumber(), code, msg);

			// The text uses the platform default charset, and the trailing 0 is the same frame
			// terminator the reader splits on.
			byte[] bb1 = sendStr.getBytes();
			byte[] bb2 = new byte[bb1.length+1];
			bb2[bb2.length-1] = 0;

			System.arraycopy(bb1, 0, bb2, 0, bb1.length);

			log.info("msg:%s, sendStr:%s", msg, sendStr);
			log.info("sock out:%s", Toolfunc.listByteArray(bb2, false));
			// If out is null because load() failed or shutdown() ran, the exception is caught and
			// a failure Ret carries its text. Success means only that the bytes were flushed.
			out.write(bb2);
			out.flush();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}

		return Ret.getSuccessRet();
	}

	@Override
	public int endUssd(UssdEndSession_LogBean logBean) {
		byte[] bytes = logBean.getMessage().getBytes();
		byte dcs = (byte) Numtool.decodeInt(logBean.getCodeScheme(),0x11);

		int i = 0;
		return i;

	}

}
