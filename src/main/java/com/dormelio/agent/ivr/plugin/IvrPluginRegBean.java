/*
 * Holds the three class-name strings implementClass, designClass and logViewerClass with getters
 * and setters; nothing here loads a class or checks that a name resolves, so any string passes
 * through unchanged.
 */
package com.dormelio.agent.ivr.plugin;

public class IvrPluginRegBean {
	private String implementClass;
	private String designClass;
	private String logViewerClass;
	
	public String getImplementClass() {
		return implementClass;
	}
	public void setImplementClass(String implementClass) {
		this.implementClass = implementClass;
	}
	public String getDesignClass() {
		return designClass;
	}
	public void setDesignClass(String designClass) {
		this.designClass = designClass;
	}
	public String getLogViewerClass() {
		return logViewerClass;
	}
	public void setLogViewerClass(String logViewerClass) {
		this.logViewerClass = logViewerClass;
	}
}
