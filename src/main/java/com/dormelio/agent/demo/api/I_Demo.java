package com.dormelio.agent.demo.api;

import com.dormelio.api.remote.I_WfRemote;

/**
 * demo 接口， rmi服务函数接口。
 * rmi demo-service 后台实现此服务函数。
 *
 */
public interface I_Demo extends I_WfRemote {

}
