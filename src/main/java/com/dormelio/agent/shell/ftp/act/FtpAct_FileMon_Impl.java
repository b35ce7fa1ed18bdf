/*
 * Takes a snapshot of a remote FTP directory. The work thread lists the configured path through
 * the node's FTP client and keeps the entries whose simple name matches the file name pattern. It
 * saves one DssFtpFileSnapshot per match through a Hibernate session opened for the configured
 * database alias. fetchRequestVars reads the request variables into the log bean, and fileMon then
 * works from that bean. The outcome goes into runRet and runInfo, the match count and a short name
 * list are published as newFiles and fileNames, and fileMon closes the session and frees the FTP
 * client on each way out.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.ftp.logbeans.FtpAct_FileMon_LogBean;
import com.dormelio.agent.shell.ftp.logviews.FtpAct_FileMon_LogViewForm;
import com.dormelio.agent.shell.ftp.pojo.DssFtpFileSnapshot;
import com.dormelio.agent.shell.subj.BcaFtpClient;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.LocalMetaDataContainer;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Regxtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.meta.hibernate.HibDataConnect;
import com.dormelio.service.ps.PoUpdateAction;
import com.enterprisedt.net.ftp.FTPException;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;

public class FtpAct_FileMon_Impl extends AbstractThreadRuntimeActivity {
    public static final ShellConfig cfg=ShellConfig.getConfig();
    final FtpAct_FileMon_LogBean logBean=new FtpAct_FileMon_LogBean();
    /**
     * Static, so every instance of this activity shares one parser registration and its id, which
     * getBLogParserId returns.
     */
    private static int myBLogParserId=0;
    private static boolean logBeanRegFlag=false;

    @Override
    protected void runInWorkThread() {
        // Registration happens on the first run only; after that the static flag makes later runs
        // reuse myBLogParserId.
        if(!logBeanRegFlag){
            this.regLogBean();
            logBeanRegFlag=true;
        }
        ShellContainer ws=(ShellContainer)super.workSpace;

        try {
            this.blogActStart();;
            this.fileMon();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            runRet="failure";
            runInfo.append(ex.toString());
        } finally{
            // Runs even when blogActStart or fileMon throws, so the activity log entry opened by
            // blogActStart is finished on every path.
            this.blogActFinish();
        }
    }


    /**
     * These six names are the inputs this activity asks for; fetchRequestVars reads the same names
     * back from the responded variables into the log bean.
     */
    public void setRequestVars() {
        requestVarList.add("busiLabel");
        requestVarList.add("fileNamePattern");
        requestVarList.add("path");
        requestVarList.add("startTime");
        requestVarList.add("endTime");
        requestVarList.add("dbAlias");
    }

    protected int getBLogParserId() {
        return myBLogParserId;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    public boolean fetchRequestVars() {
        logBean.setBusiLabel(responsedVarList.getPropValAsString("busiLabel"));
        logBean.setFileNamePattern(responsedVarList.getPropValAsString("fileNamePattern"));
        logBean.setPath(responsedVarList.getPropValAsString("path"));
        logBean.setStartTime(responsedVarList.getPropValAsString("startTime"));
        logBean.setEndTime(responsedVarList.getPropValAsString("endTime"));
        logBean.setDbAlias(responsedVarList.getPropValAsString("dbAlias"));
        return true;
    }

    /**
     * Lists the remote directory and saves a snapshot record for every file name
     * that matches the configured pattern.
     * @throws IOException
     * @throws FTPException
     */
    private void fileMon()throws java.io.IOException , FTPException, ParseException {
        ShellContainer ws=(ShellContainer)super.workSpace;
        FtpClientSubj fcs=ws.getFtpClientSubj(ninfo);
        Ret ret=new Ret();
        BcaFtpClient ftp=fcs.getBcaFtpClient(ret,this.log);
        // When no client could be obtained, the run fails with the info from ret and no listing or
        // database work is tried.
        if(!ret.isRetSuccess()){
            this.runRet="failure";
            this.runInfo.append(ret.getInfoString());
            return;
        }
        try {

            // files stays null unless a dir call returns, and recentFtpException keeps the last
            // failure message for the check after the loop.
            String[] files=null;
            String recentFtpException="";
            // a lost connection is re-established and the listing retried
            for(int i=0;i<2;i++){
                try{
                    files=ftp.dir(logBean.getPath());
                }catch(FTPException ex){
                    recentFtpException=ex.getMessage();
                    if(recentFtpException.contains(ftp.getFtpConnectLossText())){
                        ftp.connectUseProperties_withoutException();
                        continue;
                    }else{
                    String s1=String.format("[%s]dir failure:%s, %s"
                            ,ninfo.sum_in(),logBean.getPath(),ex.getMessage());
                    this.log.error(s1,ex);
                    this.runRet="failure";
                    this.runInfo.append(s1);
                    return;
                    }
                }catch(Exception ex){
                    runRet="failure";
                    runInfo.append(ex.toString());
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                    return;
                }
                // Reached only after dir returned, which ends the retry loop.
                break;
            }
            // Both tries failed with a lost connection, so the run fails with the last FTP
            // message.
            if(files==null){
                runRet="failure";
                runInfo.append(recentFtpException);
                log.error(recentFtpException);
                return;
            }

            // A null, empty or "*" pattern matches every entry and no regex is compiled. Otherwise
            // the pattern is compiled once and applied with matches(), so it must match the whole
            // simple name.
            boolean alwaysMatch=logBean.getFileNamePattern()==null || logBean.getFileNamePattern().length()==0 || "*".equals(logBean.getFileNamePattern());
            Pattern pattern=alwaysMatch?null:Regxtool.compileRegularX(logBean.getFileNamePattern(),true,false);

            // errInfo is emptied so that any text in it after getMyDbSession describes why no
            // session could be opened.
            this.errInfo.setLength(0);
            Session session=getMyDbSession();
            if(session==null){
                runRet="failure";
                runInfo.append(this.errInfo);
                return;
            }
            try {
            // errLen marks where this run's errors begin; growth of errInfo past it after a save
            // is treated as a failed save.
            final int errLen=this.errInfo.length();
            StringBuffer sb=new StringBuffer();


            // filesInSnapShot counts matched entries, while processFiles counts every listed entry
            // including non-matches.
            int filesInSnapShot=0;
                int processFiles=0;
                Timetool.logSysTimeFmt("%s total Files:%d",ninfo.sum_in(),files.length);
                // Snapshots are saved in batches, so pojos never holds more than 8000; for
                // example, 20000 matches are saved as 8000 and 8000 in the loop, then the
                // remaining 4000 after it.
                final int pojosSize=8000;
                List<DssFtpFileSnapshot> pojos=new ArrayList<DssFtpFileSnapshot>();
                for(String wholeFileName:files){
                    processFiles++;
                    // Collapses doubled slashes, e.g. "/in//a.txt" becomes "/in/a.txt"; the
                    // cleaned name is the one stored in the snapshot.
                    wholeFileName=wholeFileName.replace("//","/");

                    // Progress is logged every 256 listed entries (processFiles 256, 512, ...),
                    // when the low eight bits of the counter are zero.
                    if((processFiles&0xff)==0){
                        Timetool.logSysTimeFmt("%s processFiles:%d/%d,filesInSnapShot:%d",ninfo.sum_in(),processFiles,files.length,filesInSnapShot);
                    }
                    // Only the part after the last slash is tested against the pattern, not the
                    // directory.
                    String sfileName=this.getSimpleFileName(wholeFileName);
                    if(!alwaysMatch) {
                        Matcher matcher = pattern.matcher(sfileName);
                        if (!matcher.matches()) {
                            continue;
                        }
                    }

                    DssFtpFileSnapshot pojo=new DssFtpFileSnapshot(wholeFileName);
                    pojos.add(pojo);
                    filesInSnapShot++;
                    if(pojos.size()>=pojosSize){
                        Htool.updatePersistObjects(session, PoUpdateAction.SaveOrUpdate, pojos, errInfo);
                        // A failed save ends the run with only this run's new error text in
                        // runInfo; the finally blocks still close the session and free the client.
                        if(errInfo.length()>errLen){
                            runRet="failure";
                            runInfo.append(errInfo.substring(errLen));
                            return;
                        }
                        Timetool.logSysTimeFmt("%s processFiles commit:%d/%d,filesInSnapShot:%d",ninfo.sum_in(),processFiles,files.length,filesInSnapShot);
                        // Clearing only after a successful save keeps each snapshot from being
                        // saved twice.
                        pojos.clear();
                    }

                    // The summary covers matched entries among the first 100 listed. Positions 1
                    // to 99 are followed by ';', position 100 is followed by "....", and later
                    // names are not added.
                    if(processFiles==100){
                        sb.append(sfileName).append("....");
                    }else if(processFiles<100){
                        sb.append(sfileName).append(';');
                    }
                }
                // Saves the last partial batch, which is empty when there were no matches or the
                // match count is a multiple of 8000.
                Htool.updatePersistObjects(session, PoUpdateAction.SaveOrUpdate, pojos, errInfo);
                if(errInfo.length()>errLen){
                    runRet="failure";
                    runInfo.append(errInfo.substring(errLen));
                    return;
                }
                pojos.clear();
                Timetool.logSysTimeFmt("%s processFiles finished:%d/%d,filesInSnapShot:%d",ninfo.sum_in(),processFiles,files.length,filesInSnapShot);

            // Drops the last character, which is either a trailing ';' or one dot of "...."; e.g.
            // "a.txt;b.txt;" becomes "a.txt;b.txt".
            if(sb.length()>0){
                sb.setLength(sb.length()-1);
            }

            // newFiles gets the number of matched entries, not the number listed.
            logBean.setFileNames(filesInSnapShot);
            updateVarList.setProp("newFiles",filesInSnapShot);
            updateVarList.setProp("fileNames",sb.toString());

            this.runRet="success";
            } finally {
                session.close();
            }

        } catch (Exception ex) {
            runRet="failure";
            runInfo.append(ex.toString());
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
        } finally{
            // The client goes back to its subject on every exit, including the early returns
            // inside the try.
            fcs.freeFtp(ftp,log);
        }
    }

    /**
     * Opens a session for the log bean's dbAlias after checking that the metadata container is
     * ready and the alias is loaded. Each failed step returns null. The first three checks add
     * their own reason to errInfo, and the factory and session calls are given errInfo themselves.
     */
    private Session getMyDbSession(){
        LocalMetaDataContainer mc=LocalMetaDataContainer.getLocalMetaDataContainer();
        boolean b=mc.checkReady(errInfo);
        if(!b){
            errInfo.append("\nLocalMetaDataContainer checkReady failure.");
            return null;
        }
        b=mc.checkHdcArgLoading(logBean.getDbAlias());
        if(!b){
            errInfo.append("checkHdcArgLoading failure.");
            return null;
        }
        Ret ret=new Ret();
        HibDataConnect hdc= mc.getHibDataConnect(logBean.getDbAlias(), true, ret);
        if(hdc==null){
            errInfo.append("HibDataConnect not found.");
            return null;
        }
        WfSessionManager sm=hdc.getMySessionFactory(errInfo);
        if(sm==null){
            return null;
        }
        Session session=sm.getSession(errInfo);
        if(session!=null){
            ret.setRetVal(0);
        }
        return session;
    }


    /**
     * Returns the part after the last '/', e.g. "/in/a.txt" gives "a.txt". A name without a slash
     * is returned as is, and null gives "".
     */
    private String getSimpleFileName(String f){
        if(f==null) return "";
        int i=f.lastIndexOf("/");
        if(i>=0){
            return f.substring(i+1);
        }
        return f;
    }

    private Timestamp getTimestamp(Date d){
        return d==null? null: new Timestamp(d.getTime());
    }

    private String getWholePath(String path,String name){
        if(!path.endsWith("/")){
            path+="/";
        }
        return path+name;
    }

    /**
     * Registers the bean class, its package and the view form with the workspace's blog tool for
     * this node, then stores the parser id in the shared static field.
     */
    private void regLogBean(){
            workSpace.getBlogTool().regLogBeanParser(ninfo, FtpAct_FileMon_LogBean.class.getName(), FtpAct_FileMon_LogBean.class.getPackage().getName(), FtpAct_FileMon_LogViewForm.class.getName());
            this.myBLogParserId=workSpace.getBlogTool().getLogParserId(ninfo);
    }

    public boolean checkEnvExceutable() {
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {        
    }

    public void buildEnv() {
    }


    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(FtpAct_FileMon_LogBean.class.getPackage().getName());
    }

    /**
     * Callbacks are not supported; every call gets a failure result naming this class.
     */
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    /**
     * runInWorkThread and fileMon cast workSpace to ShellContainer, so only that workspace type is
     * accepted.
     */
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof ShellContainer;
    }
}
