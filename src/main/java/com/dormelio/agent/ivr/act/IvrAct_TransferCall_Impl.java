/*
 * Transfers the channel's current call to the number given in destCalled, choosing a one-step or a
 * two-step transfer from the channel's signalling type. runInWorkThread may first start recording
 * the call. It then sets the numbers, dispatches to transfer_1step or transfer_2step and leaves
 * the outcome in runRet. runRet starts as "failure" and becomes "success" only when transferCall
 * succeeds, but any code the channel writes into sbRetCode replaces it. blogActFinish runs in the
 * finally block on every path, including the early returns and exceptions.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrMixedPlayOrRecord;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.tw.TwActCall;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.avaya.OrigCallInfoProxy;
import com.dormelio.agent.ivr.logbeans.IvrAct_TransferCall_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_TransferCall_Impl extends TwActCall {
    
         public static final IvrConfig cfg =IvrConfig.getConfig();
    
    /**
     * Holds destCalled and origCaller as copied by fetchRequestVars, and is also returned as the
     * business log bean.
     */
    final IvrAct_TransferCall_LogBean logBean=new IvrAct_TransferCall_LogBean();
    
     @Override
    protected void runInWorkThread() {
        try{
        	// When the global recordOnCallout flag is set, recording starts before the transfer in
        	// the configured default recording format. The file is named from the default record
        	// directory value plus "_callout_", the channel name and ".wav", and the device is
        	// then added to the IvrMixedPlayOrRecord instance.
        	boolean recordOnCallout =  IVR.recordOnCallout;
        	if(recordOnCallout) {
        		IvrConst.VoiceFileFormat vfmt=this.ws.cfg.getCfgBean().getDefaultRecType();//获取默认的录音文件格式     
        		this.getVoiceDevice().startRecordFile(0,
        				IvrConfig.getConfig().getCfgBean().getDefRecDir_sepaEnd()+"_callout_"+this.getChannelName()+".wav",
                    0, -1L, true, vfmt,false); 
                    IvrMixedPlayOrRecord.getInst().addRecChannel(this.getVoiceDevice());
         	}
           
            // These fields are read by the transfer methods. origCalled stays empty, so a one-step
            // transfer passes an empty original called number.
            callingNumber=channel.getChannelBean().getAphoneNumber();
            calledNumber=this.logBean.getDestCalled();
            origCalled="";
            this.runRet="failure";
            StringBuffer sbRetCode=new StringBuffer();
            // SIP and Tapi use one step, while Cas, CasEx and Csta use two. Extension defers to
            // its signalling delegate channel. Any other type only records an error text and
            // leaves runRet "failure".
            switch(channel.getChannelBean().getSignalling()){
                case SIP:
                case Tapi:
                    transfer_1step(sbRetCode);
                    // A non-empty return code overrides runRet, even after transfer_1step has set
                    // "success".
                    if(sbRetCode.length()!=0)
                        runRet=sbRetCode.toString();
                    return;
                case Cas:
                case CasEx:
                case Csta:
                    transfer_2step(sbRetCode);
                    if(sbRetCode.length()!=0)
                        runRet=sbRetCode.toString();
                    return;
                case Extension:{//由信令代理通道决定单步或两步转移
                	// With no delegate channel the transfer is not attempted, and runRet stays
                	// "failure".
                	if(channel.signallingDelegateChannel!=null) {
                		if(channel.signallingDelegateChannel.singStepTransferEnabled()) {
                			transfer_1step(sbRetCode);
                			if(sbRetCode.length()!=0)
                				runRet=sbRetCode.toString();
                		}else {
                			transfer_2step(sbRetCode);
                			if(sbRetCode.length()!=0)
                				runRet=sbRetCode.toString();
                		}
                	}else {
                       this.runInfo.append(String.format( "信令<%s>目前不支持单步转移. channel <%s> transfer failure.",
                        this.getChannel().getChannelBean().getSignalling(),
                        this.getChannelName()));                   		                		
                	}
                	}
                	return;
                default:
                    this.runInfo.append(String.format( "信令<%s>目前不支持单步转移. channel <%s> transfer failure.",
                            this.getChannel().getChannelBean().getSignalling(),
                            this.getChannelName()));
                break;
            }
        }catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            this.runRet="failure";
            this.runInfo.append(ex.toString());
        }finally{
            blogActFinish();
        }
    }
     /**
      * Transfers from the channel's extension number using the fields set in runInWorkThread. On
      * failure it appends the reason to runInfo and retrieves the held call, leaving runRet as it
      * was.
      */
     private void transfer_1step(StringBuffer sbRetCode) {
        Ret r2=channel.transferCall(channel.getExtNumber(), origCalled, calledNumber,sbRetCode);
        if(r2.isRetSuccess()==false){
            this.runInfo.append(r2.getInfo());
            channel.retrieHeldCall();// Call retrival
            return;
        }
        runRet="success";
    }

    /**
     * Holds the current call, registers the original caller, calls the target and then transfers.
     * Each failure after the hold retrieves the held call, while a failed hold just returns
     * without a retrieve.
     */
    private void transfer_2step(StringBuffer sbRetCode) {
        //1、挂起
        Ret r=channel.holdCurrentCall();
        if(r.isRetSuccess()==false){
            this.runInfo.append(r.getInfo());
            return;
        }
        //2、登记原主叫并呼叫目标
        OrigCallInfoProxy.getInst().regOrigCaller(callingNumber, logBean.getOrigCaller());
        boolean success=callUseTrunkSignalling();
        if(!success) {
            channel.retrieHeldCall();
            return;
        }       
        //3、转移
        this.runInfo.setLength(0);
        // Unlike the one-step path, this passes the A-party number, plus origCaller and destCalled
        // taken directly from the request.
        r=channel.transferCall(channel.getChannelBean().getAphoneNumber(),logBean.getOrigCaller(),logBean.getDestCalled(),sbRetCode);
        if(r.isRetSuccess()==false){
            this.runInfo.append(r.getInfo());
            channel.retrieHeldCall();
        }else {
            runRet="success";            
        }        
    }

    
    @Override
    public void setRequestVars() {
        this.requestVarList.add("destCalled");
        this.requestVarList.add("origCaller");
    }

    /**
     * Always 0, since nothing in this class assigns it.
     */
    private static int myBLogParserId=0;
    @Override
    protected int getBLogParserId() {
        return myBLogParserId;
    }

    @Override
    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    @Override
    public boolean fetchRequestVars() {
        logBean.setDestCalled(this.responsedVarList.getPropValAsString("destCalled"));
        logBean.setOrigCaller(this.responsedVarList.getPropValAsString("origCaller"));
        return true;
    }

    @Override
    public void beforeCommit() {
    }

    @Override
    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }


    /**
     * Builds the JAXB tool from the package name of the log bean class.
     */
    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(IvrAct_TransferCall_LogBean.class.getPackage().getName());
    }

    /**
     * Not supported for this act: callers get a failure result that names the class.
     */
    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return com.dormelio.api.remote.SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName() ));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    @Override
    public int showChannelStatePriority() {
        return 100;
    }
}
