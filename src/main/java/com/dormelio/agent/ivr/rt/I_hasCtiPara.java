/*
 * Lets a runtime object expose its keyed parameters as pojos built from its K1 id.
 */
package com.dormelio.agent.ivr.rt;

import java.util.List;

public interface I_hasCtiPara {
	String getParaClassName();

	String getParaKeyFieldName();

	Integer getK1();

	List createParaPojos();
}
