package com.dormelio.pub.sock;

/**
 * 服务端的对象监听者：链路上每收到一个对象调用一次。
 */
public interface I_SockObjectListener {

	void onSockObj(BcaSockLink sockLink, I_BcaSockObject sockObj);
}
