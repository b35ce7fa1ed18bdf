package com.dormelio.pub.sock;

/**
 * 持有客户端链路的一方：链路断开时被通知，以便重新连接。
 */
public interface I_hasBcaSockLink {

	void prepareRelink();
}
