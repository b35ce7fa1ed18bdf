package com.dormelio.agent.wfutil.wsc;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/** 替身：外部 SOAP 服务 GreeterService（GreeterServer）的客户端存根服务类，即 wsimport 写出的形式，flows/wfutil-wsc.xml 缺省用它。 */
@WebServiceClient(name = "GreeterService", targetNamespace = "http://wsc.wfutil.agent.dormelio.com/")
public class GreeterService extends Service {
	public GreeterService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	@WebEndpoint(name = "GreeterPort")
	public Greeter getGreeterPort() {
		return super.getPort(new QName("http://wsc.wfutil.agent.dormelio.com/", "GreeterPort"), Greeter.class);
	}
}
