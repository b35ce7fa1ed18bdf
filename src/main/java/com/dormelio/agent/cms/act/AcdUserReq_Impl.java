/*
 * Queues an incoming call on an ACD group and waits for an agent, committing the flow only when
 * the wait ends. runActivity reads the request from the flow variables and finds the group named
 * in the notify message. It then hands this object to the group's queue and returns without
 * committing. The group later calls setQueueStartTime and setAllocatedAUser, then onAllocOK or
 * onQueueFailure, or the flow calls cancelRunning. Each of these writes the output variables, sets
 * runRet and calls commitMe, which also deregisters the activity from the workspace. Removal from
 * the group's queue on failure or cancel is deferred through workSpace.invokeLater.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.I_AcdQueueRequest;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AcdUserReq_Impl extends AbstractAgentRuntimeActivity implements I_AcdQueueRequest {
    //Param(tag=begin)

    long maxWaitLen_ms;
    int priority;
    int requestSerial;
    private String targetSubjName;
    private String callingNumber;
    private String calledNumber;

    //Param(tag=end)

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    /**
     * These names decide which flow variables land in responsedVarList, and runActivity reads each
     * one back by the same name, so a rename must change both places.
     */
    public void setRequestVars() {
        requestVarList.add("flow.bserial");
        requestVarList.add("maxWaitLen");
        requestVarList.add("priority");
        requestVarList.add("requestSerial");
        requestVarList.add("targetSubjName");
        requestVarList.add("callingNumber");
        requestVarList.add("calledNumber");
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

    public void afterCommit(Ret commitRet) {
    }

    public void buildEnv() {

    }

    long callSerial = 0;

    public void runActivity() {
        // flow.bserial becomes the call serial that the group reads through getCallSerial.
        callSerial = responsedVarList.getPropValAsLong("flow.bserial");
        String maxWaitLenStr = responsedVarList.getPropValAsString("maxWaitLen");
        // maxWaitLen is a time-length string with a unit; parse messages go to errInfo, which is
        // reset a few lines below.
        maxWaitLen_ms = TimeLenUnit.parseTimeLenUnit(maxWaitLenStr, errInfo).getTotalMilliSeconds();
        priority = responsedVarList.getPropValAsInt("priority");
        requestSerial = responsedVarList.getPropValAsInt("requestSerial");
        targetSubjName = responsedVarList.getPropValAsString("targetSubjName");
        callingNumber = responsedVarList.getPropValAsString("callingNumber");
        calledNumber = responsedVarList.getPropValAsString("calledNumber");
        // Blanking every agent output first means each commit path below leaves them defined,
        // either empty or zero, unless onAllocOK overwrites them.
        updateVarList.setProp("loginId", "");
        updateVarList.setProp("channel", "");
        updateVarList.setProp("extNumber", "");
        updateVarList.setProp("ipAddr", "");
        updateVarList.setProp("chOwnerId", "");
        updateVarList.setProp("agentIdledLen", 0);
        errInfo.setLength(0);
        runInfo.setLength(0);

        // runInfo was reset just above, so the reason getAcdGroup appends is the only text carried
        // into this failure commit.
        myAcdGrp = this.getAcdGroup();
        if (myAcdGrp == null) {
            updateVarList.setProp("errCode", CmsConst.AssignErrCode.GroupNull.toString());
            updateVarList.setProp("idleSizeAtReqTime", 0);
            updateVarList.setProp("waitingCallsAtStart", 0);
            // With no group there is nothing to wait on, so the activity fails and commits at once
            // with the GroupNull code.
            runRet = "failure";
            commitMe();
            return;
        }

        if (SGlobal.debugLogEnable)
            log.debug("ACD request start: %s,%s,%s", myAcdGrp.getPojo().getAcdGrpName(), ninfo.sum_in(), Timetool.getSysTimestamp());

        myAcdGrp.getWaitingCallSize();
        // Snapshots of idle agents and waiting calls are taken before this request joins the
        // queue.
        updateVarList.setProp("idleSizeAtReqTime", myAcdGrp.getIdleSize());
        updateVarList.setProp("waitingCallsAtStart", myAcdGrp.getWaitingCallSize());
        // One-element out-parameter that addCallToQueue fills with the reason when it refuses the
        // call.
        CmsConst.AssignErrCode[] errCodes = new CmsConst.AssignErrCode[1];
        Ret ret = myAcdGrp.addCallToQueue(this, errCodes);
        // On success nothing is committed here; the activity stays open until the group calls
        // onAllocOK or onQueueFailure, or cancelRunning runs.
        if (ret.isRetSuccess()) return;
        runRet = "failure";
        updateVarList.setProp("errCode", errCodes[0].toString());
        runInfo.append(ret.getInfo());
        commitMe();
    }

    public void beforeCommit() {

    }

    /**
     * Set at most once by cancelRunning; the group reads it through isCancelFlag.
     */
    protected final AtomicBoolean cancelCommand = new AtomicBoolean(false);
    /**
     * Set in runActivity and null when the group lookup failed; both deferred removal tasks check
     * it before use.
     */
    AcdGroupRt myAcdGrp;

    @Override
    public boolean cancelRunning() {
        // compareAndSet lets only the first cancel do the work; any later call returns true
        // without committing again.
        if (!cancelCommand.compareAndSet(false, true)) return true;
        // Removal from the group runs later on the workspace, counted through
        // inc/decActThreadCounter; the commit below does not wait for it.
        workSpace.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (myAcdGrp != null) {
                    String sname = "AcdUserReq_Impl.cancelRunning";
                    try {
                        workSpace.incActThreadCounter(sname);
                        myAcdGrp.removeReq(AcdUserReq_Impl.this);
                    } catch (Exception ex) {
                        log.error("myAcdGrp.cancelReq:" + ex.getMessage(), ex);
                    } finally {
                        workSpace.decActThreadCounter(sname);
                    }
                }
            }
        });

		//此处commit
        updateVarList.setProp("errCode", CmsConst.AssignErrCode.Cancelled.toString());
        updateVarList.setProp("loginId", "");
        updateVarList.setProp("channel", "");
        updateVarList.setProp("extNumber", "");
        updateVarList.setProp("ipAddr", "");
        updateVarList.setProp("chOwnerId", "");
        updateVarList.setProp("agentIdledLen", 0);
        updateVarList.setProp("idleSizeAtReqTime", 0);

        runRet = "canceled";
        runInfo.setLength(0);
        commitMe();
        return true;
    }

    @Override
    public long getRequestSerial() {
        return requestSerial;
    }

    @Override
    public long getCallSerial() {
        return callSerial;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getMaxWaitLen_ms() {
        return maxWaitLen_ms;
    }

    long queueStartTime = 0;
    /**
     * Stays at Long.MAX_VALUE, meaning no deadline, until the group calls setQueueStartTime.
     */
    long queueDeadline = Long.MAX_VALUE;

    @Override
    public long getQueueStartTime() {
        return queueStartTime;
    }

    @Override
    public void setQueueStartTime(long startTime) {
        // The deadline uses the workspace's default queue length, not maxWaitLen_ms; a start of
        // 1000 with a default of 30000 gives 31000.
        this.queueDeadline = startTime + ((BcaCmsWorkSpace) super.workSpace).cfg.getDefaultQueueLen_ms();
        this.queueStartTime = startTime;
    }

    AcdAuserRt allocatedAUser = null;

    @Override
    public void setAllocatedAUser(AcdAuserRt auser) {
        this.allocatedAUser = auser;
    }

    @Override
    public boolean isCancelFlag() {
        return cancelCommand.get();
    }

    /**
     * Takes acdGrpName from the bound-properties object on the notify message and looks it up in
     * the IVR pool; each of the three misses appends a reason to runInfo, logs it and returns
     * null.
     */
    protected AcdGroupRt getAcdGroup() {

        WfProperties subjectProps = (WfProperties) ninfo.getObjMap().get("wfSubject.notifyBindedProperties");
        if (subjectProps == null) {
            runInfo.append("object wfSubject.notifyBindedProperties not found on notify message, ignored.\n");
            log.error(runInfo.toString());
            return null;
        }
        String acdGrpName = subjectProps.getPropValAsString_null("acdGrpName");
        if (acdGrpName == null || acdGrpName.length() == 0) {
            runInfo.append("property channel value error(" + acdGrpName + ") in wfSubject.notifyBindedProperties, ignored.\n");
            log.error(runInfo.toString());
            return null;
        }
        AcdGroupRt grp = (((BcaCmsWorkSpace) workSpace).getIvrPoolNT().getAcdGrp(acdGrpName));
        if (grp == null) {
            runInfo.append("property channel value error(" + acdGrpName + ") in wfSubject.notifyBindedProperties, ignored.\n");
            log.error(runInfo.toString());
            return null;
        }
        return grp;
    }

    public void init(BcaCmsWorkSpace bcaWs, NInfo ninfo) {
        super.init(bcaWs, null, ninfo);
        assert bcaWs != null;
    }

    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof BcaCmsWorkSpace;
    }

    protected BcaCmsWorkSpace getWS() {
        return (BcaCmsWorkSpace) workSpace;
    }

    @Override
    public boolean commitMe(String newRunRet, String _runInfo) {
        // Every commit path (group null, queue refusal, cancel, failure, allocation) goes through
        // here, so the activity always leaves the workspace's running set before the base commit.
        getWS().removeRunningAct(this.runtimeActId);
        return super.commitMe(newRunRet, _runInfo);
    }

    /**
     * Called by the group when queuing ends without an agent: the request is removed from the
     * queue later, as in cancelRunning, and the flow is committed as a failure with the given code
     * and info.
     */
    @Override
    public void onQueueFailure(final CmsConst.AssignErrCode assignErrCode, String info) {
        workSpace.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (myAcdGrp != null) {
                    String sname = "AcdUserReq_Impl.cancelRunning";
                    try {
                        workSpace.incActThreadCounter(sname);
                        myAcdGrp.removeReq(AcdUserReq_Impl.this);
                    } catch (Exception ex) {
                        log.error("myAcdGrp.cancelReq:" + ex.getMessage(), ex);
                    } finally {
                        workSpace.decActThreadCounter(sname);
                    }
                }
            }
        });

        if (SGlobal.debugLogEnable)
            log.debug("onQueueFailure:<%s>, %s, %s, %s", myAcdGrp.getK2(), ninfo.sum_in(), assignErrCode, Timetool.getSysTimeString());
        updateVarList.setProp("errCode", assignErrCode.toString());
        updateVarList.setProp("loginId", "");
        updateVarList.setProp("channel", "");
        updateVarList.setProp("extNumber", "");
        updateVarList.setProp("ipAddr", "");
        updateVarList.setProp("chOwnerId", "");
        runInfo.append(info);
        runRet = "failure";
        commitMe();
    }

    @Override
    public void onAllocOK() {
        if (SGlobal.debugLogEnable)
            log.debug("ACD assign <%s>:%s %s", allocatedAUser == null ? null : allocatedAUser.getLoginId(), ninfo.sum_in(), Timetool.getSysTimestamp());

        updateVarList.setProp("errCode", "");
        // setAllocatedAUser must have been called before this callback.
        assert allocatedAUser != null;
        updateVarList.setProp("loginId", allocatedAUser.getLoginId());
        // The agent may have no working channel; then channel, extNumber and ipAddr are written as
        // empty strings.
        IvrChannelRt ch = allocatedAUser.getWorkingChannel();
        updateVarList.setProp("channel", ch == null ? "" : ch.getChannelName());
        updateVarList.setProp("extNumber", ch == null ? "" : ch.getAphoneNumber());
        updateVarList.setProp("ipAddr", ch == null ? "" : ch.getPojo().getAhostIp());
        updateVarList.setProp("chOwnerId", myAcdGrp.getChannelOwnerName());
        updateVarList.setProp("welcomeFile", allocatedAUser.getWelcomeVoice(myAcdGrp.getK1()));
        // Idle time is in whole seconds: milliseconds since the agent's idle start divided by 1000
        // and truncated, so 65400 ms gives 65.
        int idleLen = (int) ((Timetool.nowTime - allocatedAUser.getIdleStartTime()) / 1000);
        updateVarList.setProp("agentIdledLen", idleLen);
        // Post-processing length is the group's time scaled by the agent's weight and truncated by
        // the cast, e.g. 20 with weight 1.5 gives 30.
        int postProcessLen = (int) (myAcdGrp.getPojo().getPostProcessTime() * allocatedAUser.getPojo().getPostProcessWeight());
        allocatedAUser.setPostProcessTimeLen(postProcessLen);

        // Prefixed keys write into the target subject, e.g. targetSubjName "call" gives
        // "call.ownerId"; IvrUtil then receives the same prefix and channel.
        updateVarList.setProp(targetSubjName + "." + "ownerId", myAcdGrp.getChannelOwnerName());
        updateVarList.setProp(targetSubjName + "." + "channel", ch == null ? "" : ch.getChannelName());
        IvrUtil.setChannelPropValues(getWS().getIvrPoolNT(), targetSubjName, ch, updateVarList);

        runRet = "success";
        runInfo.setLength(0);
        commitMe();
    }

    @Override
    public String getCallingNumber() {
        return callingNumber;
    }

    @Override
    public String getCalledNumber() {
        return calledNumber;
    }

    @Override
    public long getQueueDeadline() {
        return queueDeadline;
    }


}
