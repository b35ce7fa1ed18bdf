package com.dormelio.agent.cmall.act.regclient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一条协议消息。带头的消息在线路上为：长度(int，其后正文的字节数)、标志字节1、正文；
 * 正文为指令头3字节(包类型、版本、功能号)、请求号(int)、内容。
 */
public class MSG {
    /** 心跳包：长度0、标志1，即只有5字节的包头 */
    public static final byte[] ALIVE_PACK = {0, 0, 0, 0, 1};
    private static final AtomicInteger requestIDs = new AtomicInteger(0);

    public byte[] dataHead;
    public byte funcid;
    public int requestID;
    /** 解析结果：1 正常，0 读取失败，其它值随确认回复给服务器 */
    public int failID;
    public Object msgObj;

    public static int getNewRequestID() {
        return requestIDs.incrementAndGet();
    }

    public void setDataHead(byte packType, byte msgVersion, byte funcid, int requestID) {
        dataHead = new byte[] { packType, msgVersion, funcid };
        this.funcid = funcid;
        this.requestID = requestID;
    }

    public byte[] getDataHead() {
        return dataHead;
    }

    public void cleanMSG() {
        dataHead = null;
        funcid = 0;
        requestID = 0;
        failID = 0;
        msgObj = null;
    }
}
