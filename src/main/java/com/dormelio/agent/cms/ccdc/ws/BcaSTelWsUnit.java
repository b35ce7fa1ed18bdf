/*
 * Pairs a handle with its own soft-telephone tool, which is built on construction with a null
 * first argument and the OrigChannel bridge type.
 */
package com.dormelio.agent.cms.ccdc.ws;

import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;

public class BcaSTelWsUnit{
    public final  int  handle;
    public final BcaSoftTelTool tool;
    
    public  BcaSTelWsUnit(int handle){
        this.handle = handle;
        tool = new BcaSoftTelTool(null, BcaSoftTelTool.BridgeType.OrigChannel);
    }
    
    public void run_per_second(){};
    void setBcaStelWsThread(BcaStelWsThread t){};
}
