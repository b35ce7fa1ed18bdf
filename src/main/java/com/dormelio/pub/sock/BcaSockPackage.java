package com.dormelio.pub.sock;

import java.io.Serializable;

/**
 * 链路上的一个包：命令字和携带的对象。
 * 命令字：1 携带对象；-1 链路已断开（本地生成）；HELLO 客户端的问候；REPLY 服务端的应答。
 */
public class BcaSockPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int BROKEN = -1;
	public static final int OBJECT = 1;
	public static final int HELLO = 2;
	public static final int REPLY = 3;

	private int sockCommand;
	private I_BcaSockObject sockObj;

	public int getSockCommand() {
		return sockCommand;
	}

	public void setSockCommand(int sockCommand) {
		this.sockCommand = sockCommand;
	}

	public I_BcaSockObject getSockObj() {
		return sockObj;
	}

	public void setSockObj(I_BcaSockObject sockObj) {
		this.sockObj = sockObj;
	}
}
