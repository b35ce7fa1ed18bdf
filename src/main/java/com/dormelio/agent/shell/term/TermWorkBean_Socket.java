/*
 * TCP terminal. loadInitProperties reads server, port and autoReconnect from the node's workflow
 * variables. open connects, sets ready and passes this Runnable to Wftool.invokeLater; run, once
 * started, copies incoming bytes into a concurrent byte queue while ready stays true.
 * checkResponse drains that queue every 100 ms and applies the same silence and keyword rules as
 * the serial terminal. close clears ready, which also ends the reader loop.
 */
package com.dormelio.agent.shell.term;

import com.dormelio.agent.shell.LogSwitch_shell;
import com.dormelio.agent.shell.ShellConst;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TermWorkBean_Socket extends TermWorkBean implements Runnable
{

	String server="";
	int port=0;
	boolean autoReconnect=true;
	
	private Socket socket;
	InputStream in;
	PrintWriter out;

	public TermWorkBean_Socket(String termUniqueName, NInfo ninfo,
			ShellConst.TerminalModel termModel)
	{
		super(termUniqueName, ninfo, termModel);
	}

	@Override
	public Ret loadInitProperties(BweClientApi wf)
	{
		Ret ret = new Ret();

		this.server = (String) wf.getVarValue(ninfo.instanceId, ninfo.nodeName + '.'
								+ "server", ret);
		// The values are cast to Integer and Boolean and unboxed, so these variables must hold
		// those types.
		this.port = (Integer) wf.getVarValue(ninfo.instanceId, ninfo.nodeName + '.'
								+ "port", ret);
		this.autoReconnect = (Boolean) wf.getVarValue(ninfo.instanceId, ninfo.nodeName + '.'
								+ "autoReconnect", ret);
		return ret;
	}

	@Override
	public Ret open()
	{
		try
		{
			this.ready = false;
			socket = new Socket(this.server, this.port);
			in = socket.getInputStream();// 取得输入流
			out = new PrintWriter(socket.getOutputStream(), true);// 取得输出流
			// Set before the reader is handed off, because run leaves its loop at once while ready
			// is false.
			this.ready = true;
			
			Wftool.invokeLater(this);
			
			return Ret.getSuccessRet();
		} catch (IOException e)
		{
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":"
					+ e.getMessage(), e);
			return Ret.getFailureRet(e.toString());
		}
	}

	@Override
	public Ret close()
	{
		// Clearing ready first makes run leave its loop. Errors while closing the socket are
		// ignored, and success is returned even when nothing was open.
		this.ready = false;
		Toolfunc.closeX(out);
		Toolfunc.closeX(in);
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		} catch (IOException e)
		{
		}
		out = null;
		in = null;
		socket = null;
		return Ret.getSuccessRet();
	}

	@Override
	public boolean writePort(String cmdText)
	{
		try
		{
			// PrintWriter does not throw on I/O errors, so the result comes from checkError after
			// the flush. Calling with out null, before open or after close, raises an exception
			// that is logged and gives false.
			out.print(cmdText);
			out.flush();
			return !out.checkError();
		} catch (Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			return false;
		}
	}

	@Override
	public Ret checkResponse(int maxWaitTimeLen_ms, String[] and_keywords,
			String[] or_keywords, String successKeyword, StringBuffer recBuf)
	{
		String recv = "";
		int recvSilenceTimes = 0;
		long deadLine = System.currentTimeMillis() + maxWaitTimeLen_ms;
		// Same rules as the serial terminal: 100 ms polls, a reply is judged after more than two
		// empty polls that follow received text, and reaching the deadline always gives failure.
		while (System.currentTimeMillis() < deadLine)
		{
			Toolfunc.sleep(100);
			String s = this.fetchReceiveBuffer();
			if (s.length() == 0)
			{
				recvSilenceTimes++;
				boolean andReady = true;
				boolean orReady = false;
				if (recvSilenceTimes > 2 && recv.length() != 0)
				{
					if (and_keywords != null)
					{
						for (String key : and_keywords)
						{
							assert key.length() != 0;
							if (recv.contains(key))
								continue;
							// 存在有一项未命中，就退出
							andReady = false;
							break;
						}
					}
					if (andReady)
					{
						if (or_keywords != null)
						{
							for (String key : or_keywords)
							{
								if (key.length() > 0 && recv.contains(key))
								{
									orReady = true;
									break;
								}
							}
						} else
						{
							orReady = true;
						}
					}
					if (orReady && andReady)
					{
						if (LogSwitch_shell.comLogEnable)
							this.log.debug("R: <%s>", recv);
						if (successKeyword != null && !successKeyword.isEmpty())
						{
							boolean b = recv.contains(successKeyword);
							return Ret.getRet(b,
									(b ? "" : ("(" + successKeyword + ") not received")));
						}
						return Ret.getSuccessRet();
					} else
						recvSilenceTimes = 0;
				} else
					; // 未收到消息，或还未发生静默，继续工作等待。
			} else
			{
				recv += s;
				recvSilenceTimes = 0;
				if (recBuf != null)
					recBuf.append(s);
			}
		}
		if (recv.length() != 0)
		{
			if (LogSwitch_shell.comLogEnable)
				this.log.debug("R:<%s>", recv);
		}

		Ret r = Ret.getFailureRet(
				"term channel <%s> checkResponse timeout.", this.getDevName());
		log.warn(r.getInfo());
		return r;
	}

	@Override
	public String getDevName()
	{
		// Only the server goes into the name, so host term-host gives sock_term-host whatever the
		// port is.
		return "sock_" + this.server;
	}

	/**
	 * Filled by the reader loop in run and drained by fetchReceiveBuffer on the caller's thread.
	 * The concurrent queue lets both sides work without a shared lock.
	 */
	final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();

	@Override
	public void run()
	{
		// A read error is logged and closes the terminal, which ends the loop and shows as not
		// connected.
		while (ready)
		{
			try
			{
				// available is checked first so read never blocks. When no data is waiting, the
				// loop sleeps 10 ms before checking again.
				int i = this.in.available();
				if (i > 0)
				{
					byte[] bb = new byte[i];
					int n = this.in.read(bb);
					for(int k=0;k<n;k++)
						inBuffer.add(bb[k]);
					continue;
				}
				Thread.sleep(10);
			} catch (Exception ex)
			{
				if (ready)
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
							+ ex.getMessage(), ex);
				close();
			}
		}
		log.debug("socket closed:" + this.getDevName());
	}

	private String fetchReceiveBuffer()
	{
		StringBuffer sb=new StringBuffer();
		// Each byte becomes one char: byte 0x41 gives 'A' and byte 0xE4 gives U+00E4.
		for (Byte b=inBuffer.poll(); b!=null; b=inBuffer.poll())
			sb.append((char)(b.byteValue() & 0xFF));
		return sb.toString();
	}

	@Override
	public boolean isConnectionOK()
	{
		try
		{
			boolean b = this.socket != null && this.in != null && this.out != null;
			if (!b)
				return false;
			// isConnected stays true once the socket has connected, so a peer that has gone away
			// is detected through a failed write on the output stream.
			return this.socket.isConnected() && !this.out.checkError();
		} catch (Exception ex)
		{
			return false;
		}
	}
}
