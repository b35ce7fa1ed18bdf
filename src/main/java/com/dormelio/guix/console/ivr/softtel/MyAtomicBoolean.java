/*
 * An AtomicBoolean that carries a name and, when global trace logging is on, logs the old and new
 * value and the call stack whenever setX or changeName is called.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 为方便跟踪布尔变量的值变化。
 */
public class MyAtomicBoolean extends AtomicBoolean {

    private String name;
    static final Log log = LogFactory.getLog();
    
    public MyAtomicBoolean(String name) {
        super();
        this.name = name;
    }

    public MyAtomicBoolean(String name, boolean initialValue) {
        super(initialValue);
        this.name = name;
    }
    
    /**
     * Only this method logs; the inherited set, lazySet and compareAndSet change the value without
     * any trace.
     */
    public void setX(boolean newValue) {
        if(SGlobal.traceLogEnable) {
            // Reading the old value and setting the new one are separate steps, so under
            // concurrent writes the logged old value may be stale.
            log.debug("MyAtomicBoolean(%s):%b->%b at:%s", name, super.get(), newValue, Toolfunc.getCallStack());
        }
        super.set(newValue);
    }

    public String getName() {
        return name;
    }
    
    public void changeName(String newName) {
        if(SGlobal.traceLogEnable) {
            log.debug("MyAtomicBoolean.changeName:(%s)->(%s) (nowVal:%b) at:%s", name, newName, super.get(), Toolfunc.getCallStack());
        }
        name = newName;
    }

}
