/*
 * Supplies the rows and columns for the active-call table. The constructor defines ten columns:
 * column 0 is a zero-width column holding the bean itself, followed by nine display columns.
 * refreshAll clears the table, fetches the active-call map from the CMS client API, adds the calls
 * in ascending key order and then runs refreshAllChannelStates. That pass queries each row's
 * caller and called channel and writes the results into the two state columns. getRowData leaves
 * those columns as empty strings, so states only appear after the state pass has run.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.I_ProgressAct;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActiveCallsTableModel extends TableModelWithAliasCol<ActiveCallBean> {
    final   Map<Integer,ActiveCallBean>hosts=new TreeMap<Integer,ActiveCallBean>();    
    public ActiveCallsTableModel(){
        // The index grows by one per put, giving columns 0 through 9; the array built in
        // getRowData must follow the same order.
        int col=0;
        // A width of 0 hides this column, which carries the bean object itself rather than a
        // display value.
        columnAliasMap.put("hiddenColumn",new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn",0));
        //下面是显示列
        columnAliasMap.put("callSerial",new TableColumnAliasUtil(col++, "呼叫序列号", "callSerial",90));
        columnAliasMap.put("instId",new TableColumnAliasUtil(col++, "实例id", "instId",60));
        columnAliasMap.put("callerChannel",new TableColumnAliasUtil(col++, "主叫通道", "callerChannel",80));
        columnAliasMap.put("callerNumber",new TableColumnAliasUtil(col++, "主叫号码", "callerNumber",80));
        columnAliasMap.put("callerState",new TableColumnAliasUtil(col++, "主叫状态", "callerState",80));
        
        columnAliasMap.put("calledChannel",new TableColumnAliasUtil(col++, "被叫通道", "calledChannel",80));
        columnAliasMap.put("calledNumber",new TableColumnAliasUtil(col++, "被叫号码", "calledNumber",80));
        columnAliasMap.put("calledState",new TableColumnAliasUtil(col++, "被叫状态", "calledState",80));
        columnAliasMap.put("startTime",new TableColumnAliasUtil(col++, "发起时间", "startTime",120));
        
        TableColumnNameCollectionUtil columnCollectionUtil=new TableColumnNameCollectionUtil(columnAliasMap);
        // Headers come from the alias map filled above, so any new column must be added before
        // this call.
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas() {
       
        return true;
    }
   

    @Override
    public Object[] getRowData(ActiveCallBean o) {
        // Positions match the column indexes: 0 is the bean, 5 and 8 are empty placeholders for
        // the caller and called states that the state pass fills, and 9 is the formatted creation
        // time.
        return new Object[]{o,
            o.getCallSerial(),        
            o.getInstId(),
            o.getCallerChannel(),
            o.getCallerNumber(),
            "",
            
            o.getCalledChannel(),
            o.getCalledNumber(),
            "",
            
            Timetool.getTimeString(o.getCreateTime()),          
             };
    }

    public String getDeleteWarnMessage(Collection<ActiveCallBean> deleteTargets) {
        // Returns the same refusal text whatever the targets, including an empty collection.
        return "不允许删除";
    }

    @Override
    public ActiveCallBean createDefaultBean() {
        int id=2;
        ActiveCallBean b=new ActiveCallBean(0L, 0);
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
    protected void addBeanAux(ActiveCallBean e) {
       
    }

 

    @Override
    protected void saveBeanAux(int row, ActiveCallBean e) {
       
    }

    @Override
    protected ActiveCallBean  removeBeanEx(ActiveCallBean e) {
      return e;
    }

   
   void refreshAll() {
       // The rows are cleared before the fetch; if the API returns null, the table stays empty and
       // the state pass then loops over zero rows.
       super.clear();
       //取出活动呼叫
       IvrConsoleApp app=IvrConsoleApp.getApp();
       BcaCmsClientApi api=app.checkCmsApiReady();
       Ret ret=new Ret();
       Map<Long,ActiveCallBean>activeCalls=api.getActiveCalls(ret);
       if (activeCalls!=null) {
           // Copying into a TreeMap orders the rows by ascending call key; for example, keys 7, 3
           // and 12 become rows 3, 7 and 12.
           TreeMap<Long,ActiveCallBean>m=new TreeMap<>(activeCalls);
           for (ActiveCallBean bean:m.values()) {
               this.addRow(bean);
           }
       }
       // Fills the caller and called state columns of the rows just added.
       refreshAllChannelStates();
   }
        
   public  void refreshAllChannelStates() {   
       IvrConsoleApp app=IvrConsoleApp.getApp();
       BcaCmsClientApi api=app.checkCmsApiReady();
       Ret ret=new Ret();
       // The cancel callback only sets this flag; the loop checks it once per row, after that
       // row's two states have been written.
       final AtomicBoolean cancelFlag=new AtomicBoolean(false);
       I_ProgressAct cancelAct=new I_ProgressAct() {
            @Override
            public void cancelProgress() {
               cancelFlag.set(true);
            }
       };
        ProgressbarWindow bar=null;
        // The progress window appears only above 100 rows: 100 rows show no window, while 101 rows
        // show one with a maximum of 101.
        if (this.getRowCount()>100) {
            bar=new ProgressbarWindow("读取通道状态....", cancelAct);
            bar.setMaximum(this.getRowCount());
            bar.setVisible(true);
        }
        for (int row=0;row<this.getRowCount();row++) {
            ActiveCallBean bean=super.getBeanByRow(row);
            assert(bean !=null);
            if (bar !=null) {
                  // The value is the zero-based row index, so the last value shown is the row
                  // count minus one.
                  bar.setValue(row);
                  bar.setText(String.format("%d(%s)", bean.getCallSerial(), bean.getCallerChannel()));
            }
            //先获得主叫状态
            String s=api.getCallState(bean.getCallerChannel(), ret);
            // Column 5 is the caller-state column.
            setValueAtX((s==null) ? "" : s, row,5);
            //再获得被叫状态
            s=bean.getCalledChannel().isEmpty() ? "" : api.getCallState(bean.getCalledChannel(), ret);
            setValueAtX((s==null) ? "" : s, row,8);
            if (cancelFlag.get()) {
                  break;
              }     
          // Pauses after each row, so the time the whole pass takes grows with the number of rows.
          Toolfunc.sleep(1);
        }
        // The bar is null when the table had 100 rows or fewer.
        if (bar !=null) {
           bar.close(); 
        }
    }
}
