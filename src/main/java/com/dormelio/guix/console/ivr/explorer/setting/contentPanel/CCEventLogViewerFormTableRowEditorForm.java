/*
 * Edits one CmsLog row from the event log table. rebind copies the bean's serial, type, object and
 * time fields into text controls, and setDoType chooses between Edit and Add and appends the
 * matching word to the panel's title border. On save, checkField validates the controls and, in
 * Add mode, rejects a serial already present in the database. saveInfo then writes the controls
 * back into the bound bean and passes it to ICTool for update or insert. The bound bean, its row,
 * the table data handler, the parent form and the mode are all state set from outside, so
 * setTableDataHandler, setParentContentContainer, setDoType and rebind must precede a save.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.guix.console.ivr.explorer.setting.CCEventLogViewerForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.CCEventLogViewerFormTableModel;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * CCEventLogViewerFormTableRowEditorForm 表单
 */
public class CCEventLogViewerFormTableRowEditorForm extends javax.swing.JPanel implements I_TableRowGuiBinder<CmsLog> {

    /**
     * Builds the controls first, because bcaInit writes the current time into time_Field, which
     * only exists once initComponents has created it.
     */
    public CCEventLogViewerFormTableRowEditorForm() {
        initComponents();
        bcaInit();
    }

    /**
     * Creates the controls and lays them out inside a titled panel. Serial, object type and time
     * sit on the left with their hints, log type and object name on the right, and the content
     * text area goes below them in a scroll pane.
     */
    private void initComponents() {

        mainContentPanel = new javax.swing.JPanel();
        logSerial_Label = new javax.swing.JLabel();
        logType_Label = new javax.swing.JLabel();
        objType_Label = new javax.swing.JLabel();
        objType_Field = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        logType_Field = new javax.swing.JTextField();
        logSerial_Field = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        objName_Field = new javax.swing.JTextField();
        objName_Label = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        time_Field = new javax.swing.JTextField();
        content_Label = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        time_Label = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        content_Field = new javax.swing.JTextArea();

        // This title is the base text that setDoType later splits at ">>" and extends with the
        // operation name.
        mainContentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("事件查看器"));

        logSerial_Label.setText("序列号：");

        logType_Label.setText("日志类别：");

        objType_Label.setText("对象类别：");

        // These hint labels mark the fields that must hold integers; checkField enforces the same
        // rule for the serial, log type and object type.
        jLabel4.setText("*整数类型");

        // The serial is the value checked for duplicates in Add mode, and it is read-only here, so
        // its text comes only from rebind.
        logSerial_Field.setEditable(false);

        jLabel5.setText("*整数类型");

        objName_Label.setText("对象名称：");

        jLabel6.setText("*整数类型");

        content_Label.setText("日志内容：");

        // The sample text follows the yyyy-MM-dd HH:mm:ss pattern that fillTimeField, rebind and
        // saveInfo use to format and parse the time.
        jLabel7.setText("*如：2009-01-07 12:26:09");

        time_Label.setText("时间：");

        content_Field.setColumns(20);
        content_Field.setRows(5);
        jScrollPane1.setViewportView(content_Field);

        GroupLayout mainContentPanelLayout = new GroupLayout(mainContentPanel);
        mainContentPanel.setLayout(mainContentPanelLayout);
        mainContentPanelLayout.setHorizontalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, mainContentPanelLayout.createSequentialGroup()
                        .addComponent(content_Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(time_Label)
                            .addGroup(mainContentPanelLayout.createSequentialGroup()
                                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(objType_Label)
                                    .addComponent(logSerial_Label))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(logSerial_Field)
                                    .addComponent(objType_Field)
                                    .addComponent(time_Field, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))))
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(mainContentPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
                                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                                        .addGap(15, 15, 15)
                                        .addComponent(jLabel4))
                                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                                        .addGap(18, 18, 18)
                                        .addComponent(jLabel6)))
                                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                                        .addComponent(objName_Label)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(objName_Field))
                                    .addGroup(GroupLayout.Alignment.LEADING, mainContentPanelLayout.createSequentialGroup()
                                        .addComponent(logType_Label)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(logType_Field, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLabel5))))
                            .addGroup(mainContentPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        mainContentPanelLayout.setVerticalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(logSerial_Label)
                    .addComponent(logSerial_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(logType_Label)
                    .addComponent(logType_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(objType_Label)
                    .addComponent(objType_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(objName_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(objName_Label))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(time_Label)
                    .addComponent(time_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addComponent(content_Label))
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // The outer layout keeps the titled panel at its preferred size and leaves the extra width
        // and height as trailing gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(85, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );
    }
    /**
     * Writes the controls back into bindingBean in place and saves it, but only when checkField
     * passes. bindingBean must be non-null and doType set, otherwise the calls on them fail.
     */
    private void saveInfo(){
        if (checkField()) {
            // These parses rely on checkField having accepted the three integer fields; trim
            // removes surrounding spaces, so " 12 " becomes 12.
            bindingBean.setLogSerial(Integer.parseInt(logSerial_Field.getText().trim()));
            bindingBean.setLogType(Integer.parseInt(logType_Field.getText().trim()));
            bindingBean.setObjType(Integer.parseInt(objType_Field.getText().trim()));
            bindingBean.setObjName(objName_Field.getText().trim());
            Timestamp timeStamp = null;
            // A time that fails to parse is only logged, so the bean's time is set to null rather
            // than keeping its old value.
            try {
                timeStamp = new Timestamp(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time_Field.getText().trim()).getTime());
            } catch (ParseException ex) {
                Logger.getLogger(CCEventLogViewerFormTableRowEditorForm.class.getName()).log(Level.SEVERE, null, ex);
            }
            bindingBean.setTime(timeStamp);
            // getBytes with no charset encodes with the platform default, the same charset rebind
            // uses to decode the content back into text.
            bindingBean.setContent(content_Field.getText().trim().getBytes());

            // ICTool takes a list of beans, so the single bound bean is wrapped in a one-element
            // list.
            ArrayList dataList = new ArrayList();
            dataList.add(bindingBean);
            // Any doType other than "Edit" is treated as an insert.
            if (doType.equals("Edit")) {//编辑数据
                boolean doResult = ICTool.doUpdate(CmsLog.class.getName(), dataList);
                if (doResult) {
                    JOptionPane.showMessageDialog(null, "【" + doTypeName + "】成功");
                    // After a successful update, the table row at bindingRow is refilled from the
                    // edited bean so the list shows the saved values.
                    tableDataHandler.fillRow(bindingRow, bindingBean);
                } else {
                    JOptionPane.showMessageDialog(null, "【" + doTypeName + "】失败！！");
                }
            } else {//添加数据
                boolean doResult = ICTool.doInsert(CmsLog.class.getName(), dataList);
                // After a successful insert, the handler must be a CCEventLogViewerFormTableModel
                // and the parent container a CCEventLogViewerForm, since both are cast here. The
                // row index returned by createNewBean is then selected in the parent's table.
                if (doResult) {
                    JOptionPane.showMessageDialog(null, "【" + doTypeName + "】成功");
                    //生成新的数据
                    int nowRow = ((CCEventLogViewerFormTableModel) tableDataHandler).createNewBean();
                    ((CCEventLogViewerForm) parentContentContainer).getTableWorkPanel().getJtable().changeSelection(nowRow, 0, false, false);
                } else {
                    JOptionPane.showMessageDialog(null, "【" + doTypeName + "】失败！！");
                }
            }
        }
    }

    private void bcaInit() {
        //界面显示初始化
        fillTimeField();
    }

    /**
     * Preloads the time field with the current moment in yyyy-MM-dd HH:mm:ss form, so a new record
     * starts with a time that saveInfo can parse.
     */
    private void fillTimeField() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDate = sdf.format(new java.util.Date());
        time_Field.setText(nowDate);
    }

    /**
     * The return value of each individual check is overwritten by the next one. The decision is
     * taken from checkF.getCheckResult() after all checks have run.
     */
    private boolean checkField() {
        boolean returnValue = true;
        String checkResult = "NoError";
        CheckField checkF = new CheckField();

        checkResult = checkF.checkJTextField(logSerial_Field, "isEmptyOrNull", logSerial_Label.getText());
        checkResult = checkF.checkJTextField(logType_Field, "isEmptyOrNull", logType_Label.getText());
        checkResult = checkF.checkJTextField(objType_Field, "isEmptyOrNull", objType_Label.getText());

        checkResult = checkF.checkJTextField(objName_Field, "isEmptyOrNull", objName_Label.getText());
        checkResult = checkF.checkJTextField(time_Field, "isEmptyOrNull", time_Label.getText());

        checkResult = checkF.checkJTextFieldForInt(logSerial_Field, logSerial_Label.getText());
        checkResult = checkF.checkJTextFieldForInt(logType_Field, logType_Label.getText());
        checkResult = checkF.checkJTextFieldForInt(objType_Field, objType_Label.getText());

        // The date format is checked only when the time field has text; an empty time is left to
        // the isEmptyOrNull check above.
        if (time_Field.getText() != null && !time_Field.getText().equals("")) {
            checkResult = checkF.checkJTextFieldForDate(time_Field, time_Label.getText());
        }
        checkResult = checkF.getCheckResult();
        // "NoError" is the success marker; any other result fails validation without a database
        // query.
        if (checkResult.equals("NoError")) {
            String hql_whereString = "";//判断数据库是否已经存在
            // The where clause is built from the parsed integer, not the raw text. For example, "
            // 42 " gives "logSerial = 42", so the clause holds only an optional sign and digits.
            hql_whereString = "logSerial = " + Integer.parseInt(logSerial_Field.getText().trim()) + "";
            // In Edit mode no query is made and the initial true is returned.
            if (doType.equals("Add")) {
                List list = ICTool.doQuery(CmsLog.class.getName(), hql_whereString, null, null);
                // Any matching row, one or more, blocks the insert, and the count is shown to the
                // user.
                if (list.size() != 0) {
                    returnValue = false;
                    JOptionPane.showMessageDialog(null, "相同信息已存在，返回记录数："+list.size()+"！");
                } else {
                    returnValue = true;
                }
            }

        } else {
            returnValue = false;
        }
        return returnValue;
    }
    /**
     * These hold the row index and bean last passed to rebind. saveInfo writes into this same bean
     * and refreshes this row after an update.
     */
    int bindingRow = 0;
    CmsLog bindingBean = null;
    I_JTableDataHandler h;
    /**
     * This is the table model used to refresh a row after an update and, cast to
     * CCEventLogViewerFormTableModel, to create a new row after an insert.
     */
    I_JTableDataHandler tableDataHandler;

    /**
     * Stores the row and bean even when the bean is null, but repopulates the controls only for a
     * non-null bean, so a null leaves the previous text on screen. A null time clears the time
     * field, and null content shows as empty text.
     */
    @Override
    public void rebind(int rowNo, CmsLog e) {
        bindingBean = e;
        bindingRow = rowNo;
        if (e != null) {
            logSerial_Field.setText(e.getLogSerial() + "");
            logType_Field.setText(e.getLogType() + "");
            objType_Field.setText("" + e.getObjType());
            objName_Field.setText(e.getObjName());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time_Field.setText(e.getTime() == null ? null : sdf.format(e.getTime()));
            content_Field.setText(e.getContent() == null ? "": new String(e.getContent()));
        }
    }

    public void setPkFieldsEditable(boolean b) {
    }

    public int getBindingRow() {
        return bindingRow;
    }

    @Override
    public CmsLog getBindingBean() {
        return bindingBean;

    }

    public void setTableDataHandler(I_JTableDataHandler h) {
        tableDataHandler = h;
    }

    /**
     * Returns the bound bean as it is; control values are copied into it only by saveInfo, not
     * here.
     */
    @Override
    public CmsLog updateBean() {
        return bindingBean;
    }

    /**
     * Always reports that saving is allowed, whatever the mode or field contents.
     */
    public boolean isSaveEnable() {
        return true;
    }
    private javax.swing.JTextArea content_Field;
    private javax.swing.JLabel content_Label;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField logSerial_Field;
    private javax.swing.JLabel logSerial_Label;
    private javax.swing.JTextField logType_Field;
    private javax.swing.JLabel logType_Label;
    private javax.swing.JPanel mainContentPanel;
    private javax.swing.JTextField objName_Field;
    private javax.swing.JLabel objName_Label;
    private javax.swing.JTextField objType_Field;
    private javax.swing.JLabel objType_Label;
    private javax.swing.JTextField time_Field;
    private javax.swing.JLabel time_Label;
    /**
     * The mode string, where "Edit" selects update and anything else insert. doTypeName holds the
     * matching word used in the result messages and the border title.
     */
    private String doType;
    private String doTypeName;

    public String getDoType() {
        return doType;
    }

    /**
     * doType must not be null, since equals is called on it. The title is split at ">>" and only
     * the first part is kept before the new name is appended, so repeated calls replace the
     * suffix. "事件查看器" becomes "事件查看器>>编辑" for Edit, and a later Add call turns that into
     * "事件查看器>>添加" rather than stacking both.
     */
    public void setDoType(String doType) {
        this.doType = doType;
        if (doType.equals("Edit")) {
            doTypeName = "编辑";
        } else {
            doTypeName = "添加";
        }
        // The cast holds because initComponents gave the panel a TitledBorder and this method only
        // ever replaces it with another TitledBorder.
        javax.swing.border.TitledBorder titleBorder = (javax.swing.border.TitledBorder) mainContentPanel.getBorder();
        String[] mainBorderTextArray = titleBorder.getTitle().split(">>");
        mainContentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(mainBorderTextArray[0] + ">>" + doTypeName));
    }
    /**
     * This is the container that hosts the editor; after an insert, saveInfo casts it to
     * CCEventLogViewerForm to reach its table.
     */
    private JPanel parentContentContainer;

    /**
     * @return the parentContentContainer
     */
    public JPanel getParentContentContainer() {
        return parentContentContainer;
    }

    /**
     * @param parentContentContainer the parentContentContainer to set
     */
    public void setParentContentContainer(JPanel parentContentContainer) {
        this.parentContentContainer = parentContentContainer;
    }
}
