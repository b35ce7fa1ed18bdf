/*
 * Base for external resource modules. A subclass receives its workspace through
 * setDeviceContainer, which also takes the workspace's appx as app, and then implements load,
 * unload and proc.
 */
package com.dormelio.agent.ivr;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 外部资源模板：定义外部资源连接的通用接口.
 */
public abstract class IvrExternalResourceTemplate {

    /**
     * 日志
     */
    public static Log log;
    /**
     * 工作空间
     */
    public IvrWorkSpace ws;
    /**
     * IVR应用实例
     */
    public IVR app;

    static {
        log = LogFactory.getLog();
    }

    /**
     * 构造器.
     */
    public IvrExternalResourceTemplate() {
    }

    /**
     * 设置外部资源容器实例, 用来读取设备对象.
     *
     * @param devContainer 工作空间
     */
    public void setDeviceContainer(IvrWorkSpace devContainer) {
        this.ws = devContainer;
        // The asserts act only when the JVM runs with -ea. Otherwise a null container throws
        // NullPointerException when appx is read, after ws has already been set.
        assert devContainer != null;
        this.app = devContainer.appx;
        assert app != null;
    }

    /**
     * 模块初始化.
     *
     * @return true表示模块启动成功，false表示启动失败
     */
    public abstract boolean load();

    /**
     * 模块关闭, 用来停止或销毁各类线程和系统资源.
     *
     * @return true表示模块关闭成功，false表示模块关闭失败
     */
    public abstract boolean unload();

    /**
     * {@code 外部资源模块运行业务处理(按需实现).}
     */
    public abstract boolean proc();

}
