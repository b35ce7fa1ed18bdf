/*
 * Implements the conference device contract without any hardware. Joining, changing privileges,
 * leaving and freeing a conference all return success and change nothing. The lifecycle hooks are
 * empty. PBX-mode building, conference playback and committing or cancelling invitations return
 * failure results. The only state is a counter that hands out conference ids for each instance.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.util.concurrent.atomic.AtomicInteger;

public class VirtualConfDevice implements I_ConfDevice {
  @Override
  public void init(IvrWorkSpace ws) {

  }

  @Override
  public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
    return Ret.getSuccessRet();
  }

  @Override
  public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
    return Ret.getSuccessRet();
  }

  @Override
  public Ret channelQuitGrp(String channel, int confid) {
    return Ret.getSuccessRet();
  }

  /**
   * Starts at 0, so the first id created is 1, then 2; incrementAndGet keeps ids unique even when
   * threads call it at the same time.
   */
  final AtomicInteger serial = new AtomicInteger();

  @Override
  public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
    // Sets ret to success with empty text; the channel, join flag and password are ignored.
    ret.setSuccess("");
    return serial.incrementAndGet();
  }

  @Override
  public void endDevice() {

  }

  @Override
  public Ret freeConference(int conferenceId) {
    // Reports success for any id, including ids this instance never created.
    return Ret.getSuccessRet();
  }

  @Override
  public void startDevice() {

  }

  @Override
  public Ret channelQuitGrp(String channel) {
    return Ret.getSuccessRet();
  }

  @Override
  public boolean isConferencePbxMode() {
    // Reports that PBX mode is off; buildConference_pbxMode below returns failure anyway.
    return false;
  }

  @Override
  public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
    return SRDU.getFailureRDU("Not supported yet.");
  }


  @Override
  public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {
    // Adds the name Toolfunc reports for the current function, so each unsupported call names
    // itself in its failure text.
    return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
  }

  @Override
  public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
    return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
  }

  @Override
  public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
    return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
  }

  @Override
  public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
    return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
  }


}
