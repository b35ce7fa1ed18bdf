/*
 * Keeps form controls keyed by control name in insertion order and removes them by name.
 */
package com.dormelio.agent.shell.model;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Form MODEL
 */
@XmlRootElement
public class HttpFormControlModel {
	public final Map<String, HttpFormControlBean> controlBeans = new LinkedHashMap<String, HttpFormControlBean>();

	public HttpFormControlBean deleteBean(HttpFormControlBean b) {
		// Returns the removed bean, or null when no control has that name; a null argument throws.
		return controlBeans.remove(b.getControlName());
	}

}
