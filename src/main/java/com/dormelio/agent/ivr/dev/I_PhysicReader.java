/*
 * Readers are seeded by init with starting ids, an extension number and an IP, and are then asked
 * for channels and a conference device class.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.api.remote.SRDU;

/**
 * 获取物理卡信息
 */
public interface I_PhysicReader {

    public void init(Object privateInfoBean, int startChannelId, int startExtensionNumber, String startExtensionIp, int startChGrpId, int startBoardId);

    public SRDU getAllPhysicChannels();

    public String getConfDevClass();

}
