/*
 * Recycles MSG and MSGVO objects through lock-free queues: get takes a pooled instance or creates
 * one, and gc resets an object and returns it to the pool. It also formats times and dates with
 * shared formatters and tests strings for blank content.
 */
package com.dormelio.agent.cmall.act.regclient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * 对象缓存内存池
 */
public class OBJ {
    
    private static ConcurrentLinkedQueue<MSGVO> vos = new ConcurrentLinkedQueue<MSGVO>();
    private static ConcurrentLinkedQueue<MSG>   msgs = new ConcurrentLinkedQueue<MSG>();
    
    /**
     * Takes a pooled instance, or creates a new one when the queue is empty.
     */
    public static MSGVO getVO(){
        MSGVO vo=null;
        if((vo=vos.poll())==null){
            vo=new MSGVO();
        }
        return vo;
    }
    
    public static MSG getMSG(){
        MSG msg=null;
        if((msg=msgs.poll())==null){
            msg=new MSG();
        }
        return msg;
    }
    
    /**
     * When more than 20 objects are queued, the returned object is not kept. Otherwise its fields
     * are reset (status -1) before it is queued for reuse.
     */
    public static void gcVO(MSGVO vo){
        if(vos.size()>20){
            vo=null;
        }else{
            vo.setStatus((byte)-1);
            vo.setMessage(null);
            vo.setOver(false);
            vo.setGhs(null);
            vos.offer(vo);
        }
    }
    
    public static void gcMSG(MSG msg){
        if(msgs.size()>20){
            msg=null;
        }else{
            msg.cleanMSG();
            msgs.offer(msg);
        }
    }
    
    private static SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat day=new SimpleDateFormat("yyyy-MM-dd");
    private static Date date=new Date();
    
    /**
     * Reuses the shared Date, setting it to the given milliseconds before formatting.
     */
    public static String getTimeString(long time){
        date.setTime(time);
        return format.format(date);
    }
    
    public static String getToDay(){
        return day.format(new Date());
    }
    
    /**
     * True for null, for an empty string and for a string of only whitespace.
     */
    public static boolean isStringEmpty(String obj){
        return obj==null||obj.trim().equals("");
    }

}
