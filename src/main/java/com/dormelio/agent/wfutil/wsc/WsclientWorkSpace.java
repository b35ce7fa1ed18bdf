/*
 * Lazily created process-wide singleton; synchronized getInst makes concurrent first calls share
 * one instance.
 */
package com.dormelio.agent.wfutil.wsc;

public class WsclientWorkSpace {

    private static WsclientWorkSpace inst;
    public synchronized static WsclientWorkSpace getInst() {
        if(null == inst) inst = new WsclientWorkSpace();
        return inst;
    }

    private WsclientWorkSpace(){
    }

}
