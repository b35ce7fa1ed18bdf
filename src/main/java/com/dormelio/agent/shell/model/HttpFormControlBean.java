/*
 * Describes one form control by its name together with an input binding string and an output
 * binding string. The no-arg constructor leaves all three fields null.
 */
package com.dormelio.agent.shell.model;

/**
 * Form bean
 */
public class HttpFormControlBean {
	/**
	 * The control name is the key in HttpFormControlModel's map, so renaming a bean after it is
	 * stored leaves it under the old key.
	 */
	private String controlName;
	private String inputBinding;
	private String outputBinding;

	//  do not set any field, just allow using null
	public HttpFormControlBean() { }

	public HttpFormControlBean(String controlName, String inputBinding, String outputBinding) {
		this.controlName = controlName;
		this.inputBinding = inputBinding;
		this.outputBinding = outputBinding;
	}

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public String getInputBinding() {
		return inputBinding;
	}

	public void setInputBinding(String inputBinding) {
		this.inputBinding = inputBinding;
	}

	public void setOutputBinding(String outputBinding) {
		this.outputBinding = outputBinding;
	}

	public String getOutputBinding() {
		return outputBinding;
	}


}
