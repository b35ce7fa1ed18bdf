/*
 * Queue request that also reports the agent user allocated to it.
 */
package com.dormelio.agent.ivr.rt;

public interface I_PQueueRequest extends I_AcdQueueRequest {
    
    public AcdAuserRt getAllocatedAUser();
    
}
