/*
 * Swing panel that edits one CmsMovableNumRange row of a table. rebind loads a bean and its row
 * index into the start and end number fields and the help text area. setDoType picks edit or add
 * mode and retitles the border. Pressing the button runs checkField, copies the parsed fields into
 * the bound bean and sends it to ICTool.doUpdate or ICTool.doInsert as a one-element list. A
 * successful update refills the table row through the data handler. A successful insert has the
 * table model create a new bean, and the parent form's table then selects that row.
 * setTableDataHandler, setParentContentContainer, setDoType and a non-null rebind must all come
 * before the button is pressed.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.guix.console.ivr.explorer.setting.MovablePhoneNumberRangeForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.MovablePhoneNumberRangeFormTableModel;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class MovablePhoneNumberRangeFormTableRowEditorForm extends javax.swing.JPanel implements  I_TableRowGuiBinder<CmsMovableNumRange>{

    /**
     * Creates new form MovablePhoneNumberRangeFormTableRowEditorForm
     */
    public MovablePhoneNumberRangeFormTableRowEditorForm() {
        // initComponents must run first. rebind, setDoType and checkField all use components
        // created there, and calling them earlier would hit null fields.
        initComponents();
    }

    /**
     * Builds the editor components and lays them out.
     */
    private void initComponents() {

        mainContentPanel = new JPanel();
        startPhoneNumber_Label = new JLabel();
        endPhoneNumber_Label = new JLabel();
        SortOrder_Label = new JLabel();
        endPhoneNumber_Field = new JTextField();
        startPhoneNumber_Field = new JTextField();
        jButton1 = new JButton();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        helpInfo_Field = new JTextArea();
        jLabel6 = new JLabel();

        // setDoType later keeps this text as the part before ">>" and appends the mode name to it.
        mainContentPanel.setBorder(BorderFactory.createTitledBorder("可变号码区域登记"));

        startPhoneNumber_Label.setText("开始号码：");

        endPhoneNumber_Label.setText("结束号码：");

        SortOrder_Label.setText("帮助信息：");

        jButton1.setText("确定");
        // The anonymous listener only forwards the event to jButton1ActionPerformed, which holds
        // all of the save logic.
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel5.setText("*整数类型");

        // Twenty columns by five rows sets the preferred size of the text area. The scroll pane
        // lets longer help text scroll instead of making the panel grow.
        helpInfo_Field.setColumns(20);
        helpInfo_Field.setRows(5);
        jScrollPane1.setViewportView(helpInfo_Field);

        jLabel6.setText("*整数类型");

        GroupLayout mainContentPanelLayout = new GroupLayout(mainContentPanel);
        mainContentPanel.setLayout(mainContentPanelLayout);
        // Horizontally the labels form one column, followed by an 8-pixel gap and then the fields.
        // The start field defaults to 105 wide and may stretch, and the end field shares its
        // column. A gap of up to 128 pushes the button to the right of the first hint label.
        mainContentPanelLayout.setHorizontalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(startPhoneNumber_Label)
                    .addComponent(endPhoneNumber_Label)
                    .addComponent(SortOrder_Label))
                .addGap(8, 8, 8)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(endPhoneNumber_Field)
                            .addComponent(startPhoneNumber_Field, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(mainContentPanelLayout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                                .addComponent(jButton1))
                            .addComponent(jLabel6)))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the rows are start number, end number and help text. The button and the first
        // hint label share the baseline of the start row, and the scroll pane is fixed at 86
        // pixels high.
        mainContentPanelLayout.setVerticalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startPhoneNumber_Label)
                    .addComponent(startPhoneNumber_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(endPhoneNumber_Label)
                    .addComponent(endPhoneNumber_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SortOrder_Label)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The outer layout keeps mainContentPanel at its preferred size, with container gaps
        // around it. Spare room stays empty rather than stretching the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing is written to the bean or the database unless checkField returns true. When it
        // returns false, checkF or the duplicate query has already shown a message.
        if(checkField()){
            //save ...
            bindingBean.setStartPhoneNumber( Integer.parseInt(startPhoneNumber_Field.getText().trim() ) );
            bindingBean.setEndPhoneNumber( Integer.parseInt(endPhoneNumber_Field.getText().trim() ) );
            // Help text is stored as bytes in the platform default charset, which is the same
            // charset rebind uses to turn them back into a String. An empty area yields an empty
            // array, not null.
            bindingBean.setHelpInfo(helpInfo_Field.getText().trim().getBytes());
            
             //Do Db Handle
            List dataList;
            // The ICTool calls take a list, so the single bound bean is wrapped in a one-element
            // list.
            dataList = new ArrayList();
            dataList.add( bindingBean );
            // Only the exact string "Edit" takes the update path, and every other value inserts.
            // doType must be set through setDoType first, because a null doType throws
            // NullPointerException here.
            if( doType.equals( "Edit"  ) ){
                boolean doResult = ICTool.doUpdate(  CmsMovableNumRange.class.getName() , dataList );
                if(doResult){
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】成功" );
                    // After a successful update, the row at bindingRow is refilled from the same
                    // bean, so the table shows the saved values without a reload.
                    tableDataHandler.fillRow( this.getBindingRow() ,  this.getBindingBean() );    
                }else{
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】失败！！" );
                }
            }else{
                boolean doResult = ICTool.doInsert(  CmsMovableNumRange.class.getName() , dataList );
                if(doResult){
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】成功" );
                    // The casts require the handler to be a MovablePhoneNumberRangeFormTableModel
                    // and the parent container to be a MovablePhoneNumberRangeForm; otherwise they
                    // throw ClassCastException. createNewBean returns the index of its new row,
                    // and selecting that row at column 0 moves the table onto it.
                    int nowRow = ((MovablePhoneNumberRangeFormTableModel)tableDataHandler).createNewBean();
                    ((MovablePhoneNumberRangeForm)this.getParentContentContainer()).getTableWorkPanel().getJtable().changeSelection( nowRow , 0  , false ,  false  );
                }else{
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】失败！！" );
                }
            }
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel SortOrder_Label;
    private javax.swing.JTextField endPhoneNumber_Field;
    private javax.swing.JLabel endPhoneNumber_Label;
    private javax.swing.JTextArea helpInfo_Field;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel mainContentPanel;
    private javax.swing.JTextField startPhoneNumber_Field;
    private javax.swing.JLabel startPhoneNumber_Label;
    // End of variables declaration
    
    //Custom property....
    int bindingRow = 0;
    CmsMovableNumRange bindingBean = null;
    I_JTableDataHandler h;
    /**
     * Set through setTableDataHandler. It refreshes a row after an update and, when cast to the
     * table model, creates a row after an insert.
     */
    I_JTableDataHandler tableDataHandler;
    /**
     * doType chooses between update and insert and decides whether the duplicate check runs.
     * doTypeName is the mode label shown in the border and in the result messages.
     */
    private String doType;
    private String doTypeName;
    
    /**
     * Validates in two stages. CheckField first checks that both number fields are non-empty and
     * hold integers, and its getCheckResult alone decides the outcome, not the values returned by
     * the single calls. The database business check runs only when that result is "NoError".
     */
    private boolean checkField() {
        boolean returnValue = true;
        String checkResult = "NoError" ;
        CheckField checkF = new CheckField();
        
        //Entry Require Fileds . . .
        checkResult = checkF.checkJTextField( startPhoneNumber_Field  , "isEmptyOrNull"  ,  startPhoneNumber_Label.getText() ) ;
        checkResult = checkF.checkJTextField( endPhoneNumber_Field  , "isEmptyOrNull"  ,  endPhoneNumber_Label.getText() ) ;
      
        //Entry Type Checking  . . .
        checkResult = checkF.checkJTextFieldForInt( startPhoneNumber_Field, startPhoneNumber_Label.getText() ) ;
        checkResult = checkF.checkJTextFieldForInt( endPhoneNumber_Field, endPhoneNumber_Label.getText() ) ;
       
        // The result is read from the CheckField instance, which took part in all four checks,
        // rather than from the last individual call.
        checkResult = checkF.getCheckResult() ;
        if(checkResult.equals("NoError")){
            //Entry Business Checking...
            String hql_whereString = "" ;
            // Only the exact value "Add" runs the duplicate query. Example: entering 8000 builds
            // the where clause "startPhoneNumber = 8000", and any stored range with that start
            // number blocks the save. Edit mode does not compare the start number with other rows.
            if( this.getDoType().equals( "Add")){
                // The value passes through parseInt, so only an integer's digits and sign reach
                // the HQL text.
                hql_whereString = "startPhoneNumber = " + Integer.parseInt( startPhoneNumber_Field.getText().trim() ) ;
           
                List list = ICTool.doQuery( CmsMovableNumRange.class.getName() , hql_whereString , null , null);
                // Any returned record counts as a clash, and the message shows how many were
                // found. An empty list leaves returnValue true.
                if(list.size() != 0 ){
                    returnValue = false ;
                    javax.swing.JOptionPane.showMessageDialog( null
                                                             , "开始号码【" + startPhoneNumber_Field.getText().trim() + "】\n 已存在，返回记录数：" + list.size() + "！") ;
                }else{
                    returnValue = true ;
                }
            }
        }else{
            // A required or integer check failed. CheckField holds those errors, so this path only
            // reports false.
            returnValue = false  ;
        }
        return returnValue ;
    }

    @Override
    public void rebind(int rowNo, CmsMovableNumRange e) {
        this.bindingBean = e;
        this.bindingRow = rowNo;
        if(e != null){
            startPhoneNumber_Field.setText( "" + e.getStartPhoneNumber() );
            endPhoneNumber_Field.setText( "" + e.getEndPhoneNumber() ); 
            helpInfo_Field.setText( e.getHelpInfo() == null ? null : new String(e.getHelpInfo()) ); 
        }
    }

    public int getBindingRow() {
        return bindingRow ;
    }

    /**
     * Returns the bean from the last rebind. The button handler writes field values into this same
     * object before saving.
     */
    @Override
    public CmsMovableNumRange getBindingBean() {
        return bindingBean;
    }

    public void setTableDataHandler(I_JTableDataHandler h) {
        this.tableDataHandler = h;
    }

    /**
     * Returns the bound bean as it is, without reading the fields. Field values reach the bean
     * only when the button is pressed.
     */
    @Override
    public CmsMovableNumRange updateBean() {
        return bindingBean ;
    }

    /**
     * Always true, so this panel never disables saving.
     */
    public boolean isSaveEnable() {
        return  true ;
    }

    /**
     * Has no effect; both number fields stay editable in every mode.
     */
    public void setPkFieldsEditable(boolean b) {
    }

    public String getDoType() {
        return doType;
    }

    /**
     * Example with base title T: the first call gives "T>>" plus the mode name. A later call
     * splits "T>>old" on ">>", keeps "T" and gives "T>>new", so mode names never pile up. doType
     * must not be null, because equals is called on it.
     */
    public void setDoType(String doType) {
        this.doType = doType;
        if(doType.equals( "Edit" )){
            doTypeName = "编辑" ;
        }else{
            doTypeName = "添加" ;
        }
        
        //Ui
        javax.swing.border.TitledBorder titleBorder = (  javax.swing.border.TitledBorder )mainContentPanel.getBorder();
        String[] mainBorderTextArray = titleBorder.getTitle().split(">>");
        mainContentPanel.setBorder(  javax.swing.BorderFactory.createTitledBorder(  mainBorderTextArray[0] + ">>" + doTypeName )  );
    }

    public JPanel getParentContentContainer() {
        return parentContentContainer;
    }

    /**
     * Stored for the post-insert step, which casts it to MovablePhoneNumberRangeForm to reach that
     * form's table.
     */
    public void setParentContentContainer(JPanel parentContentContainer) {
        this.parentContentContainer = parentContentContainer;
    }
    
    private JPanel parentContentContainer;
}
