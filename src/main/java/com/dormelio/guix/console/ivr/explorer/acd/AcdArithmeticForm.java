package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.po.AcdArithmetic;
import com.dormelio.agent.ivr.rt.AcdArithmeticRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * ACD分配算法的属性：名称、实现类、设计类和说明，经CMS保存。
 */
public class AcdArithmeticForm extends JPanel {

    AcdArithmeticRt bean;
    /** "Add" 时新建，其它为修改 */
    private String doType = "Edit";
    final IvrExplorerDockForm ivrExplorerDockForm;

    public AcdArithmeticForm(IvrExplorerDockForm ivrExplorerDockForm) {
        super(new BorderLayout());
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("算法ID:"));
        fields.add(idField);
        fields.add(new JLabel("算法名称:"));
        fields.add(nameField);
        fields.add(new JLabel("实现类:"));
        fields.add(implClassField);
        fields.add(new JLabel("设计类:"));
        fields.add(designClassField);
        idField.setEditable(false);
        add(fields, BorderLayout.NORTH);
        helpInfoArea.setBorder(BorderFactory.createTitledBorder("说明信息"));
        add(new JScrollPane(helpInfoArea), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar();
        JButton saveButton = new JButton("保存");
        saveButton.addActionListener(e -> save());
        toolBar.add(saveButton);
        add(toolBar, BorderLayout.SOUTH);
    }

    public void setDoType(String doType) {
        this.doType = doType;
    }

    public void rebind(AcdArithmeticRt bean) {
        this.bean = bean;
        AcdArithmetic a = bean.getPojo();
        idField.setText(Integer.toString(a.getAcdArithmeticId()));
        nameField.setText(a.getArithmeticName());
        implClassField.setText(a.getImplClass());
        designClassField.setText(a.getDesignClass());
        helpInfoArea.setText(a.getHelpInfo() == null ? "" : new String(a.getHelpInfo()));
    }

    private void save() {
        CheckField checkF = new CheckField();
        checkF.checkJTextField(nameField, "isEmptyOrNull", "算法名称");
        checkF.checkJTextField(implClassField, "isEmptyOrNull", "实现类");
        if (bean == null || !checkF.getCheckResult().equals("NoError")) {
            return;
        }
        AcdArithmetic a = bean.getPojo();
        a.setArithmeticName(nameField.getText().trim());
        a.setImplClass(implClassField.getText().trim());
        a.setDesignClass(designClassField.getText().trim());
        a.setHelpInfo(helpInfoArea.getText().getBytes());
        Ret ret = IvrConsoleApp.getApp().getIvrPoolNT().savePojo(a, doType.equals("Add") ? PoUpdateAction.Save : PoUpdateAction.Update);
        if (ret.isRetSuccess()) {
            doType = "Edit";
        }
        Wftool.messageDialog(ret.isRetSuccess(), ret.isRetSuccess() ? "保存完毕。" : "保存失败:" + ret.toString());
    }

    final JTextField idField = new JTextField();
    final JTextField nameField = new JTextField();
    final JTextField implClassField = new JTextField();
    final JTextField designClassField = new JTextField();
    final JTextArea helpInfoArea = new JTextArea(4, 40);
}
