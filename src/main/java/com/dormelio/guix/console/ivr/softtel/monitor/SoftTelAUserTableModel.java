/*
 * Shows agents as read-only rows in a Swing table. Each row holds the agent object itself in a
 * zero-width hidden first column, followed by login ID, login state, extension, call status, IP
 * address and channel name. getRowData builds a row from the agent's current working channel and
 * leaves the text empty when there is none. refreshAllDynState walks every row, re-reads the agent
 * and then its channel's call state from the CMS client, and rewrites the cells in place. Append,
 * save and delete are switched off, and the create and save hooks throw.
 */
package com.dormelio.guix.console.ivr.softtel.monitor;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JTableModel专为坐席API操作设计.
 *
 */
public class SoftTelAUserTableModel extends TableModelWithAliasCol<AcdAuserRt> implements Runnable {

    public final AtomicBoolean threadActive = new AtomicBoolean(true);
    //
    final BcaSoftTelTool tool;

    public SoftTelAUserTableModel(BcaSoftTelTool tool) {
        this.tool = tool;
        int col = 0;
        // Each alias takes the next index from col, so the order of these lines fixes the column
        // numbers 0 to 6 that getRowData and the fill methods use by position; reordering them
        // shifts every hard-coded index.
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("登录ID", new TableColumnAliasUtil(col++, "登录ID", "登录ID", 80));
        columnAliasMap.put("登录状态", new TableColumnAliasUtil(col++, "登录状态", "登录状态", 60));
        columnAliasMap.put("分机号码", new TableColumnAliasUtil(col++, "分机号码", "分机号码", 80));
        columnAliasMap.put("呼叫状态", new TableColumnAliasUtil(col++, "呼叫状态", "呼叫状态", 80));
        columnAliasMap.put("ip地址", new TableColumnAliasUtil(col++, "ip地址", "ip地址", 100));
        columnAliasMap.put("通道名称", new TableColumnAliasUtil(col++, "通道名称", "通道名称", 80));
        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
        // The thread runs this object's run method and is started from inside the constructor.
        Thread thread = new Thread(this);
        thread.start();
    }

    public boolean loadAllDatas() {
        return true;
    }

    @Override
    public Object[] getRowData(AcdAuserRt bean) {
        new Ret();
        IvrChannelRt chrt = bean.getWorkingChannel();
        // With no working channel, the IP, channel name and extension all become empty strings.
        String ip = chrt == null ? "" : chrt.getPojo().getAhostIp();
        String chname = chrt == null ? "" : chrt.getPojo().getChannelName();
        String tel = chrt == null ? "" : chrt.getAphoneNumber();
        // Call status starts empty here and is filled in later by fillChannelCallState.
        String callStatus = "";
        //登录ID  登录状态    分机号码    呼叫状态    ip地址
        return new Object[]{bean, bean.getLoginId(), bean.getAcdState(), tel, callStatus, ip, chname};

    }

    public String getDeleteWarnMessage(Collection<AcdAuserRt> deleteTargets) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public AcdAuserRt createDefaultBean() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isAppendEnable() {
        return false;
    }

    public boolean isSaveEnable() {
        return false;
    }

    public boolean isDeleteEnable() {
        return false;
    }

    public boolean isAutoUpdateRow() {
        return false;
    }

    @Override
    public Ret saveBean(int row, AcdAuserRt bean) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void run() {
    }

    /**
     * Re-reads one agent from the CMS and rewrites columns 2, 3, 5 and 6. Any early return or
     * thrown exception leaves success false, and the finally block then blanks columns 2 through
     * 6.
     */
    private void fillAUserLoginState(int row, BcaCmsClientApi cms) {
        boolean success = false;
        try {
            // Column 0 holds the agent bean itself, which supplies the login ID for the lookup.
            AcdAuserRt bean = (AcdAuserRt) getValueAt(row, 0);
            if (bean == null) {
                return;
            }
            String loginId = bean.getLoginId();
            Ret ret = new Ret();
            // The returned bean is only read here; column 0 keeps the old object.
            bean = cms.getAcdAUser(loginId, ret);
            if(!ret.isRetSuccess()){
                 return;
            }
            setValueAtX(bean.getAcdState(), row, 2);

            IvrChannel pojo;
            if (bean.getWorkingChannel() == null) {
                return;
            }
            pojo = bean.getWorkingChannel().getPojo();
            // A working channel with a null pojo still counts as success, so columns 3, 5 and 6
            // become empty while column 2 keeps the fresh login state.
            setValueAtX(pojo == null ? "" : pojo.getChannelName(), row, 6);
            setValueAtX(pojo == null ? "" : bean.getWorkingChannel().getAphoneNumber(), row, 3);
            setValueAtX(pojo == null ? "" : pojo.getAhostIp(), row, 5);
            success = true;
        } finally {
            if (!success) {
                for (int col = 2; col < 7; col++) {
                    setValueAtX("", row, col);
                }
            }
        }
    }

    private void fillChannelCallState(int row,BcaCmsClientApi cms) {
        // Reads the channel name that fillAUserLoginState just wrote, so this must run after it
        // for the same row.
        String channelName = (String) getValueAt(row, 6);
        // Without a channel name, no CMS call is made and the call status is cleared.
        if (channelName == null || channelName.length() == 0) {
            setValueAtX("", row, 4);
        } else {
            Ret ret = new Ret();
            String nstate = cms.getCallState(channelName, ret);
            setValueAtX(nstate == null ? "" : nstate, row,  4);
        }
    }

    public void refreshAllDynState() {
        // tool.api is read once after this check, and that one client serves every row in the
        // loop.
        tool.checkCmsClientApi();
        BcaCmsClientApi cms = tool.api;
        // The row count is re-read on each pass, and each row refreshes its login state first,
        // then its call state.
        for (int row = 0; row < getRowCount(); row++) {
            fillAUserLoginState(row, cms);
            fillChannelCallState(row, cms);
        }
    }
}
