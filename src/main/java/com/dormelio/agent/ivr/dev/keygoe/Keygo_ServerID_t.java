/*
 * Carries the server address, port and login passed to XMS_acsOpenStream, and prints them with the
 * password masked.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.pub.tools.Stringtool;

public class Keygo_ServerID_t {
	public String serverIp;
	public int serverPort;
	/** 用户名*/
	public String userName;
	/** 密码*/
	public String pwd;
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// Only the password's length, or 0 when it is null, is passed on, so the password text
		// never reaches the output.
		String pwdSymbol = Stringtool.getFixCharString('*', this.pwd == null ? 0:this.pwd.length());
		sb.append("serverIp=").append(serverIp).append(",serverPort=").
		append(serverPort).append(",userName=").append(userName).
		append(",pwd=").append(pwdSymbol);
		return sb.toString();
	}
}
