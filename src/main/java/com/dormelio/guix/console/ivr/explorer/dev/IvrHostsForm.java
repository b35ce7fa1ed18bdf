/*
 * Swing panel that shows the host table in a JTableWorkPanel. On a double-click it hands the
 * clicked host to the owning IvrExplorerDockForm and switches that form to the host edit
 * sub-panel. The constructor sets a BorderLayout before wfinit adds the work panel at the centre.
 * wfinit then hides column 0, which still carries the IvrHostRt that the click handler reads back.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.table.TableColumn;

public class IvrHostsForm extends JPanel {

    /**
     * Created in wfinit; edwardInit and the mouse listener both use it, so they depend on wfinit
     * having run.
     */
    JTableWorkPanel p = null;
    IvrHostTableModel tableModel;
    IvrExplorerDockForm ivrExplorerDockForm;

    public IvrHostsForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        initObject();
    }

    private void initObject() {
        initComponents();

        wfinit();
    }

    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }

    private void initComponents() {
 

        setLayout(new BorderLayout());
    }

    private void wfinit() {
        tableModel = new IvrHostTableModel();
        p = new JTableWorkPanel(tableModel, false, true);
        // ml is an instance field, so it is initialized before the constructor body runs and is
        // already set here.
        p.getJtable().addMouseListener(ml);
        p.setMainLayoutType(1, 0);
        add(p, BorderLayout.CENTER);

        edwardInit();
    }
    
    /**
     * 隐藏第0列（行对象列）
     */
    public void edwardInit() {
        TableColumn column = p.getJtable().getColumn(0); 
        // Zero minimum and maximum widths hide the column, while getValueAt(row, 0) still returns
        // the bean.
        column.setMinWidth(0);
        column.setMaxWidth(0);
    }
    
    //双击表格事件
    final MouseListener ml = new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
            //双击事件
            if (e.getClickCount() == 2) {
                IvrHostRt value = null;
                int xNum = 0;
                int yNum = 0;
                // If reading the row fails, value stays null and the edit panel is not opened.
                try {
                    //获取当前行的值
                    xNum = p.getJtable().getSelectedRow();
                    yNum = p.getJtable().getSelectedColumn();
                    value = (IvrHostRt) p.getJtable().getValueAt(xNum, 0);
                } catch (Exception ex) {
                    System.out.println("====取得表格一行数据时的异常开始=======");
                    ex.printStackTrace();
                    System.out.println("====取得表格一行数据时的异常结束=======");
                }

                //替换为属性窗口
                if (value != null) {
                    changeToAttrbutePanel(value);
                }
            }
        }
    };

    public void changeToAttrbutePanel(IvrHostRt bean) {
        try {
            //设置当前要编辑的实例
            ivrExplorerDockForm.setIvrHostRt(bean);
            ivrExplorerDockForm.switchSubPanel("IvrHostForm", "Edit");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
    }

}
