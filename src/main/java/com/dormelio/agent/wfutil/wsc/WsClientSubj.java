/*
 * Holds one web-service client connection for a workflow subject and calls it by reflection.
 * reConnect stores the stub package, service class, port interface, namespace and endpoint URL.
 * chkConnect then loads the service class through the application class pool, builds the Service
 * from a URL and QName, and calls its port getter to obtain the remote proxy. invoke calls methods
 * on that proxy, and disconnect drops it; a non-null wsRemoteObj is the only marker of a live
 * connection these methods share.
 */
package com.dormelio.agent.wfutil.wsc;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.RuntimeBindedPropValue_Input;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class WsClientSubj extends AbstractAgentRuntimeSubject {

    final WfUtilWorkspace ws;

    /**
     * Passes false as the third base-constructor argument; the workspace is kept so chkConnect can
     * reach the application class pool when loading the stub service class.
     */
    public WsClientSubj(WfUtilWorkspace ws, NInfo ninfo) {
        super(ninfo.subjectId, ninfo.subjectTemplateId,false);
        this.ws = ws;
    }

    @Override
    public void processActivity(AbstractAgentRuntimeActivity runtimeActivity) {
        //此类不需要实现该函数
        throw new UnsupportedOperationException(String.format("processActivity is not supported on %s.", this.getClass().getSimpleName()));
    }

    String wsURL = "";
    String stubPackage = "";
    String stubInterface = "";
    String stubService = "";
    String targetNamespace = "";

    /**
     * Both are null while disconnected; wsRemoteObj is assigned last in chkConnect, so a non-null
     * proxy implies the service was built.
     */
    Service wsService;
    Object wsRemoteObj;

    /**
     * Clearing the service and proxy before chkConnect forces a full rebuild with the new settings
     * instead of an early return on the old proxy.
     */
    public Ret reConnect(String wsURL, String stubPackage, String stubInterface, String stubService, String targetNamespace) {
        this.wsURL = wsURL;
        this.stubPackage = stubPackage;
        this.stubInterface = stubInterface;
        this.stubService = stubService;
        this.targetNamespace = targetNamespace;
        this.wsService = null;
        this.wsRemoteObj = null;
        return chkConnect();
    }

    public Ret chkConnect() {
        try {
            if (null != wsRemoteObj) return Ret._SUCCESS_RET_;

            String wholeStubServiceClassName = stubPackage + '.' + stubService;

            Class wsServiceClass = ws.app.getClassPool().getClass(wholeStubServiceClassName, errInfo);
            if (null == wsServiceClass) return Ret.getFailureRet(errInfo.toString());
            errInfo.setLength(0);

            Constructor constructor = wsServiceClass.getConstructor(URL.class, QName.class);
            if (null == constructor) return Ret.getFailureRet("constructor null");

            // wsURL is resolved against the resource location found for the service class name: an
            // absolute URL replaces that base, a relative one is resolved against it.
            URL baseUrl = Toolfunc.getResource(wholeStubServiceClassName);
            URL url = new URL(baseUrl, this.wsURL);

            this.wsService = (Service) constructor.newInstance(url, new QName(this.targetNamespace, this.stubService));
            if (null == this.wsService) return Ret.getFailureRet(errInfo.toString());

            Method m = this.locatePortMethod(this.wsService, this.stubInterface);
            if (null == m) {
                log.error("服务类%s中，未发现获取接口%s的方法。或许该存根与系统已知的协议有所差异，请提交服务文件，联络开发组。", new Object[]{this.stubService, this.stubInterface});
                return Ret.getFailureRet("服务类%s中，未发现获取接口%s的方法。或许该存根与系统已知的协议有所差异，请提交服务文件，联络开发组。"
                        , new Object[]{this.stubService, this.stubInterface});
            }
            log.debug("找到接口<%s>获取函数:%s", new Object[]{this.stubInterface, m.getName()});

            // Calls the no-argument port getter; its result is the proxy that invoke later looks
            // methods up on.
            this.wsRemoteObj = m.invoke(this.wsService);
            if (null == this.wsRemoteObj) {
                return Ret.getFailureRet("wsRemoteObj null");
            }

            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    public Ret disconnect() {
        this.wsService = null;
        this.wsRemoteObj = null;
        return Ret._SUCCESS_RET_;
    }

    /**
     * Fails through ret and returns null when no proxy is connected. Arguments follow the
     * iteration order of the map's values, each type loaded by Class.forName from its mapped Java
     * type name, and getMethod needs a public method whose parameter types match exactly. Success
     * sets ret with empty info and returns the raw result; any exception becomes a failure in ret
     * and a null result.
     */
    public Object invoke(String invokeFuncName, Map<String, RuntimeBindedPropValue_Input> runtimeBindedPropValues_input, Ret ret) {
        if (null == this.wsRemoteObj) {
            ret.setFailure("wsRemoteObj not ready.");
            return null;
        }

        try {
            Class[] argClasses = new Class[runtimeBindedPropValues_input.size()];
            Object[] argValues = new Object[runtimeBindedPropValues_input.size()];
            int idx = 0;
            for (RuntimeBindedPropValue_Input b : runtimeBindedPropValues_input.values()) {
                argClasses[idx] = Class.forName(b.getMappedJavaType());
                argValues[idx] = b.getCurrentValue();
                idx++;
            }
            Method m = wsRemoteObj.getClass().getMethod(invokeFuncName, argClasses);
            Object o = m.invoke(this.wsRemoteObj, argValues);
            ret.setSuccess("");
            return o;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return null;
        }
    }

    //定位接口的方法：普元AW存根 的接口方法：getXxxxx可能存在、getXxxxxPort亦可能存在
    private Method locatePortMethod(Service wsService, String stubInterface) {
        // For stubInterface "Foo" this tries getFoo() first and then getFooPort(); it returns null
        // if neither public no-argument method exists.
        String servPortMethodName = "get" + stubInterface;
        Class c = wsService.getClass();
        Method m = this.getMethod_a(c, servPortMethodName);
        if (null != m) return m;

        //普元AW存根 的接口方法：getXxxxxPort
        m = this.getMethod_a(c, servPortMethodName + "Port");
        return m;
    }

    /**
     * Turns the exception from getMethod into null so locatePortMethod can fall through to the
     * next name.
     */
    private Method getMethod_a(Class c, String servPortMethodName) {
        try {
            return c.getMethod(servPortMethodName);
        } catch (Exception ex) {
            return null;
        }
    }

}
