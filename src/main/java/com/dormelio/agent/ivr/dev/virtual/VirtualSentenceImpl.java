/*
 * Sentence API stub for virtual channels. It has a single lazily created instance, and getInst is
 * synchronized so concurrent first callers get the same object. Its methods ignore their arguments
 * and, when trace logging is on, only log the name of the method called.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class VirtualSentenceImpl implements I_TwSentence {
    public static Log log = LogFactory.getLog();
    private static VirtualSentenceImpl inst;

    public synchronized static VirtualSentenceImpl getInst(){
        if(inst == null){
            inst = new VirtualSentenceImpl();
        }
        return inst;
    }


    @Override
    public void setVoicei(int ch, byte[] fn) {
        if(SGlobal.traceLogEnable) {
            log.debug("忽略:" + Toolfunc.getCurrentFunctionName());
        }
    }

    @Override
    public void makeSentence(double Number, byte[] pchString) {
        if (SGlobal.traceLogEnable) {
            log.debug("忽略:" + Toolfunc.getCurrentFunctionName());
        }
    }

}
