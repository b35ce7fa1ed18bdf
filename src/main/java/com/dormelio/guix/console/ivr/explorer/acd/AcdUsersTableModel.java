/*
 * Supplies the ACD user table. loadAllDatas replaces all rows with the AcdAuserRt beans held by
 * the shared IvrPoolNT_Client, and getRowData turns each bean into one row. The add, save and
 * remove hooks keep the ausers map, keyed by getK1, in step with the rows the base class changes.
 * createDefaultBean reads that map to suggest a new ID, and removeBeanEx deletes on the pool
 * before dropping the local entry.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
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

public class AcdUsersTableModel extends TableModelWithAliasCol<AcdAuserRt>{
    static final Log log = LogFactory.getLog();
    
    final Map<Integer, AcdAuserRt> ausers = new TreeMap<Integer, AcdAuserRt>();
    
    public AcdUsersTableModel() {
        // Each put takes the next col value, so the order of these lines fixes the column indexes:
        // the zero-width hidden column is 0 and the visible ones are 1 to 4.
        int col=0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("用户ID", new TableColumnAliasUtil(col++, "用户ID", "用户ID", 100));
        columnAliasMap.put("登录ID", new TableColumnAliasUtil(col++, "登录ID", "登录ID", 100));
        columnAliasMap.put("用户名", new TableColumnAliasUtil(col++, "用户名", "用户名", 200));
        columnAliasMap.put("隶属的组", new TableColumnAliasUtil(col++, "隶属的组", "隶属的组", 200));
        
        TableColumnNameCollectionUtil columnCollectionUtil=new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }
    
    public boolean loadAllDatas() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        app.checkCmsApiReady();
        
        IvrPoolNT_Client pool = app.getIvrPoolNT();

        // Clearing first makes a reload replace the list instead of appending duplicates to it.
        super.clear();
        for(AcdAuserRt bean:pool.getAUsers_TreeMap().values()) {
            super.addRow(bean);
        }

        return true;
    }

    @Override
    public Object[] getRowData(AcdAuserRt bean) {
        // The bean itself fills the hidden first cell so a row's bean can be read back from column
        // 0; the last column is always an empty string.
        return new Object[] {
                bean,
                bean.getPojo().getAcdUserId()
                ,bean.getPojo().getAcdLoginId()
                ,bean.getPojo().getAcdUserName()
                ,""
        };
    }

    public String getDeleteWarnMessage(Collection<AcdAuserRt> deleteTargets) {
        // An empty selection gives an empty message. Otherwise login IDs are joined, e.g. 101 and
        // 102 give "101, 102", and reduceLength gets 2, the length of the trailing ", ".
        if(deleteTargets.isEmpty()) return "";

        StringBuffer sb=new StringBuffer();
        for(AcdAuserRt target:deleteTargets) {
            sb.append(target.getPojo().getAcdLoginId()).append(", ");
        }
        
        Stringtool.reduceLength(sb, 2);
        
        return String.format("删除如下ACD用户:%s\n确认吗?", sb.toString());
    }

    @Override
    public AcdAuserRt createDefaultBean() {
        final TreeSet<Integer> keys = new TreeSet<Integer>(ausers.keySet());
        // Suggests one past the largest key held, e.g. keys {3, 7} give 8; an empty map gives 1.
        int nextKey = keys.isEmpty()? 1: keys.last()+1;
        String loginId= Wftool.inputDialog("输入ACD登录ID", 3, Integer.toString(nextKey),"请输入登录ID:");
        // A null or empty answer cancels creation with null.
        if(loginId==null||loginId.length()==0) return null;
        try {
            // The typed text replaces the suggestion; non-numeric text is logged with its call
            // location and yields null.
            nextKey=Integer.parseInt(loginId);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return null;
        }
        
        AcdAuser auser=new AcdAuser();
        auser.setAcdUserId(nextKey);
        AcdAuserRt bean = new AcdAuserRt(auser);
        return bean;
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
    protected void addBeanAux(AcdAuserRt bean) {
        ausers.put(bean.getK1(), bean);
    }

    @Override
    protected void saveBeanAux(int row, AcdAuserRt bean) {
        ausers.put(bean.getK1(), bean);
    }

    @Override
    protected AcdAuserRt removeBeanEx(AcdAuserRt bean) {
        IvrConsoleApp app=IvrConsoleApp.getApp();
        IvrPoolNT_Client pool=app.getIvrPoolNT();
        // The pool is told to delete first; the result is whatever the map held under getK1, or
        // null if it held nothing.
        pool.saveIvrResObj(bean, PoUpdateAction.Delete);
        return ausers.remove(bean.getK1());
    }

}
