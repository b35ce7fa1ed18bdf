/*
 * Declares remote calls, looked up by WeixinBca_2_WebApi at the wx-web host, to send a result to a
 * messaging user, fetch user info, and list or refresh access tokens.
 */
package com.dormelio.agent.weixin.api;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

/**
 * bca服务器提供给webserver交互的接口
 */
public interface I_wxBca_2_Web extends I_WfRemote {
    public SRDU  sendtoWeixin(final WxConst.ImType imType, String enpOpenId, String usrOpenId,
    		final int interfaceType,
    		final String outResult) throws RemoteException;

    /////////////////////////////
    public SRDU getUsrInfo(final WxConst.ImType imType, final String enpOpenId, final String userOpenId) throws RemoteException;
    public SRDU getAllTokens(final WxConst.ImType imType) throws RemoteException;
    public SRDU refreshToken(final WxConst.ImType imType, final String gid)
            throws RemoteException;

}
