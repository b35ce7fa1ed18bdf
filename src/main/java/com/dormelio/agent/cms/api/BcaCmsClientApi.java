/*
 * Forwards calls to a CMS service object, either a remote RMI stub or a local implementation in
 * loopback mode, and turns each result into plain values for the caller. Commands return the CMS
 * result as a Ret directly. Most queries take a caller-supplied Ret, copy the CMS outcome into it,
 * and cast the carried object, returning a sentinel such as null, "", -1 or false when the call
 * fails. Each remote call sits in a try block, and most catch blocks log the exception and turn it
 * into a failure result. The cms field is filled by the loopback constructor, loopbackConnect or
 * reconnectServer and cleared by disconnectServer. While it is null, every forwarding call throws
 * a NullPointerException, which its own catch turns into a failure.
 */
package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.BcaCmsApi_Impl;
import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.ChannelListenerBean;
import com.dormelio.agent.cms.acdnt.CallTranferReg;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.po.TfRouFact;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.agent.ivr.rt.RouMemberState;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynRouteStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynSrhGrpStateBean;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;

import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Client-side API for the CMS service. Its methods forward to the CMS object
 * and unpack the returned result.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi
{
  /**
   * All forwarding methods share this reference. Which object it holds decides whether a call
   * crosses the network or runs locally. Nothing synchronises access to it, so a reconnect or
   * disconnect on another thread changes the target of calls already being made.
   */
  public I_BcaCms cms = null;//远程CMS对象，或loopBack方式下的本地实现
  /**
   * Only agentCall reads this flag, to pick between the masked and the plain log line.
   * setHidePhoneEnable changes it and isHidePhoneEnable reads it.
   */
  boolean	hidePhoneEnable	= false;	//default OFF; when true, called numbers are masked with '*' in logs

  /**
   * Only hands the applet flag to the base class. cms stays null until connectServer,
   * reconnectServer or loopbackConnect supplies it.
   */
  public BcaCmsClientApi(boolean isInApplet)
  {
    super(isInApplet);
  }
  /**
   * Same as passing false for the applet flag. The instance has no CMS target until a connect call
   * runs.
   */
  public BcaCmsClientApi()
  {
    super(false);
  }
  /**
   * With loopBack false this behaves like the no-argument constructor and leaves cms null. With
   * loopBack true the given implementation becomes the target, so calls run in this JVM without
   * RMI.
   */
  public BcaCmsClientApi(boolean loopBack, BcaCmsApi_Impl agentApi_Impl)
  {
    super(false);
    if(!loopBack) return;
    // The assert only runs when the JVM has assertions enabled. Without them, a null
    // implementation is stored as it is and the first call fails through the NullPointerException
    // path.
    assert agentApi_Impl != null;
    cms = agentApi_Impl;
  }

  /**
   * Returns the CMS result unchanged. If the call throws, the failure Ret holds only
   * ex.toString(), without the stack frames that many later methods add.
   */
  public Ret activeCall(String channelName, long callSerial)
  {
    try
    {
      return cms.activeCall(channelName, callSerial);
    }
    catch(Exception ex)
    {
      // Toolfunc.getCallLocation reduces the stack trace to a location prefix, so the log shows
      // where the failure surfaced next to the message.
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
        + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  /**
   * Typical query shape: the caller passes in a Ret, which receives the CMS outcome, and the
   * method returns the unpacked value or null. Callers must read ret to tell a failed call from a
   * genuine null value.
   */
  public IvrConst.AcdState agentGetAcdStatus(String myLoginId, String password, Ret ret)
  {
    try
    {
      SRDU srdu = cms.agentGetAcdStatus(myLoginId, password);
      // The outcome is copied before the success test, so ret reflects the CMS answer even when
      // null is returned.
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
      // A ClassCastException from an unexpected object type is thrown inside the try, so it also
      // ends up in the catch below as a communication failure.
      return(IvrConst.AcdState)srdu.getRetObject();
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      // Stringtool.printStackTrace with 4 puts at most the first four stack frames into the
      // failure text, which keeps the info short enough to pass back to callers.
      ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
    return null;
  }

  /*
   * 直接转移呼叫
   */
  public Ret callForward(String channelName, long callSerial, String destCalled, boolean singleStepForward)
  {
    // Returns the CMS result directly. singleStepForward is passed through unchanged, and its
    // meaning is decided on the CMS side.
    try
    {
      // SRDU can be returned where a Ret is expected, so no conversion is needed; SRDU is a Ret
      // type that also carries an object.
      SRDU srdu = cms.callForward(channelName, callSerial, destCalled, singleStepForward);
      return srdu;
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return SRDU.getCommFailureRet(ex.toString());
    }
  }

  /**
   * Same wiring as callForward, but it reaches a separate CMS entry point for external
   * destinations. The arguments are forwarded in the same order.
   */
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
    // Forwards the channel name and the new number. Any check of the number is left to CMS, and
    // the CMS result is returned as it is.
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
    // Unlike callForward, the exception path here adds up to four stack frames to the failure
    // text.
    try
    {
      return cms.changeChannelOwnerId(channelName, ownerId);
    }
    catch(Exception ex)
    {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
      return Ret.getCommFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  /*
   * 删除指定的设置
   */
  public Ret deleteProp_Remote(IvrSetting o)
  {
    // Counterpart of saveProp_Remote. Both take the same IvrSetting type and return the CMS result
    // directly.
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
    // The registry lookup runs first as a reachability check. The controller is then bound under
    // url plus "/BcaSoftTel", and only afterwards is CMS told that full URL. Because of this
    // order, a lookup of that URL made when CMS receives it already finds the object. For example,
    // a url of "S" gives "S/BcaSoftTel".
    try
    {
      Registry rmiReg = Nettool.getRmiRegistry(url);
      // A null registry ends the method before anything is bound or sent to CMS, so a failed
      // registry lookup leaves both sides untouched.
      if(rmiReg == null)
        return Ret.getFailureRet("getRmiRegistry failure.");

      String wholeURL = url + "/" + "BcaSoftTel";
      log.info("bca-softtel 远程对象绑定开始：<%s>:%s。", wholeURL, bcaSoftTelControler);

      Naming.rebind(wholeURL, bcaSoftTelControler); //rebind会替换已有绑定，可多次绑定

      log.info("bca-softtel 远程对象绑定成功：<%s>:%s。", wholeURL, bcaSoftTelControler);

      // The CMS result becomes the method result. Bind errors and CMS errors share the catch
      // below, which returns getFailureRet rather than a communication failure.
      SRDU srdu = cms.exportSoftTelObject(channelName, wholeURL);
      return srdu;
    }
    catch(Exception ex)
    {
      log.error("bca-softtel 远程对象绑定错误:" + ex.getMessage(), ex);
      return Ret.getFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  public Ret fireChannelEvent(String channelName, String evetType, String eventName,
          String paraString, long targetCallSerial)
  {
    // Forwards an event with a target call serial. The catch returns a failure Ret but writes
    // nothing to the log, so these failures show only in the returned value.
    try
    {
      return cms.fireChannelEvent(channelName, evetType, eventName, paraString, targetCallSerial);
    }
    catch(Exception ex)
    {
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
      // Like fireChannelEvent, the exception path here does not log and returns getFailureRet with
      // four stack frames.
      return cms.freeAllConnections(channelName);
    }
    catch(Exception ex)
    {
      return Ret.getFailureRet(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
    }
  }

  /**
   * Lookup by group name. The int overload further down asks CMS for the same kind of object by
   * id.
   */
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
      // Here ret is marked before the log line; the int overload does the same. Either order gives
      // the same outcome.
      ret.setCommFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * Casting to a generic type checks only the raw I_DupKeyMap type at run time. A wrongly typed
   * entry would fail later, where the caller reads it, not inside this try.
   */
  public I_DupKeyMap<Integer, String, AcdGroupRt> getAcdGroups(Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdGroups();
      ret.copyFrom(srdu);
      if (!srdu.isRetSuccess())
        return null;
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
  /**
   * Returns -1 for both a CMS failure and an exception. If the carried object is null, unboxing it
   * throws a NullPointerException, which the catch turns into -1 with a communication failure.
   */
  public int getAcdGrpMemberSize(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdGrpMemberSize(acdGrpId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return -1;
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
  /**
   * The int overload's catch uses setCommFailure, while the String overload below uses setFailure,
   * so the kind of failure recorded depends on which overload was called.
   */
  public List<String> getAcdIdleUsers(int acdGrpId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdIdleUsers(acdGrpId);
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
  /**
   * Same list query keyed by group name. On an exception, ret is marked with setFailure before the
   * error is logged.
   */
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
      ret.setFailure(ex.toString() + ':'
          + Stringtool.printStackTrace(ex.getStackTrace(), 4));
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())
            + ":" + ex.getMessage(), ex);
    }
    return null;
  }
  /**
   * Mirrors getAcdIdleUsers(int): the failure result is null, and the exception path uses
   * setCommFailure.
   */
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
  /**
   * The String overload; as with the idle-users pair, exceptions are recorded with setFailure.
   */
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
  /**
   * Returns -1 on failure. Unboxing a null carried object goes through the catch and also gives
   * -1.
   */
  public int getAcdPostProcessLen(String myLoginId, Ret ret)
  {
    try
    {
      SRDU srdu = cms.getAcdPostProcessLen(myLoginId);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return -1;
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
  /**
   * Same pattern as the other group-member list queries, keyed by group id.
   */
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
  /**
   * String overload; exceptions are recorded with setFailure, as in the other name-keyed list
   * queries.
   */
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
  /**
   * Waiting calls by group id. The list elements are cast only as List<String>, without checking
   * each element.
   */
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
  /**
   * Name-keyed variant of getAcdWaitingCalls; the exception handling uses setFailure.
   */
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
    // The value comes back uncast as Object. A null result can mean either a failed call or a
    // stored null, so ret is the only way to tell them apart. updateActiveCallProp writes the
    // values this method reads.
    try
    {
      SRDU srdu = cms.getActiveCallProp(callSerial, key);
      ret.copyFrom(srdu);
      if(!srdu.isRetSuccess())
        return null;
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

  /**
   * The map is cast without checking its entries. If CMS carries no object, the caller gets null
   * with a successful ret.
   */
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
    // Returns "" when CMS reports failure or the call throws. On success the cast String may still
    // be null if CMS carried no object.
    try
    {
      SRDU rdu = cms.getAgentChannelName_ByExtNumber(extNumber);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return "";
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
    // A null return covers both failure and an absent signalling state. The copied ret separates
    // the two.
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
    // Forwarding registrations come back as one map keyed by String. The Long-keyed and
    // Integer-keyed casts elsewhere follow the same unchecked-cast rule.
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

  /**
   * The two Integer type arguments mirror the I_DupKeyMap shape used for other resource maps. The
   * cast is unchecked, as in those methods.
   */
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
    // Returns "" both for "not found" as reported by CMS and for errors, as the existing comment
    // notes. Only ret shows which case occurred.
    try
    {
      SRDU rdu = cms.getChannelByPhoneNumber(tel);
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
   * The three include flags are forwarded unchanged. Filtering happens in CMS, and the set is
   * returned as CMS built it.
   */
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
      // The channel lookup is by name. reloadChannel fetches the same IvrChannelRt type by numeric
      // id after a reload in CMS.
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
      // The cast to Properties happens inside the try, so a different carried type is reported as
      // a communication failure, not thrown.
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
      // Returns "" on failure, like the other String getters. seizeChannel and unseizeChannel
      // change the value read here.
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
    // The carried map is copied into a new TreeMap. The caller therefore gets its own map ordered
    // by key, and changing it does not touch the object CMS sent.
    try
    {
      SRDU rdu = cms.getDefaultRouteSelectMaps();
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return null;
      // If CMS carries a null map, the TreeMap constructor throws a NullPointerException, and the
      // catch turns it into a communication failure with a null result.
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
      // Returns -1 both for a CMS failure and for a null carried value, since unboxing null leads
      // into the catch.
      SRDU rdu = cms.getCallListenerInstId(channelName);
      ret.copyFrom(rdu);
      if(!rdu.isRetSuccess())
        return -1;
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
	
	/**
	 * Each route has checkLog called on it before the map is returned. reloadRoute and
	 * reloadRoutes do the same, so routes obtained through these three methods are prepared alike.
	 */
	public I_DupKeyMap<Integer,String,CmsRouteRt> getCallRoutes(Ret ret){
		try {
			SRDU rdu=cms.getCallRoutes();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			I_DupKeyMap<Integer,String,CmsRouteRt> m = (I_DupKeyMap<Integer,String,CmsRouteRt>)rdu.getRetObject();
			// A null map from a successful call makes this loop throw. The catch then reports a
			// communication failure and null.
			for(CmsRouteRt r:m.values()){
				r.checkLog();
			}
			return m;
		}catch(Exception ex){
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);			
		}			
		return null;
	}
	
	/**
	 * Plain typed lookup with the usual copy, test and cast steps. It does no post-processing,
	 * unlike getCallRoutes.
	 */
	public I_DupKeyMap<Integer,String,CmsCityLocalNetRt> getCityLocalNets(Ret ret){
		try {
			SRDU rdu=cms.getCityLocalNets();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (I_DupKeyMap<Integer,String,CmsCityLocalNetRt>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	/**
	 * Flattens the flow bean into Properties with six keys. The two string fields pass through
	 * Stringtool.getString with "" as the fallback, and the four booleans become "true" or
	 * "false".
	 */
	public Properties getDiyFlowProperties(String calledNumber,Ret ret){
		try {
			SRDU rdu=cms.getDiyFlowBean(calledNumber);			
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			// A null bean from a successful call makes the first getter throw. The catch then
			// returns null and marks ret as a communication failure.
			CmsInCallIvrFlowReg bean = (CmsInCallIvrFlowReg)rdu.getRetObject();
			Properties p = new Properties();
			p.setProperty("diySubFlowName",Stringtool.getString(bean.getDiySubFlowName(),""));
			// Boolean.toString gives the literal text, so a set flag is stored as "true". Callers
			// must compare the text or parse it with Boolean.parseBoolean.
			p.setProperty("enableFlag",Boolean.toString(bean.isEnableFlag()));
			p.setProperty("tranInternalEnable",Boolean.toString(bean.isTranInternalEnable()));
			p.setProperty("tranExternalEnable",Boolean.toString(bean.isTranExternalEnable()));
			p.setProperty("cdrSaveEnable",Boolean.toString(bean.isCdrSaveEnable()));
			p.setProperty("busiLabel",Stringtool.getString(bean.getBusiLabel(),""));
			return p;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	/**
	 * Returns all flow registrations as CMS carries them. Unlike getDiyFlowProperties, the beans
	 * are not converted.
	 */
	public Map<String,CmsInCallIvrFlowReg> getDiyIvrFlows(Ret ret){
		try {
			SRDU rdu=cms.getDiyIvrFlows();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<String,CmsInCallIvrFlowReg>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	
	
	/**
	 * Queries the group state by id. The String overload below asks by name, and getAcdGrpState
	 * builds on that overload.
	 */
	public IvrDynAcdGrpStateBean getDynAcdGrpState(int acdGrpId,Ret ret){
		try {
			SRDU rdu=cms.getDynAcdGrpState(acdGrpId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynAcdGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	/**
	 * Used by getAcdGrpState, which turns the returned bean into Properties.
	 */
	public IvrDynAcdGrpStateBean getDynAcdGrpState(String grpName,Ret ret){
		try {
			SRDU rdu=cms.getDynAcdGrpState(grpName);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynAcdGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	/**
	 * Dynamic route state by route id. The usual null and ret rules apply.
	 */
	public IvrDynRouteStateBean getDynRouteState(int routeId,Ret ret){
		try {
			SRDU rdu=cms.getDynRouteState(routeId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynRouteStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	
	/**
	 * Returns the names of global variable groups. getGlobalCmsVars takes one of those names.
	 */
	public List<String> getGlobalCmsGrps(Ret ret){
		try {
			SRDU rdu=cms.getGlobalCmsGrps();
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	
	/**
	 * The list holds CmsGlobalVar objects for the named group. As with the other generic casts,
	 * the elements are not checked here.
	 */
	public List<CmsGlobalVar> getGlobalCmsVars(String cmsVarGrp,Ret ret){
		try {
			SRDU rdu=cms.getGlobalCmsVars(cmsVarGrp);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<CmsGlobalVar>)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	/**
	 * Returns the map cast with a Long key. getTrancallDialLenMaps returns a similar structure
	 * grouped one level deeper.
	 */
	public Map<Long,CmsInternalDialLen> getInternalDialLenMaps(Ret ret){
		try {
			SRDU rdu=cms.getInternalDialLenMaps();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<Long,CmsInternalDialLen>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	/**
	 * Forwards to cms.getCallListenerInfo. getCallListenerInstId reads the instance id on its own,
	 * without this bean.
	 */
	public ChannelListenerBean getListenerInfo(String channelName,Ret ret){
		try {
			SRDU rdu = cms.getCallListenerInfo(channelName);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (ChannelListenerBean)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
		}
		return null;
	}
	
	
	/**
	 * Lists groups tied to a login id. The exception path uses setFailure, unlike most map
	 * queries, which use setCommFailure.
	 */
	public List<String> getAcdGroupsByLoginId(String loginId,Ret ret){
		try {
			SRDU rdu=cms.getAcdGroupsByLoginId(loginId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();
		}catch(Exception ex){
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}		
		return null;
	}
	
	
	/**
	 * Separate CMS entry from getAcdGroupsByLoginId. The two lists can differ, and the failure
	 * handling is the same.
	 */
	public List<String> getLoginedAcdGroups(String loginId,Ret ret){
		try {
			SRDU rdu=cms.getLoginedAcdGroups(loginId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();
		}catch(Exception ex){
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}		
		return null;
	}	
	
	
	/**
	 * No Ret and no success check: whatever object the result carries is returned, which may be
	 * null. "" comes back only when the call throws.
	 */
	public String getNumberMap_ex2in(String phoneNumber){
		try{
			SRDU r= cms.getNumberMap_ex2in(phoneNumber);	
			return (String)r.getRetObject();
		}catch(Exception ex){			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return "";
	}
	
	/**
	 * Mirror of getNumberMap_ex2in for the other direction. It also returns "" only on exceptions.
	 */
	public String getNumberMap_in2ex(String phoneNumber){
		try {
			SRDU r= cms.getNumberMap_in2ex(phoneNumber);	
			return (String)r.getRetObject();
		}catch(Exception ex){			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return "";
	}	
	
	/**
	 * The outcome is copied into ret, but the carried object is returned even when CMS reports
	 * failure. Callers must check ret before trusting the state.
	 */
	public RouMemberState getRouteMemberState(int routeId,int ivrChannelId,Ret ret) {
		try {
			SRDU r=cms.getRouteMemberState(routeId, ivrChannelId);
			ret.copyFrom(r);
			return (RouMemberState)r.getRetObject();
		}catch(Exception ex) {			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
			return null;
		}
	}
	
	/**
	 * Returns a two-level map, with Integer keys outside and Long keys inside. The cast checks
	 * only the outer Map type.
	 */
	public Map<Integer,Map<Long,CmsTrancallDialLen>> getTrancallDialLenMaps(Ret ret){
		try{
			SRDU rdu = cms.getTrancallDialLens();
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<Integer,Map<Long,CmsTrancallDialLen>>)rdu.getRetObject();			
		}catch(Exception ex){
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);				
		}			
		return null;			
	}
	
	/**
	 * The hang-up cause is forwarded as text. The catch's failure Ret holds only ex.toString().
	 */
	public Ret hangupChannel(String channelName,String cause){
		try {		
			return  cms.hangupChannel(channelName,cause);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}
	
	
	/**
	 * Returns the CMS Ret as it is. The boolean handupDetect further down reaches a different CMS
	 * method and unpacks a Boolean.
	 */
	public Ret hangupDetect(String channelName){
		try {		
			return  cms.hangupDetect(channelName);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}	
	
	/**
	 * The exception path logs twice: once with the stack, and once with the channel, the built
	 * failure Ret and a system timestamp.
	 */
	public Ret heartBeat(String channelName){
		try {			
			// Uses the channel-specific heartbeat. reconnectServer uses the no-argument heartBeat
			// as its connection probe.
			Ret r = cms.heartBeat(channelName);
			return r;
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			Ret r = SRDU.getCommFailureRet(ex.toString());			
			log.error("heartBeat(%s)=%s at %s",
					channelName,r,Timetool.getSysTimestamp());					
			return r;
		}		
	}

	
	/**
	 * Both the channel and the call serial go to CMS. The result is returned directly.
	 */
	public Ret holdLine(String channelName,long callSerial){
		try {	
			return  cms.holdLine(channelName, callSerial);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}
	
	
	/**
	 * The answer travels inside the returned Ret. This catch uses the getCommFailureRet overload
	 * that takes the exception itself.
	 */
	public Ret isChannelHookBySoft(String channelName){
		try {
			return  cms.isChannelHookBySoft(channelName);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex);
		}
	}	
	
	
	/**
	 * The success flag of the CMS result is the answer. An exception also gives false, so callers
	 * cannot tell "not movable" from "unreachable".
	 */
	public boolean isNumberMovable(String phoneNumber){		
		try {				
			return cms.isNumberMovable(phoneNumber).isRetSuccess();
		}catch(Exception ex) {			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}	
		return false;
	}
	
	/**
	 * Same rule as isNumberMovable: success means internal, and any exception yields false.
	 */
	public boolean isNumberInternal(String phoneNumber){
		try {
			return cms.isNumberInternal(phoneNumber).isRetSuccess();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return false;
	}
	
	/**
	 * Returns -1 both for a CMS failure and after an exception. No Ret is taken, so callers cannot
	 * tell which case occurred.
	 */
	public long locateCallSerialByInst(int instanceId){
		try {
			SRDU rdu = cms.locateCallSerialByInst(instanceId);
			if(!rdu.isRetSuccess()) {
				return -1;
			}
			return (Long)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);		
		}			
		return -1;		
	}
	
	/**
	 * Flattens the route decision into three Properties entries. The truncation length is turned
	 * into text, so an autoTruncLen of 3 is stored as "3".
	 */
	public Properties locateRoute(String callerChannel,String callerNumber,String calledNumber,Ret ret){
		try{
			SRDU rdu=cms.locateRoute(callerChannel, callerNumber, calledNumber);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			CmsAct_LocateRoute_LogBean bean = (CmsAct_LocateRoute_LogBean)rdu.getRetObject();			
			Properties p = new Properties();
			p.setProperty("locatedRouteName",Stringtool.getString(bean.getLocatedRouteName(),""));
			p.setProperty("autoAddPrefix",Stringtool.getString(bean.getAutoAddPrefix(),""));
			p.setProperty("autoTruncLen",Integer.toString(bean.getAutoTruncLen()));
			return p;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));				
		}
		return null;
	}
	
	/**
	 * Host id and channel name are forwarded together. The result comes back unchanged.
	 */
	public Ret onChannelReset(int ivrHostId,String channelName){
		try{
			SRDU rdu =  cms.onChannelReset(ivrHostId,channelName);
			return rdu;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	/**
	 * Search-group state by id. resetSrhGrp further down acts on the same id.
	 */
	public IvrDynSrhGrpStateBean getDynSrhGrpState(int srhGrpId,Ret ret){
		try {
			SRDU rdu=cms.getDynSrhGrpState(srhGrpId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynSrhGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	/**
	 * Registers an instance-to-call mapping. removeInstCallMap undoes it by instance id, and
	 * locateCallSerialByInst reads it.
	 */
	public Ret putInstCallMap(int instId,long callSerial){
		try {
			return cms.putInstCallMap(instId, callSerial);
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}	
	}
	
	/**
	 * The ternary returns the reloaded user only when CMS reports success. On failure ret still
	 * holds the copied outcome.
	 */
	public AcdAuserRt reloadAUser(int auserId,Ret ret) {
		try {
			SRDU rdu = cms.reloadAUser(auserId);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?(AcdAuserRt)rdu.getRetObject():null;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;			
		}
	}

	
	/**
	 * Same reload by name. The exception text here joins the call location with ex.toString(), not
	 * the four stack frames.
	 */
	public AcdAuserRt reloadAUser(String auserName,Ret r) {
		try {
			SRDU rdu=cms.reloadAUser(auserName);
			r.copyFrom(rdu);	
			return rdu.isRetSuccess()?(AcdAuserRt)rdu.getRetObject():null;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.toString());
			return null;
		}
	}
	
	/**
	 * The catch returns getFailureRet, not a communication failure, so an unreachable CMS looks
	 * like an ordinary failure.
	 */
	public Ret reloadAcdUsers(){
		try{
			return cms.reloadAcdUsers();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	/**
	 * Same shape as reloadAcdUsers, and it also returns getFailureRet on exceptions.
	 */
	public Ret reloadAcdGroups(){
		try{
			return cms.reloadAcdGroups();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	/**
	 * Reloads by numeric channel id and returns the fresh runtime object when CMS succeeds.
	 */
	public IvrChannelRt reloadChannel(int chid,Ret ret){
		try {
			SRDU rdu = cms.reloadChannel(chid);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?(IvrChannelRt)rdu.getRetObject():null;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;
		}			
	}
	

	
	/**
	 * The resource type is decided by resName, so the object is returned uncast. The caller has to
	 * know which type to expect.
	 */
	public Object reloadOneResource(String resName,Ret ret){
		try {
			SRDU rdu = cms.reloadOneResource(resName);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?rdu.getRetObject():null;	
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;
		}
			
	}
	
	/**
	 * Runs checkLog on the single reloaded route, as getCallRoutes does for every route.
	 */
	public CmsRouteRt reloadRoute(int routeId,Ret ret) {		
		try {
			SRDU rdu=cms.reloadRoute(routeId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			CmsRouteRt r = (CmsRouteRt)rdu.getRetObject();
			// A null route from a successful call throws here. The catch then reports a
			// communication failure and returns null.
			r.checkLog();
			return r;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
		}
		return null;
	}
	
	
	/**
	 * Counterpart of putInstCallMap. It needs only the instance id.
	 */
	public Ret removeInstCallMap(int instId){
		try {
			return cms.removeInstCallMap(instId);
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}	
	}
	
	/**
	 * Returns the SRDU as a Ret. The failure text on exceptions includes four stack frames.
	 */
	public Ret resetRoute(int routeId) {
		try {
			SRDU rdu = cms.resetRoute(routeId);
			return rdu;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}		
	}


    /**
     * Search-group reset; same wiring as resetRoute.
     */
    public Ret resetSrhGrp(int srhGrpId) {
        try {
            SRDU rdu = cms.resetSrhGrp(srhGrpId);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * Asks CMS to restart the listener for the named channel and returns its result.
     */
    public Ret restartChannelListener(String channelName) {
        try {
            SRDU rdu = cms.restartChannelListener(channelName);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * seizeChannel and unseizeChannel take the same channel and owner id. getChannelSeizer reads
     * the owner that CMS records.
     */
    public Ret seizeChannel(String channelName, String ownerId) {
        try {
            return cms.seizeChannel(channelName, ownerId);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            // The failure built on exceptions carries a two-element array of NormalError and "".
            // Callers that read the result as Object[] therefore find an error code even when CMS
            // was never reached.
            SRDU rdu = SRDU.getFailureRDU(ex.toString());
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.NormalError, ""});
            return rdu;
        }
    }

    
    /**
     * Forwards a message and its parameter text to a flow instance by id.
     */
    public Ret sendFlowMessage(int instId, String message, String parameters) {
        try {
            SRDU rdu = cms.sendFlowMessage(instId, message, parameters);
            
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    
    /**
     * Channel-keyed call state. The int overload further down looks it up by instance id. Both
     * return "" on failure.
     */
    public String getCallState(String channelName, Ret ret) {

        try {
            SRDU rdu = cms.getCallState(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";

        }

    }

    
    /**
     * Returns the summary bean, or null on failure, with the cause in ret.
     */
    public CallStateSummary getChannelCallStateSummary(String channelName, Ret ret) {

        try {
            SRDU rdu = cms.getChannelCallStateSummary(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }

            return (CallStateSummary) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * The raw Map cast skips all generic checks. Entries of the wrong type surface only when the
     * caller reads the nested maps.
     */
    public Map<String, Map<String, IvrSetting>> getIvrSettings(Ret ret) {
        try {
            SRDU rdu = cms.getIvrSettings();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;

        }

    }

    /**
     * The raw List cast works like getIvrSettings; elements are not checked.
     */
    public List<CmsMovableNumRange> getMovableNumRanges(Ret ret) {
        try {
            SRDU rdu = cms.getMovableNumRanges();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (List) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;

        }

    }

    public I_DupKeyMap<Integer, String, IvrBoardRt> getIvrBoardss(Ret ret) {
        try {
            SRDU rdu = cms.getIvrBoardss();
            ret.copyFrom(rdu);
            // Tests the caller's ret, which was just filled from rdu, instead of rdu itself.
            // Several later methods use this same form.
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * Channel groups are returned per IVR host id.
     */
    public I_DupKeyMap<Integer, String, IvrChannelGrpRt> getChannelGrps(int ivrHostId, Ret ret) {
        try {
            SRDU rdu = cms.getChannelGrps(ivrHostId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * All channels as a map with Integer and String keys. getChannel fetches one of them by name.
     */
    public I_DupKeyMap<Integer, String, IvrChannelRt> getIvrChannels(Ret ret) {
        try {
            SRDU rdu = cms.getIvrChannels();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * Returns null, not "", when CMS fails, unlike most String getters here.
     */
    public String getPassEncryption(String pass, Ret ret) {
        try {
            SRDU rdu = cms.getPassEncryption(pass);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * Search groups as a map with Integer and String keys. The raw cast is unchecked.
     */
    public I_DupKeyMap<Integer, String, AcdSrhGrpRt> getSrhGroups(Ret ret) {
        try {
            SRDU rdu = cms.getSrhGroups();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * The id is passed to getSrhGrpChannelMap under the name acdGrpId. The map maps String keys to
     * member objects.
     */
    public Map<String, AcdSrhGrpMemberRt> getSrhGrpChannelMap(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getSrhGrpChannelMap(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * User-to-group mappings for one group id. getAgentMappedGroups returns the same value type
     * for one login.
     */
    public Map<Integer, AcdUserGrpMapRt> getAcdUserGrpMaps(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdUserGrpMaps(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * Returns -1 on failure. Unboxing a null carried object also ends in -1 through the catch.
     */
    public int getNextId(String className, Ret ret) {
        try {
            SRDU rdu = cms.getNextId(className);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Integer) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;

        }

    }

    /**
     * Asks CMS to reload everything and returns its result. On exceptions the failure includes
     * four stack frames.
     */
    public Ret reloadAllOnRemote() {
        try {
            return cms.reloadAllOnRemote();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * All ACD users as a map with Integer and String keys. getAcdAUser fetches a single one by id
     * or login.
     */
    public I_DupKeyMap<Integer, String, AcdAuserRt> getAcdAUsers(Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUsers();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * Tests the copied ret for success; a failed call returns null.
     */
    public Set<String> getAllLoginIds(Ret ret) {
        try {
            SRDU rdu = cms.getAllLoginIds();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * return the CMS internal channels' RT objects.
     *
     * @return null on failure or exception.
     */
    public Map<String, IvrChannelRt> getIvrChannelsByPhoneNumber(Ret ret) {
        // Forwards to cms.getCmsInternalChannels. The map is returned with String keys.
        try {
            SRDU rdu = cms.getCmsInternalChannels();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * IVR hosts keyed by Integer and String. reloadIvrHosts asks CMS to refresh them.
     */
    public I_DupKeyMap<Integer, String, IvrHostRt> getIvrHosts(Ret ret) {
        try {
            SRDU rdu = cms.getIvrHosts();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * Returns null on failure, following getPassEncryption rather than the "" convention.
     */
    public String getRecordPolicyClass(Ret ret) {
        try {
            SRDU rdu = cms.getRecordPolicyClass();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

            return null;

        }

    }

    /**
     * The carried object is returned without a success test.
     */
    public CmsRingBean agentRingDetect(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.agentRingDetect(channelName);
            ret.copyFrom(rdu);
            // With assertions enabled, a failed result throws AssertionError. That is an Error,
            // not an Exception, so the catch below does not handle it and it propagates to the
            // caller.
            assert rdu.isRetSuccess();
            return (CmsRingBean) rdu.getRetObject();
        } catch (Exception ex) {

            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * @param cmsServer local/remote rmi server address
     *
     * @return process result.
     */
    public Ret connectServer(String cmsServer) {
        // Sets the inherited url to the server address plus "/bcacms" before the base class
        // connects. A cmsServer of "S" gives "S/bcacms".
        try {
            url = cmsServer + "/" + "bcacms";
            return super.connectServer();
        } catch (Exception ex) {
            log.fatal(ex.getMessage(), ex);
            // Marks the API not ready, so a failed connect is visible through the ready flag as
            // well as the returned Ret.
            setReady(false);
            return Ret.getFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Clearing cms makes later calls fail through their catch blocks until a connect or
     * loopbackConnect supplies a new target.
     */
    protected void disconnectServer() {
        cms = null;
        log.info("Demo connection is closed.");
    }

    /**
     * Hands the current target to the base class. It is null before connecting and after
     * disconnectServer.
     */
    @Override
    public I_WfRemote getWfRemote() {
        return cms;
    }


    /**
     * Saves a resource object with the given update action and returns the CMS result unchanged.
     */
    public Ret saveIvrResObj_toRemote(I_HasPojo obj, PoUpdateAction act) {
        try {
            SRDU rdu = cms.saveIvrResObj_toRemote(obj, act);
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getCommFailureRet(ex.toString());
        }
    }


    /**
     * Counterpart of deleteProp_Remote for saving an IvrSetting.
     */
    public Ret saveProp_Remote(IvrSetting o) {
        try {
            SRDU rdu = cms.saveProp_Remote(o);
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getCommFailureRet(ex.toString());
        }
    }

    /**
     * on success the returned instId is stored in instIds[0].
     *
     * @param channelName
     * @param instIds
     */
    public Ret shutdownListenerInstance(String channelName, int[] instIds) {
        // instIds is sent to CMS and also serves as an output slot. On success, element 0 is
        // overwritten with the Integer that CMS returns.
        try {
            SRDU rdu = cms.shutdownListenerInstance(channelName, instIds);

            if (rdu.isRetSuccess()) {
                // The length check runs only when assertions are enabled. An empty array makes the
                // assignment throw, and the catch then reports a communication failure.
                assert (instIds.length == 1);
                instIds[0] = (Integer) rdu.getRetObject();
            }

            return rdu;

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }


    public Ret unseizeChannel(String channelName, String ownerId) {
        try {
            // Releases the seizure made by seizeChannel. Whether the ownerId must match is decided
            // in CMS.
            return cms.unseizeChannel(channelName, ownerId);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    
    public Ret updateChannelCallState(String channelName, String callState) {

        try {
            // Pushes a new call-state text for the channel. getCallState(String) reads it back.
            return cms.updateChannelCallState(channelName, callState);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    public Ret reconnectServer() {
        try {
            // When no url was set by connectServer, the CMS host comes from PubConfig's active
            // server entry for "bca-cms", with "/bcacms" appended.
            if (url == null || url.isEmpty()) {
                url = PubConfig.getConfig().getActiveServerHost("bca-cms") + "/" + "bcacms";
            }

            if (SGlobal.debugLogEnable) {
                log.debug("start Naming.lookup(%s).....", url);
            }

            // The lookup result is stored before the probe, so cms keeps the new stub even if the
            // heartbeat below throws.
            this.cms = (I_BcaCms) Naming.lookup(url);

            assert (this.cms != null);

            // The no-argument heartBeat acts as a liveness probe. The API is marked ready only
            // after the stub has answered one call.
            this.cms.heartBeat();

            log.info("BcaCmsClientApi connection ready:<%s>.", this.url);
            this.setReady(true);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            // Any lookup or probe exception leaves the API marked not ready and returns a failure
            // with four stack frames.
            this.setReady(false);
            return Ret.getFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * Always returns true. Readiness follows only whether remote is non-null, and a wrongly typed
     * object throws ClassCastException here.
     */
    public boolean loopbackConnect(I_WfRemote remote) {
        this.cms = (I_BcaCms) remote;
        this.setReady(remote != null);
        return true;
    }

    
    /**
     * Returns the value CMS carries as a Long, or -1 on failure or exception.
     */
    public long agentCall(String agentChannel, String areaCode, String calledNumber,
            String callerNumber, String acdLoginId, String acdGrpName, boolean recordEnable,
            String recordPath, String recordFileName, final Ret ret) {
        try {
            final SRDU rdu = cms.agentCall(agentChannel, areaCode, calledNumber,
                    callerNumber, acdLoginId, acdGrpName, recordEnable,
                    recordPath, recordFileName);
            // The log line is written before ret is copied. It is written whatever the outcome,
            // with the called number masked by '*' when hidePhoneEnable is on.
            if(hidePhoneEnable){
                log.info("agentCall:%s,%s,%s",agentChannel,Stringtool.getHideSymbolStr(calledNumber, '*'),rdu);					
            }else{
                log.info("agentCall:%s,%s,%s",agentChannel,calledNumber,rdu);	
            }
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }

            // A null carried object from a successful call fails in unboxing, and the catch then
            // returns -1.
            return (Long) rdu.getRetObject();

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;

        }

    }

    /**
     * Instance-keyed call state. On exceptions it uses setFailure, unlike the channel-keyed
     * overload, which uses setCommFailure.
     */
    public String getCallState(int instId, final Ret ret) {
        try {
            final SRDU rdu = cms.getCallState(instId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Returns the channel state summary or null. The exception path uses setFailure.
     */
    public IvrChannelStateSummary getChannelState(String channel, final Ret ret) {
        try {
            final SRDU rdu = cms.getChannelState(channel);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }

            return (IvrChannelStateSummary) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    public Ret agentPlayContinue(String channel) {
        try {
            // agentPlayFile starts playback, and agentPlayPause, agentPlayContinue and
            // agentPlayStop control it. All four forward only the channel, plus the file name for
            // agentPlayFile, and return the CMS result.
            final SRDU rdu = cms.agentPlayContinue(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayFile(String channel, String fileName) {
        try {
            // Starts playback of the named file on the channel. The other play methods act on that
            // playback.
            final SRDU rdu = cms.agentPlayFile(channel, fileName);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayPause(String channel) {
        try {
            final SRDU rdu = cms.agentPlayPause(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayStop(String channel) {
        try {
            final SRDU rdu = cms.agentPlayStop(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentRecordFile(String channelName, String fileName) {
        try {
            // agentRecordFile starts recording, and agentRecordPause and agentRecordStop act on
            // it. Each returns the CMS result.
            SRDU rdu = cms.agentRecordFile(channelName, fileName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentRecordPause(String channelName) {
        try {
            SRDU rdu = cms.agentRecordPause(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentRecordStop(String channelName) {
        try {
            SRDU rdu = cms.agentRecordStop(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    /**
     * Looks up an agent channel by IP address text. The result is "" on failure.
     */
    public String getAgentChannelName(String ipAddr, Ret ret) {
        try {
            SRDU rdu = cms.getAgentChannelName(ipAddr);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return "";
        }
    }
    
    /**
     * Returns the telephone number tied to the channel, or "" on failure.
     */
    public String getAgentChannelTelNumber(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getAgentChannelTelNumber(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return "";
        }
    }
    
    public Ret agentLoginE(String loginId, String password) {
        try {
            // Takes only login and password. The longer agentLogin also binds a channel, group
            // restrictions and soft-hook mode.
            SRDU rdu = cms.agentLoginE(loginId, password);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentLogin(String loginId, String password, String channelName, String restrictedAcdGrps, boolean softhookEnable, String cause) {
        try {
            // restrictedAcdGrps is passed as one string. How it is split or parsed is left to CMS.
            SRDU rdu = cms.agentLogin(loginId, password, channelName, restrictedAcdGrps, softhookEnable, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    public Ret agentLogoff(String loginId, String cause) {
        // Uses "<any>" as the channel and forces the logoff, so this overload always reaches CMS's
        // four-argument variant.
        return agentLogoff(loginId, "<any>", true, cause);
    }
    public Ret agentLogoff(String loginId, String agentChannelName, String cause) {
        try {
            // When trace logging is on, the call stack is logged, so unexpected logoffs can be
            // traced to their caller.
            if (SGlobal.traceLogEnable) {
                log.debug("logoffUser: <%s>at %s", new Object[]{loginId, Toolfunc.getCallStack()});
            }
            SRDU rdu = cms.agentLogoff(loginId, agentChannelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret agentLogoff(String loginId, String agentChannelName, boolean forceyOff, String cause) {
        try {
            if (SGlobal.traceLogEnable) {
                log.debug("logoffUser: <%s>at %s", new Object[]{loginId, Toolfunc.getCallStack()});
            }
            // The forced flag is passed unchanged. The three-argument overload above reaches a
            // different CMS method without it.
            SRDU rdu = cms.agentLogoff(loginId, agentChannelName, forceyOff, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * Returns false both for "not a monitor" and for a failed call. ret tells the two apart.
     */
    public boolean isAgentMonitor(String loginId, Ret ret) {
        try {
            SRDU rdu = cms.isAgentMonitor(loginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject(); 
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    
    public Ret agentSetPause(String loginId, String restReason) {
        try {
            // The rest reason is forwarded as text. agentSetReady further down reaches the
            // opposite state change.
            SRDU rdu = cms.agentSetPause(loginId, restReason);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentSetReady(String loginId) {
        try {
            // Takes only the login id and returns the CMS result.
            SRDU rdu = cms.agentSetReady(loginId);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * The catch marks ret as a communication failure but writes no log entry.
     */
    public boolean isCallTalked(int instId, Ret ret) {
        try {
            SRDU rdu = cms.isCallTalked(instId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject(); 
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }


    
    /**
     * Calls channelVoiceListen on CMS. It returns -1 when CMS reports failure and -2 when the call
     * throws, so callers can tell the two apart by value.
     */
    public long channelListen(String channelName, String targetCh, boolean speakEnable, boolean alwaysListenFlag, Ret ret) {
        try {
            SRDU rdu = cms.channelVoiceListen(channelName, targetCh, speakEnable, alwaysListenFlag);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Long)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return -2;
        }
    }
    
    public Ret stopVoiceListen(String channelName) {
        try {
            // Ends the listening started by channelListen on the same channel.
            SRDU rdu = cms.stopVoiceListen(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret kickAgentOff(String loginId, String cause) {
        try {
            // Removes an agent by login id. kickAgentOnChannelOff does the same by channel name.
            SRDU rdu = cms.kickAgentOff(loginId, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret kickAgentOnChannelOff(String channelName, String cause) {
        try {
            SRDU rdu = cms.kickAgentOnChannelOff(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret ringChannel(CmsRingBean ringBean) {
        try {
            // The whole ring bean is sent to CMS. stopRingChannel ends the ring by channel name
            // and cause.
            SRDU rdu = cms.ringChannel(ringBean);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret stopRingChannel(String channelName, String cause) {
        try {
            SRDU rdu = cms.stopRingChannel(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentOffhook(String channelName) {
        // Takes the cause from Toolfunc.getUpFunctionName(), evaluated inside this method, so
        // callers can skip supplying one.
        String cause = Toolfunc.getUpFunctionName();
        return agentOffhook(channelName, cause);
    }
    public Ret agentOffhook(String channelName, String cause) {
        try {
            SRDU rdu = cms.agentOffhook(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
   
    public Ret agentAnswer(long callSerial, String channelName) {
        // Like agentOffhook(String), takes the cause from Toolfunc.getUpFunctionName() before
        // delegating.
        String cause = Toolfunc.getUpFunctionName();
        return agentAnswer(callSerial, channelName, cause);
    }
    public Ret agentAnswer(long callSerial, String channelName, String cause) {
        try {
            SRDU rdu = cms.agentAnswer(callSerial, channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    public Ret agentOnhook(String channelName, String cause) {
        try {
            // Forwards the on-hook request with its cause and returns the CMS result.
            SRDU rdu = cms.agentOnhook(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    public Ret createLineListenerInstance(String flowName, String channelName, boolean restartOnExist, int[] instId) {
        try {
            // restartOnExist is passed to CMS, which decides what happens when a listener already
            // runs on the channel.
            SRDU rdu = cms.createLineListenerInstance(flowName, channelName, restartOnExist);
            if (rdu.isRetSuccess()) {
                // Same output-slot rule as shutdownListenerInstance: on success, element 0
                // receives the new instance id, and an empty array ends in the catch.
                assert(instId.length == 1);
                instId[0] = (Integer)rdu.getRetObject();
            }
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret killLineListenerInstance(String channelName, boolean clearBufferOnFailure) {
        try {
            // clearBufferOnFailure is passed unchanged. The CMS result comes back as it is.
            SRDU rdu = cms.killLineListenerInstance(channelName, clearBufferOnFailure);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * Returns -1 on failure. A null carried value also gives -1 through the catch.
     */
    public long getNextCallSerial(Ret ret) {
        try {
            SRDU rdu = cms.getNextCallSerial();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Long)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return -1;
        }
    }
    /**
     * Groups mapped to one agent login, keyed by Integer.
     */
    public Map<Integer, AcdUserGrpMapRt> getAgentMappedGroups(String myLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAgentMappedGroups(myLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map<Integer, AcdUserGrpMapRt>)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Lookup by login id. The int overload below uses the numeric user id.
     */
    public AcdAuserRt getAcdAUser(String acdLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUser(acdLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdAuserRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Same return rules as the login-id overload.
     */
    public AcdAuserRt getAcdAUser(int acdUserId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUser(acdUserId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdAuserRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Returns null on failure. getAcdStateByChannel and getAcdUserStateS instead default to Logoff
     * on exceptions.
     */
    public IvrConst.AcdState getAcdState(String acdUserLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdState(acdUserLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (IvrConst.AcdState)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * The id-based counterpart of getAcdGroup(String), with the same null and ret rules.
     */
    public AcdGroupRt getAcdGroup(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdGroup(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdGroupRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Registers a call with its instance and caller channel. destroyActiveCall removes it by
     * serial.
     */
    public Ret regActiveCall(long callSerial, int instId, String callerChannel) {
        try {
            return cms.regActiveCall(callSerial, instId, callerChannel);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret destroyActiveCall(long callSerial) {
        try {
            return cms.destroyActiveCall(callSerial);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * Writes one property of an active call. getActiveCallProp reads it back by the same serial
     * and key.
     */
    public Ret updateActiveCallProp(long callSerial, String key, Object val) {
        try {
            return cms.updateActiveCallProp(callSerial, key, val);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * Returns a set of channel names, unlike getChannelNames, which filters by type.
     */
    public Set<String> getIvrChannelNames(Ret ret) {
        try {
            SRDU rdu = cms.getIvrChannelNames();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            
            return (Set<String>)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Returns the physical state as text, or "" on failure.
     */
    public String getChannelPhysicState(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getChannelPhysicState(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return "";
        }
    }
    
    /**
     * Returns -1.0f on failure. A null carried Float also gives -1.0f through the catch.
     */
    public float getChannelVoltage(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getChannelVoltage(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1.0f;
            }
            return (Float)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return -1.0f;
        }
    }
    
    /**
     * Returns false for failures as well as for an unblocked channel. ret tells them apart.
     */
    public boolean isChannelBlocked(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.isChannelBlocked(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    
    /**
     * Same Boolean unpacking as isChannelBlocked.
     */
    public boolean isChannelFree(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.isChannelFree(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    /**
     * Boolean form of hang-up detection. It reaches cms.handupDetect, unlike hangupDetect, which
     * returns the raw Ret.
     */
    public boolean handupDetect(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.handupDetect(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    /**
     * Takes no argument. It returns the readiness flag as a Boolean, with false on any failure.
     */
    public boolean isFaxFormatterReady(Ret ret) {
        try {
            SRDU rdu = cms.isFaxFormatterReady();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }

    /**
     * 重新加载VoIP电话OD路由配置
     */
    public I_DupKeyMap<Integer, String, CmsRouteRt> reloadRoutes(Ret retx) {
        // Runs checkLog on every reloaded route, like getCallRoutes, so routes from a reload get
        // the same treatment as routes from a query.
        try {
            SRDU ret = cms.reloadRoutes(); //SRDU(ret,info,retObject)
            retx.copyFrom(ret);//Ret(ret,info)
            if (!ret.isRetSuccess()) {
                return null;
            }
            I_DupKeyMap<Integer, String, CmsRouteRt> ls = (I_DupKeyMap<Integer, String, CmsRouteRt>) ret.getRetObject();
            for (CmsRouteRt od : ls.values()) {
                od.checkLog();
            }
            return ls;
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * 将指定通道设为已经摘机
     */
    public Ret answerOnTrunk(long serial, String chanelName, boolean chargeEnable) {
        // The chargeEnable flag is forwarded with the serial and channel. The catch uses the
        // getCommFailureRet overload that takes the exception.
        try {
            SRDU ret = cms.answerOnTrunk(serial, chanelName, chargeEnable);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 更新通道当前关联的连接的属性
     */
    public Ret updateActiveChannelProp(String chanelName, String propName, Object value) {
        // Writes one named property on the channel's current connection. getActiveChannelProp
        // reads it.
        try {
            Ret ret = cms.updateActiveChannelProp(chanelName, propName, value);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取通道当前关联的连接的属性
     */
    public Object getActiveChannelProp(String chanelName, String propName, Ret retx) {
        // The exception path records only ex.toString(), without stack frames, and returns null.
        try {
            SRDU ret = cms.getActiveChannelProp(chanelName, propName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            // The value is returned as is, whatever its type, matching the declared return type
            // Object.
            return ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 这个API用于支持Java流程变量赋值动作
     * 这个API只支持POJO对象的更新、插入、删除。
     * </pre>
     */
    public Ret savePojo(Object pojo, PoUpdateAction action) {
        // Forwards the object and the action. Whether the object is a supported POJO is checked
        // only in CMS.
        try {
            Ret ret = cms.savePojo(pojo, action);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * <pre>
     * 获取当前座席列表
     * </pre>
     *
     * @param onlyEnabled 是否只获取活动的座席
     * @param r           返回信息
     */
    public Set<String> getAcdUserList(boolean onlyEnabled, Ret r) {
        // Both getAcdUserList overloads record only ex.toString() on exceptions and return null.
        try {
            SRDU ret = cms.getAcdUserList(onlyEnabled);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席列表
     * </pre>
     *
     * @param acdGrpName 座席队列/组名称
     * @param r          返回信息
     */
    public Set<String> getAcdUserList(String acdGrpName, Ret r) {
        // Group-name variant, with the same failure rules as the boolean overload.
        try {
            SRDU ret = cms.getAcdUserList(acdGrpName);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取排队优先呼叫配置信息
     * </pre>
     */
    public Properties getQueueCallProperties(Ret r) {
        // Returns the global queue-call settings as Properties, or null on failure.
        try {
            SRDU ret = cms.getQueueCallProperties();
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取指定分组的排队呼叫优先级配置信息
     * </pre>
     *
     * @param grpName 排队队列名称
     * @param r       返回码、信息
     */
    public Properties getQueueCallProperties(String grpName, Ret r) {
        // Per-group variant of getQueueCallProperties.
        try {
            SRDU ret = cms.getQueueCallProperties(grpName);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席设置的分组(队列)名称
     * </pre>
     *
     * @param r 返回码
     */
    public Set<String> getAcdGrpNames(Ret r) {
        // Group names as a set, or null on failure.
        try {
            SRDU ret = cms.getAcdGrpNames();
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席设置指定分组(队列)的排队队列大小
     * </pre>
     *
     * @param acdGrpName 座席分组(队列)名称
     * @param ret        返回码
     * @return 大小(在队列中呼叫的数量),-1表示失败。
     */
    public int getAcdGrpQueueSize(String acdGrpName, Ret ret) {
        // The failure text on exceptions is the call location plus ex.toString(), not the
        // four-frame stack text.
        try {
            SRDU rdu = cms.getAcdGrpQueueSize(acdGrpName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Integer) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    /**
     * <pre>
     * 获取当前座席各分组(队列)的排队队列大小
     * </pre>
     *
     * @return 各分组名称对应的当前排队队列大小
     */
    public Properties getAcdGrpQueueSizes(Ret retx) {
        // Returns sizes as Properties keyed by group name. The List overload at the end asks for
        // selected groups only.
        try {
            SRDU ret = cms.getAcdGrpQueueSizes();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前录音策略配置信息
     * </pre>
     */
    public Properties getRecordPolicyProperties(Ret ret) {
        // Reads the policy settings. getRecordPolicyClass returns only the class name.
        try {
            SRDU rdu = cms.getRecordPolicyProperties();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            Properties p = (Properties) rdu.getRetObject();
            return p;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 依据当前录音策略(配置)，获取新呼叫的录音文件名称。
     *
     * @return 录音文件名称，失败时为空字符串
     */
    public String getRecordFileName(long callSerial, int callDir, String loginID, String callerNumber, String calledNumber, Ret ret) {
        // callDir, the login, the numbers and the serial go to CMS, which builds the name. The
        // result is "" on failure.
        try {
            SRDU rdu = cms.getRecordFileName(callSerial, callDir, loginID, callerNumber, calledNumber);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * 从CMS获取OD数据
     *
     * @return 返回当前读取的OD数据队列
     */
    public Queue<TfRouFact> fetchRouSampleDatas(Ret ret) {
        // The carried queue is returned as it is. Nothing here copies or drains it.
        try {
            SRDU rdu = cms.fetchRouSampleDatas();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Queue<TfRouFact>) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * <pre>
     * 此API用于支持Java流程中删除IVR上文件的动作。
     * </pre>
     *
     * @param removeEmptyDir 是否删除空目录
     */
    public Ret deleteFileOnIVR(String channelName, String fileName, boolean removeEmptyDir) {
        // removeEmptyDir is forwarded unchanged, and CMS performs the deletion on the IVR side.
        try {
            Ret ret = cms.deleteFileOnIVR(channelName, fileName, removeEmptyDir);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持在通道指定的连接中播放DTMF按键。
     */
    public Ret playDtmf(String chanName, String dtmf) {
        // Sends the DTMF text as given. Validation happens in CMS.
        try {
            Ret ret = cms.playDtmf(chanName, dtmf);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持在通道指定的连接中放音的API
     *
     * @param chanName     通道名称
     * @param textOrWFname 放音表达式
     */
    public Ret playVoice(String chanName, String textOrWFname) {
        // The play expression is passed through as text.
        try {
            Ret ret = cms.playVoice(chanName, textOrWFname);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于停止一个通道上当前正在播放的声音。
     */
    public Ret stopPlay(String chanName) {
        // Stops the current playback on the channel.
        try {
            Ret ret = cms.stopPlay(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持IVR通道开始录音。
     */
    public Ret recordVoice(String chanName, String svFileName, int maxSeconds) {
        // maxSeconds is forwarded as it is. Limits and a zero value are handled by CMS.
        try {
            Ret ret = cms.recordVoice(chanName, svFileName, maxSeconds);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持IVR通道停止录音。
     */
    public Ret stopRecord(String chanName) {
        // Stops the recording started by recordVoice.
        try {
            Ret ret = cms.stopRecord(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持当前控制通道接入指定目标通道的通话。
     *
     * @param chanName 要接入通话的通道名称
     * @param targetCh 被接入的目标通道名称
     */
    public Ret takeOverTalk(String chanName, String targetCh) {
        // The controlling channel comes first and the target second. Swapping them reverses the
        // roles.
        try {
            Ret ret = cms.takeOverTalk(chanName, targetCh);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取指定通道上请求要接入通话的目的通道地址。
     *
     * @param chanName 发起接入通话的通道名称
     * @return 目的通道，调用不成功时为null，通信异常时为空字符串
     */
    public String getTakeOverDestCh(String chanName, Ret retx) {
        // Returns "" on exceptions but null when CMS reports failure, so checking ret is more
        // reliable than checking the value.
        try {
            SRDU ret = cms.getTakeOverDestCh(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (String) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return "";
        }
    }

    /**
     * 此API用于支持获取一个VoIP通道的SIP信息。
     *
     * @param chanName 通道名称
     * @return 通道信息
     */
    public SipChannelInfo getSipChannelInfo(String chanName, Ret retx) {
        // Returns the SIP info bean, or null on failure; the exception text is ex.toString() only.
        try {
            SRDU ret = cms.getSipChannelInfo(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (SipChannelInfo) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * 重新向SIP服务器注册
     *
     * @param chanName 通道名称
     */
    public Ret sipRegister(String chanName) {
        // Asks CMS to register the channel again. isSipRegReady reports the state afterwards.
        try {
            Ret ret = cms.sipRegister(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取一个指定通道的SIP注册状态。
     *
     * @param chanName 通道名称
     * @return 是否注册完成
     */
    public boolean isSipRegReady(String chanName, Ret retx) {
        // Returns false both when registration is not complete and when the query fails.
        try {
            SRDU ret = cms.isSipRegReady(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return false;
            }
            return (Boolean) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return false;
        }
    }

    /**
     * 获取一个在座席队列中被锁的座席之锁原因
     *
     * @param chanName 通道名称
     */
    public Ret getAgentBlockReason(String chanName) {
        // The reason comes back inside the returned Ret, so there is no separate value to unpack.
        try {
            Ret ret = cms.getAgentBlockReason(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * <pre>
     * 座席后处理动作
     * </pre>
     *
     * @param loginName         座席的登录标识
     * @param ownerId           所有者标识
     * @param postProcessEnable 是否启用后处理
     */
    public Ret freeAcdUser(String loginName, String ownerId, boolean postProcessEnable) {
        // agentFree calls the same CMS method with "<all>" as the owner id.
        try {
            Ret ret = cms.freeAcdUser(loginName, ownerId, postProcessEnable);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 取消一个指定座席发起的定向座席请求。
     */
    public Ret cancelPrivateAUserReq(String masterLoginName, long tollNum) {
        // Cancels by master login and tollNum and returns the CMS result.
        try {
            Ret ret = cms.cancelPrivateAUserReq(masterLoginName, tollNum);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此方法用于获取一个指定通道上的指定扩展属性
     */
    public String getChannelExProperty(String channerlName, String attName, Ret ret) {
        // Returns "" on failure. On success the cast string may still be null.
        try {
            SRDU rdu = cms.getChannelExProperty(channerlName, attName);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * 获取CMS的当前配置信息。
     *
     * @return 当前配置信息bean
     */
    public BcaCmsConfigBean getCmsConfigBean(Ret retx) {
        // Returns the CMS configuration bean, or null on failure.
        try {
            SRDU ret = cms.getCmsConfigBean();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (BcaCmsConfigBean) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 手动关闭一个指定通道相关的所有连接。
     *
     * @param chanName 尝试关闭的通道名称
     */
    public Ret freeChannelConnections(String chanName) {
        // The catch neither logs nor adds stack text. It passes the exception straight to
        // getCommFailureRet.
        try {
            Ret retx = cms.freeChannelConnections(chanName);
            return retx;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 为一个呼叫申请一个会议服务资源
     *
     * @param chanName 当前通道名称
     * @param password 会议密码
     * @return 会议登记信息
     */
    public ConfReg_onCms createConference(long callSerial, String chanName, boolean serveByIvrJoin, String password, Ret retx) {
        // The catch marks ret but writes no log entry; the other conference helpers also skip
        // logging.
        try {
            SRDU ret = cms.createConference(callSerial, chanName, serveByIvrJoin, password);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 邀请一个新通话到指定的会议中。
     *
     * @param callSerial    会议所属呼叫序号
     * @param number        被邀请的号码
     * @param callingNumber 主叫号码
     * @param speakEnable   是否允许发言
     * @param listenEnable  是否允许收听
     */
    public Ret inviteToConference(long callSerial, String number, String callingNumber, boolean speakEnable, boolean listenEnable) {
        // speakEnable and listenEnable set the new member's rights. setConfMemberSpeakable and
        // setConfMemberListenable change them later.
        try {
            Ret ret = cms.inviteToConference(callSerial, number, callingNumber, speakEnable, listenEnable);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 设置会议中指定成员通道是否允许发言
     *
     * @param confID    会议所属呼叫序号
     * @param memChanle 会议成员通道
     * @param speakable 是否允许发言
     */
    public Ret setConfMemberSpeakable(long confID, String memChanle, boolean speakable) {
        // Changes only the speak right. Listening is changed through setConfMemberListenable.
        try {
            Ret ret = cms.setConfMemberSpeakable(confID, memChanle, speakable);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 让指定成员通道离开会议
     *
     * @param memChanle 当前要离开会议的成员通道名称
     */
    public Ret quitConference(String memChanle) {
        // Takes only the member channel. CMS finds the conference from it.
        try {
            Ret ret = cms.quitConference(memChanle);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 关闭一个会议
     *
     * @param confID 要关闭的会议所属呼叫序号
     */
    public Ret closeConference(long confID) {
        // Closes by the conference's call serial.
        try {
            Ret ret = cms.closeConference(confID);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 获取一个会议的当前成员。
     *
     * @return 当前会议的成员列表
     */
    public List<String> getConferenceMembers(long confID, Ret retx) {
        // Member names come back as a List<String> whose elements are not checked.
        try {
            SRDU ret = cms.getConferenceMembers(confID);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (List<String>) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 获取当前CMS上的会议列表。
     *
     * @return ConfID列表
     */
    public List<Long> getConferenceList(Ret retx) {
        // Copies the carried collection into a new ArrayList, so CMS may send any Collection, for
        // example a Set, and the caller gets its own list. A null collection throws in the
        // constructor and ends in the catch.
        try {
            SRDU ret = cms.getConferenceList();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return new ArrayList<Long>((Collection<Long>) ret.getRetObject());
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 通过CMS呼叫序号获取一个ConfReg_onCms
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @return ConfReg_onCms，失败时为null
     */
    public ConfReg_onCms getConfReg_onCms(long acdCallSerial, Ret retx) {
        // Looks up the conference registration by the CMS call serial.
        try {
            SRDU ret = cms.getConfReg_onCms(acdCallSerial);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 给指定CMS呼叫的会议注册成员通道信息。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param number        会议成员号码
     * @param memChanle     会议成员通道
     */
    public Ret regChannelOnConfCall(long acdCallSerial, String number, String memChanle) {
        // Registers a member number and channel on the conference call. getConfMemberBean reads
        // the entry back.
        try {
            Ret ret = cms.regChannelOnConfCall(acdCallSerial, number, memChanle);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 通过指定的通道地址获取对应的会议成员通道信息。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param memberChanle  一个会议成员通道地址
     * @return ConfMemberBean
     */
    public ConfMemberBean getConfMemberBean(long acdCallSerial, String memberChanle, Ret retx) {
        // Returns the member bean, or null on failure.
        try {
            SRDU ret = cms.getConfMemberBean(acdCallSerial, memberChanle);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfMemberBean) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 设置指定CMS呼叫的会议中成员通道的状态。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param number        会议成员号码
     * @param memberChanle  一个会议成员通道地址
     * @param confState     会议状态
     * @param callState     呼叫状态
     */
    public Ret setStateOnConfCall(long acdCallSerial, String number, String memberChanle, String confState, String callState) {
        // Both the conference state and the call state are forwarded as text.
        try {
            Ret ret = cms.setStateOnConfCall(acdCallSerial, number, memberChanle, confState, callState);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 通过通道名称获取会议信息ConfReg_onCms
     *
     * @param chanName 一个ivr通道名称
     * @return 会议信息ConfReg_onCms
     */
    public ConfReg_onCms getConfSID_byChannelName(String chanName, Ret retx) {
        // Looks up the conference by one member channel. It returns the same type as
        // getConfReg_onCms.
        try {
            SRDU ret = cms.getConfSID_byChannelName(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  流程引擎相关API
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 创建一个顶层流程实例。
     *
     * @return 流程实例号，-1表示调用不成功，-2表示通信异常
     */
    public int createTopInstance(String flowID, int saveIntervalMinute, int devolveType, WfProperties wfp, List<String> errorVarList, StringBuffer infoBuff) {
        // CMS info is appended to infoBuff first, so the caller gets the text on success and
        // failure alike. The return is the instance id, -1 for a CMS failure, or -2 for an
        // exception.
        try {
            SRDU ret = cms.createTopInstance(flowID, saveIntervalMinute, devolveType, wfp);
            infoBuff.append(ret.getInfoString());
            if (!ret.isRetSuccess()) {
                return -1;
            }
            // objs[0]: 实例号, objs[1]: 赋值失败的变量列表
            Object[] objs = (Object[]) ret.getRetObject();
            // objs[1] may be null, in which case no names are added. A null errorVarList with a
            // non-null list throws, and the catch then returns -2 even though CMS already created
            // the instance.
            List<String> l = (List<String>) objs[1];
            if (l != null) {
                errorVarList.addAll(l);
            }
            // The instance id is unboxed from the first element. A null there also leads to the -2
            // path.
            return (Integer) objs[0];
        } catch (Exception ex) {
            infoBuff.append("cms.createTopInstance error:" + ex.toString());
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return -2;
        }
    }

    /**
     * 获取一个流程当前全局变量的值
     *
     * @param instanceId    流程实例id号
     * @param globalVarName 全局变量名
     * @return 当前执行流程实例的变量值
     */
    public Object getFlowVarValue(int instanceId, String globalVarName, Ret ret) {
        // Returns the variable value uncast. A null return is ambiguous, and ret tells failure
        // from a null value.
        try {
            SRDU rdu = cms.getFlowVarValue(instanceId, globalVarName);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return rdu.getRetObject();
        } catch (Exception ex) {
            // Sets the code to -2 and the info by hand instead of calling setCommFailure. The
            // logged text is ret.toString().
            ret.setRetVal(-2);
            ret.setInfo("cms.getVarValue error:" + ex.toString());
            log.error(ret.toString(), ex);
            return null;
        }
    }
	
	/**
	 * Same manual -2 marking as getFlowVarValue on exceptions. The bean is cast to the
	 * I_CstaConfigBean interface.
	 */
	public I_CstaConfigBean getCstaConfigBean( String channel ,
		Ret ret )
	{
		try
		{
			SRDU r = cms.getCstaConfigBean(channel );
			ret.copyFrom(r);
			if( !ret.isRetSuccess() ) return null;
			return (I_CstaConfigBean) r.getRetObject();	
		}
		catch( Exception ex )
		{
			ret.setRetVal( -2 );
			ret.setInfo("cms.getCstaConfigBean error:" + ex.toString() );
			log.error( ret.toString() , ex );
			return null;
		}	
	}
	
	
	/**
	 * 檢查遠程cms物件是否存活
	 */
	public boolean isInstanceAlive( int objKeyHash , Ret ret )
	{
		// Returns false for a dead instance, a failed call or an exception alike. ret tells them
		// apart.
		try
		{
			SRDU m = cms.isInstanceAlive( objKeyHash );
			ret.copyFrom( m );
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();	
			
		}//try
		catch( Exception ex )
		{
			// This catch marks ret as a communication failure with the error text.
			ret.setCommFailure("cms.isInstanceAlive error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return false;
		}		
	}
	
	
	/**
	 * 取得 座席目前狀態, 失敗時傳回 -1
	 */
	public int queryCstaAgentState_byChannel( String ch , Ret ret )
	{
		// Returns -1 on failure. A null carried Integer also gives -1 through the catch.
		try
		{
			SRDU m = cms.queryCstaAgentState_byChannel(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			return (Integer) m.getRetObject();
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure("cms.queryCstaAgentState_byChannel error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return -1;			
		}
	
	}
	
	/**
	 * 傳回座席設定資料檔之屬性,傳回 null 表示失敗
	 */
	public Properties getAgentExProperties( String agentNo , Ret ret )
	{
		// Returns the agent's Properties, or null on failure, with a prefixed error text on
		// exceptions.
		try
		{		
			SRDU m = cms.getAgentExProperties(agentNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (Properties) m.getRetObject();
		}catch( Exception ex )
		{
			ret.setCommFailure("cms.getAgentExProperties error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return null;
		}//catch
	}
	
	
	/**
	 * 取得座席綁定資訊
	 */
	public SipAgentBindingInfo getSipAgentBindingInfo( String agentNo , Ret ret )
	{
		// Returns the binding bean, or null on failure.
		try
		{
			SRDU m = cms.getSipAgentBindingInfo(agentNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (SipAgentBindingInfo) m.getRetObject();
			
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure("cms.getSipAgentBindingInfo error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return null;
		}//catch			
	}
	
	public Ret setCstaStateMonEnable( String channel , boolean monenable )
	{
		try
		{
			// The catch neither logs nor adds stack text.
			return cms.setCstaStateMonEnable(channel, monenable);
		}
		catch( Exception ex )
		{
			return Ret.getCommFailureRet( ex );
		}		
	}
	
	
	
	/**
	 * 清除 cstaHangup 偵測旗標
	 */
	public Ret clearCstaHangupDetectFlag( String channel )
	{
		// Clears the flag on the channel. The catch uses getCommFailureRet(ex) and does not log.
		try
		{
			return cms.clearCstaHangupDetectFlag(channel);	
		}//try
		catch( Exception ex )
		{
			return Ret.getCommFailureRet( ex );
		}//catch		
	}
	
	/**
	 * 取得目前的通話資訊, 失敗時傳回 null
	 */
	public java.util.Properties getCstaActiveCallInfo( String ch , Ret ret )
	{
		// The catch marks ret with four stack frames but writes no log entry.
		try
		{
			SRDU m = cms.getCstaActiveCallInfo(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (Properties) m.getRetObject();
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return null;	
		}	
	}
	
	
	/**
	 * 取得座席設定的錄音模式, 失敗時傳回 NoRec
	 */
	public IvrConst.CstaRecMode getAgentRecordMode( String channel , Ret ret )
	{
		// NoRec is the fallback both for CMS failure and for exceptions, so a NoRec result means
		// recording off or unknown, and ret tells which.
		try
		{
			SRDU m = cms.getAgentRecordMode(channel);
			ret.copyFrom(m);
			if( m.isRetSuccess() )
				return (IvrConst.CstaRecMode)m.getRetObject();
			else
				return IvrConst.CstaRecMode.NoRec ;
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return IvrConst.CstaRecMode.NoRec ;	
		}//catch
	}
	
	/**
	 * 取得組態設定值
	 */
	public String getIvrConfigVal( String channel , String cfgKey , Ret ret )
	{
		// Returns "" on failure. On success the cast string may still be null.
		try
		{
			SRDU m = cms.getIvrConfigVal( channel , cfgKey);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";				
			return (String)m.getRetObject();
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return "";	
		}//catch	
	}
	
	/**
	 * 取得 AcdGrpState Property ByName
	 * @return null: is error
	 */
	public Properties getAcdGrpState( String acdGrpNo , Ret ret )
	{
		// Builds on getDynAcdGrpState(String) and converts the bean with toProperties. That
		// conversion is outside any try, so an exception from it reaches the caller.
		IvrDynAcdGrpStateBean s = this.getDynAcdGrpState(acdGrpNo, ret);
		return (s==null)?null:s.toProperties() ;
	}
	
	/**
	 * 使用者登入帳號,是否符合佇列條件
	 */
	public boolean canAcdUserQueue( String loginid , Ret ret )
	{
		// Returns false for "cannot queue" and for failed calls alike. ret separates the two.
		try
		{
			SRDU m = cms.canAcdUserQueue(loginid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch		
	}
	
	/**
	 * 佇列是否可用
	 */
	public boolean canAcdQueue( String grp , Ret ret )
	{
		// Same shape, keyed by group name.
		try
		{
			SRDU m = cms.canAcdQueue(grp);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch	
	}
	
	/**
	 * 佇列是否可排隊(依佇列號碼)
	 */
	public boolean canAcdQueue_byNumber( String acdGrpNo , Ret ret )
	{
		// Same shape, keyed by group number.
		try
		{
			SRDU m = cms.canAcdQueue_byNumber(acdGrpNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch		
	}
	
	/**
	 * 登入 sipbridge 之方法
	 */
	public Ret regSipBridge( String sipbridge , String loginid )
	{
		// Registers the sipbridge with the login id and returns the CMS result.
		try
		{
			return cms.regSipBridge(sipbridge, loginid);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}
	
	
	/**
	 * 登出 SipBridge 之方法(登入帳號相符時)
	 */
	public Ret unregSipBridge_ifMatch( String sipbridge , String loginid , String cause )
	{
		// Unregisters only when the login matches, as decided in CMS. unregSipBridge below does
		// not check.
		try
		{
			return cms.unregSipBridge_ifMatch(sipbridge, loginid , cause);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}	
	
	
	/**
	 * 登出 SipBridge 之方法
	 */
	public Ret unregSipBridge( String sipbridge , String loginid , String cause )
	{
		// Unconditional unregister with a cause.
		try
		{
			return cms.unregSipBridge(sipbridge, loginid,cause);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}	
		
	
	
	/**
	 * Returns false for both negative and failed results. ret tells them apart.
	 */
	public boolean isChannelSipAgentBridge( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.isChannelSipAgentBridge(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch				
	}//isChannelSipAgentBridge
	
	/**
	 * 依登入帳號取得 sipbridge 通道
	 */
	public String getDynSipBridgeCh_byLoginId( String loginId , Ret ret )
	{
		// Returns "" on failure or when no bridge channel is found.
		try
		{
			SRDU m = cms.getDynSipBridgeCh_byLoginId(loginId);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch				
	}
	
	/**
	 * 釋放指定channel的 seizer
	 */
	public String releaseChannelSeizer( String ch , Ret ret )
	{
		// Returns the string CMS carries, or "" on failure.
		try
		{
			SRDU m = cms.releaseChannelSeizer(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch		
	}
	
	/**
	 * 是否為座席端 sipbridge 工作中之設備
	 */
	public boolean isAgentBridgeWorkingFlag( String ch , Ret ret )
	{
		// Same Boolean unpacking as the other bridge checks.
		try
		{
			SRDU m = cms.isAgentBridgeWorkingFlag(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch				
	}
	
	
	/**
	 * 使用指定大小的 byte 陣列測試
	 * 網路是否通暢,傳回值是用了多少毫秒
	 */
	public int pingCmsServer( int requestLen , int replyLen , Ret ret )
	{
		// Sends a zero-filled array of requestLen bytes and asks for replyLen back. The elapsed
		// time covers marshalling and transfer both ways.
		try
		{
			// A negative requestLen throws NegativeArraySizeException before any call, and the
			// catch returns -1.
			byte[] req = new byte[requestLen];
			long bt = System.currentTimeMillis() ;
			SRDU m = cms.pingCmsServer(req , replyLen );
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			// Wall-clock difference in milliseconds. For example, a start of 1000 and an end of
			// 1042 gives 42.
			return ( (int) ( System.currentTimeMillis() - bt ) );
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return -1;	
		}		
	}
	
	
	/**
	 * 取得指定名稱之屬性
	 */
	public Object getNamedProperty( String keyGuid , Ret ret )
	{
		// The property is returned uncast, so callers cast it themselves.
		try
		{
			SRDU m = cms.getNamedProperty(keyGuid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return null;	
		}//catch				
	}	
	
	/**
	 * 重新載入路由選擇表
	 */
	public Ret reloadRouteSelectMap()
	{
		try		
		{
			// Asks CMS to reload its route selection table.
			return cms.reloadRouteSelectMap();
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch	
	}
	
	/**
	 * 取得座席目前使用的 通道
	 */
	public String getAgentWorkingChannel( String loginid , Ret ret )
	{
		// Returns "" on failure. The channel is whatever CMS records for the login.
		try
		{
			SRDU m = cms.getAgentWorkingChannel(loginid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch
	}
	
	
	/**
	 * Returns the CMS decode log bean for the requested number, or null on failure.
	 */
	public CmsAct_DecodeNumber_LogBean locateCalled( String reqNum , Ret ret )
	{
		try
		{
			SRDU m = cms.locateCalled(reqNum);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (CmsAct_DecodeNumber_LogBean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return null;	
		}//catch		
	}	
	
	
	/**
	 * 取得通話轉移目標資訊
	 */
	public String getCallTransferTarget( String ch , int transCause , Ret ret )
	{
		// transCause is forwarded as an int. The target comes back as text, or "" on failure.
		try
		{
			SRDU m = cms.getCallTransferTarget(ch,transCause);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch					
	}	
	
	
	
	/**
	 * 重新載入"座席轉接" 的資料表
	 * @param srcChannel 來源號碼
	 */
	public Ret reloadCallTranfer( String srcChannel )
	{
		// Reloads the transfer table for one source channel. getCallForwardings reads the
		// registrations.
		try		
		{
			return cms.reloadCallTranfer(srcChannel);
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch	
	}
	
	/**
	 * 設定通話期間可用的資料
	 */
	public Ret setCallRuntimeValue( long callSerial , String key , String val )	
	{
		// setCallRuntimeValue and getCallRuntimeValue share the serial-and-key addressing, and
		// copyCallRuntimeValues moves values between two serials.
		try
		{
			return cms.setCallRuntimeValue( callSerial, key , val );
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch
	}
	
	/**
	 * 取得通話期間可用的資料, 失敗時傳回 null
	 */
	public String getCallRuntimeValue( long callSerial , String key  , Ret ret )
	{
		// Returns null on failure. The exception path uses setFailure.
		try
		{
			SRDU m = cms.getCallRuntimeValue( callSerial, key );
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (String)m.getRetObject();
		} // try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;
		}		
	}
	
	
	/**
	 *  link sipbrige to phone
	 */
	public Ret linkBridgeToRemotePhone( String loginid , I_RemotePhoneBindInfo dest )
	{
		// Logs the call stack when tracing is on, so bridge links can be traced to their caller.
		try
		{
			if( SGlobal.traceLogEnable )
				log.debug("linkBridgeToRemotePhone:%s",Toolfunc.getCallStack());
			return cms.linkBridgeToRemotePhone(loginid,dest);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			// Exceptions yield getFailureRet, not a communication failure.
			return Ret.getFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );			
		}		
	}
	
	
	public Ret unlinkSipToPhone( String loginid , String reason )
	{
		try
		{
			// Counterpart of linkBridgeToRemotePhone, keyed by login. The same getFailureRet rule
			// applies.
			return cms.unlinkSipToPhone(loginid,reason);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );			
		}		
	}
	
	
	/**
	 * 取得綁定客戶端主機的資訊
	 */
	public IvrAgclient getAgentClientHostInfo( int myClientHostID , Ret ret )
	{
		// The debug line is written outside any try, after the private helper has already caught
		// CMS exceptions.
		IvrAgclient obj = this.getAgentClientHostInfo_a(myClientHostID, ret);
		if( SGlobal.traceLogEnable )
			this.log.debug("getAgentClientHostInfo(%d,%s)=%s : %s" , myClientHostID , ret , obj , Timetool.getSysTimeString() );
		return obj;
	}
	
	
	private IvrAgclient getAgentClientHostInfo_a( int myClientHostID , Ret ret )
	{
		try
		{
			// Holds the shared copy, test and cast steps for the int-keyed public method.
			SRDU m = cms.getAgentClientHostInfo(myClientHostID);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (IvrAgclient) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;				
		}
		
	}
	
	
	
	/**
	 * 取得綁定電話主機資訊
	 */
	public IvrAgclient getAgentClientHostInfo( String myBindingPhone  , Ret ret  )
	{
		try
		{
			// Lookup by binding phone. Unlike the int overload, it writes no trace line.
			SRDU m = cms.getAgentClientHostInfo(myBindingPhone);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (IvrAgclient) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;				
		}
		
	}
	
	
	public boolean openEchoSuppresor( Ret ret , String[] desc )
	{
		try
		{
			// The success flag is the whole answer. No carried object is read, unlike
			// closeEchoSuppresor.
			SRDU m = cms.openEchoSuppresor(desc);
			ret.copyFrom(m);
			return m.isRetSuccess();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return false;
		}		
	}
	
	
	/**
	 *  關閉回音抑制裝置
	 */
	public boolean closeEchoSuppresor( Ret ret , String[] desc )
	{
		try
		{
			// Unlike openEchoSuppresor, the answer is the carried Boolean, not the success flag.
			SRDU m = cms.closeEchoSuppresor(desc);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return false;
		}
	}
	
	
	/**
	 * The CMS result is discarded, so callers cannot learn the outcome. Exceptions are only
	 * logged, and the trace line is written only after the call returns normally.
	 */
	public void freeSipAARouDevice( String tag , String loginid , String reason )
	{
		try
		{
			cms.freeSipAARouDevice(tag, loginid , reason );
			if( SGlobal.traceLogEnable )
				this.log.debug("freeSipAARouDevice(%s) at:%s" , tag , Toolfunc.getCallStack() );			
		}//try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );		
		}
	}

	
	/**
	 * 登記本機綁定電話
	 * 
	 * @return -1:失敗, -2:例外
	 */
	public int regMyBindingPhone( String myBindingPhone , String lanip , String wanip, Ret ret )
	{
		try
		{
			// Unboxes the carried Integer. A null value throws and is reported as -2, not -1.
			SRDU m = cms .regMyBindingPhone(myBindingPhone,lanip,wanip);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			return (Integer)m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return -2;
		}		
	}
	
	
	/**
	 * 取消註冊綁定電話
	 */
	public Ret removeBindingPhoneReg( String targetPhone )
	{
		try
		{
			// The debug line is not gated by traceLogEnable, unlike other trace calls here.
			this.log.debug("removeBindingPhoneReg(%s) at:%s" , targetPhone  , Toolfunc.getCallStack() );
			return cms .removeBindingPhoneReg(targetPhone);
		}//try
		catch( Exception e )
		{
			// Failures here are built with SRDU.getFailureRDU_L, not Ret.getCommFailureRet.
			return SRDU.getFailureRDU_L( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}	
	}
	
	
	
	
	/**
	 * 等待座席通道狀態設定為 Active
	 * @param agentNo 座席席號
	 * @param sec 最長等待時間
	 */
	public Ret agentChannelActiveWait( String agentNo , int sec )
	{
		try
		{
			// The calling thread stays in this call until CMS returns. With the existing doc's
			// maximum wait of sec seconds, that can take up to sec seconds.
			return cms .agentChannelActiveWait(agentNo, sec);
		}//try
		catch( Exception e )
		{
			return SRDU.getFailureRDU_L( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}		
	}
	
	
	/**
	 * Copies the outcome but returns the carried array without testing success. Callers must check
	 * ret.
	 */
	public String[] getCallNumbers(String channel ,  Ret ret  )
	{
		try
		{
			SRDU m = cms.getCallNumbers(channel);
			ret.copyFrom(m);	
			return (String[])m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setCommFailure( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );	
			return null;
		}		
	}

    /**
     * Unboxes without testing success. A null carried value throws and becomes -1 with a
     * communication failure.
     */
    public  int getCallDir(String channelName, Ret ret) {
        try {
            SRDU ru = cms.getCallDir(channelName);
            ret.copyFrom(ru);
            return (Integer)ru.getRetObject();
        } catch(Exception ex ) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1;
        }
    }

    /**
     * setKeyRecStart and setKeyRecEnd both forward an offset for the same call serial.
     */
    public Ret setKeyRecStart(long callSerial, int offsetLen){ 
        try { 
            return cms.setKeyRecStart(callSerial, offsetLen);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    public Ret setKeyRecEnd(long callSerial, int offsetLen){
        try { 
            return cms.setKeyRecEnd(callSerial, offsetLen);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    /**
     * Failures on exceptions use getFailureRDU_L, as in the key-record methods.
     */
    public Ret notifyRecStart(long callSerial){ 
        try {
            return cms.notifyRecStart(callSerial);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    /**
     * Like getCallDir, it unboxes without a success test, so a null value becomes -1 through the
     * catch.
     */
    public int getAcdIdleUserSize(String acdGrpName, Ret ret){
        try {
            SRDU ru = cms.getAcdIdleUserSize(acdGrpName);
            ret.copyFrom(ru);
            return (Integer)ru.getRetObject();
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1;
        }  
    }

    public Ret agentFree(String loginId, boolean postProcessEnable){
        try {
            // Frees the user for every owner by passing "<all>" to the freeAcdUser entry.
            SRDU ru = cms.freeAcdUser(loginId, "<all>", postProcessEnable);
            return ru;
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    /**
     * The CMS outcome is never copied into r. r changes only on exceptions, so a CMS failure
     * leaves r as the caller passed it.
     */
    public AcdAuserRt getAcdUserByChannel(String channelName, Ret r){
        try{
             SRDU rdu = cms.getAcdUserByChannel(channelName);
             return (AcdAuserRt)rdu.getRetObject();
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        } 
    }
    /**
     * Like getAcdUserByChannel, r is not filled from the result. Exceptions yield Logoff instead
     * of null.
     */
    public IvrConst.AcdState getAcdStateByChannel(String channelName, Ret r){
        try {
            SRDU rdu = cms.getAcdStateByChannel(channelName);
            return (IvrConst.AcdState)rdu.getRetObject();
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return  IvrConst.AcdState.Logoff;
        } 
    }
    /**
     * Same as getAcdStateByChannel, keyed by login id.
     */
    public IvrConst.AcdState getAcdUserStateS(String loginId, Ret r){
        try {
            SRDU rdu = cms.getAcdUserStateS(loginId);
            return (IvrConst.AcdState)rdu.getRetObject();
            }catch(Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
                return  IvrConst.AcdState.Logoff;
            } 
    } 
    public Ret copyCallRuntimeValues(long srcCallSerial, long destCallSerial) {
        try { 
            // Copies runtime values from the first serial to the second.
            SRDU rdu = cms.copyCallRuntimeValues(srcCallSerial, destCallSerial);
            return  rdu;
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    public Ret retoreRecordSession(String channelName) {
        try { 
            SRDU rdu = cms.retoreRecordSession(channelName);
            return  rdu;
        }  catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Read by callers to see whether agentCall masks numbers in its log line.
     */
    public boolean isHidePhoneEnable() {
        return hidePhoneEnable;
    }

    /**
     * Takes effect on the next agentCall. No other method reads it.
     */
    public void setHidePhoneEnable(boolean hidePhoneEnable) {
        this.hidePhoneEnable = hidePhoneEnable;
    }

    /**
     * Unboxes without testing success. A null carried value throws and gives false with a
     * communication failure.
     */
    public boolean checkBridgeMatches(String loginId, String channelName, Ret r) {
        try { 
            SRDU rdu = cms.checkBridgeMatches(loginId, channelName);
            r.copyFrom(rdu);
            return (Boolean)(rdu.getRetObject());
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return false;
        } 
    }

    public Ret resetAllCcRes() {
        try { 
            SRDU rdu = cms.resetAllCcRes();
            return  rdu;
        }  catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    /**
     * r is not filled from the result and is changed only on exceptions.
     */
    public List<String> getRouRuntimeMembers(int routeId, String memType, Ret r) {
        try {
            SRDU rdu = cms.getRouRuntimeMembers(routeId, memType);
            List<String> l =  (List<String>)rdu.getRetObject();
            // sort and remove duplicates
            if(l != null){
                // The TreeSet sorts and drops duplicates, so ["b","a","b"] becomes ["a","b"]. A
                // null element would throw and end in the catch.
                Set<String> s = new TreeSet<String>(l);
                l = new ArrayList<String>(s);
            }
            return l;
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        } 
    }

    public Ret refuseCall(String channelName) {
       try { 
           // Refuses the call on the channel. The catch builds the Ret from the exception.
           SRDU rdu = cms.refuseCall(channelName);
           return  rdu;
       }  catch(Exception ex) {
           log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
           return Ret.getCommFailureRet( ex);
       }
    }

   public Ret setConfMemberListenable(long callSerial, String channelName, boolean listenEnable){
    try { 
            // Counterpart of setConfMemberSpeakable for the listen right.
            SRDU rdu = cms.setConfMemberListenable(callSerial, channelName, listenEnable);
            return  rdu;
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        }  
   }

   public Ret removeChannelFromConf(long callSerial, String channel, String cause)
   {
       try { 
            // Removes one channel from the conference, with a cause.
            return cms.removeChannelFromConf(callSerial, channel, cause); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }

   public Ret confPlay(long callSerial, String channelName, String voiceExpr, int startSec){
    try {
        // startSec is forwarded as the playback start.
        return cms.confPlay(callSerial, channelName, voiceExpr, startSec);
    } catch(Exception ex) {
        log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        return Ret.getCommFailureRet( ex);
    }
   }

   public Ret stopConfPlay(long callSerial, String channelName)
   {
    try { 
            // Stops the playback started by confPlay.
            return cms.stopConfPlay(callSerial, channelName);
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }

   public String getAcdUserStates_byGrp(String grpName, Ret ret){
    try {
        // Returns the carried string without a success test. "" comes back only on exceptions.
        SRDU ru = cms.getAcdUserStates_byGrp(grpName);
        ret.copyFrom(ru);
        return (String)ru.getRetObject();
    } catch(Exception ex) {
        ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        return "";
    }
   }

   public Ret commitConfInvite(long callSerial) {
        try { 
            // commitConfInvite and cancelConfInvite both act on the call serial's conference and
            // return the CMS result.
            return cms.commitConfInvite(callSerial); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }
   public Ret cancelConfInvite(long callSerial) {
        try { 
            return cms.cancelConfInvite(callSerial); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }
   public String getChannelsByCallState(String state, Ret ret) {
    try {
        // Like getAcdUserStates_byGrp, returns the carried string without a success test.
        SRDU ru = cms.getChannelsByCallState(state);
        ret.copyFrom(ru);
        return (String)ru.getRetObject();
    } catch(Exception ex) {
        ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        return "";
    }
   }
    public long pickupRing(String channelName, String srcChannel, Ret ret){
        try {
            // Tests the copied ret and returns -1L on failure or exception.
            SRDU ru = cms.pickupRing(channelName, srcChannel);
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
                return -1L;
            }else{
                return (Long)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1L;
        }    
    }
    public List<Integer> getAcdGrpQueueSizes(List<String> acdGroups, Ret ret){
        try {
            // Returns the carried list of sizes. How the entries relate to acdGroups is decided by
            // CMS.
            SRDU ru = cms.getAcdGrpQueueSizes(acdGroups);
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
               return null;
            }else{
                return (List<Integer>)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        }      
    }
    public Ret sendMessageToAcdUser(String loginId, String message, String paraText) { 
        try {
            // sendMessageToAcdUser and sendMessageToAcdGrp pass the message and parameter text
            // unchanged.
            return cms.sendMessageToAcdUser(loginId,  message, paraText);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }   
    }

    public Ret sendMessageToAcdGrp(String acdGrpName, String message, String paraText){
        try {
            return cms.sendMessageToAcdGrp(acdGrpName,  message, paraText);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    } 
    public Map<String, Integer> getIvrResMaxIds(Ret ret){
        try {
            // Returns a map from String to Integer, or null on failure.
            SRDU ru = cms.getIvrResMaxIds();
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
                return null;
            }else{
                return (Map<String, Integer>)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
    }   
    }
    public Ret clearAllDev() {
        try { 
            // Asks CMS to clear all devices. The catch does not log.
            return cms.clearAllDev(); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    public Ret reloadIvrHosts() {
        try { 
            // Exceptions yield getFailureRet and are logged.
            return cms.reloadIvrHosts(); 
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    public String fetchPreparedDtmf(String channelName, Ret ret){
        try {
            // Returns "" on failure or when CMS carries no DTMF string.
            SRDU ru = cms.fetchPreparedDtmf(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }  
    }

    public Ret sendAgentBreak(String channelName, String breakPara){
        try { 
            // Forwards the break parameter text unchanged.
            return cms.sendAgentBreak(channelName, breakPara); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public Ret lockRingDetectToNode(String channelName, NInfo ninfo){
        try { 
            // Hands the NInfo to CMS. unlockRingDetectNode releases it by channel name.
            return cms.lockRingDetectToNode(channelName, ninfo); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }  
    }
    public Ret unlockRingDetectNode(String channelName){
        try { 
            return cms.unlockRingDetectNode(channelName); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }  
    }

    public int getNextChannelId( Ret ret){
        try{
            // Returns -1 on failure. The exception path uses setFailure.
            SRDU ru = cms.getNextChannelId();
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return -1;
            }else{
                 return (Integer)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return -1;
        }
    }

    public String getChannelHostIp(String channelName, Ret ret){
        try{
            // Returns the host IP text, or "" on failure.
            SRDU ru = cms.getChannelHostIp(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    public String allocAgentSip(String loginid, I_RemotePhoneBindInfo binfo, Ret ret) {
        try{
            // allocAgentSip and freeAgentSip take the same login and binding info. The allocated
            // value comes back as a String.
            SRDU ru = cms.allocAgentSip(loginid, binfo);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    public Ret freeAgentSip(String loginid, I_RemotePhoneBindInfo binfo, String cause) {
        try { 
            // Counterpart of allocAgentSip, with a cause.
            return cms.freeAgentSip(loginid, binfo, cause);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public Ret freeRouChannel(int routeId, String channelName, String cause){
        try { 
            // Frees a channel from a route by route id.
            return cms.freeRouChannel(routeId, channelName, cause); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public String getCmsCfgVal(String key, Ret ret) {
        try{
            // Returns "" on failure. getIvrConfigVal reads per-channel values instead.
            SRDU ru = cms.getCmsCfgVal(key);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }

    }

    public String evalAgentJS(String loginid, String script, Ret ret) {
        try{
            // The script text is forwarded and evaluated by CMS. The result comes back as a
            // string, or "" on failure.
            SRDU ru = cms.evalAgentJS(loginid, script);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    public Ret clearCstaAStateBuf(String channelName) { 
        try {
            // The failure text is prefixed with the method name and has no stack frames.
            return cms.clearCstaAStateBuf(channelName);
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.clearCstaAStateBuf error:" + ex.toString());
        } 
    }

    public ActiveCallBean getActiveCallBean(String channelName, Ret r)   { 
        try {
            // Returns the active call bean for the channel, or null on failure.
            SRDU ru = cms.getActiveCallBean(channelName);
            r.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return null;
            }else{
                 return (ActiveCallBean)ru.getRetObject();
            }
        } catch(Exception ex) {
            r.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    public Ret channelRingNotify(String channelName, String busitype, String callerSendMode, String callerNumber, String calledNumber, String origCalled, int instanceId, long callSerial) { 
        try {
            // All eight arguments go to CMS in the same order. On exceptions the catch returns a
            // prefixed failure text without logging.
            return cms.channelRingNotify(channelName,  busitype,  callerSendMode,  callerNumber,  calledNumber,  origCalled,  instanceId,  callSerial); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.channelRingNotify error:" + ex.toString());
        } 
    }
    public Ret channelStopRingNotify(String channelName, String cause) {
        try {
            // Ends the notice that channelRingNotify started, with a cause.
            return cms.channelStopRingNotify(channelName, cause); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.channelStopRingNotify error:" + ex.toString());
        } 
    }

    public Ret setOffhookDetectEnable(String channelName, boolean decEnable, String cause) { 
        try {
            // decEnable switches detection on the channel, and the cause goes along with it.
            return cms.setOffhookDetectEnable(channelName, decEnable, cause); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.setOffhookDetectEnable error:" + ex.toString());
        } 
    }

    public boolean isCallExist(long callSerial) {
        try {
            // The CMS method returns a plain boolean, not an SRDU. An exception is logged without
            // its stack and yields false.
            return cms.isCallExist(callSerial);
        } catch(Exception ex) {
            log.error("cms.isCallExist error:" + ex.toString()); 
        } 
        return false;
    }
    public long removeChannelCallMap(String channelName, Ret ret){
        try {
            // Returns -1L on failure. A null carried Long also gives -1L through the catch.
            SRDU ru = cms.removeChannelCallMap(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return -1L;
            }else{
                 return (Long)ru.getRetObject();
            }
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1L;
        }
    }
}
