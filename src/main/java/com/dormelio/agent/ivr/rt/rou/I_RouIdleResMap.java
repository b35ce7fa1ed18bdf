/*
 * Contract for a route's idle-channel pool: count and describe idle entries, queue a freed
 * channel, hand one out for a call, and remove or list members.
 */
package com.dormelio.agent.ivr.rt.rou;

import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;

import java.util.List;

public interface I_RouIdleResMap {
    int getIdleChannels();

    String getIdleResDesc();

    void clear();

    AcdAchRt assignOneTime(String invokerChannel2, String cause, Ret ret);

    void setRou(CmsRouteRt rou);

    void putToIdleQueue(AcdAchRt drt);

    void removeChannel(AcdAchRt achrt);

    List<String> getRouRuntimeMembers_idle();
}
