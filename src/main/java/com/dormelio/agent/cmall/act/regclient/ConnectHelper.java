package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * 一个供货商与充值服务器的连接：建立连接并登录，收取服务器消息，发送消息；连接断开时启动重连线程。
 */
public class ConnectHelper {
    public static Log log = LogFactory.getLog();

    public String ghs;
    private String pwd;
    private String ip;
    private int port;
    public boolean isConnect = false;
    /** 登录后服务器给出的会话号 */
    public long[] sessionID;

    private boolean isWork = true;
    private NIOClient connector = NIOClient.getInstance();
    private MsgHelper msgHelper;
    private RechargeClient rc;

    /**
     * @param path 服务器地址 ip:端口
     */
    public ConnectHelper(String ghs, String pwd, String path) {
        this.ghs = ghs;
        this.pwd = pwd;
        String[] addr = path.split(":");
        ip = addr[0];
        port = Integer.parseInt(addr[1]);
    }

    /**
     * 连接服务器并登录。服务器在连接建立后先发来它的公钥。
     * @param isReLogin 已有会话号时以会话号重登录，会话失效时重新连接并登录
     */
    public synchronized boolean connectServ(MsgHelper msgHelper, boolean isReLogin, boolean isTest) throws Exception {
        this.msgHelper = msgHelper;
        if (!connector.connect(ip, port) || !msgHelper.getServerKey()) {
            log.error("充值服务器(" + ip + ":" + port + ")连接失败。");
            connector.close();
            return false;
        }
        HashMap<String, Object> session = new HashMap<String, Object>();
        if (isReLogin && sessionID != null) {
            session.put("session", sessionID);
            msgHelper.sendReLoginMsg(session);
            isConnect = msgHelper.getReLoginBackInfo() == 1;
            if (!isConnect) {
                connector.close();
                return connectServ(msgHelper, false, isTest);
            }
        } else {
            msgHelper.createCKey();
            session.put("code", ghs);
            session.put("pass", pwd);
            msgHelper.sendLoginMsg(session);
            sessionID = msgHelper.getLoginSession();
            isConnect = sessionID != null;
        }
        if (!isConnect) {
            log.error("供货商" + ghs + "登录充值服务器被拒绝。");
            connector.close();
        }
        return isConnect;
    }

    /** 登录阶段收取服务器的一次回复，15秒内没有时为 null */
    public byte[] getLoginBytes() throws IOException {
        return connector.runOrderLoop_LoginJump(null, true);
    }

    public String sendLoginMsgs(Object[] msgs) {
        return connector.sendMsg(msgs) ? "success" : "connect";
    }

    public String sendMsgs(long time, Object[] msgs) {
        if (!isConnect) return "connect";
        synchronized (connector) {
            return connector.sendMsg(msgs) ? "success" : "connect";
        }
    }

    /**
     * 收取服务器消息，直到连接断开或服务器8秒无数据；之后若仍在工作，启动重连线程。
     */
    public void runGetMsgLoop(RechargeClient rc) throws IOException {
        this.rc = rc;
        try {
            connector.runOrderLoop_LoginJump(rc, false);
        } finally {
            isConnect = false;
            connector.close();
            if (isWork) {
                log.warn("供货商" + ghs + "与充值服务器的连接中断。");
                new Thread(new ReConnectTask(this, 0), "cardmallReConnectThread").start();
            }
        }
    }

    /**
     * 重连一次，成功后重新开始收取消息(心跳已停时一并重启)；已连接时(如取订单时已重新登录)结束重连线程。
     * 返回所用时间(毫秒)。
     */
    public long reConnect() {
        long start = System.currentTimeMillis();
        try {
            if (!isConnect && connectServ(msgHelper, true, false)) {
                boolean alive = rc.isWork;
                rc.startWork(false);
                if (!alive) rc.sendAlivePack();
            }
        } catch (Exception e) {
            log.error(e.toString(), e);
        }
        if (isConnect) ReConnectTask.isWork = false;
        return System.currentTimeMillis() - start;
    }

    public void stopWork() {
        isWork = false;
        connector.isWork(false);
    }

    public void closeConnect() {
        stopWork();
        isConnect = false;
        connector.close();
    }
}
