/*
 * Callbacks the conference poller makes to a GUI: conference destroyed, member added or changed,
 * member quit.
 */
package com.dormelio.guix.console.ivr.softtel.confmem;

import com.dormelio.agent.cms.conf.ConfMemberBean;

public interface I_ConfNotifyToGui {

    public void onConfDestroyed(long callSerial);
    public void onChannelState(long callSerial, ConfMemberBean mbean);
    public void onMemberQuit(long callSerial, ConfMemberBean mbean);
        
}
