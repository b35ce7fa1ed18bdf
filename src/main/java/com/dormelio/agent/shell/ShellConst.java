/*
 * Defines the terminal kinds and a lenient parser that maps any value, including null, to one of
 * them.
 */
package com.dormelio.agent.shell;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class ShellConst {

	static public enum TerminalModel {
		
		/**
		 * 未知
		 */
			Unknown,
		
		/**
		 * telnet方式
		 */
			Telnet,
		
		/**
		 * socket方式。
		 */
			Socket,
		
		/**
		 * com口方式。
		 */
		Comport
		
		}
	
	/**
	 * 把任意值解析为终端类型，无法解析时返回Unknown。
	 * @param val
	 * @return
	 */
	static public TerminalModel parseTerminalModel(Object val){
		if(val==null){
			return TerminalModel.Unknown; 
		}else if(val instanceof TerminalModel){
			return (TerminalModel)val;
		}else{
			try {
				// valueOf matches names exactly. The string "Telnet" gives Telnet, while "telnet"
				// throws, is logged and yields Unknown.
				return TerminalModel.valueOf(val.toString());
			} catch (Exception ex) {
				Log log = LogFactory.getLog();
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
						+ ex.getMessage(), ex);
				return TerminalModel.Unknown;
			}
		}
	}

}
