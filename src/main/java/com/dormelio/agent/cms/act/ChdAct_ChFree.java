/*
 * Releases a channel named in the flow variables. It first frees it on the IVR side by putting it
 * on hook and freeing the device. It then frees it in the search group's pool. Only the pool
 * release decides runRet, and committing is left to the AbstractChdAct base.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ChdAct_ChFree extends AbstractChdAct {
    //Param(tag=begin)
    //Param(tag=end)

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("channel");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public boolean fetchRequestVars() {
        return true;
    }

    public boolean checkEnvExceutable() {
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
    protected void runInWorkThread() {
        String channelName = responsedVarList.getPropValAsString("channel");
        AcdSrhGrpRt grp = getSrhGroup();
        // With no group, neither the IVR release nor the pool release is attempted.
        if (grp == null) {
            runRet = "failure";
            return;
        }

        // The IVR release comes first, and its failure only logs a warning, so runRet stays tied
        // to the pool result below.
        freeIvrChannel(channelName, grp);

        // A success result needs only the pool release; on failure its info goes to runInfo and to
        // the error log with the channel name.
        Ret ret = grp.freeChannel(channelName);
        if (ret.isRetSuccess()) {
            runRet = "success";
        } else {
            runInfo.append(ret.getInfo());
            log.error("channel free failure on res <%s>:%s", channelName, runInfo.toString());
            runRet = "failure";
        }
    }

    private void freeIvrChannel(String channelName, AcdSrhGrpRt grp) {
        // The assert checks readiness only when assertions are enabled.
        IvrClientApi api = getWS().checkIvrApiReady(channelName);
        assert api.isReady();
        // The soft hook is set OnHook with a caller tag of class and method name, then the device
        // is freed under the group's name.
        api.setChannelSoftHook(channelName, IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".freeIvrChannel");
        Ret deviceRet = api.freeDevice(channelName, grp.getPojo().getSrhGrpName());
        if (!deviceRet.isRetSuccess()) {
            log.warn("grp <%s> free channel<%s> failure:%s", grp.getPojo().getSrhGrpName(), channelName, deviceRet.getInfoString());
        }
    }
}
