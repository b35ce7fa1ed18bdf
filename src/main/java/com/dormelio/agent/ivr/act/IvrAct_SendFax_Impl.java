/*
 * Sends a fax file over a borrowed fax channel as a three-state machine that the persistent-act
 * thread drives through runPersistentAct. runInWorkThread sets state 1 and a 30-second deadline,
 * then registers the act. State 1 polls for a fax channel, checks the file and starts sending.
 * State 2 polls the send until it completes, fails, times out or the remote side hangs up. State 3
 * waits up to 10 seconds for continueSendFax to return 0 before closing. The fields state and
 * deadLine carry progress from one call to the next, and runRet holds the outcome set before state
 * 3.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.BcaFaxAct;
import com.dormelio.agent.ivr.logbeans.IvrAct_SendFax_LogBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_SendFax_Impl extends BcaFaxAct {
    /**
     * Holds the request values copied in by fetchRequestVars and is also returned as the business
     * log bean.
     */
    final IvrAct_SendFax_LogBean logBean=new IvrAct_SendFax_LogBean();
    
    @Override
    public void setRequestVars() {
        this.requestVarList.add("faxFile");
        this.requestVarList.add("startPage");
        this.requestVarList.add("endPage");
        this.requestVarList.add("faxChannel");
        this.requestVarList.add("localFaxID");
    }
    private static int myBLogParserId=0;
    protected int getBLogParserId() {
        return myBLogParserId;
    }
    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    /**
     * Reads back each name listed in setRequestVars by the same key, so a key renamed in one
     * method must be renamed in the other. It returns true without checking any value.
     */
    @Override
    public boolean fetchRequestVars() {
        logBean.setFaxFile(this.responsedVarList.getPropValAsString("faxFile"));
        logBean.setStartPage(this.responsedVarList.getPropValAsInt("startPage"));
        logBean.setEndPage(this.responsedVarList.getPropValAsInt("endPage"));
        logBean.setFaxChannel(this.responsedVarList.getPropValAsString("faxChannel"));
        logBean.setLocalFaxID(this.responsedVarList.getPropValAsString("localFaxID"));
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit() {
    }


    @Override
    public void buildEnv() {
    }

    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(IvrAct_SendFax_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName() ));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    public void afterCommit(Ret commitRet) {
        
    }
    
    /**
     * Current step for runPersistentAct: 0 until runInWorkThread runs, then 1 while waiting for a
     * channel, 2 while sending and 3 while waiting for idle.
     */
    int state=0;
    @Override
    protected void runInWorkThread() {
        state=1;
        this.deadLine=Timetool.nowTime+30000;
        this.initPersistentAct();
        this.myThread=super.ws.regPersistentAct(this );//register this act with a persistent-act thread
        if( this.myThread==null) {
            log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
            this.runRet="failure";
            runInfo.append("regPersistentAct null");
            this.closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
            return;
        }
    }

    @Override
    public int showChannelStatePriority() {
        return 100;
    }

    @Override
    public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
        return I_IvrPersistentAct.IvrPersitentActType.Fast;
    }

    @Override
    public void initPersistentAct() {
    }
    
    @Override
    public void runPersistentAct() {
        // Any state other than 1, 2 or 3, such as the initial 0, does nothing on this call.
        switch(state){
            case 1://wait fax channel
                waitFaxChannel();
                break;
            case 2://on send fax
                onSendingFax();
                break;
            case 3://wait fax idle
                onWaitFaxIdle();
                break;
        }
    }

    private void waitFaxChannel() {
        // With a null name the method just returns and tries again on the next call. It closes
        // with failure only once the 30-second deadline has passed.
        this.faxChName=this.getVoiceDevice().borrowFaxChannel();
        if(faxChName==null){
            if(Timetool.nowTime>deadLine){
                this.runRet="failure";
                runInfo.append("wait fax channel timeout");
                this.closePersistentAct(runInfo.toString());
                return;
            }
            return;
        }
        //根据faxChName 获取传真通道
        this.faxCh=faxChName==null ? null:ws.getChannel(faxChName);
        
        if(faxCh==null){//faxCh获取失败
            this.runRet="failure";
            runInfo.append("faxCh unusable:"+faxChName);
            this.closePersistentAct(runInfo.toString());
            return;
        }
        //检查文件是否存在
        if(Filetool.isFileExist(logBean.getFaxFile())==false){
            this.runRet="failure";
            runInfo.append("file not exist:"+logBean.getFaxFile());
            this.closePersistentAct(runInfo.toString());
            return;
        }
        //发传真
        faxCh.getChDevice().setFaxLocalID(this.logBean.getLocalFaxID());
        Ret ret = faxCh.getChDevice().startSendFax(logBean.getFaxFile(), logBean.getStartPage(), logBean.getEndPage());
        // A failed start still stops the device and moves to state 3 with a 10-second deadline
        // rather than closing here, so onWaitFaxIdle can wait for continueSendFax to return 0.
        // runRet is already "failure" and keeps that value.
        if(ret.isRetSuccess()==false){
            String s = faxCh.getChDevice().getFaxFailReason();
            faxCh.getChDevice().stopSendFax();
            this.runRet="failure";
            runInfo.append(ret.getInfo()).append("\n").
            append("faxFailReason:").append(s);
            
            this.state=3;
            deadLine=Timetool.nowTime+1000*10;
            return;
        }
        // The sending step gets 1000*60*20 = 1,200,000 ms, that is 20 minutes, to finish.
        this.state=2;
        deadLine=Timetool.nowTime+1000*60*20;
        
    }
    private void onSendingFax() {
        // errInfo is emptied first so that it holds only the error text from this call's
        // continueSendFax.
        errInfo.setLength(0);
        int ret=faxCh.getChDevice().continueSendFax(errInfo);
        // 0 ends with success and -1 with failure. This code treats any other value as still
        // running and falls through to the timeout and hangup checks.
        if(ret==0){//fax sent
            this.runRet="success";
            closePersistentAct(this.runRet);
            return;
        }else if(ret==-1){
            String s = faxCh.getChDevice().getFaxFailReason();
            faxCh.getChDevice().stopSendFax();
           this.runRet="failure";
            runInfo.append("continueSendFax error:").append(errInfo).append("\n").
            append("faxFailReason:").append(s);
            
            this.state=3;
            deadLine=Timetool.nowTime+1000*10;
            return;
        }
        //判断是否超时
        if(Timetool.nowTime>deadLine){
            this.runRet="timeout";
            runInfo.append("timeout");
            faxCh.getChDevice().stopSendFax();
            this.state=3;
            deadLine=Timetool.nowTime+1000*10;
            return;
        }
        //判断远端挂机
        if(channel.hangupDetect()){
            this.runRet="remote-hangup";
            runInfo.append("remote-hangup");
            faxCh.getChDevice().stopSendFax();
            state=3;
            deadLine=Timetool.nowTime+1000*10;
            return;
        }
    }

    /**
     * Closes when continueSendFax returns 0, or else once the 10-second deadline set on entering
     * state 3 passes. runRet is left as the earlier step set it.
     */
    private void onWaitFaxIdle() {
        if(Timetool.nowTime>deadLine){
            this.log.warn("onWaitFaxIdle timeout:%s",faxChName);
            //超时
            this.closePersistentAct("onWaitFaxIdle timeout");
            return;
        }
        // A fresh buffer takes the error text here, since this step does not report it.
        StringBuffer info=new StringBuffer();
        int ret=faxCh.getChDevice().continueSendFax(info);
        if(ret==0){
            this.closePersistentAct("continueSendFax==0");
            return;
        }
        
    
    }
}
