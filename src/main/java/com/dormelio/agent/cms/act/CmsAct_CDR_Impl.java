/*
 * Builds a call detail record from flow variables and hands it to the shared CdrBufferPool.
 * fetchRequestVars creates a new TfCdr, copies each requested variable into it, and derives the
 * talk length, the date dimensions, the call direction and the agent's user name. runInWorkThread
 * then appends that record and sets "success", so it relies on fetchRequestVars having run first.
 * The act has no log bean or JAXB tool, and both getters return null.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.pub.util.WfProperties;

import java.sql.Timestamp;
import java.util.HashMap;

public class CmsAct_CDR_Impl extends AbstractCmsAct {

    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();

    /**
     * Replaced by a new record on each fetchRequestVars call; runInWorkThread appends whatever
     * record it holds at that moment.
     */
    TfCdr pojo;   
    
    @Override
    protected void runInWorkThread() {
        // No result from appendCDR is checked, so runRet is set to "success" once the call
        // returns.
        CdrBufferPool.getInst().appendCDR(pojo);
        runRet = "success";
        
    }

    @Override
    public void setRequestVars() {

        // Each name here is read back under the same name in fetchRequestVars.
        requestVarList.add("callSerial");

        requestVarList.add("callerType");   
        requestVarList.add("calledType"); 

        requestVarList.add("callerNumber"); 
        
        requestVarList.add("ocalled");   
        requestVarList.add("fcalled");   
        
        requestVarList.add("acdResult");
        requestVarList.add("acdGrpName");
        requestVarList.add("acdLoginId");
        requestVarList.add("commResult");
        requestVarList.add("queueTimeLen");
        requestVarList.add("answerWaitLen");
        
        requestVarList.add("callStartTime");
        requestVarList.add("queueStartTime");
        requestVarList.add("talkStartTime");
        requestVarList.add("callEndTime");
        
        requestVarList.add("callerChannel");   //具体的Channel
        requestVarList.add("calledChannel"); 
        
        requestVarList.add("callerChExtPhone");
        requestVarList.add("calledChExtPhone");
        
        requestVarList.add("ivrFlowLabel");
        requestVarList.add("ivrFlowLen");
        requestVarList.add("hangupSide");
        requestVarList.add("recFilename");
        requestVarList.add("servScore");
        
        requestVarList.add("isFwdCall");
        requestVarList.add("busiLabel");
        requestVarList.add("trunkWaitLen");
        
        requestVarList.add("callActLen");
        requestVarList.add("callFailureInfo");
        
        requestVarList.add("bsuccessFlag1");
        requestVarList.add("bsuccessFlag2"); 
        
    }

    @Override
    protected int getBLogParserId() {
        return 0;
    }

    @Override
    protected I_BlogBean getBLogBean() {
        return null;
    }

    @Override
    public boolean fetchRequestVars() {

        pojo = new TfCdr();
        
        pojo.setCallSerial(responsedVarList.getPropValAsLong("callSerial"));

        pojo.setCallerType(responsedVarList.getPropValAsInt("callerType"));
        pojo.setCalledType(responsedVarList.getPropValAsInt("calledType"));

        pojo.setCallerNumber(responsedVarList.getPropValAsString("callerNumber")); 
        
        pojo.setOcalled(responsedVarList.getPropValAsString("ocalled"));   
        pojo.setFcalled(responsedVarList.getPropValAsString("fcalled"));   
        
        pojo.setAcdResult(responsedVarList.getPropValAsInt("acdResult"));
        pojo.setAcdGrpName(responsedVarList.getPropValAsString("acdGrpName"));
        pojo.setAcdLoginId(responsedVarList.getPropValAsString("acdLoginId"));   //坐席的用户名
        pojo.setCommResult(responsedVarList.getPropValAsInt("commResult"));
        pojo.setQueueTimeLen(responsedVarList.getPropValAsInt("queueTimeLen"));
        pojo.setAnswerWaitLen(responsedVarList.getPropValAsInt("answerWaitLen"));
        
        // The raw values are cast to Timestamp, so a value of any other type throws
        // ClassCastException here.
        pojo.setCallStartTime((Timestamp) responsedVarList.getPropVal("callStartTime"));
        pojo.setQueueStartTime((Timestamp) responsedVarList.getPropVal("queueStartTime"));
        pojo.setTalkStartTime((Timestamp) responsedVarList.getPropVal("talkStartTime"));
        pojo.setCallEndTime((Timestamp) responsedVarList.getPropVal("callEndTime"));
        
        pojo.setCallerChannel(responsedVarList.getPropValAsString("callerChannel"));   //具体的Channel
        pojo.setCalledChannel(responsedVarList.getPropValAsString("calledChannel"));
        
        pojo.setCallerChExtPhone(responsedVarList.getPropValAsString("callerChExtPhone"));
        pojo.setCalledChExtPhone(responsedVarList.getPropValAsString("calledChExtPhone"));
        
        pojo.setIvrFlowLabel(responsedVarList.getPropValAsString("ivrFlowLabel"));
        pojo.setIvrFlowLen(responsedVarList.getPropValAsInt("ivrFlowLen"));
        pojo.setHangupSide(responsedVarList.getPropValAsInt("hangupSide"));
        pojo.setRecFilename(responsedVarList.getPropValAsString("recFilename"));
        
        pojo.setServScore(responsedVarList.getPropValAsString("servScore"));
        
        pojo.setIsFwdCall(responsedVarList.getPropValAsBoolean("isFwdCall"));
        pojo.setBusiLabel(responsedVarList.getPropValAsString("busiLabel"));
        
        pojo.setTrunkWaitLen(responsedVarList.getPropValAsInt("trunkWaitLen"));
        
        pojo.setCallActLen(responsedVarList.getPropValAsInt("callActLen"));
        pojo.setCallFailureInfo(responsedVarList.getPropValAsString("callFailureInfo"));
        
        pojo.setBsuccessFlag1(responsedVarList.getPropValAsBoolean("bsuccessFlag1"));
        pojo.setBsuccessFlag2(responsedVarList.getPropValAsBoolean("bsuccessFlag2"));
        
        // Key record flags come from the workspace, looked up by this record's call serial.
        pojo.setKeyRecFlags(getWS().getKeyRecFlags(pojo.getCallSerial()));
        
        //接下来要计算维度
        boolean talkedFlag = pojo.getCommResult() == CmsConst.COMM_RESULT.TALKED;
        
        // The talk length is counted from talk start to call end only when commResult equals
        // TALKED; for every other result it is 0.
        int talkLen = talkedFlag ? Timetool.getDiffSeconds(pojo.getTalkStartTime(), pojo.getCallEndTime()) : 0;
        pojo.setTalkLen(talkLen);
        
        // The dimensions come from the call start time: day, hour, month (stored as DimMm) and
        // year.
        TimeUnitsBean tu = new TimeUnitsBean(pojo.getCallStartTime());
        pojo.setDimDd(tu.getDay());
        pojo.setDimHh(tu.getHour());
        pojo.setDimMm(tu.getMonth());
        pojo.setDimYyyy(tu.getYear());
        
        //根据主叫类型和被叫类型确定呼叫方向
        switch(pojo.getCallerType())
        {
            // For callerType 1, called types 1 and 3 give direction 3, called type 2 gives 1, and
            // any other called type gives 0.
            case 1: //普通电话入呼
                
                switch(pojo.getCalledType())
                {
                    case 1:  pojo.setCallDir(3); break;
                    case 2: pojo.setCallDir(1); break; 
                    case 3: pojo.setCallDir(3); break;
                    default: pojo.setCallDir(0);
                }; break;
            // For callerType 2, called types 1 and 3 give direction 2, called type 2 gives 4, and
            // any other called type gives 0, e.g. caller 2 with called 3 gives 2.
            case 2: //坐席呼出
                
                switch(pojo.getCalledType())
                {
                    case 1: pojo.setCallDir(2); break;
                    case 2: pojo.setCallDir(4); break;
                    case 3: pojo.setCallDir(2); break;
                    default: pojo.setCallDir(0);
                }; 
                break;
            
            // Any other caller type gives 0, whatever the called type is.
            default: 
                
                pojo.setCallDir(0);    //未定义
        };
        
        
        // The user name is filled only for a non-empty login ID that the pool knows; otherwise it
        // keeps the TfCdr default.
        if(pojo.getAcdLoginId() != null && !pojo.getAcdLoginId().isEmpty()){
            AcdAuserRt art = super.getWS().getIvrPoolNT().getAUser(pojo.getAcdLoginId());
            if(art != null){
                 pojo.setAcdUserName(art.getPojo().getAcdUserName());
            }
        }

        // Always returns true; a record whose agent is unknown is still accepted.
        return true;
    }

    @Override
    public boolean checkEnvExceutable() {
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

    @Override
    protected Jaxbtool getBLogJaxbtool() {
        return null;
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof BcaCmsWorkSpace;
    }

    
}
