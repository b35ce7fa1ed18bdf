package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.BcaCmsApi_Impl;
import com.dormelio.agent.cms.acdnt.CallTranferReg;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Client-side API for the CMS service. Its methods forward to the CMS object
 * and unpack the returned result.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi
{
  /**
   * Only the loopBack constructor assigns this field; the other constructors leave it null. Every
   * method dereferences it inside its try block, so while it is null each call ends in the catch
   * branch and reports a failure instead of throwing.
   */
  public I_BcaCms cms = null;//远程CMS对象，或loopBack方式下的本地实现
  boolean hidePhoneEnable = false;

  /**
   * Leaves cms null, so it has to be set through the public field before any call can succeed.
   */
  public BcaCmsClientApi(boolean isInApplet)
  {
    super(isInApplet);
  }
  public BcaCmsClientApi()
  {
    super(false);
  }
  public BcaCmsClientApi(boolean loopBack, BcaCmsApi_Impl agentApi_Impl)
  {
    super(false);
    // With loopBack false, agentApi_Impl is ignored and cms stays null.
    if(!loopBack) return;
    // The assert is checked only when assertions are enabled. Otherwise a null agentApi_Impl is
    // accepted and cms stays null.
    assert agentApi_Impl != null;
    cms = agentApi_Impl;
  }

  public Ret activeCall(String channelName, long callSerial)
  {
    try
    {
      return cms.activeCall(channelName, callSerial);
    }
    catch(Exception ex)
    {
      // The exception is logged and turned into a communication-failure Ret, so callers never see
      // exceptions from this method.
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
        + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  public IvrConst.AcdState agentGetAcdStatus(String myLoginId, String password, Ret ret)
  {
    try
    {
      SRDU srdu = cms.agentGetAcdStatus(myLoginId, password);
      // The reply is copied into the caller's ret before the success check, so ret holds the
      // server's result on failure as well as on success. ret must not be null; a null ret also
      // fails inside the catch and the exception propagates.
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      // The cast checks only the runtime class of the returned object. A wrong type throws
      // ClassCastException, which is reported as a communication failure.
      return(IvrConst.AcdState)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }

  /*
   * 直接转移呼叫
   */
  public Ret callForward(String channelName, long callSerial, String destCalled, boolean singleStepForward)
  {
    try
    {
      SRDU srdu = cms.callForward(channelName, callSerial, destCalled, singleStepForward);
      // The SRDU is returned directly as the Ret; nothing is unpacked from it.
      return srdu;
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  public Ret callForwardExternal(String channelName, long callSerial, String destCalled, boolean singleStepForward)
  {
    try
    {
      SRDU srdu = cms.callForwardExternal(channelName, callSerial, destCalled, singleStepForward);
      return srdu;
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  /*
   * 更改通道的动态工作电话号码
   */
  public Ret changeChannelDynPhoneNumber(String channelName, String newPhoneNumber)
  {
    try
    {
      SRDU srdu = cms.changeChannelDynPhoneNumber(channelName, newPhoneNumber);
      return srdu;
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  /**
   * 更改通道所属者
   */
  public Ret changeChannelOwnerId(String channelName, String ownerId)
  {
    try
    {
      return cms.changeChannelOwnerId(channelName, ownerId);
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      // Unlike most methods here, the failure text also includes a shortened stack trace.
      return Ret.getCommFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  /*
   * 删除指定的设置
   */
  public Ret deleteProp_Remote(IvrSetting o)
  {
    try
    {
      SRDU srdu =cms.deleteProp_Remote(o);
      return srdu;
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }

  }

  /**
   * 组合SOFTTEL远程接口对象URL，并绑定，调用CMS远程方法与CMS建立联系
   * @param url RMI注册表URL
   * @return CMS返回的结果；绑定失败时返回失败Ret
   */
  public Ret exportSoftTelObject(String url, I_BcaSoftTelControler bcaSoftTelControler, String channelName)
  {
    try
    {
      // If no registry is found, the method returns before binding anything and before contacting
      // CMS.
      Registry rmiReg = Nettool.getRmiRegistry(url);
      if(rmiReg == null)
        return Ret.getFailureRet("getRmiRegistry failure.");

      // The fixed name BcaSoftTel is appended after a slash, so url should not end with a slash or
      // the bound name will contain a double slash.
      String wholeURL = url + "/" + "BcaSoftTel";
      log.info("bca-softtel 远程对象绑定开始：<%s>:%s。", wholeURL, bcaSoftTelControler);

      Naming.rebind(wholeURL, bcaSoftTelControler); //rebind会替换已有绑定，可多次绑定

      log.info("bca-softtel 远程对象绑定成功：<%s>:%s。", wholeURL, bcaSoftTelControler);

      // CMS is given the full bound name only after rebind has succeeded, so the object can
      // already be looked up under that name when CMS receives it. A failed rebind skips this
      // call.
      SRDU srdu = cms.exportSoftTelObject(channelName, wholeURL);
      return srdu;
    }
    catch(Exception ex)
    {
      // Exceptions from the binding and from the CMS call both end here and are returned as a
      // plain failure, not as a communication failure.
      log.error("bca-softtel 远程对象绑定错误:" + ex.getMessage(), ex);
      return Ret.getFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  public Ret fireChannelEvent(String channelName, String evetType, String eventName,
          String paraString, long targetCallSerial)
  {
    try
    {
      return cms.fireChannelEvent(channelName, evetType, eventName, paraString, targetCallSerial);
    }
    catch(Exception ex)
    {
      // This catch does not log; the exception text is only carried in the returned Ret.
      return Ret.getFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  /**
   * 释放所有通道通话
   */
  public Ret freeAllConnections(String channelName)
  {
    try
    {
      return cms.freeAllConnections(channelName);
    }
    catch(Exception ex)
    {
      // This catch does not log; the exception text is only carried in the returned Ret.
      return Ret.getFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  public AcdGroupRt getAcdGroup(String grpName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdGroup(grpName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(AcdGroupRt)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  public I_DupKeyMap<Integer, String, AcdGroupRt> getAcdGroups(Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdGroups();
      ret.copyFrom(srdu);
      if (!srdu.isRetSuccess())
        return null;
      // Because of erasure, this cast checks only the raw I_DupKeyMap type. Wrong key or value
      // types surface later at the caller, not here.
      return (I_DupKeyMap<Integer, String, AcdGroupRt>) srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }
  public int getAcdGrpMemberSize(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdGrpMemberSize(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return -1;
      // A successful reply with a null object fails when it is unboxed. The resulting
      // NullPointerException is reported as a communication failure, and -1 is returned.
      return(Integer)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return -1;
  }
  public List<String> getAcdIdleUsers(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdIdleUsers(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      // Because of erasure, only the List type is checked here. A list holding non-String elements
      // fails later at the caller.
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }
  public List<String> getAcdIdleUsers(String grpName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdIdleUsers(grpName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      // In this overload an exception is recorded with setFailure, whereas the id overload uses
      // setCommFailure.
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }
  public List<String> getAcdPausedUsers(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdPausedUsers(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }
  public List<String> getAcdPausedUsers(String grpName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdPausedUsers(grpName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }
  public int getAcdPostProcessLen(String myLoginId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdPostProcessLen(myLoginId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return -1;
      // -1 is both the failure value and a possible server value, so callers should check ret
      // rather than the number.
      return(Integer)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return -1;
  }
  public List<String> getAcdSeizedUsers(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdSeizedUsers(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }
  public List<String> getAcdSeizedUsers(String grpName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdSeizedUsers(grpName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }
  public List<String> getAcdWaitingCalls(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdWaitingCalls(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }
  public List<String> getAcdWaitingCalls(String grpName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdWaitingCalls(grpName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(List<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * 获取活动呼叫的属性值
   * @return null if fail
   */
  public Object getActiveCallProp(long callSerial, String key, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getActiveCallProp(callSerial, key);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      // Returns the object as is. A successful reply may still hold null, so check ret to tell
      // success from failure.
      return srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  public Map<Long, ActiveCallBean> getActiveCalls(Ret ret)
  {
    try
    {
      SRDU srdu = cms.getActiveCalls();
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(Map<Long, ActiveCallBean>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * 获取指定分机(被叫)通话通道
   * @param extNumber extend number
   * @return "" if fail
   */
  public String getAgentChannelName_ByExtNumber(String extNumber, Ret ret)
  {
    try
    {
      SRDU rdu = cms.getAgentChannelName_ByExtNumber(extNumber);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return "";
      // "" is returned only when the call fails. A successful reply is passed through unchanged,
      // even if it is null.
      return (String)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return "";
  }

  /**
   * 获取座席通道当前话机信令状态
   * @return CallSignalling, null if fail
   */
  public IvrConst.CallSignalling getAgentChannelSignalling(String channel, Ret ret)
  {
    try
    {
      SRDU rdu = cms.getAgentChannelSignalling(channel);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return null;
      return(IvrConst.CallSignalling)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /** @return Map<String, CallTranferReg>
   */
  public Map<String, CallTranferReg> getCallForwardings(Ret ret)
  {
    try
    {
      SRDU rdu = cms.getCallForwardings();
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return null;
      return(Map<String, CallTranferReg>)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  public I_DupKeyMap<Integer, Integer, IvrChannelBindingRt> getChannelBindings(Ret ret)
  {
    try
    {
      SRDU srdu = cms.getChannelBindings();
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(I_DupKeyMap<Integer, Integer, IvrChannelBindingRt>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**返回电话号码对应的通道
   * @param tel 电话号码
   * @return "" - error or not found
   */
  public String getChannelByPhoneNumber(String tel, Ret ret)
  {
    try
    {
      SRDU rdu = cms.getChannelByPhoneNumber(tel);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return "";
      // "" is returned here only when the call fails. On success the server's object is passed
      // through unchanged, so a not-found result depends on what CMS puts in it.
      return (String)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return "";
  }

  public Set<String> getChannelNames(boolean includeTrunk, boolean includeAgent, boolean includeFax, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getChannelNames(includeTrunk, includeAgent, includeFax);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(Set<String>)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  public IvrChannelRt getChannel(String channelName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getChannel(channelName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(IvrChannelRt)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * 获取通道当前的登陆信息
   * @param channelName
   * @param ret
   * @return null if Ret.isRetSuccess() equals false
   */
  public Properties getChannelLoginInfo(String channelName, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getChannelLoginInfo(channelName);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      return(Properties)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * 获取通道占用者
   * @return "" if fail
   */
  public String getChannelSeizer(String channelName, Ret ret)
  {
    try
    {
      SRDU rdu = cms.getChannelSeizer(channelName);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return "";
      return (String)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return "";
  }

  /**
   * 用于获取通道默认路由选择列表
   * @param ret
   * @return Map<String,CmsRouteSelect>/null
   */
  public Map<String, CmsRouteSelect> getDefaultRouteSelectMaps(Ret ret)
  {
    try
    {
      SRDU rdu = cms.getDefaultRouteSelectMaps();
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return null;
      // Copying into a TreeMap gives the caller a map sorted by key that is separate from the
      // returned object. A null result or a null key throws a NullPointerException here, which the
      // catch below reports as a communication failure.
      Map<String, CmsRouteSelect> routeMap = new TreeMap<String, CmsRouteSelect>(
        (Map<String, CmsRouteSelect>)rdu.getRetObject());
      return routeMap;
    }
    catch(Exception ex)
    {
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * 获取通道的呼叫监听实例ID
   * @param channelName
   * @param ret
   * @return -1 fail
   */
  public int getCallListenerInstId(String channelName, Ret ret)
  {
    try
    {
      SRDU rdu = cms.getCallListenerInstId(channelName);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return -1;
      // -1 is the failure value here. An unboxing failure on a null result also ends in the catch
      // and returns -1.
      return (Integer)rdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return -1;
  }

}
