/*
 * Loads the call-out and call-in flows, and a build for each, by the flow names held in the config
 * bean, and keeps them for later lookups. Loading runs once; after that checkCmsFlowGroupReady
 * returns at once and the getters return the loaded objects.
 */
package com.dormelio.agent.cms;

import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfFlowRegRt;

public class CmsFlowGroup {
    private WfFlowRegRt agentCalloutFlow = null;
    private WfFlowBuildRt agentCalloutFlowBuild = null;
    private WfFlowRegRt agentCallinFlow = null;
    private WfFlowBuildRt agentCallinFlowBuild = null;
    private boolean readyFlag = false;

    public boolean checkCmsFlowGroupReady(){
        // Once readyFlag is true, nothing is reloaded, so flow names changed in the config
        // afterwards are not picked up.
        if(readyFlag){
            return  readyFlag;
        }
        BcaCms app = BcaCms.getApp();
        BcaCmsConfigBean cfg = BcaCmsConfig.getConfig().getCfgBean();
        StringBuffer sb = new StringBuffer();
        agentCalloutFlow = app.localResContainer.loadFlowFromBase(cfg.getCallOutFlowName(), sb);
        // A build is loaded only when its flow was found; otherwise the build field stays null.
        if(agentCalloutFlow!=null){
            agentCalloutFlowBuild = app.localResContainer.loadFlowBuildFromBase(agentCalloutFlow.getFlowId(),0, sb);
        }

        agentCallinFlow = app.localResContainer.loadFlowFromBase(cfg.getCallInFlowName(), sb);
        if(agentCallinFlow!=null) {
            agentCallinFlowBuild = app.localResContainer.loadFlowBuildFromBase(agentCallinFlow.getFlowId(), 0, sb);
        }

        // The flag is set even when a flow lookup returned null, so callers of the getters must
        // handle null results.
        readyFlag = true;
        return readyFlag;
    }

    public WfFlowRegRt getAgentCalloutFlow() {
        return agentCalloutFlow;
    }

    public WfFlowBuildRt getAgentCalloutFlowBuild() {
        return agentCalloutFlowBuild;
    }

    public WfFlowRegRt getAgentCallinFlow() {
        return agentCallinFlow;
    }

    public WfFlowBuildRt getAgentCallinFlowBuild() {
        return agentCallinFlowBuild;
    }
}
