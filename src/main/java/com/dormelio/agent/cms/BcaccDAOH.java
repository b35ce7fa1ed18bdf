/*
 * Lazily created singleton data-access helper bound to the "bcacc" alias; building it gets the
 * embedded API from the running app, then opens and frees one handle.
 */
package com.dormelio.agent.cms;

import com.dormelio.pub.db.BcaDAOH;
import com.dormelio.templ.pub.AbstractSysApp;

public class BcaccDAOH extends BcaDAOH {
    private static BcaccDAOH inst;

    public static synchronized BcaccDAOH getInst() {
        if (inst == null) {
            inst = new BcaccDAOH();
        }
        return inst;
    }

    private  BcaccDAOH() {
        super("bcacc");
        api = AbstractSysApp.getApp().getEmbededPsApi();
        int handle =  api.getHandle(alias, ret);
        api.freeHandle(handle, ret);
    }
}
