package com.dormelio.agent.wfutil.wsc;

import javax.jws.WebService;

/** 替身：外部 SOAP 服务 GreeterService（GreeterServer）的接口，即 wsimport 为其写出的客户端存根接口，flows/wfutil-wsc.xml 缺省用它。 */
@WebService(name = "Greeter", targetNamespace = "http://wsc.wfutil.agent.dormelio.com/")
public interface Greeter {
	String greet(String name);
}
