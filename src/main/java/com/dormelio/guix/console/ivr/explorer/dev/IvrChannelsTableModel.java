/*
 * Backs a Swing table of the IVR channels that belong to one host and one channel group.
 * loadAllDatas copies the matching channels from the application's IVR pool into rows, then calls
 * refreshChannelStates. That method asks the CMS API for each channel's call summary and the
 * channel's IVR API for its physical state, and writes both into cells that start blank. Column 0
 * holds the IvrChannelRt itself, and rows are read back from there. The channels map mirrors beans
 * passed through the base class add, save and remove hooks, keyed by getK1.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class IvrChannelsTableModel extends TableModelWithAliasCol<IvrChannelRt> {

    /**
     * Keyed by getK1 and kept sorted by the TreeMap; putting a bean whose key is already present
     * replaces the earlier entry.
     */
    final Map<Integer, IvrChannelRt> channels = new TreeMap<>();
    /**
     * hostId and chGrpId together decide which pool channels loadAllDatas shows, and
     * createDefaultBean stamps them on each new channel.
     */
    int hostId;
    int chGrpId;

    public IvrChannelsTableModel(int hostId, int chGrpId) {
        super();
        this.hostId = hostId;
        this.chGrpId = chGrpId;

        // col++ numbers the aliases in insertion order, which fixes the indexes used elsewhere: 5
        // is the physical state, and 9, 10 and 11 are the call listener id, serial and state.
        // Reordering these lines must be matched in getRowData, fillCallStateSummary and
        // refreshChannelStates.
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("通道ID", new TableColumnAliasUtil(col++, "通道ID", "通道ID", 50));
        columnAliasMap.put("通道名称", new TableColumnAliasUtil(col++, "通道名称", "通道名称", 80));
        columnAliasMap.put("通道号", new TableColumnAliasUtil(col++, "通道号", "通道号", 50));
        columnAliasMap.put("信令类型", new TableColumnAliasUtil(col++, "信令类型", "信令类型", 80));
        columnAliasMap.put("物理状态", new TableColumnAliasUtil(col++, "物理状态", "物理状态", 80));
        columnAliasMap.put("座席IP地址", new TableColumnAliasUtil(col++, "座席IP地址", "座席IP地址", 100));
        columnAliasMap.put("座席分机号码", new TableColumnAliasUtil(col++, "座席分机号码", "座席分机号码", 100));
        columnAliasMap.put("通道行为类型", new TableColumnAliasUtil(col++, "通道行为类型", "通道行为类型", 100));
        columnAliasMap.put("呼叫监听器ID", new TableColumnAliasUtil(col++, "呼叫监听器ID", "呼叫监听器ID", 100));
        columnAliasMap.put("呼叫序列号", new TableColumnAliasUtil(col++, "呼叫序列号", "呼叫序列号", 100));
        columnAliasMap.put("呼叫状态", new TableColumnAliasUtil(col++, "呼叫状态", "呼叫状态", 100));

        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas() {
        super.clear();
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        for (IvrChannelRt bean : pool.getIvrChannels_TreeMap().values()) {
            // A channel is skipped unless both ids match: with hostId 1 and chGrpId 2, a channel
            // of host 1 in group 3 is left out.
            if (bean.getPojo().getIvrHostId() != hostId || bean.getPojo().getIvrChGrpId()!= chGrpId) {
                continue;
            }
            addRow(bean);
        }

        refreshChannelStates();

        return true;
    }

    @Override
    public Object[] getRowData(IvrChannelRt o) {
        // The physical-state cell and the three call-summary cells start as empty strings, and
        // refreshChannelStates fills them after the rows exist.
        return new Object[]{o, o.getPojo().getIvrChannelId(), o.getPojo().getChannelName(),
            o.getPojo().getChannelNo(),
            o.getPojo().getSignalingType(),
            "",
            o.getPojo().getAhostIp(), o.getPojo().getAphoneNumber(),
            o.getPojo().getChannelActType(),
            "",
            "",
            ""
        };
    }

    private void fillCallStateSummary(int row, CallStateSummary sum) {
        // A null summary blanks all three call cells instead of leaving values from an earlier
        // refresh.
        setValueAtX(sum == null ? "" : sum.getCallLinsterId(), row, 9);
        setValueAtX(sum == null ? "" : sum.getCallSerial(), row, 10);
        setValueAtX(sum == null ? "" : sum.getCallState(), row, 11);
    }

    public String getDeleteWarnMessage(Collection<IvrChannelRt> deleteTargets) {
        StringBuffer sb = new StringBuffer();
        for (IvrChannelRt h : deleteTargets) {
            sb.append(h.getPojo().getChannelName()).append(", ");
        }
        // 2 is the length of the ", " appended after each name; names A and B build "A, B, "
        // before this call.
        Stringtool.reduceLength(sb, 2);

        // With no targets the buffer is empty, so the result is an empty string rather than a
        // prompt.
        return sb.length() == 0 ? "" : String.format("删除如下通道:%s\n确认吗?", sb.toString());
    }

    @Override
    public IvrChannelRt createDefaultBean() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi api = app.checkCmsApiReady();
        Ret ret = new Ret();
        // The new id comes from the CMS server's id sequence for IvrChannelRt's class name, not
        // from the local channels map.
        int nk = api.getNextId(IvrChannelRt.class.getName(), ret);

        IvrChannel h = new IvrChannel();
        h.setIvrChannelId(nk);
        // Setting host and group makes the new channel pass the filter in loadAllDatas.
        h.setIvrHostId(hostId);
        h.setIvrChGrpId(chGrpId);

        IvrChannelRt b = new IvrChannelRt(h);
        return b;
    }

    public boolean isAppendEnable() {
        return false;
    }

    public boolean isSaveEnable() {
        return true;
    }

    public boolean isDeleteEnable() {
        return true;
    }
    
    public boolean isAutoUpdateRow() {
        return true;
    }

    @Override
    protected void addBeanAux(IvrChannelRt e) {
        channels.put(e.getK1(), e);
    }

    @Override
    protected void saveBeanAux(int row, IvrChannelRt e) {
        channels.put(e.getK1(), e);
    }

    @Override
    protected IvrChannelRt removeBeanEx(IvrChannelRt e) {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // The delete is sent through the pool before the local entry is dropped; the result is the
        // removed bean, or null when the key was not in the map.
        pool.saveIvrResObj(e, PoUpdateAction.Delete);
        return channels.remove(e.getK1());
    }

    public void refreshChannelStates() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi cmsApi = app.getCmsApi();
        Ret ret = new Ret();
        for (int row = 0; row < getRowCount(); row++) {
            // Column 0 holds the row's bean, as placed there by getRowData.
            IvrChannelRt chrt = (IvrChannelRt) getValueAt(row, 0);
            CallStateSummary sum = cmsApi.getChannelCallStateSummary(chrt.getChannelName(), ret);
            fillCallStateSummary(row, sum);

            // 物理状态由通道所属的IVR接口查询，接口不可用时标记为无效
            IvrClientApi ivrApi = app.checkIvrApiReady(chrt.getChannelName());
            if (ivrApi != null) {
                String pstate = ivrApi.getChannelPhysicState(chrt.getChannelName(), ret);
                setValueAtX(pstate, row, 5);
            } else {
                setValueAtX("(无效)", row, 5);
            }

        }
    }

}
