/*
 * Holds a MtactVerifyProj record and the MtactVerifyTopicX topics added to it, in the order they
 * were added.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.MtactVerifyProj;
import com.dormelio.pub.I_HasPojo;

import java.util.ArrayList;
import java.util.List;

public class MtactVerifyProjX implements I_HasPojo<MtactVerifyProj> {
    final MtactVerifyProj po;

    public MtactVerifyProjX(MtactVerifyProj po){
        this.po = po;
        this.topicList = new ArrayList<>();
    }

    @Override
    public MtactVerifyProj getPojo() {
        return po;
    }

    private final List<MtactVerifyTopicX> topicList;

    /**
     * Locks on the list so that concurrent adds do not interleave; getTopicList hands out this
     * same list.
     */
    public void addTopic(MtactVerifyTopicX tx){
        synchronized (this.topicList){
            this.topicList.add(tx);
        }
    }

    public List<MtactVerifyTopicX> getTopicList() {
        return topicList;
    }
}
