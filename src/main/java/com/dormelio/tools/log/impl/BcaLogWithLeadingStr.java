package com.dormelio.tools.log.impl;

import com.dormelio.tools.log.Log;

/**
 * 带前缀的日志：每条消息前加上给定的字符串（如通道名、会议号）。
 */
public class BcaLogWithLeadingStr extends Log {
	private final String leadingStr;

	public BcaLogWithLeadingStr(String leadingStr) {
		super(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName());
		this.leadingStr = leadingStr;
	}

	@Override
	protected Object decorate(Object msg) {
		return leadingStr + msg;
	}
}
