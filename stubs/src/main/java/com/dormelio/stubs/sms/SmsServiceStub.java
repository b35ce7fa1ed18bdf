package com.dormelio.stubs.sms;

import com.dormelio.api.remote.I_SmsRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.service.sms.po.SmsRecvLog;
import com.dormelio.templ.pub.WfUnicastRemoteObject;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 短信服务的替身程序（代替收发短信的短信服务，RMI "sms"，地址键 "bca-sms"）：从标准输入每行读入一条收到的短信
 * "功能组号 主叫 被叫 内容"，按功能组排队；getNewReceivedSms 取出该组最早的一条，没有时为 null。
 * 标准输入结束后照常服务，进程被 kill 时结束。
 */
public class SmsServiceStub extends WfUnicastRemoteObject implements I_SmsRemote {
	static final Log log = LogFactory.getLog();
	private final Map<Integer, Queue<SmsRecvLog>> received = new ConcurrentHashMap<Integer, Queue<SmsRecvLog>>();

	SmsServiceStub(String wholeURL) throws RemoteException {
		super(wholeURL);
	}

	@Override
	public SRDU getNewReceivedSms(int smsFuncGrpId) throws RemoteException {
		Queue<SmsRecvLog> q = received.get(smsFuncGrpId);
		return SRDU.getSuccessRDU(q == null ? null : q.poll());
	}

	@Override
	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("sms stand-in");
	}

	public static void main(String[] args) throws Exception {
		String url = PubConfig.getConfig().getActiveServerHost("bca-sms");
		Nettool.getRmiRegistry(url);
		SmsServiceStub sms = new SmsServiceStub(url + "/sms");
		Naming.rebind(url + "/sms", sms);
		log.info("sms stand-in ready: %s/sms; input lines: <smsFuncGrpId> <caller> <called> <content>", url);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\s+", 4);
			if (f.length < 4) {
				log.warn("line ignored: <%s>", line);
				continue;
			}
			sms.received.computeIfAbsent(Integer.parseInt(f[0]), k -> new ConcurrentLinkedQueue<SmsRecvLog>())
					.add(new SmsRecvLog(f[1], f[2], f[3], new Timestamp(System.currentTimeMillis())));
			log.info("sms of group %s from %s to %s queued: %s", f[0], f[1], f[2], f[3]);
		}
		log.info("sms stand-in: input ended, %d groups queued.", sms.received.size());
	}
}
