/*
 * Publishes a SOAP RPC web service for reloading organisation and agent data, reading agent,
 * channel and queue state, and changing agent state. The class keeps no state of its own. Each
 * operation calls the same-named or nearest method on the object returned by
 * BcaccWsAction.getInst() and returns that result unchanged. Outcomes reach the client as booleans
 * or strings, and getLastError exposes the action object's error text.
 */
package com.dormelio.agent.cms.ccdc.ws;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The target namespace and RPC style form the published contract, so changing either changes the
 * WSDL that existing clients were built against.
 */
@WebService(targetNamespace = "http://www.bca.inc/ws/BcaccWebService")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class BcaCmsWS
{
    @WebMethod
    public boolean reloadAllOrgnizations()
    {
        return BcaccWsAction.getInst().reloadAllOrgnizations();
    }

    @WebMethod
    public boolean reloadAUser(int user_id)
    {
        return BcaccWsAction.getInst().reloadAUser(user_id);
    }

    /**
     * The explicit operation name gives this String overload its own operation, so it does not
     * clash with reloadAUser(int) in the generated WSDL.
     */
    @WebMethod(operationName = "reloadAUserByLoginId")
    public boolean reloadAUser(String user_login_id)
    {
        return BcaccWsAction.getInst().reloadAUser(user_login_id);
    }

    @WebMethod
    public boolean reloadAcdGroups()
    {
        return BcaccWsAction.getInst().reloadAcdGroups();
    }

    @WebMethod
    public boolean reloadAcdUsers()
    {
        return BcaccWsAction.getInst().reloadAcdUsers();
    }

    /**
     * This operation and getActiveAUserList call the same action method and differ only in the
     * flag, false here and true there.
     */
    @WebMethod
    public String getAUserList()
    {
        return BcaccWsAction.getInst().getAcdUserList(false);
    }

    @WebMethod
    public String getActiveAUserList()
    {
        return BcaccWsAction.getInst().getAcdUserList(true);
    }

    @WebMethod
    public String getAUserState(String user_loginid)
    {
        return BcaccWsAction.getInst().getAcdUserState(user_loginid);
    }

    /**
     * The login ids arrive as one string and go through unparsed, so the accepted list format is
     * whatever getAcdUserStates expects.
     */
    @WebMethod
    public String getAUserStates(String user_loginids)
    {
        return BcaccWsAction.getInst().getAcdUserStates(user_loginids);
    }

    @WebMethod
    public String getAcdGrpUserStates(String counted_acdgrp_names)
    {
        return BcaccWsAction.getInst().getAcdGrpUserStates(counted_acdgrp_names);
    }

    /**
     * The operation is published as getChannelNames but calls getIvrChannels, passing the three
     * flags in the same order.
     */
    @WebMethod
    public String getChannelNames(boolean includeTrunk, boolean includeAgent, boolean includeFax)
    {
        return BcaccWsAction.getInst().getIvrChannels(includeTrunk,includeAgent,includeFax);
    }

    @WebMethod
    public String getChannelState(String channel_name)
    {
        return BcaccWsAction.getInst().getChannelState(channel_name);
    }

    @WebMethod
    public String getChannelStates(String channel_names)
    {
        return BcaccWsAction.getInst().getChannelStates(channel_names);
    }

    @WebMethod
    public String getQueueCallProperties()
    {
        return BcaccWsAction.getInst().getQueueCallProperties();
    }

    @WebMethod
    public String getAcdGrpNames()
    {
        return BcaccWsAction.getInst().getAcdGrpNames();
    }

    @WebMethod
    public String getAcdGrpQueueSizes()
    {
        return BcaccWsAction.getInst().getAcdGrpQueueSizes();
    }

    @WebMethod
    public int getAcdGrpQueueSize(String counted_acdgrp_name)
    {
        return BcaccWsAction.getInst().getAcdGrpQueueSize(counted_acdgrp_name);
    }

    /**
     * The published name differs from the call: this is the overload of getQueueCallProperties
     * that takes group names, while the operation above uses the no-argument form.
     */
    @WebMethod
    public String getAcdQueueCallProperties(String counted_acdgrp_names)
    {
        return BcaccWsAction.getInst().getQueueCallProperties(counted_acdgrp_names);
    }

    /**
     * Like setAUserPause and setAUserIdle, this passes the login-id string straight through and
     * reports only success or failure as a boolean.
     */
    @WebMethod
    public boolean logoffAUser(String user_loginids)
    {
        return BcaccWsAction.getInst().logoffAUser(user_loginids);
    }

    @WebMethod
    public boolean setAUserPause(String user_loginids, String pause_reason)
    {
        return BcaccWsAction.getInst().setAUserPause(user_loginids, pause_reason);
    }

    @WebMethod
    public boolean setAUserIdle(String user_loginids)
    {
        return BcaccWsAction.getInst().setAUserIdle(user_loginids);
    }

    /**
     * Returns whatever error text the action object holds. Nothing in this class ties that text to
     * a particular earlier call or caller.
     */
    @WebMethod
    public String getLastError()
    {
        return BcaccWsAction.getInst().getLastError();
    }
}
