/*
 * Socket helpers for the speech recognition exchange. connect opens a Socket with a 60 s read
 * timeout or maps the failure to a status code of IvrAct_VoiceRecog_VRT. streamToPKG and
 * voiceToPKG read audio fully into a single-element list. doAsynRecog sends a header line, a
 * decimal length line and the file bytes, reads one reply line and then sends "exit". sendToServ
 * sends a header with a random task id followed by the raw bytes and reads one line. Replies come
 * back as a String and failures as a boxed code.
 */
package com.dormelio.agent.ivr.act.vrt;

import com.dormelio.tools.log.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class VRI_Util {
	
	/**
	 * @param file 文件路径
	 * @return 封装后的语音包信息，文件不存在时返回null
	 * @exception java.io.IOException
	 */
	public static List<Object> voiceToPKG(String file, Log log) throws Exception{
		try {
			// Only a missing file gives null; other read errors propagate to the caller.
			return streamToPKG(new FileInputStream(file), log);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	public static List<Object> streamToPKG(InputStream istream, Log log) throws Exception{
		int count = 0;
		int buffersize = 256;
		int fileLen = 0;
		byte b[] = new byte[buffersize];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies in 256-byte chunks until read reports end of stream, and the stream is closed
		// afterwards, so callers must not reuse it.
		while ((count = istream.read(b)) > 0) {
			fileLen += count;
			baos.write(b, 0, count);
		}
		istream.close();
		List<Object> res = new ArrayList<Object>();
		// The list holds the audio bytes at index 0; callers append further elements after it.
		res.add(baos.toByteArray());
		log.debug("VoiceRecog_voiceTobyte_length:" + baos.size()+".");
		baos.close();
		return res;
	}
	
	public static Object doAsynRecog(OutputStream outClient, InputStream inClient, String file, String modleText, Log log){
		byte[] sendWav = null;
		FileInputStream in = null;
		
		try {
			long start = System.currentTimeMillis();
			log.debug("\u5f85\u8bc6\u522b\u7684\u8bed\u97f3\u6587\u4ef6\u7684\u5730\u5740\u4e3a===\uff1a"+file);
			in = new FileInputStream(file);
			sendWav = new byte[in.available()];
			
			byte[] head = null;
			// The header is one UTF-8 line of pipe-separated fields, and the model text field is
			// present only when modleText is not null.
			if(modleText != null)
				head = ("BCASR|zh-CN|123|" + modleText + "\n").getBytes("UTF-8");
			else
				head = "BCASR|zh-CN|123\n".getBytes("UTF-8");
			
			outClient.write(head);
			in.read(sendWav);
			
			// sendAndRead sends the byte count line, then the raw audio, and returns the first
			// reply line.
			String command = sendAndRead(outClient, inClient, sendWav);
			// If the server closes without a line, readLine gives null and this call throws
			// NullPointerException, which the catch below turns into BADCONNECT.
			command = command.replaceAll("\n", "");
			log.debug("\u8fd4\u56de\u8bed\u97f3\u670d\u52a1\u5668\u7ed3\u679c\uff1a=== "+command);
			if(in != null) in.close();
			
			// "exit" is sent only after the reply was read, and without a trailing newline.
			outClient.write(("exit").getBytes("UTF-8"));
			outClient.flush();
			long end = System.currentTimeMillis();
			
			end = end - start ;
			return command;
		} catch (Exception e) {
			
			// Only ConnectException maps to SYSTEMERROR; any other exception, including a read
			// timeout from the 60 s socket timeout, gives BADCONNECT.
			if(e instanceof ConnectException){
				return IvrAct_VoiceRecog_VRT.SYSTEMERROR;
			}else{
				return IvrAct_VoiceRecog_VRT.BADCONNECT;
			}
			
		}finally{
			if (in != null){
				try { in.close(); } catch (IOException e1) { }
			}
		}
	}
	
	private static String sendAndRead(OutputStream outClient, InputStream inClient, byte[] sendWav) throws IOException {
		// For a 32000-byte array the server first receives the line "32000", then the bytes.
		outClient.write((sendWav.length + "\n").getBytes("UTF-8"));
		outClient.flush();
		outClient.write(sendWav);
		outClient.flush();
		inClient.available();
		BufferedReader res = new BufferedReader(new InputStreamReader(inClient, "UTF-8"));
		return res.readLine();
	}
	
	public static Object sendToServ(OutputStream outClient, InputStream inClient,
			byte[] data, String modleText, Log log) {
		try {
			// Takes nine characters after the leading "0." of a random double's text as the task
			// id.
			String tempTaskId = String.valueOf(Math.random()).substring(2, 11);
			
			// Unlike doAsynRecog, no length line precedes the audio and no "exit" follows, and the
			// reply is the first line read.
			String data_head =  "BCASR|zh-CN|"+tempTaskId+"|"+ modleText+"\n";
			DataOutputStream out = new DataOutputStream(outClient);
			out.write(data_head.getBytes("UTF-8"));
			out.flush();
			out.write(data);
			out.flush();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(inClient,"UTF-8"));
			String readedLine = in.readLine();
			
			return readedLine;
			
		} catch (IOException e) {
			return IvrAct_VoiceRecog_VRT.BADCONNECT;
		}
	}
	
	public static Object connect(String host, int port){
		try{
			Socket client = new Socket(host, port);
			
			// A readLine that blocks for 60000 ms fails with a timeout instead of waiting forever.
			client.setSoTimeout(60000);
			System.out.println("socket \u901a\u8baf\u5efa\u7acb\u6210\u529f");
			return client;
		} catch (UnknownHostException ue) {
			// UnknownHostException is a subclass of IOException, so it must be caught first to
			// yield UNKONWHOST.
			return IvrAct_VoiceRecog_VRT.UNKONWHOST;
		} catch (IOException eio) {
			if(eio instanceof ConnectException){
				return IvrAct_VoiceRecog_VRT.SYSTEMERROR;
			}else{
				return IvrAct_VoiceRecog_VRT.BADCONNECT;
			}
		}
	}
	
	/**
	 * 判断读取的行是否包含任一命令
	 * @param readedLine
	 * @return
	 */
	@SuppressWarnings("unused")
	private static boolean hasCommand(String readedLine, String[] userCommands){
		
		// Matches by substring: it returns true at the first command contained anywhere in the
		// line, and false for an empty array.
		for(String comms : userCommands){
			if(readedLine.indexOf(comms) >= 0)
				return true;
		}
		
		return false;
	}
	
}
