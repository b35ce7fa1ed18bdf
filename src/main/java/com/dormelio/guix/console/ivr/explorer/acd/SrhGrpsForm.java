/*
 * Shows the ACD search groups as a table and opens one for editing on a double-click. wfinit wraps
 * a SrhGrpsTableModel in a JTableWorkPanel, hides column 0, which holds the row's AcdSrhGrpRt, and
 * adds a mouse listener. On a double-click the bean is read from column 0 of the selected row and
 * handed to the IvrExplorerDockForm, which is then switched to its "SrhGrpForm" subpanel in "Edit"
 * mode. initObject runs initComponents before wfinit so the BorderLayout is in place when the work
 * panel is added.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.table.TableColumn;

/**
 * 用来创建和显示ACD搜索组列表的面板
 */
public class SrhGrpsForm extends JPanel {
    SrhGrpsTableModel tableModel;
    
    IvrExplorerDockForm ivrExplorerDockForm;

    /**
     * 构造器
     * @param ivrExplorerDockForm 传递父类引用
     */
    public SrhGrpsForm(IvrExplorerDockForm ivrExplorerDockForm){
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        initObject();
    }

    private void initObject(){
        initComponents();
        wfinit();
    }

    /**
     * 返回父类引用
     * @return  IvrExplorerDockForm
     */
    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    /**
     * 设置父类引用
     * @param ivrExplorerDockForm 父类引用
     */
    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }

    /**
     * 业务参数或初始化
     */
    private void wfinit(){
        tableModel=new SrhGrpsTableModel();
        
        JTableWorkPanel workPanel =new JTableWorkPanel(tableModel, false,true);
        workPanel.setMainLayoutType(1, 0);

        //在表格添加鼠标事件
        MouseListener mouseListener=new MouseAdapter()  { 
            @Override
            public void mouseClicked(MouseEvent e) 
            { 
                // Single clicks are ignored; only a click count of 2 opens the selected group.
                if (e.getClickCount()==2)  //双击
                {
                    AcdSrhGrpRt value=null;
                    int xNum=0,yNum=0;
                    try
                    {
                         // With no row selected, the row index is -1 and nothing is opened.
                         xNum=workPanel.getJtable().getSelectedRow();
                         if (xNum < 0) return;
                         yNum=workPanel.getJtable().getSelectedColumn();
                        // Column 0 is read whatever cell was clicked, because that hidden cell
                        // holds the row's AcdSrhGrpRt bean.
                        value = (AcdSrhGrpRt)workPanel.getJtable().getValueAt(xNum, 0);
                    }
                    catch (Exception ex) {
                        System.out.println("====取得表格一行数据时的异常开始=======");
                        ex.printStackTrace();
                        System.out.println("====取得表格一行数据时的异常结束=======");
                    }
   
                    //到编辑面板中显示相应的对象属性
                    changeToAttrbutePanel(value);
                }
                
            } 
        };        
        //隐藏第一列
        TableColumn col = workPanel.getJtable().getColumn(0);  //得到TableColumn
        // Setting both minimum and maximum width to 0 hides the column from view while its values
        // stay readable through getValueAt.
        col.setMinWidth(0);  
        col.setMaxWidth(0);
        workPanel.getJtable().addMouseListener(mouseListener);
        
        // CENTER relies on the BorderLayout set by initComponents, which initObject runs first.
        add(workPanel,BorderLayout.CENTER);
    }

    /**
     * 变换到编辑面板AcdSrhGrpForm并传递引用
     * @param bean  AcdSrhGrpRt
     */
    public void changeToAttrbutePanel(AcdSrhGrpRt bean){
        // The dock form gets the bean before the switch to the "SrhGrpForm" subpanel in "Edit"
        // mode; an exception from either step is printed and not rethrown.
        try{
            ivrExplorerDockForm.setAcdSrhGrpRt(bean);
            ivrExplorerDockForm.switchSubPanel("SrhGrpForm", "Edit");
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
    }

    private void initComponents(){
        
        setLayout(new BorderLayout());
        
    }

}
