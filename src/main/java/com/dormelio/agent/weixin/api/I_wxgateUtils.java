/*
 * Declares one remote call that requests a scene QR code, given fixed scene, expiry seconds and
 * scene id.
 */
package com.dormelio.agent.weixin.api;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

/**
 * 生成带场景值的二维码的接口。
 */
public interface I_wxgateUtils extends I_WfRemote {
    public SRDU generateQR_SCENE(final String enpOpenId, final char fixScene, final int expireSeconds,
                                 final int scneId)
            throws RemoteException;
}
