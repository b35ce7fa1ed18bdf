/*
 * Handles the "viewSipBridge" command by dumping the workspace's SIP bridge registration map as
 * text. Each bridge is indexed under two keys, so the map is reported through both views: first
 * the entry count of each, then all the values held under each key.
 */
package com.dormelio.agent.cms.cmd;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.bridge.SipBridgeBean;
import com.dormelio.api.remote.I_BcaCommand;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.pif.I_DupKeyMap;

public class BcaCmsCmd_viewSipBridge implements I_BcaCommand {
    @Override
    public String getCommand() {
        return "viewSipBridge";
    }

    @Override
    public SRDU runCommand(String[] args) {
        SRDU r = SRDU.getSuccessRDU();
        StringBuilder sb = new StringBuilder();
        sb.append("SipBridge list:\n");
        BcaCms app = BcaCms.getApp();
        I_DupKeyMap<String, String, SipBridgeBean> bridgeMaps = app.ws.getSipBridgeRegPool().getBridgeMaps();
        assert bridgeMaps != null;
        // Both sizes are printed side by side, so a mismatch between the two indexes shows up at a
        // glance.
        sb.append("size: ").append(bridgeMaps.getMapByK1().size()).append("  ").append(bridgeMaps.getMapByK2().size()).append("\n\n");
        sb.append("map1:").append(bridgeMaps.getMapByK1().values()).append("\n\n");
        sb.append("map2:").append(bridgeMaps.getMapByK2().values()).append('\n');
        r.setRetObject(sb.toString());
        return r;
    }

    public String getHelpInfo() {
        return "帮助";
    }
}
