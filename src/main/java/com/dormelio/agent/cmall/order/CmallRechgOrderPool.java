/*
 * Hands out recharge orders to callers and reports their outcomes through one RechargeClient per
 * supplier, all held by a lazily built singleton. getVOrderAndCard connects or restarts the
 * clients for its comma-separated suppliers, then polls the shared static CTCC queue. A polled
 * order moves into waitResult under its order serial. commitToServ turns a result string into a
 * status and sends it through that order's supplier client, and rollBackOrder puts the order back
 * on the queue, so both need the order to have been taken first.
 */
package com.dormelio.agent.cmall.order;

import com.dormelio.agent.cmall.act.regclient.MSGVO;
import com.dormelio.agent.cmall.act.regclient.OBJ;
import com.dormelio.agent.cmall.act.regclient.RechargeClient;
import com.dormelio.agent.cmall.act.regclient.RechargeStatus;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

public class CmallRechgOrderPool {

	/**
	 * Result strings that commitToServ compares against; REG_SYSTEM is what it returns when the
	 * waiting order or its supplier client is missing.
	 */
	public static final String REG_SUCCESS = "success";
	public static final String REG_FAILED = "failed";
	public static final String REG_TIMEOUT = "timeout";
	public static final String REG_SYSTEM = "system";
	public static final String REG_CONNECT = "connect";

	public static Log log = LogFactory.getLog();
	
	static CmallRechgOrderPool inst = null;
	static boolean canWork = false;
	static String errorMsg;
	private ConcurrentHashMap<String, RechargeClient> ghs_rcs = new ConcurrentHashMap<String, RechargeClient>();
	
	private static ConcurrentLinkedQueue<MSGVO> CMCC_msgs = new ConcurrentLinkedQueue<MSGVO>();
	private static ConcurrentLinkedQueue<MSGVO> CUCC_msgs = new ConcurrentLinkedQueue<MSGVO>();
	private static ConcurrentLinkedQueue<MSGVO> CTCC_msgs = new ConcurrentLinkedQueue<MSGVO>();
	/**
	 * Orders already handed to a caller, keyed by order serial, until removeWaitOrder or
	 * rollBackOrder drops them; commitToServ reads them but does not remove them.
	 */
	private static ConcurrentHashMap<String, MSGVO> waitResult = new ConcurrentHashMap<String, MSGVO>();
	

	public synchronized static CmallRechgOrderPool getInst() {
		if (inst == null) {
			inst = new CmallRechgOrderPool();
			// init runs under the class lock, so no caller gets the instance before the config
			// check has finished.
			inst.init();
		}
		return inst;
	}

	private void init() {
		XMLConfiguration cfg = null;
		try {
			cfg = new XMLConfiguration("config" + File.separator + "cmagent-config.xml");
			String url = cfg.getString("manageURL");
			cfg.clear();
			// A missing manageURL records errorMsg and leaves canWork false; a
			// ConfigurationException also leaves canWork false but sets no errorMsg.
			if (url == null) {
				errorMsg = "bin/config/cmagent-config.xml has no BasicSettings.manageURL to connect.";
			} else {
				canWork = true;
			}
		} catch (ConfigurationException e) {
			e.printStackTrace();
			if (cfg != null) {
				cfg.clear();
			}
		}
	}

	public String commitToServ(String orderId, String result, long time) {
		log.debug("等待队列中的订单的个数:"+waitResult.size());
		log.debug("获取等待队列中的订单号:"+orderId);
		MSGVO msg = waitResult.get(orderId);
		log.debug("获取等待队列中的订单的供货商信息:"+(msg == null ? null : msg.getGhs()));
		if (msg != null && !OBJ.isStringEmpty(msg.getGhs())) {
			// success maps to RechargeStatus.SUCCESS, failed to 0, and timeout or any other value,
			// including null, to 4; for example, result "connect" sends status 4.
			if (CmallRechgOrderPool.REG_SUCCESS.equals(result)) {
				msg.setStatus(RechargeStatus.SUCCESS);
			} else if (CmallRechgOrderPool.REG_FAILED.equals(result)) {
				msg.setStatus((byte) 0);
			} else if (CmallRechgOrderPool.REG_TIMEOUT.equals(result)) {
				msg.setStatus((byte) 4);
			} else {
				msg.setStatus((byte) 4);
			}

			RechargeClient rc = ghs_rcs.get(msg.getGhs());
			if (rc != null) {
				return rc.sendRegResult(time, msg);
			} else {
				log.error("ERROR!!!order:" + orderId + " can not be send,client is null.");
				return CmallRechgOrderPool.REG_SYSTEM;
			}
		} else {
			log.error("ERROR!!!order:" + orderId + " cache lost,maybe a terrible problem.");
			return CmallRechgOrderPool.REG_SYSTEM;
		}
	}

	/**
	 * Logs a warning and does nothing when the order is not waiting. Otherwise it re-queues the
	 * order in the CTCC queue, the one getNextOrder reads, before dropping it from the waiting map.
	 */
	public void rollBackOrder(String orderId) throws Exception {
		// 将订单重新放回订单池
		MSGVO msg = waitResult.get(orderId);
		if (msg == null) {
			log.warn("there is no cache with this order：" + orderId + ".");
		} else {
			msg.getOperators().toLowerCase();
			addCTOrder(msg);
			waitResult.remove(orderId);
		}
	}
	/**
	 * @param ghs				供货商信息
	 * @param addr				ip地址
	 */
	public MSGVO getVOrderAndCard(String ghs, String pwd, String addr, byte packType, byte msgVersion, boolean isTest) throws Exception {
		if (OBJ.isStringEmpty(ghs) || OBJ.isStringEmpty(pwd)) {
			return null;			//供应商或密码为空，不处理！！！
		}
		String[] ghss = ghs.split(",");
		String[] pwds = pwd.split(",");
		RechargeClient rc = null;
		
		//启动每个供货商的监听线程
		synchronized (ghs_rcs) {
		for (int i = 0; i < ghss.length; i++) {
			log.debug("登录充值服务器，启动监听线程获取充值服务器订单");
			rc = ghs_rcs.get(ghss[i]);
			
			if (rc == null) {
				log.debug("ghs="+ghss[i]+"pwds[i]=******"+"addr="+addr+"packType="+packType+"msgVersion="+msgVersion);
				// pwds is indexed in step with ghss, so ghs "a,b" with pwd "x" throws
				// ArrayIndexOutOfBoundsException once b needs a new client.
				rc = new RechargeClient(ghss[i], pwds[i], addr, new byte[] { packType, msgVersion });
				// The client is stored even when connect fails, so later calls reuse it and only
				// call startWork again while isWork is false.
				if (rc.connect(isTest)) {
					rc.startWork(isTest);
					rc.sendAlivePack();
				}
				ghs_rcs.put(ghss[i], rc);
			} else {
				if (!rc.isWork) {
					rc.startWork(isTest);
					rc.sendAlivePack();
				}
			}
		}
		
		}
		// rc is the client of the last supplier listed, and the wait loop runs only while that
		// client reports isWork; if it stops, vo comes back null.
		MSGVO vo = null;
		long startTime = System.currentTimeMillis();
		while (rc.isWork) {
					if ((vo = getNextOrder()) != null) {
						break;
				}
			Thread.sleep(2000);				//缓冲2秒供接口传递订单
			long endTime = System.currentTimeMillis();
			// Checked after each 2-second sleep, so about 16 polls run and an empty queue returns
			// null after roughly 32 seconds.
			if (endTime - startTime > 30000) {			//30秒内无订单，返回空
				log.debug("30秒未接收到订单，服务器休眠30秒后继续活动。");
				return null;
			}
		}	
		return vo;
	}
	
	/**
	 * Synchronized so that polling the queue and registering the order in waitResult happen
	 * together for callers of this instance.
	 */
	private synchronized MSGVO getNextOrder() {
		log.debug("取订单时查看订单队列有多少个订单："+CTCC_msgs.size());
		
		MSGVO res = CTCC_msgs.poll();
		//将取出的订单加入实时处理的订单hashmap中
		if(res != null){
			log.debug("test======================= "+res.getOrderSerial());
			waitResult.put(res.getOrderSerial(), res);		
			MSGVO wart = waitResult.get(res.getOrderSerial());
			log.debug("等待队列中的订单号===================== "+wart.getOrderSerial());
		}
		return  res;
	}

	public void gcOrderVO(MSGVO vo) {
		OBJ.gcVO(vo);
	}

	public static void addCMOrder(MSGVO vo){
		CMCC_msgs.offer(vo);
	}
	
	public static void addCUOrder(MSGVO vo){
		CUCC_msgs.offer(vo);
	}
	
	public static void addCTOrder(MSGVO vo){
		log.debug("test----devuser-------------------==="+CTCC_msgs.size());
		CTCC_msgs.offer(vo);
		log.debug("test----devuser------向队列加入订单后，队列size--------==="+CTCC_msgs.size());
	}

	public static void removeWaitOrder(String orderId) {
		waitResult.remove(orderId);
	}

}
