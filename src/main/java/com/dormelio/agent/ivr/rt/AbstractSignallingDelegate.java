/*
 * Base for signalling delegates: init hands each delegate its channel group and registry, then
 * subclasses implement startDelegate, which reports success as a boolean, and stopDelegate.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public abstract class AbstractSignallingDelegate {
    protected static Log log = LogFactory.getLog();
    protected IvrChannelGrpRt grpRt;
    protected SignallingDelegateReg delegateReg;

    void init(IvrChannelGrpRt grpRt, SignallingDelegateReg delegateReg) {
        this.grpRt = grpRt;
        this.delegateReg = delegateReg;
    }
    protected abstract boolean startDelegate();

    protected abstract void stopDelegate();
}
