/*
 * Lazily creates a single instance, which loads the vendor CSTA device implementer named in the
 * IVR config through ClassPool and hands it out via getCstaDevice.
 */
package com.dormelio.agent.ivr.csta;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 厂商CSTA设备实现器
 */
public class GlobalCSTA {
    protected static final Log log = LogFactory.getLog();
    private static GlobalCSTA inst = null;

    private I_CstaDevice cstaDevice=null;

    public static GlobalCSTA getInst() {
        if (inst == null) {
            inst = new GlobalCSTA();
            inst.loadImplementer();
        }
        return inst;
    }

    private void loadImplementer() {
        Object o = ClassPool.getClassPool().getNewInstance(IvrConfig.getConfig().getCfgBean().getCstaImplementer(), new StringBuffer());
        // If the class cannot be created, or the object is not an I_CstaDevice and the cast
        // throws, cstaDevice stays null, so callers of getCstaDevice must handle null.
        if (o==null) return;
        try {
            cstaDevice = (I_CstaDevice)o;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
        }
    }

    public I_CstaDevice getCstaDevice() {
        return cstaDevice;
    }
}
