/*
 * Wraps a QinbiSubscribe record the same way QinbiSubscribeX does, and adds a BnMember slot that
 * stays null until setMem is called.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;

public class QinbiFansX extends QinbiSubscribeX
{
    public QinbiFansX(QinbiSubscribe po)
    {
        super(po);
    }

    private BnMember mem;

    public BnMember getMem()
    {
        return mem;
    }

    public void setMem(BnMember mem)
    {
        this.mem = mem;
    }

}
