/*
 * Workflow activity that seizes the current channel's device for an owner, retrying until a
 * maximum wait runs out. The request supplies an owner id, a time-length string for the wait, a
 * kickable owner id and a note, all kept in the log bean. runInWorkThread calls seizeDevice once
 * per round, sleeping the channel's default length after each failed try and counting down by the
 * channel sleep length. On the first success it publishes the owner under the subject name and
 * whether this call did the seizing. Otherwise it clears the published owner and reports failure.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.logbeans.IvrAct_ChSeize_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_ChSeize_Impl extends AbstractIvrAct{

	public static final IvrConfig cfg = IvrConfig.getConfig();

	final IvrAct_ChSeize_LogBean logBean = new IvrAct_ChSeize_LogBean();

	@Override
	public void setRequestVars() {
		// The owner id may be left empty; the run step then asks the channel for an owner id
		// derived from ninfo.
		requestVarList.add("ownerId");
		requestVarList.add("maxWaitLen");
		requestVarList.add("kickableOwnerId");
    requestVarList.add("ownerNote");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return this.logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		this.logBean.setOwnerId(responsedVarList.getPropValAsString("ownerId"));
		this.logBean.setMaxWaitLen(responsedVarList.getPropValAsString("maxWaitLen"));
		this.logBean.setKickableOwnerId(responsedVarList.getPropValAsString("kickableOwnerId"));
    this.logBean.setOwnerNote(responsedVarList.getPropValAsString("ownerNote"));
		return true;
	}

	@Override
	public void beforeCommit() {

	}

	@Override
	public void afterCommit() {
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(IvrAct_ChSeize_LogBean.class.getPackage().getName());
	}

  @Override
  public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
    return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",getClass().getName()));
  }

  @Override
  public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    return ws instanceof IvrWorkSpace;
  }

  @Override
  public void afterCommit(Ret commitRet) {
  }


  @Override
  public int showChannelStatePriority() {
    return 100;
  }

  @Override
  protected void runInWorkThread() {
    // Reset to false up front, so the flow sees a defined value even after a timeout or an
    // exception.
    this.updateVarList.setProp("seizedByThisTime",false);
    try{
      SRDU rdu = null;
      // The wait length is parsed into milliseconds, with errInfo collecting any parse problem; a
      // one-second wait gives 1000.
      int delayMilliseconds = (int)TimeLenUnit.parseTimeLenUnit(this.logBean.getMaxWaitLen(),errInfo).getTotalMilliSeconds();
      // Clamped to at least 1 ms, so a zero or negative wait still allows exactly one attempt.
      delayMilliseconds = Math.max(delayMilliseconds,1);
      // The number of attempts is the wait divided by the sleep length, rounded up. For example,
      // 1000 ms with a 300 ms sleep gives i = 1000, 700, 400, 100, so four tries.
      for(int i = delayMilliseconds;i > 0;i -= this.channel.getChannelSleepLen()){
        String ownerId = this.logBean.getOwnerId();
        // The fallback owner id is recomputed from ninfo on every round rather than cached.
        if(ownerId == null || ownerId.isEmpty()){
          ownerId = this.getChannel().getSeizeOwnerId(this.ninfo);
        }
        // One-element array used as an out-parameter: seizeDevice sets element 0, and it is
        // published as seizedByThisTime on success.
        boolean [] seizedByThisTime = {false};
        rdu = this.getChannel().seizeDevice(ownerId, this.logBean.getKickableOwnerId(), seizedByThisTime);
        if(rdu.isRetSuccess()){
          // The owner is published under "<subjectName>.ownerId" so later steps of the flow can
          // read it.
          updateVarList.setProp(this.ninfo.subjectName + "." + "ownerId",ownerId);
          updateVarList.setProp("seizedByThisTime",seizedByThisTime[0]);
          this.runRet = "success";
          runInfo.append("ch ").append(channel.getChannelName()).append(" is seized by ").append(ownerId);
          return;
        }
        // Sleeps only after a failed try; a success has already returned above.
        this.channel.sleepDefaultLen();
      }
      // Reached only when all tries fail. The published owner is cleared and runInfo gets the last
      // attempt's info.
      updateVarList.setProp(this.ninfo.subjectName + "." + "ownerId","");
      this.runRet = "failure";
      this.runInfo.append(rdu==null?"":rdu.getInfo());
    }catch(Exception ex){
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" +ex.getMessage(), ex);
      this.runInfo.append(ex.toString());
      this.runRet = "failure";
    }
  }

}
