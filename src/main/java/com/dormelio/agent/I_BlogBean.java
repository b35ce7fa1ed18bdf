package com.dormelio.agent;

/**
 * 业务日志bean：活动把自己的业务参数和结果记在其中，活动结束时由 jaxb 转为 XML 记入业务日志。
 */
public interface I_BlogBean {
	/** 日志摘要 */
	String summary();
}
