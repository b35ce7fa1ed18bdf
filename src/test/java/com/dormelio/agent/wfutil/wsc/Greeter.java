package com.dormelio.agent.wfutil.wsc;

import javax.jws.WebService;

/** The service interface of the test's web service, as wsimport writes it for a client stub. */
@WebService(name = "Greeter", targetNamespace = "http://wsc.wfutil.agent.dormelio.com/")
public interface Greeter {
	String greet(String name);
}
