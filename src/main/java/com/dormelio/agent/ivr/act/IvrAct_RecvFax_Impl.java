/*
 * Receives a fax on the act's channel by borrowing a fax channel from the voice device, connecting
 * to it and having the fax device write the incoming document to a TIFF path. runInWorkThread sets
 * state 1 with a 30-second deadline and registers the act with the workspace's persistent-act
 * thread. That thread then calls runPersistentAct repeatedly, which dispatches on state: 1 waits
 * for a free fax channel, 2 polls the reception, and 3 waits for the fax device to become idle
 * after a stop. The logBean carries the request variables and the resolved output path, and the
 * rfaxFile output variable is filled only on success.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.BcaFaxAct;
import com.dormelio.agent.ivr.logbeans.IvrAct_RecvFax_LogBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.WfProperties;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IvrAct_RecvFax_Impl extends BcaFaxAct {

    final IvrAct_RecvFax_LogBean logBean = new IvrAct_RecvFax_LogBean();
    /**
     * Static and never assigned in this class, so getBLogParserId returns 0 here.
     */
    private static int myBLogParserId = 0;
    
    @Override
    public void setRequestVars() {
        requestVarList.add("faxFile");
        requestVarList.add("faxChannel");
    }

    protected int getBLogParserId() {
        return myBLogParserId;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }
    
    @Override
    public boolean fetchRequestVars() {
        logBean.setFaxFile(responsedVarList.getPropValAsString("faxFile"));
        logBean.setFaxChannel(responsedVarList.getPropValAsString("faxChannel"));
        return true;
    }    
    private void regLogBean() {
    }

    
    public void beforeCommit() {
    }

    public void afterCommit() {
    }

    @Override
    public void buildEnv() {
    }

    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(IvrAct_RecvFax_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",
                this.getClass().getName()));
    }
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    
    public void afterCommit(Ret commitRet) {
    }

    int state = 0;
    @Override
    protected void runInWorkThread() {
        // Cleared first so any run that does not end in success leaves rfaxFile empty; only
        // onReceivingFax fills it.
        updateVarList.setProp("rfaxFile","");
        // errInfo is a shared buffer reused by the device calls, so text from an earlier run is
        // dropped here.
        errInfo.setLength(0);
        
        
        // State and a 30000 ms (30 s) deadline for borrowing a fax channel are set before
        // registration, so the first runPersistentAct call finds them in place.
        state = 1;
        deadLine = Timetool.nowTime + 30000;
        initPersistentAct();
        myThread = ws.regPersistentAct(this);
        // If registration fails, no thread will ever poll this act, so it is closed at once with a
        // failure result.
        if (myThread == null) {
            log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
            runRet = "failure";
            runInfo.append("regPersistentAct null");
            closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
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
        // Any state other than 1, 2 or 3 (including 0 before runInWorkThread) does nothing on a
        // poll.
        switch (state) {
            case 1:
                waitFaxChannel();
                break;
            case 2:
                onReceivingFax();
                break;
            case 3:
                onWaitFaxIdle();
                break;
            default:
                break;
                
        }
    }

    private void waitFaxChannel() {
        // A null result means no fax channel is free; the method returns and tries again on the
        // next poll until the 30 s deadline passes.
        faxChName = getVoiceDevice().borrowFaxChannel();
        if (faxChName == null) {
            if (Timetool.nowTime > deadLine) {
                runRet = "failure";
                runInfo.append("wait fax channel timeout");
                closePersistentAct(runInfo.toString());
                return;
            }
            return;
        }

        // The borrowed name must also resolve to a channel in the workspace, otherwise the act
        // fails without waiting further.
        faxCh = faxChName == null ? null : ws.getChannel(faxChName);
        if (faxCh == null) {
            runRet = "failure";
            runInfo.append("faxCh unusable:" + faxChName);
            closePersistentAct(runInfo.toString());
            return;
        }
        // With "<auto>", the path is built under ivrres/fax/recv/; a channel named ch3 gets ch3_
        // followed by a 14-digit yyyyMMddHHmmss timestamp and .tif. Any other value is used as the
        // output path unchanged.
        if("<auto>".equals(logBean.getFaxFile())) {
            String path = "ivrres"+File.separator+"fax"+File.separator+"recv"+File.separator;
            // The directory is created before reception starts, so the device has a place to write
            // the file.
            Filetool.createPaths(path);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            String fn = path + this.getChannelName() + "_"+f.format(new Date())+".tif";
            logBean.setRfaxFile(fn);
        } else {
            logBean.setRfaxFile(logBean.getFaxFile());
        }

        getVoiceDevice().connectToChannel(faxCh, 'b',errInfo,0,0);
        Ret ret = faxCh.getChDevice().startReceiveFax(logBean.getRfaxFile());
        // On a start failure the fax is stopped and the act moves to state 3 with 10 s to let the
        // device go idle, rather than closing while the device may still be busy.
        if (!ret.isRetSuccess()) {
            String s = faxCh.getChDevice().getFaxFailReason();
            faxCh.getChDevice().stopRecvFax();
            runRet = "failure";
            runInfo.append(ret.getInfo()).append("\n").append("faxFailReason:").append(s);
            state = 3;
            deadLine = Timetool.nowTime + 10000;
            return;
        }
        state = 2;
        // Reception may take up to 1200000 ms (20 minutes) before it is treated as a timeout.
        deadLine = Timetool.nowTime + 1200000;


    }
    private void onReceivingFax() {
        errInfo.setLength(0);
        // As handled here, 0 means the fax was received, -1 means an error, and any other value
        // means reception is still in progress.
        int i = faxCh.getChDevice().continueRecvFax(errInfo);
        if (i == 0) {
            updateVarList.setProp("rfaxFile",logBean.getRfaxFile());
            runRet = "success";
            if(SGlobal.debugLogEnable)
            log.debug("ch <%s> recv file ok:%s", getChannelName(),logBean.getRfaxFile());
            closePersistentAct(runRet);
            return;
        }
        if (i == -1) {
            String s = faxCh.getChDevice().getFaxFailReason();
            faxCh.getChDevice().stopRecvFax();
            runRet = "failure";
            runInfo.append("recv fax error:").append(errInfo).append("\n").append("faxFailReason:").append(s);
            state = 3;
            deadLine = Timetool.nowTime + 10000;
            return;
        }
        
        

        
        //失败 注意 如果有对方挂机需进行处理 
        if (Timetool.nowTime > deadLine) {
            runRet = "timeout";
            runInfo.append("timeout");
            faxCh.getChDevice().stopRecvFax();
            state = 3;
            deadLine = Timetool.nowTime + 10000;
            return;
        }
        // The hangup is detected on the act's own call channel, not on the borrowed fax channel.
        if (channel.hangupDetect()) {
            runRet = "remote-hangup";
            runInfo.append("remote-hangup");
            faxCh.getChDevice().stopRecvFax();
            state = 3;
            deadLine = Timetool.nowTime + 10000;
            return;
        }


    }
    private void onWaitFaxIdle() {
        // After the 10 s grace period the act is closed even if the device never reported idle.
        if (Timetool.nowTime > deadLine) {
            log.warn("onWaitFaxIdle timeout:%s",faxChName);
            closePersistentAct("onWaitFaxIdle timeout");
            return;
        }
        // A fresh buffer is used so any error text from this poll is discarded; runInfo already
        // holds the failure details.
        StringBuffer info = new StringBuffer();
        int i = faxCh.getChDevice().continueRecvFax(info);
        // Any nonzero result keeps the act in state 3 until the next poll or the deadline.
        if (i == 0) {
            closePersistentAct("continueRecvFax==0");
        }
    }
}
