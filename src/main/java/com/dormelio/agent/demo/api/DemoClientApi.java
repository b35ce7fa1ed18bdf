/*
 * Client side of the demo RMI service. It keeps an I_Demo stub in demoAgent, which comes either
 * from an RMI lookup in reconnectServer or is handed in directly for loopback use. getWfRemote
 * passes that stub to the base class. The ready flag follows the stub: it is set after a
 * successful lookup and heartbeat, cleared on any failure, and set by loopbackConnect when the
 * object given is not null.
 */
package com.dormelio.agent.demo.api;

import com.dormelio.agent.demo.DemoAgentApi_Impl;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;

import java.rmi.Naming;

/**
 * demo客户端应用函数接口。
 * Demo 连接器的内实现函数使用 rmi demo-service 提供的服务实现。
 * 连接类型： rmi。
 *
 */
public class DemoClientApi extends AbstractLocalRmiApi {

// <editor-fold defaultstate="collapsed" desc="连接rmi 服务端 实现 ">
    public I_Demo demoAgent = null;

    /**
     * 创建 remote 连接实现对象。
     */
    public DemoClientApi() {
        super(false);
    }

    /**
     * 创建 remote 连接实现对象，调试用。
     */
    public DemoClientApi(boolean loopBack, DemoAgentApi_Impl agentApi_Impl) {
        super(false);
        // When loopBack is false the agent argument is ignored, and demoAgent stays null until a
        // connect.
        if (loopBack) {
            assert agentApi_Impl != null;
            this.demoAgent = agentApi_Impl;
        }
    }

    /* 重载为复用基类方法 */
    @Override
    public I_WfRemote getWfRemote() {
        return demoAgent;
    }

    /** 断开连接时清空 demoAgent远程对象。 */
    @Override
    protected void disconnectServer() {
        demoAgent = null;
        log.info("Demo connection is closed.");
    }

    /**
     * 重连接远程对象。
     * @return
     */
    @Override
    public Ret reconnectServer() {
        try {
            // The URL is built only when none is set, from the bca-demo host plus /demoagent;
            // later reconnects reuse it.
            if (url == null || url.isEmpty()) {
                url = PubConfig.getConfig().getActiveServerHost("bca-demo") + "/" + "demoagent";
            }
            if (SGlobal.debugLogEnable) {
                log.debug("start Naming.lookup(%s).....", url);
            }
            demoAgent = (I_Demo) Naming.lookup(url);
            assert demoAgent != null;
            demoAgent.heartBeat(); // 连接后测试
            log.info("Demo connection ready:<%s>.",  url);
            this.setReady(true);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            this.setReady(false);
            return Ret.getFailureRet(ex.toString());
        }
    }

    @Override
    public boolean loopbackConnect(I_WfRemote remote) {
        demoAgent = (I_Demo) remote;
        // Ready shows whether remote is non-null, but the method returns true in both cases.
        this.setReady(remote != null);
        return true;
    }
//</editor-fold>

}
