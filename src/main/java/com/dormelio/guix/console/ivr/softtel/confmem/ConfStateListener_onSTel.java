/*
 * Polls one conference every 2.5 seconds as a Runnable and turns differences between successive
 * snapshots into GUI notifications. Each pass fetches the current registration, reports members
 * whose channel is new or whose call state or conference state changed, then reports a quit for
 * each channel seen last time but gone now. The conference counts as destroyed, and the loop ends,
 * when the fetch returns null or a registration with no members.
 */
package com.dormelio.guix.console.ivr.softtel.confmem;

import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.collections.CollectionTool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.Set;

public class ConfStateListener_onSTel implements Runnable {

    final BcaSoftTelTool tool;
    final long callSerial;
    final CollectionTool<String> ctool;
    ConfReg_onCms creg_last = null;
    final I_ConfNotifyToGui notifytool;
    Log log = LogFactory.getLog();

    public ConfStateListener_onSTel(BcaSoftTelTool tool, ConfReg_onCms confReg, I_ConfNotifyToGui confNotify) {
        this.tool = tool;
        this.creg_last = confReg;
        this.callSerial = confReg.callSerial;
        this.ctool = new CollectionTool<String>();
        this.notifytool = confNotify;
        this.log = new BcaLogWithLeadingStr("[conf." + confReg.callSerial + "]");
    }

    @Override
    public void run() {
        AbstractApp app = AbstractApp.getApp();
        // With no application instance the loop only ends on destruction; otherwise it also ends,
        // without a destroy notification, once the app stops running.
        boolean always = app == null;
        Ret ret = new Ret();
        log.info("ConfStateListener_onSTel start:" + Timetool.getSysTimeString());
        // Emptying the starting member list makes the first pass report every current member as
        // new.
        creg_last.getMembers().clear();

        while (always || app.isRunning()) {
            //取当前状态
            ConfReg_onCms creg = tool.api.getConfReg_onCms(callSerial, ret);
            if (creg == null) {//会议通道被拆除
                notifytool.onConfDestroyed(callSerial);
                log.info("ConfDestroyed:" + Timetool.getSysTimeString());
                return;
            }
            //激活的会议的成员不该为空
            if (creg.getMembers().isEmpty()) {//会议通道被拆除
                notifytool.onConfDestroyed(callSerial);
                log.info("ConfDestroyed:" + Timetool.getSysTimeString());
                return;
            }
            // Channels still in this set after the loop below are those missing from the new
            // snapshot. Example: last pass had A and B, now B and C: C is reported as new, B only
            // if a state changed, and A as quit.
            Set<String> oldChannels = creg_last.getMembers().keySet();
            for (ConfMemberBean mb : creg.getMembers().values()) {
                //有关键属性发生变化，等待发送
                boolean notifyEnable = creg_last == null;
                ConfMemberBean mb_old = creg_last.getMember(mb.getChannelName());
                notifyEnable |= mb_old == null;
                if (!notifyEnable) {
                    notifyEnable = !Toolfunc.isObjectEquals(mb.getCallState(), mb_old.getCallState(), true);
                    notifyEnable |= !Toolfunc.isObjectEquals(mb.getState(), mb_old.getState(), true);
                }
                if (notifyEnable) {
                    log.info("onChannelState:%s,%s,%s", mb.getPhoneNumber(), mb.getChannelName(), mb.getCallState());
                    notifytool.onChannelState(callSerial, mb);
                }
                //将通道从旧列表中移除，
                //以便后面找到消失了的通道
                oldChannels.remove(mb.getChannelName());
            }
            //找到已经消失了的通道
            for (String ch : oldChannels) {
                ConfMemberBean mb = creg_last.getMember(ch);
                if (mb != null) {
                    log.info("onMemberQuit:%s,%s,%s", mb.getPhoneNumber(), mb.getChannelName(), mb.getCallState());
                    notifytool.onMemberQuit(callSerial, mb);
                } else {
                    log.warn("会议<%s>通道<%s>消失。 成员信息未找到。", callSerial, ch);
                }
            }
            //存储状态，等待下一次检查
            creg_last = creg;
            Toolfunc.sleep(2500);
        }
    }
}
