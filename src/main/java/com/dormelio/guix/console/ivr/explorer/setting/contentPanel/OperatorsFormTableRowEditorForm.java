/*
 * Swing panel that edits one CmsOperatorReg row. rebind shows the bean's operator ID, phone number
 * and state, setDoType chooses edit or add mode and retitles the border, and the button saves.
 * Saving runs checkField, which requires all three fields, an integer ID and a phone number not
 * used by another record. It then copies the fields into the bound bean and calls ICTool.doUpdate
 * or ICTool.doInsert with a one-element list. A successful update refills the table row through
 * the data handler. A successful insert asks the table model for a new bean and selects its row in
 * the parent form's table.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsOperatorReg;
import com.dormelio.guix.console.ivr.explorer.setting.OperatorsForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.OperatorsFormTableModel;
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
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class OperatorsFormTableRowEditorForm extends javax.swing.JPanel implements  I_TableRowGuiBinder<CmsOperatorReg>{

    /**
     * Creates new form OperatorsFormTableRowEditorForm
     */
    public OperatorsFormTableRowEditorForm() {
        // Every component used by rebind, setDoType and checkField is created here, so the
        // constructor must finish before they are called.
        initComponents();
    }

    /**
     * Builds the editor components and lays them out.
     */
    private void initComponents() {

        mainContentPanel = new JPanel();
        operatorId_Label = new JLabel();
        phoneNumber_Label = new JLabel();
        operatorState_Label = new JLabel();
        operatorState_Field = new JTextField();
        phoneNumber_Field = new JTextField();
        operatorId_Field = new JTextField();
        jButton1 = new JButton();
        jLabel5 = new JLabel();

        // setDoType keeps this text as the part before ">>" and appends the mode name to it.
        mainContentPanel.setBorder(BorderFactory.createTitledBorder("话务台登记表"));

        operatorId_Label.setText("话务台ID：");

        phoneNumber_Label.setText("接入号码：");

        operatorState_Label.setText("话务台状态：");

        // The ID field is read-only, so its text always comes from the bean passed to rebind. The
        // save step still parses it back into the bean.
        operatorId_Field.setEditable(false);

        jButton1.setText("确定");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel5.setText("*整数类型");

        GroupLayout mainContentPanelLayout = new GroupLayout(mainContentPanel);
        mainContentPanel.setLayout(mainContentPanelLayout);
        // Horizontally the labels form one column, followed by an 8-pixel gap and then the fields.
        // The ID field defaults to 35 wide, next to its hint label, while the phone and state
        // fields default to 99. The button sits in its own column after all the fields.
        mainContentPanelLayout.setHorizontalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(operatorId_Label)
                    .addComponent(phoneNumber_Label)
                    .addComponent(operatorState_Label))
                .addGap(8, 8, 8)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, mainContentPanelLayout.createSequentialGroup()
                        .addComponent(operatorId_Field, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel5))
                    .addComponent(phoneNumber_Field, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                    .addComponent(operatorState_Field, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
        // Vertically the rows are ID, phone and state. The button and hint label share the
        // baseline of the ID row, and at least 21 pixels remain below the last row.
        mainContentPanelLayout.setVerticalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(operatorId_Label)
                    .addComponent(operatorId_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNumber_Label)
                    .addComponent(phoneNumber_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(operatorState_Label)
                    .addComponent(operatorState_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The outer layout aligns the panel to the trailing edge and leaves a trailing gap of at
        // least 18 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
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
        // Nothing is saved unless checkField returns true, and checkField has already shown any
        // error message.
        if(checkField()){
            //save ...
            bindingBean.setOperatorId( Integer.parseInt(operatorId_Field.getText().trim() ) );
            bindingBean.setPhoneNumber( phoneNumber_Field.getText().trim() );
            bindingBean.setOperatorState( operatorState_Field.getText().trim() );
            
             //Do Db Handle
            List dataList;
            dataList = new ArrayList();
            dataList.add( bindingBean );
            // Only the exact string "Edit" updates, and any other value inserts. doType must be
            // set through setDoType first, or equals throws NullPointerException.
            if( doType.equals( "Edit"  ) ){
                boolean doResult = ICTool.doUpdate(  CmsOperatorReg.class.getName() , dataList );
                if(doResult){
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】成功" );
                    // After a successful update, the row at bindingRow is refilled from the saved
                    // bean.
                    tableDataHandler.fillRow( this.getBindingRow() ,  this.getBindingBean() );    
                }else{
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】失败！！" );
                }
            }else{
                boolean doResult = ICTool.doInsert(  CmsOperatorReg.class.getName() , dataList );
                if(doResult){
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】成功" );
                    // The casts require the handler to be an OperatorsFormTableModel and the
                    // parent to be an OperatorsForm; otherwise they throw ClassCastException.
                    // createNewBean returns the new row index, and the table selects that row at
                    // column 0.
                    int nowRow = ((OperatorsFormTableModel)tableDataHandler).createNewBean();
                    ((OperatorsForm)this.getParentContentContainer()).getTableWorkPanel().getJtable().changeSelection( nowRow , 0  , false ,  false  );
                }else{
                    javax.swing.JOptionPane.showMessageDialog( null , "【" + doTypeName + "】失败！！" );
                }
            }
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel mainContentPanel;
    private javax.swing.JTextField operatorId_Field;
    private javax.swing.JLabel operatorId_Label;
    private javax.swing.JTextField operatorState_Field;
    private javax.swing.JLabel operatorState_Label;
    private javax.swing.JTextField phoneNumber_Field;
    private javax.swing.JLabel phoneNumber_Label;
    // End of variables declaration
    
    //Custom property....
    int bindingRow = 0;
    /**
     * bindingBean stays null until rebind supplies the record being edited. doType and doTypeName
     * hold the mode and its display label.
     */
    CmsOperatorReg bindingBean = null;
    I_JTableDataHandler h;
    I_JTableDataHandler tableDataHandler;
    private String doType;
    private String doTypeName;
    
    /**
     * All three fields must be non-empty, but only the ID must be an integer. Unlike the range
     * editor, the duplicate phone check runs in both modes, with a different query for each.
     */
    private boolean checkField() {
        boolean returnValue = true;
        String checkResult = "NoError" ;
        CheckField checkF = new CheckField();
        
        //Entry Require Fileds . . .
        checkResult = checkF.checkJTextField( operatorId_Field  , "isEmptyOrNull"  ,  operatorId_Label.getText() ) ;
        checkResult = checkF.checkJTextField( phoneNumber_Field  , "isEmptyOrNull"  ,  phoneNumber_Label.getText() ) ;
        checkResult = checkF.checkJTextField( operatorState_Field  , "isEmptyOrNull"  ,  operatorState_Label.getText() ) ;
      
        //Entry Type Checking  . . .
        checkResult = checkF.checkJTextFieldForInt( operatorId_Field, operatorId_Label.getText() ) ;
       
        // Only getCheckResult decides the outcome, not the values returned by the individual
        // checks.
        checkResult = checkF.getCheckResult() ;
        if(checkResult.equals("NoError")){
            //Entry Business Checking...
            // single quotes are doubled so the number stays inside the HQL string literal
            String quotedPhoneNumber = phoneNumber_Field.getText().trim().replace( "'" , "''" ) ;
            String hql_whereString = "" ;
            // Example: editing ID 5 with phone 8001 builds "phoneNumber = '8001' and operatorId <>
            // 5". The record's own phone therefore does not count as a duplicate. Every other mode
            // matches any record with that phone.
            if( this.getDoType().equals( "Edit")){
                hql_whereString = "phoneNumber = '" +  quotedPhoneNumber + "' and operatorId <> " + Integer.parseInt( operatorId_Field.getText().trim() ) ;
            }else{
                hql_whereString = "phoneNumber = '" + quotedPhoneNumber + "'" ;
            }
            
            List list = ICTool.doQuery( CmsOperatorReg.class.getName() , hql_whereString , null , null);
            // Any matching record blocks the save, and the message shows the phone and the match
            // count. An empty result leaves returnValue true.
            if(list.size() != 0 ){
                returnValue = false ;
                javax.swing.JOptionPane.showMessageDialog( null
                                                         , "接入号码【" + phoneNumber_Field.getText().trim() + "】已存在，返回记录数：" + list.size() + "！") ;
            }else{
                returnValue = true ;
            }
        }else{
            // A required or integer check failed, and CheckField holds the error details.
            returnValue = false  ;
        }
        return returnValue ;
    }

    @Override
    public void rebind(int rowNo, CmsOperatorReg e) {
        this.bindingBean = e;
        this.bindingRow = rowNo;
        if(e != null){
            operatorId_Field.setText( "" + e.getOperatorId() );
            phoneNumber_Field.setText( e.getPhoneNumber() ); 
            operatorState_Field.setText( e.getOperatorState() ); 
        }
    }

    public int getBindingRow() {
        return bindingRow ;
    }

    /**
     * Returns the bean from the last rebind, which is the object the button handler writes into
     * and saves.
     */
    @Override
    public CmsOperatorReg getBindingBean() {
        return bindingBean;
    }

    public void setTableDataHandler(I_JTableDataHandler h) {
        this.tableDataHandler = h;
    }

    /**
     * Returns the bound bean as it is, without reading the fields. Field values reach it only when
     * the button is pressed.
     */
    @Override
    public CmsOperatorReg updateBean() {
        return bindingBean ;
    }

    /**
     * Always true, so this panel never disables saving.
     */
    public boolean isSaveEnable() {
        return  true ;
    }

    /**
     * Has no effect; the ID field stays read-only as set in initComponents, and the other fields
     * stay editable.
     */
    public void setPkFieldsEditable(boolean b) {
    }

    public String getDoType() {
        return doType;
    }

    /**
     * Example with base title T: the first call gives "T>>" plus the mode name. A later call
     * splits on ">>" and keeps only "T" before appending the new name. doType must not be null.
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
     * Stored for the post-insert step, which casts it to OperatorsForm to reach that form's table.
     */
    public void setParentContentContainer(JPanel parentContentContainer) {
        this.parentContentContainer = parentContentContainer;
    }
    
    private JPanel parentContentContainer;
}
