/*
 * Channel counters shared by the route and search-group state beans. clear sets all six counters
 * back to zero.
 */
package com.dormelio.agent.ivr.rt.dyn;

import java.io.Serializable;

public class DynState_RouteAndSrhGrp implements Serializable {
    private static final long serialVersionUID = 20090527l;
    public int idleChannels = 0;

    public int otherSeize = 0;
    public int seizeChannels = 0;
    public int totalChannels = 0;
    public int waitingCalls = 0;
    public int blockedChannels = 0;

    public void clear() {
        this.idleChannels = 0;

        this.otherSeize = 0;
        this.seizeChannels = 0;
        this.totalChannels = 0;
        this.waitingCalls = 0;
        this.blockedChannels = 0;
    }
}
