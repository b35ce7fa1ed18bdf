/*
 * Sends recorded speech to a recognition server over a plain TCP socket and returns either the
 * server's reply line as a String or one of the boxed integer codes below. sendFileVoice passes a
 * file path to goAsynVoiceRecog, and sendStreamVoice first buffers the whole stream into a byte
 * array and passes it to goVoiceRecog. Both open the socket through VRI_Util.connect, which
 * returns either a Socket or a code. They run the exchange through VRI_Util and close the socket
 * afterwards.
 */
package com.dormelio.agent.ivr.act.vrt;

import com.dormelio.tools.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;

public class IvrAct_VoiceRecog_VRT {
	
	/**
	 * Status codes returned as boxed Integer values in place of a result string; callers tell them
	 * apart from text with instanceof.
	 */
	public static final int BADVOICEREAD = -1;
	public static final int NOFILEFPUND = 0;
	public static final int SUCCESS = 1;
	public static final int BADCONNECT = -2;
	public static final int SYSTEMERROR = -3;
	public static final int UNKONWHOST = -4;
	
	/**
	 * @see 为Ivr Java提供的veb调用借口
	 * @param host
	 * @param port
	 * @param wavPath
	 * @return
	 */
	public static Object sendFileVoice(String host, int port, String wavPath, String modleText, int timeout, Log log){
		try{
			// An IOException escaping the exchange maps to BADCONNECT, and any other exception to
			// BADVOICEREAD, so callers never see a thrown exception.
			return goAsynVoiceRecog(wavPath, modleText, host, port, timeout, log);
		} catch (IOException eio) {
			return BADCONNECT;
		} catch (Exception e) {
			return BADVOICEREAD;
		}
	}
	
	
	public static Object sendStreamVoice(String host, int port, InputStream istream, String modleText, int timeout, Log log) {
		try {
			List<Object>  length_head_data = 
				VRI_Util.streamToPKG(istream, log);
			// The model text is appended as element 1 after the voice bytes at element 0, which is
			// the layout goVoiceRecog casts and reads.
			length_head_data.add(modleText);
			if(length_head_data != null)
				return goVoiceRecog(length_head_data, host, port, timeout, log);
			else return BADVOICEREAD;
		} catch (IOException eio) {
			return BADCONNECT;
		} catch (Exception e) {
			return BADVOICEREAD;
		}
	}
	
	
	/**
	 * @param file 文件路径
	 * @return 语音识别的结果
	 * @exception java.io.IOException read or write error
	 */
	private static Object goAsynVoiceRecog(String file, String modeText, String host, 
								   int port, int timeout, Log log) throws IOException {
		
		
		log.debug("\u5efa\u7acbsocket\u901a\u8baf");
		// connect yields either an open Socket or a boxed status code; a code is handed back to
		// the caller unchanged by the else branch.
		Object obj = VRI_Util.connect(host, port);
		if(obj instanceof Socket){
			Socket client = (Socket)obj; 
			try{
				log.debug("\u5c06\u8bed\u97f3\u6587\u4ef6\u53d1\u9001\u5230\u8bed\u97f3\u8bc6\u522b\u670d\u52a1\u5668");
				obj =  VRI_Util.doAsynRecog(client.getOutputStream(), client.getInputStream(), file, modeText, log);
				// A boxed code, or a null reply when the server closed without a line, fails the
				// String test and is returned as it is.
				if(!(obj instanceof String))
					return obj;
				return obj.toString();
			}
			finally{
				// Closing in finally releases the socket whether the exchange returned text,
				// returned a code or threw.
				client.close();
			}
		}
		else
			return obj;
	}
	
	/**
	 * @param length_head_data 语音数据和模型文本
	 * @return 语音识别的结果
	 * @exception java.io.IOException read or write error
	 */
	private static Object goVoiceRecog(List<Object> length_head_data, String host, 
								   int port, int timeout, Log log) throws IOException {
		
		Object obj = VRI_Util.connect(host, port);
		if(obj instanceof Socket){
			Socket client = (Socket)obj; 
			try{
				// element 0 is the voice data, element 1 the model text
				obj =  VRI_Util.sendToServ(client.getOutputStream(), client.getInputStream(), 
						(byte[])length_head_data.get(0), (String)length_head_data.get(1), log);
				if(!(obj instanceof String))
					return obj;
				return obj.toString();
			}
			finally{
				client.close();
			}
		}
		else
			return obj;
	}
	
	
	
}
