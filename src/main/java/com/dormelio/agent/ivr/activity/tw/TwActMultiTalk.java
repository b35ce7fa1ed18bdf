/*
 * Keeps a talk step running for a configured length. Once a second it checks for cancellation, and
 * then either checks for a remote hangup or, in auto-connect mode, checks whether each of two
 * lines is held. The outcome is left in runRet as "canceled", "remote-hangup" or, when the loop
 * finishes, "timeout".
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

public class TwActMultiTalk extends AbstractIvrAct {



	String maxTalkLen_hhmmss;
	boolean slapDetectEnable;


	@Override
	protected void runInWorkThread() {

		maxTalkLen_hhmmss = responsedVarList.getPropValAsString("maxTalkLen");
		slapDetectEnable = responsedVarList
				.getPropValAsBoolean("slapDetectEnable");

		// The talk length is turned into seconds, and the loop makes one pass per second; a length
		// of 0 skips the loop and ends at once with "timeout".
		final int secondsLen = Timetool.getTimeLen_Seconds(maxTalkLen_hhmmss);

		final boolean autoConnectEnable = responsedVarList.getPropValAsBoolean("autoConnectEnable");
		final String calledOnLineA = responsedVarList.getPropValAsString("calledOnLineA");
		final String calledOnLineB = responsedVarList.getPropValAsString("calledOnLineB");

		// The counter counts passes, not elapsed time, so a pass that also waits up to 15 polls
		// for an answer lasts longer than one second.
		for (int i=0; i < secondsLen; i++) {
			Toolfunc.sleep(1000);
			if (cancelCommand.get()) {
				runRet = "canceled";
				return;
			}


			if (!autoConnectEnable) {
				if (getChannel().hangupDetect()) {
					runRet = "remote-hangup";
					return;
				}
			} else {
				boolean[] lines = new boolean[2];
				// holdStateDetect fills the array in place, index 0 for line A and index 1 for
				// line B; a false entry makes the step hold the current call and dial that line's
				// number.
				getVoiceDevice().holdStateDetect(lines);
				if (!lines[0]) {
					getVoiceDevice().holdCall();
					getVoiceDevice().call("", calledOnLineA, "",
							false, null);
					int waitLen=0;
					// Polls for an answer up to 15 times, one second apart; Answered, Refused,
					// Busy or Failure leave the switch and the break after it leaves the wait,
					// while any other state sleeps and continues.
					while (waitLen < 15) {

						switch (getVoiceDevice().checkRemoteAnswered()) {
						case Answered:
							break;
						case Refused:
						case Busy:
						case Failure:
							break;
						default:
							Toolfunc.sleep(1000);
							waitLen ++;
							continue;
						}
						break;
					}
				}

				if (!lines[1]) {
					getVoiceDevice().holdCall();
					getVoiceDevice().call("", calledOnLineB, "",
							false, null);
					int waitLen=0;
					while (waitLen < 15) {

						switch (getVoiceDevice().checkRemoteAnswered()) {
						case Answered:
							break;
						case Refused:
						case Busy:
						case Failure:
							break;
						default:
							Toolfunc.sleep(1000);
							waitLen ++;
							continue;
						}
						break;
					}
				}
			}
		}

		runRet="timeout";
	}

	/* （非 Javadoc）初始化候选BIZ变量的列表
	 * @see com.dormelio.agent.AbstractAgentRuntimeActivity#setRequestVars()
	 */
	@Override
	public void setRequestVars() {
		requestVarList.add("maxTalkLen");
		requestVarList.add("slapDetectEnable");
		requestVarList.add("autoConnectEnable");
		requestVarList.add("calledOnLineA");
		requestVarList.add("calledOnLineB");
	}

	protected int getBLogParserId() {
		return 0; // no log
	}

	protected I_BlogBean getBLogBean() {
		return null;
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
		return 62;
	}



}
