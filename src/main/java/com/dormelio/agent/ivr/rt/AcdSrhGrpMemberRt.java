/*
 * Runtime wrapper for one search-group member record, with a non-serialized link to its live IVR
 * channel and a sort key used for natural-order assignment.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.pub.I_HasPojo;

import java.io.Serializable;

public class AcdSrhGrpMemberRt implements Serializable, I_HasPojo<AcdSrhGrpMember> {

    private static final long serialVersionUID = 20090527L;

    final AcdSrhGrpMember bean;
    private transient IvrChannelRt channel;

    public AcdSrhGrpMemberRt(AcdSrhGrpMember bean) {
        this.bean = bean;
    }

    public AcdSrhGrpMember getPojo() {
        return bean;
    }

    public IvrChannelRt getChannel() {
        return channel;
    }

    public void setChannel(IvrChannelRt channel) {
        this.channel = channel;
    }

    // scan order in the high 32 bits, extension number hash below it
    public long getOrderKey() {
        // Because a hash lies in [-2^31, 2^31), the keys for scan order n stay within n*2^32 plus
        // or minus 2^31. For example, orders 1 and 2 never overlap, even when order 2 has a
        // negative hash.
        return ((long) bean.getScanOrder() << 32) + bean.getExtNumber().hashCode();

    }
}
