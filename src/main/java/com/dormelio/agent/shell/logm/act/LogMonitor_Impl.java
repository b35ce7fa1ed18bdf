/*
 * Runs as a workflow activity in a shell container and scans a log file for lines at or above a
 * requested level, then reports them. fetchRequestVars reads the caller's parameters into logBean
 * and loads the subject model. runInWorkThread then checks the pick mode and starts the file scan,
 * which resumes after the row saved for this flow and node in LogmStatusCache. Each picked line
 * updates logBean's count and text and is recorded by LogMonitorManager. After the scan, the count
 * and text go out through updateVarList and the new row pointer is saved.
 */
package com.dormelio.agent.shell.logm.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.logm.LogmConst;
import com.dormelio.agent.shell.logm.LogmStatusCache;
import com.dormelio.agent.shell.logm.logbeans.LogMonitor_LogBean;
import com.dormelio.agent.shell.logm.logviews.LogMonitor_LogViewForm;
import com.dormelio.agent.shell.subj.model.LogtoolModel;
import com.dormelio.agent.shell.subj.model.logm.LogmLevelBean;
import com.dormelio.agent.shell.subj.model.logm.LogtoolModel_File;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.configuration.ConfigurationException;

public class LogMonitor_Impl extends AbstractThreadRuntimeActivity {

	public static final ShellConfig cfg = ShellConfig.getConfig();
	
	
	/**
	 * One bean per activity instance; it holds both the request parameters and the picked results
	 * that are published after the scan.
	 */
	final LogMonitor_LogBean logBean = new LogMonitor_LogBean();

	
	/**
	 * Shared by all instances; stays 0 until the first buildEnv call registers the parser.
	 */
	private static int myBLogParserId = 0;	//Agent 내 업무로그 파서 id
	
	/**
	 * Static, so the parser is registered once per JVM rather than once per activity instance.
	 */
	private static boolean logBeanRegFlag = false;
	
	
	// ----------------------------------------------------------------------------- //
	
	@Override
	public void buildEnv() {
		if (!logBeanRegFlag) {
			regLogBean();
			logBeanRegFlag = true;
		}
	}

	@Override
	protected int getBLogParserId() {
		return myBLogParserId;
	}	
	
	/**
	 * Registers the bean class, its package (used for JAXB), and the view form under this node's
	 * info, then keeps the parser id the blog tool assigned.
	 */
	private void regLogBean() {
		workSpace.getBlogTool().regLogBeanParser(ninfo, LogMonitor_LogBean.class.getName(), LogMonitor_LogBean.class.getPackage().getName(), LogMonitor_LogViewForm.class.getName());
		myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
	}
	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(LogMonitor_LogBean.class.getPackage().getName());
	}
	
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {
	}
	
	public void afterCommit() {
	}
	
	@Override
	public void afterCommit(Ret commitRet) {
	}	


	/**
	 * 이 활동이 요청하는 매개변수 목록
	 */
	@Override
	public void setRequestVars() {
		requestVarList.add("monitorPickMode");
		requestVarList.add("pickLevel");
		requestVarList.add("keyPattern");
		requestVarList.add("itemsLimit");
	}
	
	/**
	 * setRequestVars 에서 선언한 매개변수를 응답 목록에서 읽어 logBean 에 설정하고 주체 모델을 로드한다.
	 */
	@Override
	public boolean fetchRequestVars() {

		// These four names must match the ones added in setRequestVars.
		logBean.setMonitorPickMode(responsedVarList.getPropValAsString("monitorPickMode"));
		logBean.setPickLevel(responsedVarList.getPropValAsInt("pickLevel"));
		logBean.setKeyPattern(responsedVarList.getPropValAsString("keyPattern"));
		logBean.setItemsLimit(responsedVarList.getPropValAsInt("itemsLimit"));
		
		Ret subjQueryRet = new Ret();
		//请求并装载主题模型
		logtoolModel = loadSubjModel(getBweClientApi().getWfSubjectJaxbZip(ninfo.instanceId, ninfo.subjectId,subjQueryRet));
		
		return true;
	}
	
	LogtoolModel logtoolModel;
	
	/**
	 * Unmarshals the zipped JAXB bytes with the tool for LogtoolModel's package. Returns null when
	 * that tool is missing, the bytes are null, or the object has another type; the first and last
	 * cases are logged.
	 */
	private LogtoolModel loadSubjModel(byte[] subjectModelZip) {
		Jaxbtool jaxbtool = Jaxbtool.getJaxbtool(LogtoolModel.class.getPackage().getName());
		if (jaxbtool == null) {
			log.error("Jaxbtool装载错误:%s.\n请检查类库。", new Object[]{LogtoolModel.class.getPackage().getName()});
			return null;
		}
		else{
			if(subjectModelZip!=null){
				Object jaxbObject = jaxbtool.unzipUnmarshal(subjectModelZip);
				if (jaxbObject instanceof LogtoolModel) {
					LogtoolModel model = (LogtoolModel) jaxbObject;
					return model;
				} else {
					if (jaxbObject != null) {
						log.error("类错误：<%s>不是<%s>的子类. loadSubjModel failure.", new Object[]{jaxbObject, LogtoolModel.class.getName()});
					}
				}
			}
		}
		return null;
	}	



	@Override
	public SRDU callBackProcedure(WfProperties clientVars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
    
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace workSpace) {
		// Only shell containers may host this activity.
		return workSpace instanceof ShellContainer;
	}


	/**
	 * Each pick updates three things: the count, which the scan loop compares with itemsLimit; the
	 * accumulated text; and the manager record, keyed by flow and node with the 1-based line
	 * number and full path.
	 */
	private void pickLogItem(String faveLine, int lines,BufferedReader fr, String logFileName){
		logBean.incLogItemsPicked();
		logBean.appendPickText(faveLine);
		LogMonitorManager.getInst().insertPickItem(faveLine, lines, ninfo.flowId, ninfo.nodeId, logFileName);
	}
	
	@Override
	protected void runInWorkThread() {
		// The model is null when subject loading failed in fetchRequestVars.
		if(logtoolModel==null){
			runRet="failure";
			runInfo.append("logtoolModel is null.");
			return;
		}
		LogmConst.LogMonitor_PickType pickType=null;
		LogmConst.LogMonitor_KeyPatternType faverateMode = null;
		
		try {
			// valueOf throws on null or an unknown name, so a bad monitorPickMode ends the run as
			// failure.
			pickType = LogmConst.LogMonitor_PickType.valueOf(logBean.getMonitorPickMode());
		} catch (Exception ex) {
			runRet="failure";
			runInfo.append(ex.toString());
			return;
		}

		// The key pattern is parsed only for the modes that combine level and pattern; LevelGate
		// leaves faverateMode null.
		if(pickType!=LogmConst.LogMonitor_PickType.LevelGate){
			try {
				faverateMode = LogmConst.LogMonitor_KeyPatternType.valueOf(logBean.getKeyPattern());
			} catch (Exception ex) {
				runRet="failure";
				runInfo.append(ex.toString());
				return;
			}
		}
		
		pickFaverateLogs(pickType,logBean.getPickLevel(), faverateMode);
		
	}
	

	
	private void pickFaverateLogs (LogmConst.LogMonitor_PickType pickType, int levelGate, LogmConst.LogMonitor_KeyPatternType keyPatternMode){
		loadStatusFromCache();
		// Only file storage is handled; any other save mode ends as failure without reading
		// anything.
		switch(logtoolModel.getLogSaveMode()){
		case LogFile:
			pickFaverateLogs_onFileLog(pickType, levelGate, keyPatternMode);
			break;
		default:
			runRet="failure";
			runInfo.append("Unsurpported LogSaveMode:").append(logtoolModel.getLogSaveMode());
			break;
		}
	}
	
	/**
	 * Per-run state: loadStatusFromCache fills it, and the file scan and saveStatusToCache use it.
	 */
	String logFileName ="", cacheLeading;
	int readingRowPointer = 0;
	LogmStatusCache statusCache;
	
	private void loadStatusFromCache(){
		statusCache = LogmStatusCache.getInst();	
		// Keys are scoped per flow and node, e.g. flow 3 and node "n1" give
		// "LogStatus.Flow_3.Node_n1.RecentRow", so each monitoring node keeps its own position.
		cacheLeading = String.format("LogStatus.Flow_%d.Node_%s.", ninfo.flowId, ninfo.nodeId);//格式化输出
	    logFileName = statusCache.getString(cacheLeading + "RecentFileName", "");
		logFileName = logtoolModel.getFileModel().getLog4jFileName();
        // The default of 0 makes a first run read from the top of the file.
        readingRowPointer = statusCache.getInt(cacheLeading+"RecentRow", 0);

	}
	
	/**
	 * Only the row pointer is written back; a ConfigurationException is logged and not rethrown,
	 * so the run's result stays success.
	 */
	private void saveStatusToCache(){
		try {
            statusCache.saveProperty(cacheLeading+"RecentRow", readingRowPointer);
			statusCache.save();
			
		} catch (ConfigurationException e) {
		  log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(), e);
		} 
	}

	private void pickFaverateLogs_onFileLog(LogmConst.LogMonitor_PickType pickType,int levelGate, LogmConst.LogMonitor_KeyPatternType keyPatternMode){
		BufferedReader fr = null;
		
		try {
			// Full path is the model's directory joined to the model's file name.
			String logFileName_f = logtoolModel.getFileModel().getFilePath() + File.separator+ logFileName;
			File logFile = new File(logFileName_f);
			// A missing or unreadable file ends as failure, resets the picked count to 0 and
			// publishes nothing.
			if(logFile==null||!logFile.exists()){
				runRet="failure";
				runInfo.append("pickFaverateLogs_onFileLog failed on "+logFileName_f+": could not open file. ");
				log.error(runInfo.toString());
				logBean.setLogItemsPicked(0);
				return ;
			}
			
			if(!logFile.canRead()){
				runRet="failure";
				runInfo.append("file cannot read:"+logFileName_f);
				log.error(runInfo.toString());
				logBean.setLogItemsPicked(0);
				return ;				
			}
			
			
			StringBuffer fileText = new StringBuffer();
			
			fr = new BufferedReader(new FileReader(logFile));
			String faveLine ;
			int lines= 0, levelVal=0;
			
			// Reads while input is ready and the bean's picked count is below itemsLimit; if the
			// limit is already reached, no line is read, lines stays 0 and the saved pointer
			// becomes 0.
			while(fr.ready()&&logBean.getLogItemsPicked()<logBean.getItemsLimit()){
				faveLine = fr.readLine();
				// Counted before the skip test, so lines is always the absolute 1-based line
				// number.
				lines++;
				if(lines<=readingRowPointer) continue; // 跳过已读取的行
				
				switch(pickType){//日志摘取方式select
				case LevelGate:
					levelVal = parseLogLevel(faveLine, levelGate);
					// parseLogLevel returns either 0 or a level at or above the gate, so for a
					// positive gate any matched level is picked; with a gate of 0 or less,
					// unmatched lines pass too.
					if(levelVal>=levelGate) pickLogItem(faveLine, lines, fr, logFileName_f);
					break;
				case LevelGate_and_Pattern:
					levelVal = parseLogLevel(faveLine, levelGate);
					// 尚未进行模式匹配
					break;
				case LevelGate_or_Pattern:
					levelVal = parseLogLevel(faveLine, levelGate);
					// 尚未进行模式匹配
					break;
				}
			}
			
			readingRowPointer = lines;//记录已读取的行数
			updateVarList.setProp("logItemsPicked", logBean.getLogItemsPicked());
			// Text is trimmed by limitTextLen before it is published.
			logBean.limitTextLen();
			updateVarList.setProp("pickedText", logBean.getPickedText());
			runRet = "success";
			// Reached only on the success path; an exception while reading skips both the pointer
			// update and the save.
			saveStatusToCache();
			
		} catch (Exception ex) {
			  log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			runRet="failure";
			runInfo.append(ex.toString());
			return;
		} 
		finally{
			// Runs on every exit from the try, including the early returns where fr is still null.
			Toolfunc.closeX(fr);
		}
		
	}
	
	
	/**
	 * Walks the level map in its iteration order and returns the first level at or above
	 * faverateGate whose expression matches, using the file model's identify mode: prefix,
	 * substring, or the bean's own matcher. When several levels match, iteration order decides;
	 * e.g. gate 3 with a line matching only a level-2 expression returns 0.
	 */
	private int parseLogLevel(String logLine, int faverateGate){
		LogtoolModel_File fileModel = logtoolModel.getFileModel();
		for(LogmLevelBean logLevel : logtoolModel.getFileModel().getLogLevels().values()){
			if(logLevel.getLogLevel()<faverateGate) continue;
			switch(fileModel.getLogLevelIdentifyMode()){
			case StartWord:
				if(logLine.startsWith(logLevel.getExpr()))
					return logLevel.getLogLevel();
				break;
			case MidWord://中间出现对比的value
				if(logLine.contains(logLevel.getExpr()))
					return logLevel.getLogLevel();
				break;
			case Pattern:
				if(logLevel.matches(logLine))
					return logLevel.getLogLevel();
				break;
			}
		}
		return 0;//未匹配任何级别
	}
	
	
}
