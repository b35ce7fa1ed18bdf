/*
 * Names a signalling delegate class and the main IVR URL, and loads that class at runtime for a
 * channel group. The loaded instance is transient, so loadRuntimeDriver must be called again after
 * deserialization.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;

public class SignallingDelegateReg implements Serializable {
    private static final long serialVersionUID = 20090527l;
    final static Log log = LogFactory.getLog();

    protected String className = "";
    private String mainIvrUrl = "//127.0.0.1:1099/ivr";

    public String getClassName() {
        return className;
    }

    public void setClassName(String c) {
        this.className = c;
    }

    transient AbstractSignallingDelegate impl = null;

    public void loadRuntimeDriver(IvrChannelGrpRt grpRt) {
        AbstractApp app = AbstractApp.getApp();
        StringBuffer errInfo = new StringBuffer();
        // Any problem found while creating the instance goes into errInfo and the log through the
        // app's class pool.
        Object o = app.getClassPool().getNewInstance(className, errInfo, log);
        // A null result fails instanceof, so it is handled the same way as an object of the wrong
        // type. Either case takes the error branch and leaves impl unchanged.
        if (o instanceof AbstractSignallingDelegate) {
            impl = (AbstractSignallingDelegate) o;
            // init must run before startDelegate, so the delegate knows its channel group and this
            // registration before it starts.
            impl.init(grpRt, this);
            impl.startDelegate();
        } else {
            log.error("呼叫委托登记类<%s>不是<%s>的实例，委托装载失败。", className, AbstractSignallingDelegate.class.getName());
        }
    }

    public String getMainIvrUrl() {
        return mainIvrUrl;
    }

    public void setMainIvrUrl(String mainIvrUrl) {
        this.mainIvrUrl = mainIvrUrl;
    }
}
