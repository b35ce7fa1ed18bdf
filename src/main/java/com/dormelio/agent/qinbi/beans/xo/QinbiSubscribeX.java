/*
 * Holds one QinbiSubscribe record unchanged and exposes it through I_HasPojo; QinbiFansX extends
 * it, and toString nests the record's own text inside braces.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;
import com.dormelio.pub.I_HasPojo;

public class QinbiSubscribeX implements I_HasPojo<QinbiSubscribe>
{
    final QinbiSubscribe po;

    public QinbiSubscribeX(QinbiSubscribe po)
    {
        this.po = po;
    }

    @Override
    public QinbiSubscribe getPojo()
    {
        return po;
    }

    @Override
    public String toString()
    {
        return "QinbiSubscribeX{" + "po=" + po + '}';
    }

}
