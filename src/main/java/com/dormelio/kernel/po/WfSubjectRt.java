package com.dormelio.kernel.po;

import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.WfProperties;

/**
 * 流程中的一个主体（节点所处理的业务对象，如一个通道）：编号、名字、属性和模型。
 * 运行时主体的属性是实例变量 "主体名.属性名"。
 */
public class WfSubjectRt extends BcaSuperBean implements I_HasPojo<WfJaxbPojo> {
	private static final long serialVersionUID = 1L;

	public final int subjectId;
	public final String subjectName;
	public final WfProperties properties = new WfProperties();
	/** 主体的模板，代理按它建立运行时主体（如 "wsclient"） */
	public String subjectTemplateId;
	private final WfJaxbPojo pojo = new WfJaxbPojo();

	public WfSubjectRt(int subjectId, String subjectName) {
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	@Override
	public WfJaxbPojo getPojo() {
		return pojo;
	}
}
