/*
 * Holds the log tool settings as an XML root element: a save mode that defaults to LogFile and a
 * file-storage model that may be null until checkFileModel or setFileModel supplies one.
 */
package com.dormelio.agent.shell.subj.model;

import com.dormelio.agent.shell.subj.model.logm.LogtoolModel_File;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class LogtoolModel
{

	public static enum LogSaveMode
	{
		LogFile, LogDB, WinLog
	}

	private LogSaveMode logSaveMode = LogSaveMode.LogFile;

	public LogSaveMode getLogSaveMode()
	{
		return logSaveMode;
	}

	public void setLogSaveMode(LogSaveMode logSaveMode)
	{
		this.logSaveMode = logSaveMode;
	}

	public static enum FileOrgnizeMode
	{
		Log4jRollingFile, SysLog
	}

	private LogtoolModel_File fileModel;

	public LogtoolModel_File getFileModel()
	{
		return fileModel;
	}

	/**
	 * Creates the file model on first use and keeps it, so repeated calls return the same object,
	 * while getFileModel alone still gives null before any model exists.
	 */
	public LogtoolModel_File checkFileModel()
	{
		 if(fileModel==null)
			 fileModel = new LogtoolModel_File();
		 return fileModel;
	}
	
	public void setFileModel(LogtoolModel_File fileModel)
	{
		this.fileModel = fileModel;
	}
}
