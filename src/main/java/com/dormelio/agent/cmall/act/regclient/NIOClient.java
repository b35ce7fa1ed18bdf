/*
 * Holds one process-wide socket channel and selector. It connects with up to five attempts, then
 * runs a receive loop. During login, the loop returns the first bytes read; otherwise it hands
 * every read to RechargeClient.actionMsg until stopped. sendMsg packs byte arrays, Bytes and
 * Integers into one buffer and writes it. The last send time and last receive time are kept for
 * callers that check liveness.
 */
package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class NIOClient {
    public static Log log=LogFactory.getLog();
    
    /**
     * Each read takes at most 1024 bytes, so a larger arrival comes in over several reads. A send
     * over 1024 bytes makes ByteBuffer.put throw BufferOverflowException.
     */
    private ByteBuffer getBuffer=ByteBuffer.allocate(1024);
    private ByteBuffer sendBuffer=ByteBuffer.allocate(1024) ;
    /**
     * Once false, the receive loop ends after the current pass unless it was started with isLogin.
     */
    private boolean isWork=true;
    
    private static NIOClient connector=new NIOClient();
    private NIOClient(){};
    public static NIOClient getInstance(){
        return connector;
    }
    
    /**
     * Stays -1 until the first send or reSetTime, as does serverLastTime.
     */
    private long lastAliveTime=-1l;
    private long serverLastTime=-1l;
    
    private int try_time=5;
    
    /*连接相关内容*/
    private SocketChannel nio=null;
    private Selector selectorNIO=null;
    public boolean connect(String ip,int port){
        try {
            nio = SocketChannel.open();
            InetSocketAddress addr=new InetSocketAddress(ip,port);
            int _try=0;
            // The channel is still blocking here, so connect returns true or throws. On a failure
            // it closes the channel, waits 2 s and opens a new one while tries remain. After
            // try_time failures it returns false.
            while(!nio.isConnected()&&_try<try_time){
                _try++;
                try {
                    boolean res=nio.connect(addr);
                    if(!res){//连接未建立，稍后重试
                        sleep(1000);
                        continue;
                    }
                    selectorNIO=Selector.open();
                    // Switched to non-blocking only after connecting, then registered with the
                    // selector.
                    nio.configureBlocking(false);
                    nio.register(selectorNIO,SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE);//注册连接、读和写事件
                    nio.finishConnect();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    log.debug(e.toString()+":连接失败"+_try+"次。");
                    sleep(2000);
                    nio.close();
                    if(_try<try_time){
                        nio = SocketChannel.open();
                    }
                }
            }
        } catch (IOException e) {
            log.error(e.toString(),e);
        }
        return false;
    }
    
    /**
     * 长连接处理
     * @param rc
     * @param isLogin
     * @throws IOException 
     */
    public byte[] runOrderLoop_LoginJump(RechargeClient rc,boolean isLogin) throws IOException {
        //开启接收数据功能
        nio.register(selectorNIO, SelectionKey.OP_READ);//使这个Channel可 读
        byte[] get=null;
        // Select waits 15 s during login and 8 s otherwise, and a timeout with no ready key breaks
        // out and returns null. A read of 0 or less, including end of stream, returns null at
        // once.
        while(isWork||isLogin){
            if((isLogin?selectorNIO.select(15000):selectorNIO.select(8000))>0){
                Iterator<SelectionKey> it=selectorNIO.selectedKeys().iterator();
                while(it.hasNext()){
                    SelectionKey key=it.next();
                    if(key.isReadable()){
                        it.remove();//移除
                        getBuffer.clear();
                        int l=nio.read(getBuffer);
                        if (l <= 0) {//首先去除长度小于等于0的包
                            return null;
                        }
                        
                        // rewind moves the position back to 0 so the bytes just read are copied
                        // out. For example, a read of 37 bytes fills a 37-byte array.
                        getBuffer.rewind();
                        get = new byte[l];
                        getBuffer.get(get);
                        serverLastTime=System.currentTimeMillis();
                        
                        if(get!=null){
                            key.interestOps(SelectionKey.OP_WRITE);//使这个Channel可写
                            if(isLogin){
                                return get;
                            }else{
                                rc.actionMsg(get);
                            }
                            
                            nio.register(selectorNIO, SelectionKey.OP_READ);//使这个Channel可读取
                        }
                    }
                }
            }else{
                break;
            }
        }
        return null;
    }
    
    /**
     * Sends only when connected. lastAliveTime is stamped before the write, even if the write
     * later fails. Integers go out as 4 bytes in big-endian order, the ByteBuffer default; {25,
     * (byte)1, 25 bytes} becomes 30 bytes.
     */
    public boolean sendMsg(Object[] msgs){
        if(nio.isConnected()){
            lastAliveTime=System.currentTimeMillis();
            sendBuffer.clear();
            for(Object msg:msgs){
                if(msg instanceof byte[]){
                    sendBuffer.put((byte[])msg);
                }else if(msg instanceof Byte){
                    sendBuffer.put((Byte)msg);
                }else if(msg instanceof Integer){
                    sendBuffer.putInt((Integer)msg);
                }
            }
            sendBuffer.flip();
            try{
                // A non-blocking write may take only part of the buffer, so it loops until nothing
                // remains.
                while(sendBuffer.hasRemaining()){
                    nio.write(sendBuffer);
                }
                return true;
            } catch (IOException ex) {
                log.error(ex.toString(),ex);
            }
        }
        return false;
    }

    public void reSetTime(){
        long now=System.currentTimeMillis();
        lastAliveTime=now;
        serverLastTime=now;
    }
    
    public long getLastClientTime(){
        return lastAliveTime;
    }    
    
    public long getLastServerTime(){
        return serverLastTime;
    }
    
    /**
     * 关闭通道
     */
    public void close() {
        // Cancels the key and closes the selector and channel, ignoring any error, then nulls
        // both. connect must run again before any other use.
        if (selectorNIO != null&&nio!=null) {
            try {
                nio.keyFor(selectorNIO).cancel();
                selectorNIO.close();
                nio.close();
                nio.socket().close();
                nio = null;
                selectorNIO=null;
            } catch ( Exception e ){
                
            }
        }
    }
    
    public void isWork(boolean work){
        isWork=work;
    }
    
    private void sleep(long time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            log.warn(e.toString(),e);
        }
    }
    
}
