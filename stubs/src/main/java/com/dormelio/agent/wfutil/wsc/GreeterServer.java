package com.dormelio.agent.wfutil.wsc;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * 替身：wfutil 的 web 服务客户端（主体模板 wsclient）所连的外部 SOAP 服务。在 http://127.0.0.1:端口/greeter
 * 发布 GreeterService，greet(name) 回答 "Hello name"。用法：GreeterServer [端口，缺省 8090]
 */
@WebService(endpointInterface = "com.dormelio.agent.wfutil.wsc.Greeter", serviceName = "GreeterService",
		portName = "GreeterPort", targetNamespace = "http://wsc.wfutil.agent.dormelio.com/")
public class GreeterServer implements Greeter {
	public String greet(String name) {
		return "Hello " + name;
	}

	public static void main(String[] args) {
		String url = "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8090") + "/greeter";
		Endpoint.publish(url, new GreeterServer());
		System.out.println("GreeterService published at " + url + "?wsdl");
	}
}
