/*
 * A panel that lists ACD groups in a table built from AcdGrpsTableModel and wrapped in a
 * JTableWorkPanel. Construction runs in a fixed order: BorderLayout is set, the table panel is
 * added at the centre, and column 0 is hidden. Column 0 holds the row's group object itself. A
 * double click reads that object back and passes it to the owning IvrExplorerDockForm, which is
 * then asked to switch to the "AcdGrpForm" sub-panel in "Edit" mode.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class AcdGrpsForm extends JPanel{

    public AcdGrpsForm(IvrExplorerDockForm ivrExplorerDockForm){
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        // initComponents must run before wfinit, because wfinit adds the table with a
        // BorderLayout.CENTER constraint.
        initObject();
    }

    private void initObject(){
        initComponents();
        wfinit();
    }

    public IvrExplorerDockForm getIvrExplorerDockForm(){
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm){
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }

    private void wfinit(){
        tableModel = new AcdGrpsTableModel();
        p = new JTableWorkPanel(tableModel, false, true);
        // Instance field initializers run before the constructor body, so ml already holds its
        // listener when this line runs.
        p.getJtable().addMouseListener(ml);
        p.setMainLayoutType(1, 0);
        add(p, BorderLayout.CENTER);

        // This call must come after p is created, since edwardInit reads p's table.
        edwardInit();
    }

    private void initComponents(){
        setLayout(new BorderLayout());
    }

    public void edwardInit(){
        // 隐藏第0列（存放行对象）
        final TableColumn column = p.getJtable().getColumn(0);
        // Zeroing both the minimum and maximum width keeps the column from being dragged open. The
        // row object stays in the model, where getValueAt still reaches it.
        column.setMinWidth(0);
        column.setMaxWidth(0);
    }

    /**
     * 双击发生的事件
     */
    final MouseListener ml = new MouseAdapter() {

        public void mouseClicked(final MouseEvent e){
            // Single clicks are ignored; only a click count of exactly 2 acts.
            if(e.getClickCount() == 2){
                AcdGroupRt value = null;

                int xNum = 0;
                int yNum = 0;
                try{
                    xNum = p.getJtable().getSelectedRow();
                    yNum = p.getJtable().getSelectedColumn();

                    // getSelectedRow returns -1 when nothing is selected. No panel is opened then.
                    if(xNum < 0){
                        return;
                    }
                    // The cast depends on column 0 holding the AcdGroupRt, as
                    // AcdGrpsTableModel.getRowData puts it there.
                    value = (AcdGroupRt)p.getJtable().getValueAt(xNum, 0);
                } catch(Exception ex){
                    System.out.println("====取得表格一行数据时的异常开始=======");
                    ex.printStackTrace();
                    System.out.println("====取得表格一行数据时的异常结束=======");
                }
                changeToAttrbutePanel(value);
            }
        }
    };

    /**
     * 切换到ACD组编辑面板
     */
    public void changeToAttrbutePanel(AcdGroupRt bean){
        // An exception from either call below is printed and not rethrown to the mouse handler.
        try{
            ivrExplorerDockForm.setAcdGroupRt(bean);
            ivrExplorerDockForm.switchSubPanel("AcdGrpForm", "Edit");
        } catch(Exception e){
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
    }

    //Variable
    AcdGrpsTableModel tableModel;

    JTableWorkPanel p = null;
    IvrExplorerDockForm ivrExplorerDockForm;
}
