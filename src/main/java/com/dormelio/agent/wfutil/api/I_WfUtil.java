package com.dormelio.agent.wfutil.api;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

/**
 * 代理
 * 提供给应用调用
 *
 */
public interface I_WfUtil
    extends I_WfRemote {

  /**获取文件监视列表
   *
   * @return Object=>Map<Integer, FileMonitorInfo> list;
   */
  SRDU getFileMonitorList() throws RemoteException ;

  /**获取WSC STUB 的工作文件夹PKG ,为文件夹路径
   * @return Object=>String s_pkg;
   */
  SRDU getWscStub_defaultPkg() throws  RemoteException ;
}
