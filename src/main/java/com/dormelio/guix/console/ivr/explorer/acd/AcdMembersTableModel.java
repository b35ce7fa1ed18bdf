/*
 * A table model for the members of one ACD group, one AcdUserGrpMapRt mapping per row.
 * loadAllDatas reads the group's mapped users, skips mappings with no user, orders them by login
 * id and adds them as rows. getRowData fills the fixed columns and leaves the seven live-state
 * columns empty. refreshMemberStates later queries the CMS API for each row and writes the ACD
 * state, call state, extension and host into those columns by index. channels mirrors added and
 * saved rows, and a removal sends a Delete to the IVR pool.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AcdMembersTableModel extends TableModelWithAliasCol<AcdUserGrpMapRt>{

    final static Log log = LogFactory.getLog();
    /**
     * The map is keyed by the user's own acd user id, taken from the user's pojo.
     */
    final Map<Integer, AcdUserGrpMapRt> channels = new TreeMap<Integer, AcdUserGrpMapRt>();
    /**
     * Fixed at construction. Its getK2 is matched against each member's list of logged-in groups.
     */
    final AcdGroupRt acdGrp;

    public AcdMembersTableModel(AcdGroupRt acdGrp){
        this.acdGrp = acdGrp;
        // The 13 columns take indexes 0 to 12 in put order. refreshMemberStates writes into
        // indexes 6, 7, 11 and 12 by number, so reordering these puts shifts where it writes.
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("UserId", new TableColumnAliasUtil(col++, "UserId", "UserId", 100));
        columnAliasMap.put("用户登录ID", new TableColumnAliasUtil(col++, "用户登录ID", "用户登录ID", 100));
        columnAliasMap.put("用户名", new TableColumnAliasUtil(col++, "用户名", "用户名", 100));
        columnAliasMap.put("班长标志", new TableColumnAliasUtil(col++, "班长标志", "班长标志", 100));
        columnAliasMap.put("技能权重", new TableColumnAliasUtil(col++, "技能权重", "技能权重", 100));
        columnAliasMap.put("ACD状态", new TableColumnAliasUtil(col++, "ACD状态", "ACD状态", 100));
        columnAliasMap.put("呼叫状态", new TableColumnAliasUtil(col++, "呼叫状态", "呼叫状态", 100));
        columnAliasMap.put("IP地址", new TableColumnAliasUtil(col++, "IP地址", "IP地址", 100));
        columnAliasMap.put("登录时间", new TableColumnAliasUtil(col++, "登录时间", "登录时间", 100));
        columnAliasMap.put("今日呼总数", new TableColumnAliasUtil(col++, "今日呼总数", "今日呼总数", 100));
        columnAliasMap.put("登录的分机", new TableColumnAliasUtil(col++, "登录的分机", "登录的分机", 100));
        columnAliasMap.put("登录的主机", new TableColumnAliasUtil(col++, "登录的主机", "登录的主机", 100));
        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas(){
        IvrConsoleApp app = IvrConsoleApp.getApp();
        app.getIvrPoolNT();

        Map<String, AcdUserGrpMapRt> m = new TreeMap<String, AcdUserGrpMapRt>();
        // A null member map shows a dialog and returns false without adding any row.
        if(acdGrp.getMappedAUsers() == null){
            Wftool.messageDialog(false, "acdGrp.getMappedAUsers() == null");
            return false;
        }
        for(AcdUserGrpMapRt bean : acdGrp.getMappedAUsers().values()){
            // Mappings without a user are logged and skipped, because getRowData dereferences
            // getUser.
            if(bean.getUser() == null){
                log.error("AcdUserGrpMapRt.getUser is null: %s", bean.getPojo());
                continue;
            }
            // Keying by login id sorts the rows. Two mappings with the same login id keep only the
            // later one, giving a single row.
            m.put(bean.getUser().getLoginId(), bean); //用登录ID排序
        }

        for(AcdUserGrpMapRt bean : m.values()){
            addRow(bean);
        }
        return true;
    }

    @Override
    public Object[] getRowData(AcdUserGrpMapRt o){
        // refreshMemberStates reads element 1 back and casts it to Integer, so this id must arrive
        // there as an Integer.
        return new Object[] {o,
            o.getPojo().getAcdUserId(),
            o.getUser().getPojo().getAcdLoginId(),
            o.getUser().getPojo().getAcdUserName(),
            o.getPojo().isMonitorFlag(),
            o.getPojo().getSkillWeight(),
            "", //ACD状态
            "", //呼叫状态
            "", //IP地址
            "", //登录时间
            "", //今日呼总数
            "", //登录的分机
            "", //登录的主机
        };
    }

    public String getDeleteWarnMessage(Collection<AcdUserGrpMapRt> deleteTargets){
        // There is no early return for an empty collection. It leaves the buffer empty, and the
        // ternary below then returns "".
        StringBuffer sb = new StringBuffer();
        for(AcdUserGrpMapRt h : deleteTargets){
            sb.append(h.getUser().getPojo().getAcdLoginId()).append(", ");
        }
        // The value 2 is the length of the trailing ", " separator.
        Stringtool.reduceLength(sb, 2);
        // The targets are kept for deleteObjects, which iterates over them.
        deleteTargetsList = deleteTargets;
        return sb.length() == 0 ? "" : String.format("删除如下用户:%s\n确认吗?", sb.toString());
    }

    private Collection<AcdUserGrpMapRt> deleteTargetsList;

    @Override
    public AcdUserGrpMapRt createDefaultBean(){
        // No default member bean is produced.
        return null;
    }

    public boolean isAppendEnable(){
        return true;
    }

    public boolean isSaveEnable(){
        return true;
    }

    public boolean isDeleteEnable(){
        return true;
    }

    public boolean isAutoUpdateRow(){
        return true;
    }

    @Override
    protected void addBeanAux(AcdUserGrpMapRt e){
        // The key comes from the user's pojo, while column 1 shows the mapping pojo's
        // getAcdUserId.
        channels.put(e.getUser().getPojo().getAcdUserId(), e);
    }

    @Override
    protected void saveBeanAux(int row, AcdUserGrpMapRt e){
        channels.put(e.getUser().getPojo().getAcdUserId(), e);
    }

    @Override
    protected AcdUserGrpMapRt removeBeanEx(AcdUserGrpMapRt e){
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // As in the group model, the pool Delete is sent before the local entry is removed.
        pool.saveIvrResObj(e, PoUpdateAction.Delete);
        return channels.remove(e.getUser().getPojo().getAcdUserId());
    }

    public void refreshMemberStates(){
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi cmsApi = app.getCmsApi();
        // The assert only runs when assertions are enabled, but the loop relies on a ready cmsApi
        // in any case.
        assert cmsApi != null && cmsApi.isReady();
        // One Ret object is shared by every CMS call in the loop.
        Ret ret = new Ret();
        for(int row = 0; row < this.getRowCount(); row++){
            // Column 1 holds the user id. Unboxing a null there would throw NullPointerException.
            int auserid = (Integer)this.getValueAt(row, 1);
            AcdAuserRt urt = cmsApi.getAcdAUser(auserid, ret);
            List<String> loginedGrps = cmsApi.getLoginedAcdGroups(urt.getLoginId(), ret);
            // Column 6 shows the user's real ACD state only if this group's getK2 is in the user's
            // logged-in groups. Example: groups ["G1"] and getK2 "G1" show the ACD state;
            // otherwise the column shows "Logoff".
            setValueAtX(loginedGrps.contains(acdGrp.getK2()) ? urt.getAcdState() : "Logoff", row, 6);
            IvrChannelRt ch = urt.getWorkingChannel();
            // With no working channel, call state (7), extension (11) and host (12) are cleared.
            // Columns 8 to 10 are never written here and keep the "" set by getRowData.
            if(ch == null){
                setValueAtX("", row, 7);
                setValueAtX("", row, 11);
                setValueAtX("", row, 12);
            } else{
                // The call state is looked up by the channel's name.
                String callState = cmsApi.getCallState(ch.getChannelName(), ret);
                setValueAtX(callState, row, 7);
                setValueAtX(ch.getPojo().getAphoneNumber(), row, 11);
                setValueAtX(ch.getPojo().getAhostIp(), row, 12);
            }
        }
    }

    private void deleteObjects(){
        // getDeleteWarnMessage must have run first; until then deleteTargetsList is null. One
        // message is shown per target, with the user's name.
        for(AcdUserGrpMapRt v : this.deleteTargetsList){
            ToolClass.showMessage(null, v.getUser().getPojo().getAcdUserName());
        }
    }
}
