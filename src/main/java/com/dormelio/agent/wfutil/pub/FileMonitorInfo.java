/*
 * A mutable record of one file-monitoring task, kept in public fields. It holds the flow,
 * instance, path and node it belongs to, the path and file patterns to watch, and the time-limit
 * settings. It also holds running counts and name lists of files found in time, late or missed.
 */
package com.dormelio.agent.wfutil.pub;

import com.dormelio.pub.util.TimeLenUnit;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 文件监测用的数据
 *
 */
public class FileMonitorInfo implements Serializable{
	private static final long	serialVersionUID	= 20090527L;


	public int monitorSerial;      
	public int flowId;
	public int instanceId;
	public int runtimePath;
	public int nodeId;

	public Timestamp monitorStartTime;
	public String pathPattern;// 监测范围
	public String filePattern;  //监测范围
	
	public String timeLimitMode; 
	public Timestamp absoluteExpectTime;
	
	public Timestamp deadLine;
	public TimeLenUnit postponeTimeLen; //相对延迟上限
	public TimeLenUnit postponeLimit;
	
	/**
	 * The counters start at zero and the three StringBuffer lists start empty.
	 */
	public int		targetFiles	=0; // 需要处理的文件的数量
	public int		intimeFiles	=0;
	public int		delayedFiles	=0;
	public int		missedFiles	=0;
	
	public StringBuffer intimeFileList = new StringBuffer();
	public StringBuffer delayedFileList = new StringBuffer();
	public StringBuffer missedFileList = new StringBuffer();
	

}
