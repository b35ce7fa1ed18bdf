/*
 * Cancels a pending channel request in a search group, found by its request serial.
 * runInWorkThread, called from the AbstractChdAct base, reads the serial and a wait bound from the
 * flow variables. It passes them to the group's cancelChannelReq and turns the returned Ret into
 * runRet and runInfo. Committing is left to the base class.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ChdAct_CancelReq extends AbstractChdAct {
    //Param(tag=begin)

    long requestSerial;
    long maxWaitLen_ms;

    //Param(tag=end)

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }


    @Override
    public void setRequestVars() {
        // runInWorkThread reads both names back from responsedVarList.
        requestVarList.add("requestSerial");
        requestVarList.add("maxWaitLen");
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
        requestSerial = responsedVarList.getPropValAsLong("requestSerial");
        String maxWaitLenStr = responsedVarList.getPropValAsString("maxWaitLen");
        maxWaitLen_ms = TimeLenUnit.parseTimeLenUnit(maxWaitLenStr, errInfo).getTotalMilliSeconds();
        // A parsed wait of zero or less is replaced by 10000 ms, so the group always gets a
        // positive bound.
        if (maxWaitLen_ms <= 0) maxWaitLen_ms = 10000;
        errInfo.setLength(0);
        runInfo.setLength(0);

        // Without a group nothing can be cancelled, so the activity fails with a fixed message.
        AcdSrhGrpRt grp = getSrhGroup();
        if (grp == null) {
            runRet = "failure";
            runInfo.append("AcdSrhGrpRt null");
            return;
        }
        StringBuffer errCode = new StringBuffer();
        if (SGlobal.debugLogEnable)
            log.debug("SRH request cancel: %s,%s,%s", grp.getPojo().getSrhGrpName(), ninfo.sum_in(), Timetool.getSysTimestamp());
        // The group's Ret alone decides the outcome; its info text is copied to runInfo on success
        // as well as on failure.
        Ret ret = grp.cancelChannelReq(requestSerial, maxWaitLen_ms);
        runRet = ret.isRetSuccess() ? "success" : "failure";
        runInfo.append(ret.getInfoString());
    }
}
