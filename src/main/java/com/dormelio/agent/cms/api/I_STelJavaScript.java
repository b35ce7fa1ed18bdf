/*
 * Callback that evaluates a JavaScript string within a given web application context.
 */
package com.dormelio.agent.cms.api;

import netscape.javascript.JSException;

/**
 * JAVASCRIPT脚本调用回调接口
 */
public interface I_STelJavaScript {
	Object evalJS(String webappContext, String javaScript) throws JSException;
}
