/*
 * Gets and sets one untyped private info object held by an implementer.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

public interface I_PrivateInfoBean_onDevReader {
	public Object getPrivateInfoBean();
	public void setPrivateInfoBean(Object bean);
}
