/*
 * Handles a request to hand one agent, found by login ID in the workspace IVR pool, to a call
 * through the shared AUserAllocP_Manager queue. runActivity sets the queue start time and
 * deadline, looks up the agent, and either commits a failure at once or adds itself to the manager
 * queue and returns without committing. After that the manager drives it through the
 * I_PQueueRequest callbacks: onAllocOK commits success with channel and owner variables,
 * onQueueFailure commits failure with an error code, and cancelRunning commits "canceled" and
 * schedules removal from the queues. runActivity reads what fetchRequestVars stored in logBean, so
 * it depends on that having run first.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.logbeans.CmsAct_AUserReqP_LogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.rt.AUserAllocP_Manager;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.I_PQueueRequest;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements I_PQueueRequest so the allocation manager can read serials, priority, wait limits and
 * the cancel flag from this request and report the result back through its callbacks.
 */
public class CmsAct_AUserReqP_Impl extends AbstractAgentRuntimeActivity implements I_PQueueRequest {

    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();

    /**
     * Holds the parsed request values; the queue getters below read from it rather than from their
     * own fields.
     */
    final CmsAct_AUserReqP_LogBean logBean = new CmsAct_AUserReqP_LogBean();
    /**
     * Static, so all instances share it; getBLogParserId returns it.
     */
    private static int myBLogParserId = 0;
    private static boolean logBeanRegFlag = false;

    public CmsAct_AUserReqP_Impl() {
    }

  

    //  * 参数:
    //bserial: 流水号
    //loginId: 坐席登录ID
    //maxWaitLen: 最长等待时间
    //priority: 优先级
    //targetSubjName: 目标主题名
    //callingNumber
    //calledNumber
    @Override
    public void runActivity() {

        // The deadline is the start time plus the max wait from logBean, e.g. start 1000000 with
        // max wait 30000 gives deadline 1030000.
        queueStartTime = Timetool.nowTime;
        deadLine = queueStartTime + logBean.getMaxWaitLen();

        // Both buffers are emptied so that text from an earlier run of this activity is not
        // carried into this commit.
        errInfo.setLength(0);
        runInfo.setLength(0);

        BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;

        // The agent is fixed here and only here; setAllocatedAUser refuses any outside assignment.
        allocatedAUser = ws.getIvrPoolNT().getAUser(logBean.getLoginId());
        
        // With no agent for this login ID the request never joins the queue: it commits a failure
        // with AssignerNull straight away.
        if (allocatedAUser == null) {
            //登录ID没有对应的坐席
            clearUpdateVars();
            runInfo.append("user not found");
            runRet = "failure";
            updateVarList.setProp("errCode", CmsConst.AssignErrCode.AssignerNull.toString());
            commitMe();
        } else {
            AUserAllocP_Manager m = AUserAllocP_Manager.getInst();
            // No commit happens on this path; the result is committed later from onAllocOK,
            // onQueueFailure or cancelRunning.
            m.addCallToQueue(this);
        }

    }

    @Override
    public void setRequestVars() {

        // Each name here is read back under the same name in fetchRequestVars.
        requestVarList.add("flow.bserial");
        requestVarList.add("requestSerial");
        requestVarList.add("loginId");
        requestVarList.add("maxWaitLen");
        requestVarList.add("priority");
        requestVarList.add("targetSubjName");
        requestVarList.add("callingNumber");
        requestVarList.add("calledNumber");

    }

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

        // The call serial taken from flow.bserial later becomes the channel owner string "call@"
        // plus the serial.
        logBean.callSerial = responsedVarList.getPropValAsLong("flow.bserial");
        logBean.setRequestSerial(responsedVarList.getPropValAsLong("requestSerial"));
        logBean.setLoginId(responsedVarList.getPropValAsString("loginId"));

        String s = responsedVarList.getPropValAsString("maxWaitLen");
        // The wait length arrives as text and is converted to milliseconds through TimeLenUnit,
        // with errInfo passed to the parser.
        logBean.maxWaitLen_ms = TimeLenUnit.parseTimeLenUnit(s, errInfo).getTotalMilliSeconds();

        logBean.setPriority(responsedVarList.getPropValAsInt("priority"));
        logBean.setTargetSubjName(responsedVarList.getPropValAsString("targetSubjName"));
        logBean.setCallingNumber(responsedVarList.getPropValAsString("callingNumber"));
        logBean.setCalledNumber(responsedVarList.getPropValAsString("calledNumber"));

        return true;
    }

    private void regLogBean() {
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
        // The JAXB tool is looked up by the log bean's package name.
        return Jaxbtool.getJaxbtool(CmsAct_AUserReqP_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof BcaCmsWorkSpace;
    }

    /**
     * Set on the first cancel; isCancelFlag exposes it so the manager can see that the request was
     * cancelled.
     */
    protected final AtomicBoolean cancelCommand = new AtomicBoolean(false);

    @Override
    public boolean cancelRunning() {

        // A repeated cancel returns true at once, without scheduling a second removal or
        // committing again.
        if (cancelCommand.get()) {
            return true;  //第一次调用,已经返回True
        } else {
            cancelCommand.set(true);
        }

        // Queue cleanup runs later on the workspace, while the cancel result below is committed on
        // the calling thread immediately.
        workSpace.invokeLater(
                new Runnable() {

                    @Override
                    public void run() {

                        String sname = "CmsAct_AUserReqP_Impl.cancelRunning";

                        try {
                            // The counter is incremented here and decremented in finally, so the
                            // workspace count stays balanced even when removal throws.
                            workSpace.incActThreadCounter(sname);

                            
                            AUserAllocP_Manager m = AUserAllocP_Manager.getInst();
                            m.removeAUserFromQueueIfEmpty(allocatedAUser);   //可以还在队列中, 也可以已经被发放
                            allocatedAUser.removePQueue(CmsAct_AUserReqP_Impl.this);
                        } catch (Exception ex) {

                            log.error("myAcdGrp.cancelReq:" + ex.getMessage(), ex);
                        } finally {
                            workSpace.decActThreadCounter(sname);
                        }
                    }

                });

        clearUpdateVars();
        runRet = "canceled";
        runInfo.setLength(0);
        commitMe();
        return true;
    }

    
    
    //*********************
    //  方法变量  for  PQueueRequest
    AcdAuserRt allocatedAUser;
    /**
     * Both are set in runActivity; the manager may replace the start time through
     * setQueueStartTime.
     */
    long queueStartTime = 0;
    long deadLine = 0;

    @Override
    public AcdAuserRt getAllocatedAUser() {
        return allocatedAUser;
    }

    @Override
    public long getRequestSerial() {
        return logBean.getRequestSerial();
    }

    @Override
    public long getQueueStartTime() {
        return queueStartTime;
    }

    @Override
    public void setQueueStartTime(long t) {
        queueStartTime = t;
    }

    @Override
    public long getCallSerial() {
        return logBean.callSerial;
    }

    @Override
    public int getPriority() {
        return logBean.getPriority();
    }

    @Override
    public long getMaxWaitLen_ms() {
        return logBean.getMaxWaitLen();
    }

    @Override
    public void onQueueFailure(CmsConst.AssignErrCode assignErrCode, String info) {

        if (SGlobal.debugLogEnable) {
            log.debug("onQueueFailure:<%s>, %s, %s, %s"
                    , logBean.getAgentID(), ninfo.sum_in(), assignErrCode, Timetool.getSysTimeString());
        }

        // Channel variables are blanked so the failure commit carries no stale values, and errCode
        // holds the enum name.
        clearUpdateVars();
        updateVarList.setProp("errCode",assignErrCode.toString());

        // runInfo becomes the code name, a colon, then the info text.
        runInfo.append(assignErrCode.toString() + ':' + info);
        runRet = "failure";
        commitMe();
        
        // The manager cleanup runs only after the result is committed.
        AUserAllocP_Manager m = AUserAllocP_Manager.getInst();
        m.removeAUserFromQueueIfEmpty(allocatedAUser);
    }

    
    @Override
    public void setAllocatedAUser(AcdAuserRt urt) {
        // Always throws, because the agent is chosen by runActivity from the login ID.
        throw new UnsupportedOperationException("setAllocatedAUser 不支持外部赋值.");
    }

    @Override
    public void onAllocOK() {
 

        
        if (SGlobal.debugLogEnable) {
            log.debug("ACD assign <%s>:%s %s"
                    , allocatedAUser == null ? null : allocatedAUser.getLoginId()  //Debug专用代码
                    , ninfo.sum_in(), Timetool.getSysTimestamp());
        }
        
       // An empty errCode marks the allocation as successful.
       updateVarList.setProp("errCode","");
       assert(this.allocatedAUser != null);
       
       // The channel may be null, and each channel-derived variable then becomes an empty string.
       IvrChannelRt ch = allocatedAUser.getWorkingChannel();

        updateVarList.setProp("channel", ch == null ? "" : ch.getChannelName());
        updateVarList.setProp("extNumber", ch == null ? "" : ch.getAphoneNumber());
        updateVarList.setProp("ipAddr", ch == null ? "" : ch.getPojo().getAhostIp());
        // The owner is "call@" plus the call serial, e.g. serial 42 gives "call@42".
        updateVarList.setProp("chOwnerId", "call@" + logBean.callSerial);

        updateVarList.setProp("welcomeFile", allocatedAUser.getWelcomeVoice(0));

        //用配置的默认加工时间乘以坐席的加工时间系数
        int postProcessLen = (int) (BcaCmsConfig.getConfig().getCfgBean().getDefaultPostProcessLen() * allocatedAUser.getPojo().getPostProcessWeight());
        // If the weight is fractional, the product is truncated by the int cast, e.g. a default of
        // 50 times 1.25 gives 62.
        allocatedAUser.setPostProcessTimeLen(postProcessLen);

        //需要设置channel的所有者
        updateVarList.setProp(logBean.getTargetSubjName() + "." + "ownerId", "call@" + logBean.callSerial);
        // Keys are prefixed with the target subject name, e.g. "callee" gives "callee.ownerId" and
        // "callee.channel".
        updateVarList.setProp(logBean.getTargetSubjName() + "." + "channel", ch == null ? "" : ch.getChannelName());

        // Passes the pool, the target subject, the channel (possibly null) and updateVarList to
        // IvrUtil before the commit, so whatever it sets there is committed with the rest.
        IvrUtil.setChannelPropValues(((BcaCmsWorkSpace) workSpace).getIvrPoolNT()
                , logBean.getTargetSubjName()
                , ch
                , updateVarList);
        
        runRet = "success";
        runInfo.setLength(0);
        commitMe();
        
        AUserAllocP_Manager m = AUserAllocP_Manager.getInst();
        m.removeAUserFromQueueIfEmpty(allocatedAUser);
    }


    @Override
    public boolean isCancelFlag() {
        return cancelCommand.get();
    }
    
    /**
     * Leaves errCode untouched; each caller sets errCode itself after calling this.
     */
    private void clearUpdateVars() {

        updateVarList.setProp("agentID", "");
        updateVarList.setProp("channel", "");
        updateVarList.setProp("extNumber", "");
        updateVarList.setProp("ipAddr", "");
        updateVarList.setProp("chOwnerId", "");
    }
    
    /**
     * Returns the value computed in runActivity, which is 0 until that has run.
     */
    @Override
    public long getQueueDeadline() {
        return deadLine;
    }

    @Override
    public String getCallingNumber() {
        return logBean.getCallingNumber();
    }

    @Override
    public String getCalledNumber() {
        return logBean.getCalledNumber();
    }

 
    
}
