/*
 * Extends QinbiSubscribeX with a BnMember record, which stays null until setMem is called.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;

public class QinbiArtistX extends QinbiSubscribeX{

    private BnMember mem;
    public QinbiArtistX(QinbiSubscribe po) {
        super(po);
    }

    public BnMember getMem() {
        return mem;
    }

    public void setMem(BnMember mem) {
        this.mem = mem;
    }
}
