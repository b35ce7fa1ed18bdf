package com.dormelio.agent.wfutil.wsc;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/** The client stub's service class of the test's web service, in the form wsimport writes it. */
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
