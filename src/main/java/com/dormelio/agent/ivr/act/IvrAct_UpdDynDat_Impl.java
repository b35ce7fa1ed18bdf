/*
 * Updates one dynamic property of the current channel, chosen by the updateKey request value and
 * set to updateVal. runInWorkThread calls updateDynamicChannelVars, which turns the key into an
 * IvrDynPropKey constant and dispatches on it. Only DynPhoneNumber is handled, by passing the
 * value to the channel's updateDynPhoneNumber. Any other key, an unknown key name or an empty
 * value gives runRet "failure" with the reason in runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.logbeans.IvrAct_UpdDynDat_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_UpdDynDat_Impl extends AbstractIvrAct {
    public final IvrConfig cfg =IvrConfig.getConfig();
    
    /**
     * Carries updateKey, updateVal and paraXml from fetchRequestVars, and is returned as the
     * business log bean.
     */
    final IvrAct_UpdDynDat_LogBean logBean=new IvrAct_UpdDynDat_LogBean();
    
    @Override
    protected void runInWorkThread() {
        IvrWorkSpace ws=(IvrWorkSpace)super.workSpace;
        // updateDynamicChannelVars already turns its exceptions into a failure result; this catch
        // does the same for anything that escapes it.
        try {
            updateDynamicChannelVars();// 更新动态变量
        }catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            this.runRet="failure";
            this.runInfo.append(ex.toString());
        }
    }
    
    @Override
    public void setRequestVars() {
        this.requestVarList.add("updateKey");
        this.requestVarList.add("updateVal");
        this.requestVarList.add("paraXml");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    @Override
    public boolean fetchRequestVars() {
     
        logBean.setUpdateKey(this.responsedVarList.getPropValAsString("updateKey"));
        logBean.setUpdateVal(this.responsedVarList.getPropValAsString("updateVal"));
        logBean.setParaXml(this.responsedVarList.getPropValAsString("paraXml"));
        return true;
    }
    
    private void regLogBean() {
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }


    protected Jaxbtool getBLogJaxbtool() {
        return null;
    }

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
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void updateDynPhoneNumber() {
        // An empty value is rejected before the channel is called, and runRet becomes "failure".
        if(Stringtool.isStringEmpty(this.logBean.getUpdateVal())){
            this.runRet="failure";
            this.runInfo.append("New Number empty.");
            return;
        }
        // runRet follows the Ret result, and its info is appended to runInfo on success and
        // failure alike. For example, updateVal "8001" is passed unchanged to the channel.
        Ret ret=this.getChannel().updateDynPhoneNumber(logBean.getUpdateVal());
        this.runRet=(ret.isRetSuccess()?"success":"failure");
        this.runInfo.append(ret.getInfo());
    }

    private void updateDynamicChannelVars() {

        try{
            // valueOf throws IllegalArgumentException for a name that is not a constant and
            // NullPointerException for a null key. The catch below turns either one into "failure"
            // with the exception text.
            IvrConst.IvrDynPropKey k=IvrConst.IvrDynPropKey.valueOf(this.logBean.getUpdateKey());
            switch(k){
                case DynPhoneNumber://各类号码
                    updateDynPhoneNumber();
                    break;
                // Keys that exist in IvrDynPropKey but have no case here fail, with the key named
                // in runInfo.
                default://无效属性
                    this.runRet="failure";
                    this.runInfo.append("Unimplemented IvrDynPropKey:"+k);
                    break;
            }
        }catch(Exception ex){
            this.runRet="failure";
            this.runInfo.append(ex.toString());
        }
    
    }
}
