package com.dormelio.agent.shell.logm;

public class LogmConst {
	/**
	 * Combined modes join the level test and the pattern test with AND or OR.
	 */
	public enum LogMonitor_PickType {
		LevelGate,							//按照日志级别筛选.
		Pattern,								//按照匹配模式筛选.
		LevelGate_and_Pattern,			//按照日志级别 且 匹配模式筛选.
		LevelGate_or_Pattern,			//按照日志级别 或 匹配模式筛选.
	};

	public enum LogMonitor_KeyPatternType {
		KeyWord, 							//按照子字符串匹配.
		RegxPattern  						//按照正则表达式匹配.
	}

}
