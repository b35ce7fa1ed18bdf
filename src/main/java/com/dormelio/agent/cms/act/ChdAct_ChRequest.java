/*
 * Requests a channel from a search group for the flow. runInWorkThread reads the wait length,
 * priority, request serial and target subject name. It calls the group's assign, which fills a Ret
 * and an error code and returns the assigned unit or null. On assignment, the channel details are
 * written to plain and target-prefixed variables with runRet "success"; otherwise channel is
 * blanked and runRet is "failure". afterCommit frees the unit again if the flow commit fails.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ChdAct_ChRequest extends AbstractChdAct {
    //Param(tag=begin)

    long maxWaitLen_ms;
    int priority;
    long requestSerial;
    private String targetSubjName;

    //Param(tag=end)

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("maxWaitLen");
        requestVarList.add("priority");
        requestVarList.add("requestSerial");
        requestVarList.add("targetSubjName");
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


    @Override
    public void buildEnv() {

    }

    /**
     * Kept from runInWorkThread to afterCommit so a failed commit can return the unit to the pool.
     */
    AcdAchRt assignedResUnit = null;

    @Override
    protected void runInWorkThread() {
        String maxWaitLenStr = responsedVarList.getPropValAsString("maxWaitLen");
        maxWaitLen_ms = TimeLenUnit.parseTimeLenUnit(maxWaitLenStr, errInfo).getTotalMilliSeconds();
        priority = responsedVarList.getPropValAsInt("priority");
        requestSerial = responsedVarList.getPropValAsLong("requestSerial");
        targetSubjName = responsedVarList.getPropValAsString("targetSubjName");
        errInfo.setLength(0);
        runInfo.setLength(0);

        AcdSrhGrpRt grp = getSrhGroup();
        // With no group the request fails at once and no channel outputs are written.
        if (grp == null) {
            runRet = "failure";
            return;
        }
        // Both are out-parameters filled by assign; errCode is copied to the output even when a
        // channel is assigned.
        Ret ret = new Ret();
        StringBuffer errCode = new StringBuffer();
        if (SGlobal.debugLogEnable)
            log.debug("CHD request start: %s, %s", grp.getPojo().getSrhGrpName(), Timetool.getSysTimestamp());
        assignedResUnit = grp.assign(requestSerial, priority, maxWaitLen_ms, this, ret, errCode);
        if (SGlobal.debugLogEnable)
            log.debug("CHD assign <%s>: ret=%s, %s", assignedResUnit == null ? null : assignedResUnit.getChRt().getPojo().getChannelName(), ret, Timetool.getSysTimestamp());
        // Pool state is logged after every attempt, whether or not a channel was assigned.
        grp.logPoolInfo();
        updateVarList.setProp("errCode", errCode.toString());
        if (assignedResUnit != null) {
            this.chdChAssigned();
            // Prefixed keys such as "call.channel" for targetSubjName "call" write into the target
            // subject, and IvrUtil receives the same prefix and channel.
            updateVarList.setProp(targetSubjName + "." + "ownerId", grp.getChannelOwnerName());
            updateVarList.setProp(targetSubjName + "." + "channel", assignedResUnit.getChRt().getPojo().getChannelName());
            IvrUtil.setChannelPropValues(getWS().getIvrPoolNT(), targetSubjName, assignedResUnit.getChRt(), updateVarList);
        } else {
            // On failure only channel is blanked; the group's info goes to runInfo.
            updateVarList.setProp("channel", "");
            runInfo.append(ret.getInfo());
            runRet = "failure";
        }
    }

    /**
     * Fills the plain channel and extNumber outputs from the assigned unit and marks the run as
     * successful.
     */
    private void chdChAssigned() {
        updateVarList.setProp("channel", assignedResUnit.getChRt().getPojo().getChannelName());
        updateVarList.setProp("extNumber", assignedResUnit.getChRt().getAphoneNumber());
        runRet = "success";
    }


    public void beforeCommit() {
    }


    public void afterCommit(Ret commitRet) {
        // When the commit fails the flow never records the channel, so the unit is freed here at
        // once.
        if (!commitRet.isRetSuccess() && assignedResUnit != null) {        //流转提交失败,立即释放对应的资源
            log.info("Because commit failure, assignedResUnit <%s> is forcely freed.", assignedResUnit.getK2());
            assignedResUnit.free();
        }
    }
}
