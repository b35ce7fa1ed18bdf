package com.dormelio.kernel.po;

import java.io.Serializable;

/**
 * 节点或主体的持久部分：设计器编辑的模型，即 JAXB 的 XML 压缩后的字节（见 Jaxbtool.zipMarshal）。
 */
public class WfJaxbPojo implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] jaxbText;

	public byte[] getJaxbText() {
		return jaxbText;
	}

	public void setJaxbText(byte[] jaxbText) {
		this.jaxbText = jaxbText;
	}
}
