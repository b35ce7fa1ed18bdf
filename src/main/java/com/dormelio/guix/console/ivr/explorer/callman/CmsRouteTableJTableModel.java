/*
 * Backs the route table by reading and writing CmsRoute records. Every persistence call opens a
 * handle named "bcacc", reads the Ret result and then frees the handle; the result is read before
 * freeing because the free call reuses the same Ret. refreshAll loads all routes with one HQL
 * query and is run by the constructor and by loadAllDatas. New beans get the highest stored
 * routeId plus one. Cell edits are written into the bean and saved at once through the IVR pool
 * client, while deletes go through the persistence API. Help text is stored as a zipped byte array
 * and shown unzipped.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.List;

public class CmsRouteTableJTableModel extends TableModelWithAliasCol<CmsRoute> {
    public CmsRouteTableJTableModel(){
        int col=0;
        //下面是隐藏列
        columnAliasMap.put("hiddenColumn",new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn",0));       
        //下面是显示列
        columnAliasMap.put("routeId",new TableColumnAliasUtil(col++, "路由ID", "routeId",80));
        columnAliasMap.put("routeName",new TableColumnAliasUtil(col++, "路由名称", "routeName",150));
        columnAliasMap.put("chCheckEnable",new TableColumnAliasUtil(col++, "通道状态检测开关", "chCheckEnable",80));       
        columnAliasMap.put("helpInfo",new TableColumnAliasUtil(col++, "帮助信息", "helpInfo",80));
           
        TableColumnNameCollectionUtil columnCollectionUtil=new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
        // The ret field is declared below, but Java runs field initializers before the constructor
        // body, so it is already set when this load uses it.
        refreshAll();
    }

    /**
     * Shared by refreshAll, removeBeanEx and getNextRouteSerial; each of them reads its outcome
     * before the next call overwrites it.
     */
    final Ret ret=new Ret();
    
    public boolean loadAllDatas() {
        // Reports whether the load succeeded; on failure the current rows are kept.
        return refreshAll();        
    }

  

    @Override
    public Object[] getRowData(CmsRoute o) {
        return new Object[]{o,
            o.getRouteId(),           
            o.getRouteName(),
            o.isChCheckEnable(),
            Ziptool.unzipByteArrayToString(o.getHelpInfo()),
            
            };
    }
    
    public String getDeleteWarnMessage(Collection<CmsRoute> deleteTargets) {
        // An empty selection gives an empty message.
        if (deleteTargets.isEmpty())
            return "";
        StringBuffer sb=new StringBuffer();
        for (CmsRoute h:deleteTargets) {
            sb.append(h.getRouteName()).append(", ");
        }
        // Cuts two characters, the length of the ", " separator appended after the last name.
        Stringtool.reduceLength(sb, 2);
        return String.format("删除如下中继路由:%s\n确认吗?", sb.toString());
    }


    @Override
    public CmsRoute createDefaultBean() {
        // Uses the highest stored route id plus one, or -1 if the lookup failed.
        int serial=getNextRouteSerial();
        CmsRoute b=new CmsRoute(serial, 0, 0, "", "", 0, true,"","","",null,null);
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
        return false;
    }
   
    @Override
    protected void addBeanAux(CmsRoute e) {
     
    }

  
    public boolean updateCellToBean(int row,int col) {   
        // Column 0 holds the CmsRoute bean itself, as set in getRowData.
        CmsRoute e=(CmsRoute)this.getValueAt(row, 0);       
        Object val=this.getValueAt(row, col);
        switch (col) {
            // The route id column cannot be edited; returning false skips the save.
            case 1:   
                return false; //不能修改            
            case 2:
                e.setRouteName((String)val);
                break;
            case 3:
                // This column holds a Boolean, the value that getRowData takes from
                // isChCheckEnable.
                e.setChCheckEnable((Boolean)val);
                break;
            case 4:
                // The edited text is zipped back to bytes, the reverse of what getRowData does.
                e.setHelpInfo(Ziptool.zipStringToByteArray((String)val));
                break;
            default:
                return false;
        }
        // Every accepted edit is saved at once, and each save shows a success or failure dialog.
        saveBeanAux(row,e);  
        return true;
    }

    @Override
    protected void saveBeanAux(int row, CmsRoute e) {
        IvrConsoleApp app=IvrConsoleApp.getApp();
        IvrPoolNT_Client pool=app.getIvrPoolNT();     
        // Looks up the route with the same id in the pool's runtime objects; if none exists, the
        // edited bean is wrapped in a new one, otherwise properties are copied between the edited
        // bean and the existing one's pojo.
        CmsRouteRt bindBean=pool.getCallRoute(e.getRouteId());
        if (bindBean==null) {
            bindBean=new CmsRouteRt(e);
        } else {
            PropertyTool.copyProperties(bindBean.getPojo(), e);
        }
        // SaveOrUpdate lets new and existing routes go through the same call.
        Ret ret=pool.saveIvrResObj(bindBean,PoUpdateAction.SaveOrUpdate);
        if (ret.isRetSuccess()) {
             Wftool.messageDialog(true, "保存完毕。");
        } else {
            Wftool.messageDialog(false, "保存失败:"+ret.toString());
        }
    }

    @Override
    protected CmsRoute  removeBeanEx(CmsRoute e) {
        PersistClientApi psapi=getPsApi();
        int handle=psapi.getHandle("bcacc", ret);
        psapi.updatePo(handle, PoUpdateAction.Delete, e, ret);
        // The result is captured before freeHandle, which reuses the shared Ret and would
        // overwrite it.
        boolean deleted=ret.isRetSuccess();
        String deleteInfo=ret.getInfoString();
        psapi.freeHandle(handle, ret);
        if (!deleted) {
            Wftool.messageDialog(false, "删除失败:"+deleteInfo);
        }
        // The bean is returned whether or not the delete succeeded; a failure only shows a dialog.
        return e;
    }

    public boolean refreshAll() {
        PersistClientApi psapi=getPsApi();
        int handle=psapi.getHandle("bcacc", ret);
        // Makes sure the CmsRoute class is loaded on this handle before it is queried.
        psapi.checkPoClassLoaded(handle,CmsRoute.class.getName(),ret);
        String hql=String.format("from %s t", CmsRoute.class.getName());
        List<CmsRoute>datas=psapi.hqlQuery(handle, hql, ret);
        boolean loaded=ret.isRetSuccess();
        String loadInfo=ret.getInfoString();
        psapi.freeHandle(handle, ret);
        if (!loaded) {
            Wftool.messageDialog(false, "加载路由失败:"+loadInfo);
            return false;
        }
        // Clearing happens only after a successful load, so a failed reload leaves the existing
        // rows in place.
        super.clear();
        for (CmsRoute bean:datas) {           
            this.addRow(bean);
        }
        return true;
    }
   
    
     private PersistClientApi getPsApi()    {
         IvrConsoleApp  app=IvrConsoleApp.getApp();
         app.checkPersistClientReady();
         return app.getPersistClientApi();
     }
     
     private int getNextRouteSerial() {
        PersistClientApi  psApi=getPsApi();
        int handle=psApi.getHandle("bcacc", ret);
        try {
            // Asks for the highest stored routeId as one aggregate value.
            String  hql=String.format("select max(t.routeId) from %s t",CmsRoute.class.getName());
            Object val=psApi.hqlQuery_uniqueResult(handle, hql, ret);
            if (ret.isRetSuccess()) {
                // No stored routes make the aggregate null, so the first id is 1.
                if (val==null) {
                    return 1;
                } else {
                    // Read as a Number so that any numeric type returned works; for example, a
                    // maximum of 5 gives 6.
                    Number n=(Number)val;
                    return n.intValue()+1;
                }
            } else {
                Wftool.messageDialog(false, "创建路由选择单元失败:"+ret.getInfoString());
                // Both failure paths show a dialog and return -1.
                return -1;
            }
        } catch( Exception ex) {
            Wftool.messageDialog(false, "创建路由选择单元失败:"+ex.toString());
             return -1;
        } finally {
            // The finally block frees the handle on every path, including the early returns and an
            // exception.
            psApi.freeHandle(handle, ret);
        }
    }
     
}
