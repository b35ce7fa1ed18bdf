/*
 * Carries the settings for reading logs kept as files. They cover the directory, how the files are
 * organized (a Log4j rolling file by default, or syslog), the file name or name prefix for each
 * layout, and a file limit count of 10 by default. They also say how log items and their levels
 * are recognized in the text, and hold a map of level definitions keyed by level number. The
 * object is a plain holder filled through its setters and read back through its getters.
 */
package com.dormelio.agent.shell.subj.model.logm;

import com.dormelio.agent.shell.subj.model.LogtoolModel;

import java.util.Map;
import java.util.TreeMap;

public class LogtoolModel_File
{
	public String getLogitemIdentifyExpress()
	{
		return logitemIdentifyExpress;
	}
	public void setLogitemIdentifyExpress(String logitemIdentifyExpress)
	{
		this.logitemIdentifyExpress = logitemIdentifyExpress;
	}

	public static enum LogTextIdentifyMode
	{
		StartWord, MidWord, Pattern
	}
	
	private LogtoolModel.FileOrgnizeMode orgnizeMode = LogtoolModel.FileOrgnizeMode.Log4jRollingFile;
	private String filePath="";
	private String log4jFileName="";
	private int log4jFileLimitCounts=10;
	private String syslogFileNameLeading="";

	/**
	 * Both identification modes start as StartWord, while logitemIdentifyExpress starts as null,
	 * unlike the path and name fields above, which start as empty strings.
	 */
	LogTextIdentifyMode logLevelIdentifyMode = LogTextIdentifyMode.StartWord;
	LogTextIdentifyMode logItemIdentifyMode = LogTextIdentifyMode.StartWord;
	String logitemIdentifyExpress;
	
	public String getFilePath()
	{
		return filePath;
	}
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	public LogtoolModel.FileOrgnizeMode getOrgnizeMode()
	{
		return orgnizeMode;
	}
	public void setOrgnizeMode(LogtoolModel.FileOrgnizeMode orgnizeMode)
	{
		this.orgnizeMode = orgnizeMode;
	}
	public String getLog4jFileName()
	{
		return log4jFileName;
	}
	public void setLog4jFileName(String log4jFileName)
	{
		this.log4jFileName = log4jFileName;
	}
	public int getLog4jFileLimitCounts()
	{
		return log4jFileLimitCounts;
	}
	public void setLog4jFileLimitCounts(int log4jFileBackupsCounts)
	{
		this.log4jFileLimitCounts = log4jFileBackupsCounts;
	}
	public String getSyslogFileNameLeading()
	{
		return syslogFileNameLeading;
	}
	public void setSyslogFileNameLeading(String syslogFileNameLeading)
	{
		this.syslogFileNameLeading = syslogFileNameLeading;
	}
	
	/**
	 * A TreeMap, so iterating gives the levels in ascending key order. setLogLevels swaps in the
	 * caller's map with whatever ordering it has, and getLogLevels returns the live map, so edits
	 * made through it change this model.
	 */
	private Map<Integer, LogmLevelBean> logLevels = new TreeMap<>();
	
	public Map<Integer, LogmLevelBean> getLogLevels()
	{
		return logLevels;
	}
	public void setLogLevels(Map<Integer, LogmLevelBean> logLevelDefines)
	{
		this.logLevels = logLevelDefines;
	}
	public LogTextIdentifyMode getLogLevelIdentifyMode()
	{
		return logLevelIdentifyMode;
	}
	public void setLogLevelIdentifyMode(LogTextIdentifyMode logLevelIdentifyMode)
	{
		this.logLevelIdentifyMode = logLevelIdentifyMode;
	}
	public LogTextIdentifyMode getLogItemIdentifyMode()
	{
		return logItemIdentifyMode;
	}
	public void setLogItemIdentifyMode(LogTextIdentifyMode logItem)
	{
		this.logItemIdentifyMode = logItem;
	}
}
