/*
 * Wraps an auto-comment record and exposes its prize gate and its comment text, with a null
 * comment text returned as an empty string.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.BnEnpActAutoComment;
import com.dormelio.pub.I_HasPojo;

public class BnEnpActAutoCommentX implements I_HasPojo<BnEnpActAutoComment> {
    final BnEnpActAutoComment po;

    public BnEnpActAutoCommentX(BnEnpActAutoComment po) {
        this.po = po;
    }

    @Override
    public BnEnpActAutoComment getPojo() {
        return po;
    }

    public int getPrizeGate() {
        return po.getPrizeGate();
    }

    public String getCommentText() {
        return po.getCommentText() == null ? "" : po.getCommentText();
    }
}
