/*
 * Local client for the WfUtil agent service, holding an I_WfUtil reference. That reference is
 * either an RMI stub found by Naming.lookup or, in loopback mode, the in-process implementation.
 * The wrapper methods call through it and turn remote results or exceptions into return values or
 * a caller-supplied Ret.
 */
package com.dormelio.agent.wfutil.api;

import com.dormelio.agent.wfutil.WfUtilApi_Impl;
import com.dormelio.agent.wfutil.pub.FileMonitorInfo;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;

import java.rmi.Naming;
import java.util.Map;

/**
 * Agent软件提供给应用服务器使用的API接口，仅本地使用
 *
 */
public class WfUtilClientApi
    extends AbstractLocalRmiApi {

  /**
   * This stays null until reconnectServer, loopbackConnect or the loopback constructor sets it;
   * disconnectServer clears it again.
   */
  public I_WfUtil agentApi = null;

  public WfUtilClientApi() {
    super(false);
  }

  /**
   * 用于直接代理
   *
   * @param loopBack       boolean
   * @param agentApi_Impl WfUtilApi_Impl
   */
  public WfUtilClientApi(boolean loopBack, WfUtilApi_Impl agentApi_Impl) {
    super(false);
    if (loopBack) {
      assert agentApi_Impl != null;
      agentApi = agentApi_Impl;
    }
  }

  /**获取文件监视列表
   *
   * @param fileMonitorList Map<Integer, FileMonitorInfo>
   * @param errInfo StringBuffer  未使用
   * @return int 远程返回值，异常时返回-1
   */
  public int getFileMonitorList(Map<Integer, FileMonitorInfo> fileMonitorList, StringBuffer errInfo) {
    try {
      SRDU rdu = agentApi.getFileMonitorList();
      // The remote object is cast unchecked to the map type and merged into the caller's map; any
      // exception here, including a null result object, yields -1.
      fileMonitorList.putAll((Map<Integer, FileMonitorInfo>) rdu.getRetObject());
      return rdu.getRetVal();
    }
    catch (Exception ex) {
      log.error("agentApi.getTestString error:" + ex.toString());
      return -1;
    }
  }

  /**
   * 返回远程服务的代理
   *
   * @return I_WfRemote
   */
  @Override
  public I_WfRemote getWfRemote() {
    return agentApi;
  }

  protected void disconnectServer() {
    agentApi = null;
    log.info("WfUtil connection is closed.");
  }

  /**
   * 根据现有配置进行服务器连接
   * 采用url调度
   *
   * @return Ret
   */
  public Ret reconnectServer() {
    try {
      // The url is built only when empty, from the active host for bca-util plus /wfutil, and is
      // then reused on later reconnects.
      if (url.isEmpty()) {
        url = PubConfig.getConfig().getActiveServerHost("bca-util") + "/" + "wfutil";
      }
      if (SGlobal.debugLogEnable) {
        log.debug("start Naming.lookup(%s).....", url);
      }
      agentApi = (I_WfUtil) Naming.lookup(url);
      assert agentApi != null;
      // The heartbeat call makes sure the stub actually reaches the server before success is
      // reported.
      agentApi.heartBeat();
      log.info("WfUtil connection ready:<%s>.", url);

      return Ret.getSuccessRet();
    }
    catch (Exception ex) {
      log.fatal(ex.toString(), ex);
      return Ret.getFailureRet(ex.toString());
    }
  }

  public boolean loopbackConnect(I_WfRemote remote) {
    agentApi = (I_WfUtil) remote;
    // Readiness follows whether remote is non-null, yet the method returns true either way.
    setReady(remote != null);
    return true;
  }

  public String getWscStub_defaultPkg(Ret ret) {
    try {
      SRDU rdu = agentApi.getWscStub_defaultPkg();
      ret.copyFrom(rdu);
      if (!rdu.isRetSuccess()) {
        return "";
      }
      else {
        return (String) rdu.getRetObject();
      }
    }
    catch (Exception ex) {
      // Exceptions map to return value -2, kept apart from whatever failure code the remote side
      // copied in.
      ret.setRetVal(-2);
      ret.setInfo("getWscStub_defaultPkg error:" + ex.toString());
      log.error(ret.getInfoString());
      return "";
    }
  }

}
