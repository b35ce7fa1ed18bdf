/*
 * Turns protocol messages into framed byte arrays for the connection, and turns received bytes
 * back into MSG objects. Login runs through it in order: createCKey builds the client RSA pair,
 * getServerKey reads the server key, and sendLoginMsg encrypts code and pass with that key and
 * sends the client key along. After that, getLoginSession or getReLoginBackInfo read the reply.
 * Outgoing messages pass through buildData and then sendMsg. Incoming bytes pass through
 * actionMsg, which splits them with checkData and decodes each packet with getMSGFromCache. A
 * single client_in reader and a single client_out writer are reused by every method.
 */
package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MsgHelper {
    /**
     * Filled only by sendRechargeResult after a successful send: request id maps to {key value,
     * table name, status as text}. Exposed through getSendRequestMap.
     */
    private ConcurrentHashMap<Integer, String[]> requestID_orderTab = new ConcurrentHashMap<Integer, String[]>();//requestid_orderid映射表

    private RSAUtils   RSA;
    private RSAPublicKey  server_key=null;//服务器端公钥
    private RSAPublicKey  client_key=null;//客户端公钥
    private RSAPrivateKey client_Privatekey=null;//客户端私钥
    
    /**
     * Starts empty and is refilled with setData before each read.
     */
    private ClientIn  client_in =new ClientIn(new byte[0]);
    private ClientOut client_out=new ClientOut();
    /**
     * The last piece from the previous actionMsg that was not available. checkData merges the next
     * received bytes into it. It is null when every piece of the last batch was available.
     */
    private CacheData cacheWrongMsg;
    
    /**
     * Order serial of the most recent funcid 17 message, used to drop an immediate repeat.
     */
    private String lastOrderID=null;
    
    /**
     * getMSGFromCache reads the 5 common bytes and then these 3. The 3 bytes go to setDataHead in
     * the same places as packType, msgVersion and the function id used when sending.
     */
    private byte[] head=new byte[3];//指令头3字节
    private byte[] common=new byte[5];//指令头5字节
    public static Log log=LogFactory.getLog();

    private byte packType;
    private byte msgVersion;
    private ConnectHelper conn;
    /**
     * cfg needs at least two bytes. cfg[0] is the pack type and cfg[1] the version, and both are
     * stamped into every header this instance builds.
     */
    public MsgHelper(ConnectHelper conn,byte[] cfg){
        RSA=new RSAUtils();
        packType=cfg[0];
        msgVersion=cfg[1];
        this.conn=conn;
    }
    
    /**
     * 获取sendRequest
     * @return
     */
    public ConcurrentHashMap<Integer, String[]> getSendRequestMap(){
        return requestID_orderTab;
    }
    
    /**
     * 创建客户端密钥对
     */
    public void createCKey(){
        // Must run before sendLoginMsg, which sends client_key, and before getRASPWD, which needs
        // the private key.
        KeyPair key = RSA.createNewKey();
        client_key = (RSAPublicKey)key.getPublic();
        client_Privatekey = (RSAPrivateKey)key.getPrivate();
    }
    
    /**
     * 获取服务器公钥
     */
    public boolean getServerKey(){
        try {
            // The payload holds two UTF strings, modulus then exponent. A null payload returns
            // false and leaves server_key untouched.
            byte[] get = conn.getLoginBytes();
            if(get==null)return false;
            client_in.setData(get);
            log.debug("流中有:"+client_in.IO().available()+"个字节。");
            String moudle = client_in.IO().readUTF();
            String exe= client_in.IO().readUTF();
            log.debug("moudle:"+moudle);
            log.debug("exe:"+exe);
            server_key = RSA.getRSAPublidKey(moudle, exe);
            log.info("获得服务器公钥.");
            return true;
        } catch (IOException e) {
            log.error(e.toString(),e);
            return false;
        }
    }
    
    /**
     * 用客户端密钥解密服务器端密码
     * @param pwd
     * @return
     */
    public String getRASPWD(String pwd){
        return RSA.decryptString(client_Privatekey, pwd);
    }
    
    /**
     * 获取登陆后UUID
     * @return 
     */
    public long[] getLoginSession(){
        try {
            byte[] msg = conn.getLoginBytes();
            // Reads two longs, which is 16 bytes. A payload longer than 1 but shorter than 16
            // bytes throws inside the try and ends as null.
            if(msg==null||msg.length<=1)return null;
            client_in.setData(msg);
            log.debug("获取登录后UUID...流中有:"+client_in.IO().available()+"个字节。");            
            return new long[]{client_in.IO().readLong(),client_in.IO().readLong()};
        } catch (Exception e) {
            log.error(e.toString(),e);
        }
        return null;
    }
    
    /**
     * 获取重连后连接信息
     * @return
     */
    public int getReLoginBackInfo(){
        try {
            byte[] msg = conn.getLoginBytes();
            // Returns -1 when there is no data or the read fails; otherwise it returns the first
            // int of the payload.
            if(msg==null||msg.length<=0)return -1;
            client_in.setData(msg);
            log.debug("流中有:"+client_in.IO().available()+"个字节。"); 
            return client_in.IO().readInt();
        } catch (Exception e) {
            log.error(e.toString(),e);
        }
        return -1;
    }
    
    /**
     * 登陆 
     * @throws IOException 
     */
    public String sendLoginMsg(HashMap<String, Object> session) throws IOException{
        // session must hold "code" and "pass", and getServerKey must have set server_key first.
        // The client public key travels as hex modulus and exponent, and getRASPWD decrypts with
        // the matching private key.
        String code  = session.get("code").toString();
        String pass  = session.get("pass").toString();
        code=RSA.encryptString(server_key, code);
        pass=RSA.encryptString(server_key, pass);
        String mould = RSA.getRSAMouldHexString(client_key);
        String exp   = RSA.getRSAExpHexString(client_key);
        log.debug("code:"+code);
        log.debug("pass:"+pass);
        log.debug("mould:"+mould);
        log.debug("exp:"+exp);
        MSG msg=OBJ.getMSG();
        msg.msgObj=MSGReadWriter.writeLogin(code, pass, mould, exp, msgVersion);
        byte[] send=buildData(msg);
        log.debug("发送"+send.length+"个字节");     
        return conn.sendLoginMsgs(new Object[]{send});
    }
    
    /**
     * 重登陆
     * @param session
     * @return
     * @throws IOException
     */
    public String sendReLoginMsg(HashMap<String, Object> session) throws IOException{
        // Expects the long[2] pair that getLoginSession returned, stored under "session".
        long[] sessionid=(long[])session.get("session");
        log.debug("sessionid:"+sessionid[0]+"_"+sessionid[1]);   
        MSG msg=OBJ.getMSG();
        msg.msgObj=MSGReadWriter.writeReLogin(sessionid, msgVersion);
        byte[] send=buildData(msg);
        log.debug("发送"+send.length+"个字节");   
        return conn.sendLoginMsgs(new Object[]{send});  
    }
    
    /**
     * 回复确认收到充值指令
     * @param time
     * @param msg
     * @throws IOException
     */
    public String sendRecGetOK(long time,MSG msg) throws IOException{
        // The received message object is rewritten in place and sent back.
        msg= MSGReadWriter.writeRecGetOK(msg);
        byte[] send=buildData(msg);
        return sendMsg(time,send);  
    }
    
    /**
     * 发送充值结果
     * @param time
     * @param vo 充值结果数据对象
     * @return
     */
    public int sendRechargeResult(long time,MSGVO vo){
        MSG msg=OBJ.getMSG();
        // Function id 18 with a fresh request id. That id becomes the key in requestID_orderTab,
        // and incoming funcid 18 is decoded as a result receipt.
        msg.setDataHead(packType, msgVersion, (byte)18, MSG.getNewRequestID());
        // Stays null if writeRecharge or buildData throws, which leads to -99.
        byte[] send=null; //生成对象失败总要return;
        
        try {
            msg= MSGReadWriter.writeRecharge(msg, vo);
            send=buildData(msg);
        } catch (Exception e) {
            log.error(e.toString(),e);
        }

        if(send!=null){
            // Only a "success" reply from the connection records the request and returns its id;
            // any other outcome returns -99.
            if("success".equals(sendMsg(time,send))){
                requestID_orderTab.put(msg.requestID, new String[]{vo.getKeyValue(),MSGVO.getTabName(),vo.getStatus()+""});
                return msg.requestID;
            }
        }
        return -99;
    }
    
    /**
     * 发送登出指令
     * @param time
     * @throws IOException
     */
    public String sendLogOff(long time) throws IOException{
        MSG msg=OBJ.getMSG();
        // Function id 1, with the two session longs from conn.sessionID as the body.
        msg.setDataHead(packType, msgVersion, (byte)1, MSG.getNewRequestID());
        long[] sessionid = conn.sessionID;
        msg.msgObj=new Object[]{sessionid[0],sessionid[1]};
        byte[] send=buildData(msg); 
        return sendMsg(time,send);
    }
    
    /**
     * 发送心跳包
     * @param time
     * @throws IOException
     */
    public String sendAlivePack(long time) throws IOException{
        return sendMsg(time,MSG.ALIVE_PACK);
    }
    
    /**
     * 发送消息 
     * @param time
     * @param msg
     * @return
     */
    public String sendMsg(long time,byte[] msg){
        Object[] send=null;
        StringBuilder sd=new StringBuilder("发送消息:");
        for(byte b:msg)sd.append(b+" ");
        sd.setLength(0);
        // The choice is made by length alone. An array as long as ALIVE_PACK goes out unframed.
        // Anything else becomes {length, (byte)1, bytes}; for example, a 20-byte message becomes
        // {20, 1, the 20 bytes}.
        if(msg.length==MSG.ALIVE_PACK.length){
            send=new Object[]{msg};
        }else{
            send=new Object[]{msg.length,(byte)1,msg};
        }
        return conn.sendMsgs(time,send);
    }
    
    /**
     * 用于响应socket返回的二进制流,返回OBJ化的对象
     * @param get 底层收到的数据
     * @return
     */
    public MSG[] actionMsg(byte[] get){
        // Returns null for null input and when checkData yields no pieces.
        if(get==null)return null;
        client_in.setData(get);
        
        List<CacheData> afterChecks = checkData();
        if(afterChecks.size()==0)return null;
        List<MSG> msgs=new ArrayList<MSG>();
        
        MSG msg=null;
        CacheData wrong=null;
        // Available pieces are decoded, and a null from getMSGFromCache (a repeated order) is
        // skipped. Of the unavailable pieces, only the last one is kept.
        for(CacheData data :afterChecks){
            if(data.isAvailable()){
                msg=getMSGFromCache(data);
                if(msg!=null)msgs.add(msg);
            }else{
                wrong=data;
            }
        }
        
        // Overwritten on every call, so it becomes null once a batch ends with complete packets.
        cacheWrongMsg=wrong;
        return msgs.toArray(new MSG[0]);
    }

    /**
     * 预处理。整合本次get到的数据和缓存数据。
     * 检查包头并切割各个数据包
     */
    private List<CacheData> checkData(){
        byte[] buf=client_in.getBytes();
        List<CacheData> caches = new ArrayList<CacheData>();
        try {
            boolean hasUnReadData=false;
            byte[] unReadData=buf;
            CacheData cache;
            // The first pass merges the new bytes into the leftover partial packet, if there is
            // one. Each cache's getUnUseData gives the bytes past its packet, which feed the next
            // pass, and a null ends the loop. For example, two packets arriving in one read give
            // two caches, and the second returns null.
            do {
                if (caches.size() == 0 && cacheWrongMsg != null) {
                    //第一次处理缓存数据包，检测缓存到的未被使用的数据
                    cacheWrongMsg.addData(unReadData);
                    cache = cacheWrongMsg;
                } else {
                    cache = new CacheData(unReadData);
                }
                unReadData = cache.getUnUseData();
                if (unReadData != null) {
                    hasUnReadData = true;
                } else {
                    hasUnReadData = false;
                }
                caches.add(cache);
            } while (hasUnReadData);
        } catch (Exception e) {
            log.warn(e.toString(), e);
        } finally {
            client_in.clear();
        }
        return caches;
    }
    
    /**
     * 将字节流转化为消息对象
     * @param data
     * @return
     */
    private MSG getMSGFromCache(CacheData data){
        MSG msg=OBJ.getMSG();
        byte[] _data;
        // Null data, or exactly 5 bytes, yields funcid 0 without reading anything.
        if((_data = data.getData())==null||_data.length==5){//查看是否存在可读数据，或数据是否仅有头（5字节）
            msg.funcid=0;
            return msg;
        }
        client_in.setData(_data);
        DataInputStream in=client_in.IO();
        try {
            // The layout is 5 common bytes, 3 head bytes and then a 4-byte request id, followed by
            // a body for funcid 17 or 18.
            in.read(common);
            in.read(head);
            msg.setDataHead(head[0], head[1], head[2], in.readInt());
            //对于带内容的消息进行读取实际内容并保存到msg对象
            switch(msg.funcid){
            // Only the immediately previous order serial is compared, so an order repeated after a
            // different one is accepted again.
            case 17:{//充值指令，与上一条订单号相同则视为重复
                MSGVO vo=MSGReadWriter.readRechargeReq(in);
                msg.msgObj=vo;
                if(lastOrderID!=null&&lastOrderID.equals(vo.getOrderSerial())){
                    return null;//重复指令
                }else{
                    lastOrderID=vo.getOrderSerial();
                }
                break;
            }
            case 18:{//处理充值结果回执
                msg.msgObj=MSGReadWriter.readResultBack(in);
                break;
            }
            }
            
            // After a clean parse, failID is at least 1. An IOException sets it to 0, which marks
            // a failed read.
            if(msg.failID<=0) msg.failID=1;
        } catch (IOException e) {
            log.warn(e.toString(), e);
            msg.failID=0;
        } finally {
            client_in.clear();
        }
        return msg;
    }
    
    /**
     * 发送消息
     * @param msg
     * @return
     * @throws IOException
     */
    private byte[] buildData(MSG msg)throws IOException{
        // The head and the int request id are written only when getDataHead is non-null. msgObj
        // must be an Object[]. Each element is written by its type: String by writeUTF (2-byte
        // length prefix), Integer as 4 bytes, Long as 8 bytes, Byte as 1 byte. Other types are
        // skipped. For example, {1L, 2L} gives a 16-byte body.
        DataOutputStream os=client_out.IO();
        byte[] head=null;
        byte[] get=null;
        try {
            if((head= msg.getDataHead())!=null){
                os.write(head);
                os.writeInt(msg.requestID);
            }
            Object[] objs= (Object[])msg.msgObj;
            String _msg="";
            for(Object o:objs) _msg+=o.toString()+",";
            log.debug("发送的数据为:"+_msg);
            for(Object obj :objs){
                if(obj instanceof String ){
                    os.writeUTF(obj.toString());
                }else if(obj instanceof Integer ){
                    os.writeInt((Integer)obj);
                }else if(obj instanceof Long ){
                    os.writeLong((Long)obj);
                }else if(obj instanceof Byte ){
                    os.writeByte((Byte)obj);
                }
            }
            get = client_out.getBytes();
        } finally{ 
            // Reset in finally so the next build starts empty even after a failure.
            client_out.reSet();
        }
        return get;
    }

}
