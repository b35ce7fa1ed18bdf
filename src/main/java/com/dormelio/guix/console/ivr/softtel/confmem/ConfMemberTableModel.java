/*
 * Table model for one conference's members that disables the generic editing features and changes
 * rows only through explicit actions. refreshAll rebuilds the rows from the CMS API for the serial
 * set by setConfSID. The speak, listen and kickoff actions read each selected row's bean from
 * hidden column 0, call the API per row, and change the row only when that call succeeds. The form
 * also adds, refills and removes rows directly when the state listener reports changes.
 */
package com.dormelio.guix.console.ivr.softtel.confmem;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Wftool;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class ConfMemberTableModel extends TableModelWithAliasCol<ConfMemberBean> {

    final Map<Integer, ConfMemberBean> hosts = new TreeMap<Integer, ConfMemberBean>();
    final IvrConsoleApp app;
    final BcaCmsClientApi api;
    final Ret ret = new Ret();
    final BcaSoftTelTool tool;

    public ConfMemberTableModel(BcaSoftTelTool tool) {
        super();
        this.tool = tool;

        // Indexes come from col++ in insertion order, 0 to 8, and must match the array order in
        // getRowData; the form looks up rows by index 1 (phone number) and 2 (channel name).
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("phoneNumber", new TableColumnAliasUtil(col++, "电话号码", "phoneNumber", 80));
        columnAliasMap.put("channelName", new TableColumnAliasUtil(col++, "通道名称", "channelName", 80));
        columnAliasMap.put("state", new TableColumnAliasUtil(col++, "会议状态", "state", 80));
        columnAliasMap.put("callState", new TableColumnAliasUtil(col++, "呼叫状态", "callState", 80));

        columnAliasMap.put("speakable", new TableColumnAliasUtil(col++, "可发言", "speakable", 40));
        columnAliasMap.put("listenable", new TableColumnAliasUtil(col++, "允许听", "listenable", 40));

        columnAliasMap.put("inviteTime", new TableColumnAliasUtil(col++, "邀请时间", "inviteTime", 120));
        columnAliasMap.put("joinTime", new TableColumnAliasUtil(col++, "加入时间", "joinTime", 120));

        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
        app = IvrConsoleApp.getApp();
        this.api = app.checkCmsApiReady();
    }

    public boolean loadAllDatas() {
        return true;
    }

    @Override
    public Object[] getRowData(ConfMemberBean e) {
        // The first element is the bean itself, shown in a zero-width column; the action methods
        // cast column 0 back to ConfMemberBean.
        return new Object[]{e,
                    e.getPhoneNumber(),
                    e.getChannelName(),
                    e.getState(),
                    e.getCallState(),
                    e.isSpeakable(),
                    e.isListenable(),
                    Timetool.getTimeString(e.getInviteTime()),
                    Timetool.getTimeString(e.getJoinTime()),};
    }

    public String getDeleteWarnMessage(Collection<ConfMemberBean> deleteTargets) {
        return "不允许删除";
    }

    @Override
    public ConfMemberBean createDefaultBean() {
        return null;
    }

    /**
     * Append, save and delete are all off and the add, save and remove hooks do nothing extra, so
     * rows change only through this class's methods and the form's notifications.
     */
    public boolean isAppendEnable() {
        return false;
    }

    public boolean isSaveEnable() {
        return false;
    }

    public boolean isDeleteEnable() {
        return false;
    }

    @Override
    protected void addBeanAux(ConfMemberBean h) {
    }

    @Override
    protected void saveBeanAux(int i, ConfMemberBean e) {
    }

    @Override
    protected ConfMemberBean removeBeanEx(ConfMemberBean e) {
        return e;
    }

    public boolean isAutoUpdateRow() {
        return false;
    }

    /**
     * Clearing first means a failed list fetch leaves an empty table rather than stale rows.
     * Members whose bean fetch fails or returns null are skipped; the shared ret is overwritten by
     * each call, so only the latest result is checked.
     */
    void refreshAll() {
        super.clear();
        List<String> memlist = api.getConferenceMembers(callSerial, ret);
        if (!ret.isRetSuccess()) {
            Wftool.messageDialog(false, "获取清单失败:" + ret.getInfoString());
            return;
        }
        super.clear();

        for (String mem : memlist) {
            ConfMemberBean mbean = api.getConfMemberBean(callSerial, mem, ret);
            if (!ret.isRetSuccess() || mbean == null) {
                continue;
            }
            this.addRow(mbean);
        }
    }
    /**
     * Stays 0 until setConfSID is called.
     */
    long callSerial = 0;

    void setConfSID(long sid) {
        this.callSerial = sid;
    }

    /**
     * A failed call leaves that bean and row unchanged without a message, and later rows are still
     * tried. Example: rows 0 and 2 selected and the server rejects row 2, so only row 0 shows the
     * new value.
     */
    void setSpeakEnable(boolean enable, int[] selectedRows) {
        for (int i = 0; i < selectedRows.length; i++) {
            ConfMemberBean m = (ConfMemberBean) getValueAt(selectedRows[i], 0);
            Ret re = api.setConfMemberSpeakable(callSerial, m.getChannelName(), enable);
            if (re.isRetSuccess()) {
                m.setSpeakable(enable);
                setValueAt(enable, selectedRows[i], "speakable");
            }
        }
    }

    void setListenEnable(boolean enable, int[] selectedRows) {
        for (int i = 0; i < selectedRows.length; i++) {
            ConfMemberBean m = (ConfMemberBean) getValueAt(selectedRows[i], 0);
            Ret re = api.setConfMemberListenable(callSerial, m.getChannelName(), enable);
            if (re.isRetSuccess()) {
                m.setListenable(enable);
                setValueAt(enable, selectedRows[i], "listenable");
            }
        }
    }

    /**
     * The TreeSet sorts the selected rows and drops duplicates. A failed quit shows a dialog and
     * keeps that row while the remaining rows are still processed.
     */
    void kickoffMember(int[] selectedRows) {
        if (selectedRows.length == 0) {
            Wftool.messageDialog(false, "请选中要移出的成员。");
            return;
        }
        TreeSet<Integer> ts = new TreeSet<Integer>();
        for (int r : selectedRows) {
            ts.add(r);
        }
        // remove from the highest row down so remaining indexes stay valid
        for (Integer row = ts.pollLast(); row != null; row = ts.pollLast()) {
            ConfMemberBean m = (ConfMemberBean) getValueAt(row, 0);
            Ret re = api.quitConference(m.getChannelName());
            if (!re.isRetSuccess()) {
                Wftool.messageDialog(false, "移出成员失败:" + re.getInfoString());
                continue;
            }
            this.removeRow(row);
        }
    }

}
