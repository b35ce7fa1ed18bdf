package com.dormelio.agent.cmall.act.regclient;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 各消息内容的读写。写出的内容为 Object[]，由 MsgHelper 依次写成 UTF、int、long 或 byte。
 * 登录和重登录在连接建立后、不加包头发送：版本、功能号(登录0、重登录3)、内容。
 */
public class MSGReadWriter {

    /** 登录：加密的供货商和密码，客户端公钥的模和指数 */
    public static Object[] writeLogin(String code, String pass, String mould, String exp, byte msgVersion) {
        return new Object[] { msgVersion, (byte) 0, code, pass, mould, exp };
    }

    /** 以登录时得到的会话号重登录 */
    public static Object[] writeReLogin(long[] sessionid, byte msgVersion) {
        return new Object[] { msgVersion, (byte) 3, sessionid[0], sessionid[1] };
    }

    /** 确认收到充值指令：原指令头和请求号，内容为处理结果 failID */
    public static MSG writeRecGetOK(MSG msg) {
        msg.msgObj = new Object[] { (byte) msg.failID };
        return msg;
    }

    /** 充值结果：订单号和状态 */
    public static MSG writeRecharge(MSG msg, MSGVO vo) {
        msg.msgObj = new Object[] { vo.getOrderSerial(), vo.getStatus() };
        return msg;
    }

    /** 充值指令：类型、订单号、充值号码、运营商、充值类型、面额、卡号、以客户端公钥加密的卡密 */
    public static MSGVO readRechargeReq(DataInputStream in) throws IOException {
        MSGVO vo = OBJ.getVO();
        vo.setType(in.readByte());
        vo.setOrderSerial(in.readUTF());
        vo.setRechargeNum(in.readUTF());
        vo.setOperators(in.readUTF());
        vo.setRechargeType(in.readUTF());
        vo.setAmount(in.readDouble());
        vo.setCardNo(in.readUTF());
        vo.setPWD(in.readUTF());
        return vo;
    }

    /** 充值结果回执：服务器换算后的状态 */
    public static Object readResultBack(DataInputStream in) throws IOException {
        return in.readByte();
    }
}
