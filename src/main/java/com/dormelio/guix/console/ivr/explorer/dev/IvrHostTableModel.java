/*
 * Backs a Swing table of every IVR host in the application's IVR pool. Each row holds the bean
 * itself in hidden column 0, followed by the host's id, IP address and agent name. A new host gets
 * an id typed by the user, proposed as one past the highest key in the local hosts map. The base
 * class hooks keep that map in step with rows that are added, saved or removed. Deletes are sent
 * through the pool.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class IvrHostTableModel extends TableModelWithAliasCol<IvrHostRt> {

    static final Log log = LogFactory.getLog();
    /**
     * Local copy of the table's beans keyed by getK1; createDefaultBean reads its highest key to
     * propose the next id.
     */
    final Map<Integer, IvrHostRt> hosts = new TreeMap<>();

    public IvrHostTableModel() {
        super();

        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("主机ID", new TableColumnAliasUtil(col++, "主机ID", "主机ID", 100));
        columnAliasMap.put("IP地址", new TableColumnAliasUtil(col++, "IP地址", "IP地址", 100));
        columnAliasMap.put("代理名称", new TableColumnAliasUtil(col++, "代理名称", "代理名称", 200));

        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        // The readiness check runs before the pool is read.
        app.checkCmsApiReady();
        IvrPoolNT_Client pool = app.getIvrPoolNT();

        for (IvrHostRt bean : pool.getIvrHosts_TreeMap().values()) {
            addRow(bean);
        }
        return true;
    }

    @Override
    public Object[] getRowData(IvrHostRt o) {
        return new Object[]{o
            , o.getPojo().getIvrHostId()
            , o.getPojo().getHostIp()
            , o.getPojo().getBcaAgentName()
        };
    }

    public String getDeleteWarnMessage(Collection<IvrHostRt> deleteTargets) {
        StringBuffer sb = new StringBuffer();
        for (IvrHostRt h : deleteTargets) {
            sb.append(h.getPojo().getHostIp()).append(", ");
        }
        // 2 matches the final ", ", so hosts A and B give "A, B"; unlike the channel model, an
        // empty selection still produces the formatted prompt.
        Stringtool.reduceLength(sb, 2);

        return String.format("删除如下主机:%s\n确认吗?", sb.toString());
    }

    @Override
    public IvrHostRt createDefaultBean() {
        TreeSet<Integer> ks = new TreeSet<>(hosts.keySet());
        // Proposes one past the largest key, or 1 when there are no hosts: keys 1, 2 and 5 give 6.
        int nk = (ks.isEmpty() ? 1 : ks.last() + 1);
        String s = Wftool.inputDialog("输入日志级别", 3, Integer.toString(nk), "请输入级别:");
        // A cancelled or empty dialog returns null, and no bean is created.
        if (s == null || s.length() == 0) {
            return null;
        }

        try {
            // The typed value replaces the proposal; non-numeric text such as "abc" throws, is
            // logged, and makes the method return null.
            nk = Integer.parseInt(s);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }

        IvrHost h = new IvrHost();
        h.setIvrHostId(nk);
        IvrHostRt b = new IvrHostRt(h);
        return b;
    }

    public boolean isAppendEnable() {
        return true;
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
    protected void addBeanAux(IvrHostRt e) {
        hosts.put(e.getK1(), e);
    }

    @Override
    protected void saveBeanAux(int row, IvrHostRt e) {
        hosts.put(e.getK1(), e);
    }

    @Override
    protected IvrHostRt removeBeanEx(IvrHostRt e) {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // The delete goes through the pool first, then the local entry is dropped; returns null if
        // the key was absent.
        pool.saveIvrResObj(e, PoUpdateAction.Delete);
        return hosts.remove(e.getK1());
    }

}
