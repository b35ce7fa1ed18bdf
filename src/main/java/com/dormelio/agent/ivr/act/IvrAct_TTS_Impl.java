/*
 * Synthesises text into a voice file through the workspace TTS manager and finishes when the
 * manager reports back. runInWorkThread sets a deadline from maxHandleReq and registers the act
 * with a persistent-act thread. It then resolves the output file name and submits the request with
 * this act as the callback. runPersistentAct only enforces the deadline, cancelling the request
 * when it expires, while notifyTtsFinished sets runRet from the result. Both paths end through
 * closePersistentAct, which deregisters the act and commits it.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.logbeans.IvrAct_TTS_LogBean;
import com.dormelio.agent.ivr.tts.I_TTS_Callback_toIvrNode;
import com.dormelio.agent.ivr.tts.TTS_reqUnit;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Timetool;

public class IvrAct_TTS_Impl extends AbstractIvrAct implements I_IvrPersistentAct,I_TTS_Callback_toIvrNode {
    final IvrAct_TTS_LogBean logBean=new IvrAct_TTS_LogBean();   
    /**
     * Thread returned by regPersistentAct. It stays null until registration and also when
     * registration fails, in which case closePersistentAct only logs a warning before committing.
     */
    IvrPersistentActThread myThread;
    /**
     * Handle returned by ttsRequest, kept so runPersistentAct can cancel the request on timeout.
     */
    TTS_reqUnit myTtsReq;
    long deadLine;

    @Override
    protected void runInWorkThread() {
        this.initPersistentAct();
        // maxHandleReq is in seconds; 30 gives 30000 ms. A value of 0 makes the act time out on
        // its first tick. It is set before registering, as the thread may tick at once.
        int waitLen=this.logBean.getMaxHandleReq()*1000;
        deadLine=System.currentTimeMillis()+waitLen;
        this.myThread=super.ws.regPersistentAct(this );//register this act with a persistent-act thread
        if( this.myThread==null) {
            log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
            this.runRet="failure";
            runInfo.append("regPersistentAct null");
            this.closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
            return;
        }
        // ret is filled by ttsRequest as an out parameter and is checked right after the call.
        Ret ret=new Ret();
        String fn = logBean.getVoiceFileName();
        // The resolved name is stored in the log bean and published to the workflow as "rfilename"
        // before the request is made, so it is set even if the request fails.
        logBean.setRfilename(IvrUtil.getRealFileName(fn, channel));
        this.updateVarList.setProp("rfilename", logBean.getRfilename());
        // Passing this as the callback is what lets notifyTtsFinished end the act. The text and
        // the resolved file name come from the request values.
        myTtsReq = ws.getTtsManager().ttsRequest
        (logBean.getText(), logBean.getRfilename(), 0, this, ret);
        if(ret.isRetSuccess()==false){
            this.runRet="failure";
            runInfo.append(ret.getInfo());
            this.closePersistentAct("ttsRequest:"+ret.getInfoString());
            return;
        }
    }
    
    @Override
    public void setRequestVars() {
        this.requestVarList.add("text");
        this.requestVarList.add("voiceFileName");
        this.requestVarList.add("audioDatFmt");
        this.requestVarList.add("volume");
        this.requestVarList.add("speed");
        this.requestVarList.add("maxHandleReq");
    }

    protected int getBLogParserId() {//无需写日志
        return 0;
    }

    protected I_BlogBean getBLogBean() {//无需写日志
        return null;
    }

    
    @Override
    public boolean fetchRequestVars() {
        logBean.setText(this.responsedVarList.getPropValAsString("text"));
        logBean.setVoiceFileName(this.responsedVarList.getPropValAsString("voiceFileName"));
        logBean.setAudioDatFmt(this.responsedVarList.getPropValAsInt("audioDatFmt"));
        logBean.setVolume(this.responsedVarList.getPropValAsInt("volume"));
        logBean.setSpeed(this.responsedVarList.getPropValAsInt("speed"));
        logBean.setMaxHandleReq(this.responsedVarList.getPropValAsInt("maxHandleReq"));
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }


    @Override
    public int showChannelStatePriority() {
        return 60;
    }

    @Override
    public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
        return I_IvrPersistentAct.IvrPersitentActType.Fast;
    }

    @Override
    public void initPersistentAct() {//do nothing
        ;
    }
    @Override
    public void runPersistentAct() {
        // Nothing else happens on each call; until the deadline passes, the act waits for the
        // callback.
        if(Timetool.nowTime>deadLine){
            this.ws.getTtsManager().cancelRequest(myTtsReq);
            this.runRet="timeout";
            this.closePersistentAct(this.runRet);
            return;
        }
    }
    @Override
    public void closePersistentAct(String cause) {
        // Deregistration comes before commitMe, and commitMe runs even when there is no thread to
        // deregister from.
        if(this.myThread!=null)
            this.myThread.remove(this,cause);//知会主程序本应用已结束
        else
            this.log.warn("closePersistentAct but myThread is null....");
        this.commitMe();//退出IVR节点 及 退出工作流
    }

    @Override
    public void notifyTtsStarted() {
        this.log.debug("TTS started...");
    }

    @Override
    public void notifyTtsFinished(Ret r) {
        this.log.debug("TTS finished:%s(%s).",logBean.getRfilename(),r);
        // A failed result appends its info to runInfo. Either way, the close cause is the outcome
        // plus the result text, for example "failure:<info>".
        if(r.isRetSuccess()){
            this.runRet="success";
        }else{
            this.runRet="failure"; 
            this.runInfo.append(r.getInfo());
        }
        this.closePersistentAct(runRet+":"+r.getInfoString());
    }

}
