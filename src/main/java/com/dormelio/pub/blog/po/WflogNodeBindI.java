package com.dormelio.pub.blog.po;

import java.io.Serializable;

/**
 * 业务日志：节点的一个输入绑定值（属性名、绑定表达式、显示序号和运行时的值）。
 */
public class WflogNodeBindI implements Serializable {
	private static final long serialVersionUID = 1L;

	private long logId;
	private String propName;
	private String bindingExpress;
	private int dispSerial;
	private String propValue;

	public WflogNodeBindI(long logId, String propName, String bindingExpress, int dispSerial, String propValue) {
		this.logId = logId;
		this.propName = propName;
		this.bindingExpress = bindingExpress;
		this.dispSerial = dispSerial;
		this.propValue = propValue;
	}

	@Override
	public String toString() {
		return String.format("%d:%s(%s)=%s#%d", logId, propName, bindingExpress, propValue, dispSerial);
	}
}
