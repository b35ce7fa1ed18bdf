/*
 * A worker thread that ticks run_per_second on the tool of each unit in its map while the
 * application reports running. Other threads add and remove units by handle, so the map is
 * concurrent.
 */
package com.dormelio.agent.cms.ccdc.ws;

import com.dormelio.templ.pub.AbstractApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BcaStelWsThread extends Thread{
    final Map<Integer,BcaSTelWsUnit> myWorkingStelUnits = new ConcurrentHashMap<>();
    
    public void putBcaSTelWsUnit(BcaSTelWsUnit u){
        myWorkingStelUnits.put( u.handle, u);
    }
    
    public void removetBcaSTelWsUnit(int handle){
        myWorkingStelUnits.remove(handle);
    }
    
    @Override
    public void run(){
        AbstractApp app = com.dormelio.templ.pub.AbstractApp.getApp();
        assert (app!= null);
        while( app.isRunning() ){
            try{
                long startTime = System.currentTimeMillis();
                for( BcaSTelWsUnit u: this.myWorkingStelUnits.values()){
                    u.tool.run_per_second();
                }
                // Each pass sleeps 1000 ms minus its own duration, clamped at zero. A 300 ms pass
                // sleeps 700 ms, while a 1200 ms pass sleeps 0 and the next pass starts at once.
                sleep( Math.max(0L, 1000 - (System.currentTimeMillis() - startTime)));   
            }catch(InterruptedException ex){
               
            }
        }        
    }
}
