/*
 * Receives recharge orders from a recharge server, queues them in the order pool and reports each
 * result back, on top of a connection helper and a message helper that share one connection.
 * startWork runs a background thread that connects if needed and then passes this client to the
 * connection's message loop, while actionMsg is the entry point for raw received bytes, which it
 * decodes and dispatches by function code. sendAlivePack runs a heartbeat thread for as long as
 * the shared isWork flag stays true. sendRegResult sends a result and polls the helper's
 * pending-request map until a matching reply removes the entry.
 */
package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.agent.cmall.order.CmallRechgOrderPool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;

public class RechargeClient {
	public static Log log = LogFactory.getLog();

// 是否有效响应服务器
	public boolean isWork = false; //是否启动以工作

	private MsgHelper msgHelper; //消息处理者
	private ConnectHelper conn; //连接辅助类

	private boolean isRun = true;

	/**
	 * The connection helper is created first because the message helper is built on it and sends
	 * through it.
	 */
	public RechargeClient(String ghs, String pwd, String path, byte[] cmallPublic) {
		conn = new ConnectHelper(ghs, pwd, path);
		msgHelper = new MsgHelper(conn, cmallPublic);
	}

	/**
	 * 连接充值服务器
	 * @param isTest 是否为测试连接
	 * @throws Exception
	 * @return boolean
	 */
	public boolean connect(boolean isTest) throws Exception {
		return conn.connectServ(msgHelper, false, isTest);
	}
	/**
	 * 开始监听服务器消息
	 */
	public void startWork(final boolean isTest) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Connects only when not already connected; the second check ends the thread
					// quietly if that attempt failed.
					if(!conn.isConnect) {
						connect(isTest);
					}
					if(!conn.isConnect) {
						return;
					}
					log.debug("连接充值服务器成功");
					// Blocks this thread in the connection's receive loop, handing it this client.
					conn.runGetMsgLoop(RechargeClient.this);
				}
				catch (Exception ex) {
					log.error("connect error!!" + ex.toString(), ex);
				}
			}
		}, "cardmallGetOrderThread").start();
		// Set right after the thread starts, before any connect result is known.
		isWork = true;
	}

	/**
	 * 开始发送心跳包
	 */
	public void sendAlivePack() {
		new Thread(new Runnable() {
			// The heartbeat goes out every 3000 ms (6000 / 2), and a server silence longer than
			// 35000 ms ends the loop.
			long activityTime = 1000 * 6;
			long serverTimeOut = 1000 * 35; //断定连接失效的时间
			NIOClient connector = NIOClient.getInstance();
			long checkTime = -1;
			public void run() {
				try {
					while (true) {
						// stopWork, exitClient or a server timeout clear isWork, which ends this
						// loop.
						if (!isWork) {
							break;
						}
						Thread.sleep(activityTime / 2);
						msgHelper.sendAlivePack(activityTime);
						// E.g. a last server message 40000 ms ago gives checkTime 40000 > 35000,
						// so isWork is cleared and the thread stops.
						checkTime = System.currentTimeMillis() - connector.getLastServerTime();
						if (checkTime > serverTimeOut) {
							log.debug("服务器超时：" + checkTime);
							isWork = false;
							break;
						}
					}
				}
				catch (Exception ex) {
					log.error("connect error!!" + ex.toString(), ex);
				}
			}
		}, "sendAlivePackThread").start();
	}

	public void stopWork() {
		isWork = false;
		conn.stopWork();
	}

	public void exitClient() {
		isWork = false;
		conn.closeConnect();
		System.gc();
	}

	/**
	 * 给服务器返回充值结果
	 * @param timeout 超时时间为0时，按照120s算
	 * @param msgVO    响应的充值单
	 * @return String
	 */
	public String sendRegResult(long timeout, MSGVO msgVO) {
		int req = -99;
		// A timeout of 0 or below becomes 120000 ms.
		if (timeout <= 0)timeout = 2 * 60 * 1000;
		try {
			// A negative request id from the helper means the send failed.
			if ( (req = msgHelper.sendRechargeResult(timeout, msgVO)) < 0) {
				return "failed";
			}
			long start = 0;
			// Polls every 500 ms while the request id is pending; action removes it when a 0x12
			// reply arrives, so 120000 ms allows up to 240 polls. An interrupt costs one extra
			// sleep that does not advance start, and a second interrupt returns "system".
			while (start < timeout && msgHelper.getSendRequestMap().containsKey(req)) {
				try {
					Thread.sleep(500);
					start += 500;
				}
				catch (InterruptedException ex) {
					try {
						Thread.sleep(500);
					}
					catch (InterruptedException ex1) {
						log.error(ex1.toString(), ex1);
						return "system";
					}
				}
			}
			if (msgHelper.getSendRequestMap().containsKey(req)) {
				return "timeout";
			}
			return "success";
		}
		catch (Exception ex) {
			log.error(ex.toString(), ex);
			// Any exception while sending or polling is reported as "connect".
			return "connect";
		}
	}

	public void actionMsg(byte[] get) throws IOException {
		// Null means the bytes held nothing to dispatch.
		MSG[] msgs = msgHelper.actionMsg(get);
		if (msgs != null) {
			action(msgs);
		}

			   }
		   /**
			* 收到充值请求
			* @param msg 充值请求
			* @throws IOException
			*/
		   private void actionRecharge(MSGVO msg) throws IOException {
			   // Stamps the supplier taken from the connection and swaps PWD for its decrypted
			   // form before the order is queued.
			   log.debug("给订单的供货商赋值:" + conn.ghs);
			   msg.setGhs(conn.ghs);
			   log.debug("解密前的订单号为：" + msg.getPWD());
			   log.debug("解密后的订单号为：" + msgHelper.getRASPWD(msg.getPWD()));
			   msg.setPWD(msgHelper.getRASPWD(msg.getPWD()));
			   CmallRechgOrderPool.addCTOrder(msg);
		   }

		   /**
		    * Only the order key in element 0 is used; the result byte is ignored.
		    */
		   private void resultAction(byte result, String[] orderTabStatus) {
			   CmallRechgOrderPool.removeWaitOrder(orderTabStatus[0]); //收到结果后一定将其去除
		   }

		   private void actionGoOff() {
		   }

		   /**
			* 充值的实际处理方法
			*
			* @param msgs 收到的消息
			* @throws IOException
			*/
		   private void action(MSG[] msgs) throws IOException {
			   if (msgs == null)
				   return;
			   int funcid = -1;
			   MSGVO recharge = null;
			   for (MSG msg : msgs) {
				// A failID above 0 other than 1 is logged and acknowledged with -1 without
				// dispatch; otherwise the message is dispatched only when funcid is nonzero.
				if (msg.failID != 1 && msg.failID > 0) {
					log.warn("msg.dataHead[0]:"+msg.dataHead[0]+",msg.dataHead[1]:"+msg.dataHead[1]+",msg.dataHead[2]:"+msg.dataHead[2]);
					log.warn("msg.failID:"+msg.failID);
					msgHelper.sendRecGetOK(-1, msg);
				}
				   else if(msg.funcid != 0){
						   // The switch reads its function code from dataHead[2], not from the
						   // funcid field.
						   funcid = msg.getDataHead()[2]; //这里读的时候读成Byte类型
						   switch (funcid) {
							   case 0x02:
								   actionGoOff(); //服务器停止服务
								   break;
							   case 0x11:
								   recharge = (MSGVO) msg.msgObj;
								   System.out.println("收到充值请求type:" + recharge.getType());
								   // Only type 1 requests are queued; any other type gets failID 4
								   // and is still acknowledged below.
								   if (recharge.getType() != 1) {
									   msg.failID = 4;
									   System.out.println("收到充值请求type无效");
								   } else {
									   System.out.println("收到充值请求开始处理");
									   actionRecharge(recharge); //生成合适的格式
								   }
								   msgHelper.sendRecGetOK(-1, msg);
								   break;
							   case 0x12: {
								   // A reply whose request id is not pending is dropped without
								   // acknowledgement.
								   String[] orderTabStatus = msgHelper.getSendRequestMap().get(msg.requestID);
								   if (orderTabStatus == null)
									   break;
								   byte result = (Byte) msg.msgObj; //对回复的充值的状态进行处理，这里返回的服务器状态是换算之后的状态
								   resultAction(result, orderTabStatus);
								   // Removing the entry is what ends the wait loop in
								   // sendRegResult.
								   msgHelper.getSendRequestMap().remove(msg.requestID);
							   }
							   break;
							   default:
							   break;
						   }
				   }
			   // Every message, whether it failed or was dispatched, is passed to OBJ.gcMSG.
			   OBJ.gcMSG(msg);
		   }
	   }
}
