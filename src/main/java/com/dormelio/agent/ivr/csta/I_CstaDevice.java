package com.dormelio.agent.ivr.csta;

import com.dormelio.api.pub.Ret;

/**
 * 厂商的CSTA设备实现器接口定义。
 */
public interface  I_CstaDevice {
    /**
     * 后台状态栏重启刷新，如未连接成功，则重新连接
     *
     * @return Ret 结果
     */
    Ret reconnectCstaServer();


    /**
     * load and unload each report their outcome as a Ret.
     */
    Ret load();


    Ret unload();

    /**
     * 登录坐席工号
     *
     * @param channel     要登录坐席的通道
     * @param agentId     工号
     * @param agentDn     分机号
     * @return 结果
     */
    Ret login(String channel, String agentId, String agentDn);

    String getRunInfo();
}
