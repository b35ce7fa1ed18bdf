/*
 * Refreshes the member table of a conference form when run, usually as a task handed to another
 * thread.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.guix.console.ivr.softtel.confmem.ConfMemberTableForm;
import com.dormelio.pub.tools.Toolfunc;

/**
 * 刷新会议成员表。
 */
class MemberRefreshTask implements Runnable {
    final BcaSoftTel_ConferenceForm conferenceForm;
    MemberRefreshTask(BcaSoftTel_ConferenceForm cform) {
        this.conferenceForm=cform;
    }
    @Override
    public void run() {
        // Any exception, including a failed cast of confMemPanel, is logged through the form's log
        // rather than propagated out of run.
        try {
            ((ConfMemberTableForm)conferenceForm.confMemPanel).refreshMembers();
        } catch (Exception ex) {
            conferenceForm.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }
}
