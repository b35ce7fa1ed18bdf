/*
 * Runs a terminal session over Telnet with the Apache Commons Net client. loadInitProperties reads
 * the host, port and reconnect flag for this node from the variable pool. open() then connects and
 * hands this object to Wftool.invokeLater, and run() moves incoming bytes into the shared inBuffer
 * queue for as long as ready is true. writePort sends command text, and checkResponse drains
 * inBuffer every 100 ms until the reply goes quiet and matches the requested keywords, or until
 * time runs out. close() clears ready, which ends the reader loop, and drops the client and its
 * streams.
 */
package com.dormelio.agent.shell.term;

import com.dormelio.agent.shell.LogSwitch_shell;
import com.dormelio.agent.shell.ShellConst;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.net.telnet.TelnetClient;

public class  TermWorkBean_Telnet  extends TermWorkBean implements Runnable{

    
    public TermWorkBean_Telnet(String termUniqueName,NInfo ninfo,ShellConst.TerminalModel termModel) {
        super(termUniqueName,ninfo,termModel);
    }
    
    //telnet 参数 :连接地址 端口号
    String server = "";
    int port = 0;
    boolean autoReconnect = true;
    
    //根据变量池中的参数配置
    public Ret loadInitProperties(BweClientApi bwe){
    	Ret ret=new Ret();
        // Each key is the node name, a dot and the property, so node "T1" reads "T1.server". All
        // three lookups share one Ret, which is returned to the caller. The int and boolean casts
        // unbox the value, so a null or differently typed value throws here.
        server = (String)bwe.getVarValue(ninfo.instanceId,ninfo.nodeName+'.'+"server",ret);
        port = (int)bwe.getVarValue(ninfo.instanceId,ninfo.nodeName+'.'+"port",ret);
        autoReconnect = (boolean)bwe.getVarValue(ninfo.instanceId,ninfo.nodeName+'.'+"autoReconnect",ret);
        return ret;
    }
    
    
  //////////////////////////////////////////telnet////////////////////////////////   
    private TelnetClient tc;  
    private InputStream in;  
    private PrintStream out;  

    
    
    //操作
    
    public Ret open(){
       tc = new TelnetClient(); 
       try {
          tc.connect(server, port);
          
          in = tc.getInputStream();
          out = new PrintStream(tc.getOutputStream());
          // ready has to be true before the reader is handed off, because run() loops only while
          // it is set.
          ready = true;
          Wftool.invokeLater(TermWorkBean_Telnet.this);
          return Ret.getSuccessRet();
      } catch (IOException e) {
          // A failed connect leaves ready as it was and returns the exception text as the failure
          // info.
          log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
          return Ret.getFailureRet(e.toString());
      }
    }
    public Ret close(){
        // Clearing ready first ends run()'s loop. An IOException from disconnect is ignored, so
        // close always reports success.
        ready = false;
        try{if(tc!=null)tc.disconnect();}catch(IOException ex){}
        out = null;
        in = null;
        tc = null;
        return Ret.getSuccessRet();
    }
    
    
    public boolean writePort( String cmdText) {
        try{
            // PrintStream does not throw IOException; it records the error instead, so the result
            // comes from checkError. Calling this before open makes out null, and that exception
            // is caught and returns false.
            out.print(cmdText);
            out.flush();
            return !out.checkError();
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            return false;
        }
    }
    
    
    /**
     * Polls every 100 ms and adds new text to recv and, when given, to recBuf. A reply counts as
     * complete after the third empty poll in a row, about 300 ms of quiet, once some text has
     * arrived. It must then contain every and_keyword and at least one non-empty or_keyword; a
     * null array counts as satisfied. Example: and={"login"}, or={"#","$"}, recv "login ok $"
     * matches, and successKeyword "ok" then gives success. If nothing matches, the quiet count
     * restarts. Passing the deadline returns a timeout failure.
     */
    public Ret checkResponse(
            int maxWaitTimeLen_ms,
            String and_keywords[],//所有的关键字都出现
            String or_keywords[],//其中的一个关键字出现
            String successKeyword,//如果存在，表示如果当前结果出现了这个关键字，就表示这个指令成功了，否则失败
            StringBuffer recBuf){
        String recv = "";
        int recvSilenceTimes = 0;
        long deadLine = System.currentTimeMillis()+maxWaitTimeLen_ms;
        while(System.currentTimeMillis()<deadLine){
            Toolfunc.sleep(100);
            String s = fetchReceiveBuffer();
            if(s.length()==0){
                recvSilenceTimes++;
                boolean andReady = true;//暂定为真,如果为真，则不进行or关键字判断
                boolean orReady = false;//暂定为false,如果为真，则至少满足其中一个关键字
                if(recvSilenceTimes>2 && recv.length()!=0){
                    if(and_keywords!=null){for(String key:and_keywords){
                            assert key.length()!=0;
                            if(!recv.contains(key)){
                                andReady = false;//有需要的关键字没有命中，此次返回结果不算
                                break;
                            }
                    }}
                    if(andReady){//从现在看看是不是有or关键字命中
                        if(or_keywords!=null){for(String key:or_keywords){
                            if(key.length()>0 && recv.contains(key)){
                                orReady = true;
                                break;
                            }
                        }}else{
                            orReady = true;//没有设定
                        }
                    }
                    
                    if(orReady && andReady){//只有在关键字都命中后才会终止，所以要同时满足
                        if(LogSwitch_shell.comLogEnable)
                            log.debug("R: <%s>",recv);
                        if(successKeyword!=null && !successKeyword.isEmpty()){
                            boolean b = recv.contains(successKeyword);
                            // A reply that matched the keywords but lacks successKeyword returns
                            // failure with the text "(key) not received".
                            return Ret.getRet(b,b?"":"("+successKeyword+") not received");
                        }else{
                            return Ret.getSuccessRet();
                        }
                    }else{
                        recvSilenceTimes = 0;//继续收数据
                    }
                }
            }else{
                recv+=s;
                recvSilenceTimes = 0;
                if(recBuf!=null)recBuf.append(s);
            }
        }
        //超时
        if(recv.length()!=0){if(LogSwitch_shell.comLogEnable)log.debug("R:<%s>",recv);}
        Ret r = Ret.getFailureRet("term channel <%s> checkResponse timeout.",getDevName());
        log.warn(r.getInfo());
        return r;
    }
    @Override
    public String getDevName(){
        return "telnet_"+server;
    }
    
    /**
     * run() fills this queue and fetchReceiveBuffer drains it. Because the queue is concurrent,
     * the reader thread and checkResponse can share it without locking.
     */
    final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();
    //接收线程
    public void run(){
        // Copies whatever bytes are available and sleeps 10 ms when none are. An exception is
        // logged and closes the terminal, which ends the loop and shows as not connected.
        while(ready){
            try{
                // Checking available() first keeps read from blocking, so the loop notices ready
                // going false within about 10 ms.
                int i = in.available();
                if(i>0){
                    byte[] bb = new byte[i];
                    int n = in.read(bb);
                    // read may return fewer than i bytes, so only the first n are queued.
                    for(int k=0;k<n;k++)inBuffer.add(bb[k]);
                }
                else{
                    Thread.sleep(10);
                }
            }catch(Exception ex){
                if(ready)log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                close();
            }
        }
        log.debug("socket closed:"+getDevName());
    }
    private String fetchReceiveBuffer(){
        StringBuffer sb = new StringBuffer();
        for(Byte b = inBuffer.poll();b!=null;b = inBuffer.poll()){
            sb.append((char)(b.byteValue() & 0xFF));
        }
        return sb.toString();
    }

    
    public boolean isConnectionOK(){
    	try{
            // Any exception, for example tc being null before open or after close, is reported as
            // not connected. A peer that has gone away shows through a failed write.
            return tc.isConnected() && !out.checkError();
    	}catch(Exception ex){
            return false;
    	}
    }
  
  
}
