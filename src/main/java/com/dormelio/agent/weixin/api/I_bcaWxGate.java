package com.dormelio.agent.weixin.api;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

/**
 * 跟bca后台交互的接口RMI部分
 */
public interface I_bcaWxGate extends I_WfRemote {

    /**
     * Single entry for every message type, selected by imType. On success the SRDU result object
     * is the reply string that BcaWeixinClientApi casts to String.
     */
    public SRDU onWeixinMessage(final WxConst.ImType imType, final String xml)
            throws RemoteException;


////////////////////////////// admin 方法

    /**
     * 重新加载指定的enp
     * @param enp
     * @throws RemoteException
     */
    public SRDU reloadEnp(final String enp)
            throws RemoteException;

    /**
     * 加载指定的用户
     * @param openid
     * @param imType
     * @throws RemoteException
     */
    public SRDU reloadWxOpenidMap(final String openid, final WxConst.ImType imType)
            throws RemoteException;

    /**
     * 从templateFlowName 拷贝流程模板，到指定路径下
     * @param templateFlowName
     * @param redirectFullPath
     * @param newFlowLabel
     * @param deleteNewFlowIfExist
     * @param vars
     * @throws RemoteException
     */
    public SRDU createBcaFlowByTemplate(final String templateFlowName,
                                      final String redirectFullPath,
                                      final String newFlowLabel,
                                      final boolean deleteNewFlowIfExist,
                                      final WfProperties vars) throws RemoteException;


    /**
     * Bulk counterpart of putToken, taking a String-to-String map in one remote call.
     */
    public SRDU putTokens(final Map<String, String> m) throws RemoteException;

    /**
     * BcaWeixinClientApi passes an openId as gid.
     */
    public SRDU putToken(final String gid, final String newToken) throws RemoteException;

    ///////////////////平台， 用于webMenu
    /**
     *
     * @param imType
     * @param enpCode
     * @param userId
     * @param flowName
     * @param ancestorUrl
     * @return sessionId
     * @throws RemoteException
     */
    public SRDU createDynHtmlSession(final WxConst.ImType imType,final String enpCode, final String userId, final String flowName, final String ancestorUrl) throws RemoteException;

    /**
     * @param imType
     * @param enpCode
     * @param userId
     * @throws RemoteException
     */
    public SRDU getDynHtlmlResponse(final WxConst.ImType imType, final String enpCode, final String userId) throws RemoteException;

    /**
     * Here clickUrl comes before the Properties, unlike the key waiter callback, which takes props
     * first.
     */
    public SRDU postDynHtlmKey(final WxConst.ImType imType, final String enpOpenId, final String userOpenId, final String key, final String clickUrl, final Properties p) throws RemoteException;

    /////////////////////模板获取
    /**
     *
     * @param enpCode
     * @throws RemoteException
     */
    public SRDU getMsgTemplateList(final String enpCode) throws RemoteException;

}
