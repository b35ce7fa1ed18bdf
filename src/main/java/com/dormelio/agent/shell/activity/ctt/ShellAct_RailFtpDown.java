/*
 * Runs a daily FTP pull as a shell activity. runInWorkThread reads the connection settings,
 * folders, retention and day string straight from responsedVarList, builds an FtpDataFileToLocal
 * and passes it to runProcess. runProcess turns the day string into one or more days and downloads
 * each; after each download it deletes the local files that fall out of the retention window.
 * runRet is success only when every attempted download returned 0.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 从FTP服务器下载指定日期的数据文件到本地目录，并删除保存天数之前的本地文件。
 */
public class ShellAct_RailFtpDown extends AbstractShellAct {
       
		
	public SRDU callBackProcedure(WfProperties vars , HashMap callbackInput) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
	
	
	
	/**
	 * 在工作线程中执行代码的代码块
	 */
	protected void runInWorkThread(){
		if (SGlobal.debugLogEnable){
			log.debug("runActivity: %s",this.getClass().getName());
		}
		
	    // Values are read here rather than in fetchRequestVars; the keys match those registered in
	    // setRequestVars.
	    String server = responsedVarList.getPropValAsString("server");
	    int port = responsedVarList.getPropValAsInt("port");
	    String userid = responsedVarList.getPropValAsString("userid");
	    String password = responsedVarList.getPropValAsString("password");
	    String sourceFolder = responsedVarList.getPropValAsString("sourceFolder");//FTP服务器文件目录
	    String destFolder = responsedVarList.getPropValAsString("destFolder");//本地文件存放目录
	    int saveDays = responsedVarList.getPropValAsInt("saveDays");//本地文件保存天数
	    String dayStr = responsedVarList.getPropValAsString("ftp_dayStr");//下载数据文件的日期
	    
	    FtpDataFileToLocal ftp = new FtpDataFileToLocal(destFolder , server, port, userid, password, sourceFolder, saveDays);
	    ftp.setDayStr(dayStr);
	    runProcess(ftp);

	}
	
	
	
    /**
     * @param ftp 下载数据文件所用的FTP工具，其 dayStr 为空时下载前一天的数据文件
     */
    public void runProcess(FtpDataFileToLocal ftp){
        boolean  doflag = true;//标识本次流程是否成功执行。true 成功
        String ftp_day_str="";//从 FTP 上下载的数据文件日期
        String dayStr = ftp.getDayStr();
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");
        // A null or empty day string means yesterday: the current time minus 86400000 ms,
        // formatted as yyyyMMdd.
        if(dayStr==null||dayStr.equals("")){
        	 Date yestoday = new Date(System.currentTimeMillis()-86400000L);
        	 ftp_day_str  = dateFormater.format(yestoday);
 	         int returnVal = ftp.downloadFile(ftp_day_str);
 	        //下载完文件后，删除保存天数之前的数据文件      
 	         ftp.deleteFile(ftp_day_str);
 	         if(returnVal !=0){//downloadFile  方法执行返回值不等于0 时 doflag 设置成false
 	        	 doflag = false;
 	         }
        }else if(dayStr.indexOf("-")==-1){
        	String[] dayStrArr = dayStr.split(",");
            for(int i=0;i<dayStrArr.length;i++){
            	int returnVal = ftp.downloadFile(dayStrArr[i].trim());
            	//下载完文件后，删除保存天数之前的数据文件           
       	        ftp.deleteFile(dayStrArr[i].trim());
	            if(returnVal !=0){//downloadFile  方法执行返回值不等于0 时 doflag 设置成false
	        	   doflag = false;
	        	   break;
	            }
            }
        }else{
	        try {
	        	// A dash marks an inclusive range split at the first dash. If the start is after
	        	// the end, no day is processed and the run still succeeds; a parse error makes it
	        	// fail.
	        	String startDayStr = dayStr.substring(0, dayStr.indexOf("-")).trim();
	        	String endDayStr = dayStr.substring(dayStr.indexOf("-")+1).trim();
	        	Date startDay = dateFormater.parse(startDayStr);
	        	Date endDay = dateFormater.parse(endDayStr);
	        	Date cuuret_day = startDay;
	        	while(cuuret_day.compareTo(endDay)<=0){
	        		ftp_day_str = dateFormater.format(cuuret_day);
           	        int returnVal = ftp.downloadFile(ftp_day_str);
           	        //下载完文件后，删除保存天数之前的数据文件           
           	        ftp.deleteFile(ftp_day_str);
           	        if(returnVal !=0){//downloadFile  方法执行返回值不等于0 时 doflag 设置成false
       	        	   doflag = false;
       	        	   break;
           	        }
        	       // Steps one day at a time by adding 86400000 ms, so a three-day range gives
        	       // three downloads.
        	       cuuret_day = new Date(cuuret_day.getTime()+86400000L);
	        	}
			} catch (Exception e) {
				doflag = false;
			    e.printStackTrace();
			}
        }
        runRet = doflag?"success":"failure" ;
        
        // errInfo is cleared whatever the outcome.
        errInfo.setLength(0);
	}
	
	
	/**
	 * 重写此方法来往参数列表中添加参数项
	 */
	public void setRequestVars(){
		requestVarList.add("server");
		requestVarList.add("port");
		requestVarList.add("userid");
		requestVarList.add("password");
		requestVarList.add("sourceFolder");
		requestVarList.add("destFolder");
		requestVarList.add("saveDays");
		requestVarList.add("ftp_dayStr");

	}
	
	
	protected int getBLogParserId() {
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return null;
	}
	
	

	
	/**
	 * Returns true without reading anything, since runInWorkThread reads the variables itself.
	 */
	public boolean fetchRequestVars(){
		return true;
	}
	
	
	public boolean checkEnvExceutable(){
		return true;
	}
	
	
	public void beforeCommit(){
		
	}
	
	
	public void afterCommit(Ret commitRet){
		
	}
	
	
	
	public void buildEnv(){}

	
	
}
