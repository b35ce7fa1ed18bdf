package com.dormelio.agent;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 代理运行时主体：一个流程主体（如IVR通道、web service 连接）在代理中的运行对象，由工作区的 prepareSubject 给出。
 * activityProcessor 为 true 的主体自己接管其活动的执行（processActivity），否则由工作区执行。
 */
public abstract class AbstractAgentRuntimeSubject {
	protected final Log log = LogFactory.getLog(getClass());
	protected final StringBuffer errInfo = new StringBuffer();

	public final int subjectId;
	public final String subjectTemplateId;
	public final boolean activityProcessor;

	public AbstractAgentRuntimeSubject(int subjectId, String subjectTemplateId, boolean activityProcessor) {
		this.subjectId = subjectId;
		this.subjectTemplateId = subjectTemplateId;
		this.activityProcessor = activityProcessor;
	}

	/** 接管活动的执行：从 init 起到提交 */
	public abstract void processActivity(AbstractAgentRuntimeActivity runtimeActivity);
}
