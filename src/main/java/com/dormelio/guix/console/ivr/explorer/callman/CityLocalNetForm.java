package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.ivr.po.CmsCityLocalNet;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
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
 * 城市本地网的属性：城市名称、长途区号和说明，经CMS保存。
 */
public class CityLocalNetForm extends JPanel {

    CmsCityLocalNetRt bean;
    /** "Add" 时新建，其它为修改 */
    private String doType = "Edit";
    final IvrExplorerDockForm ivrExplorerDockForm;

    public CityLocalNetForm(IvrExplorerDockForm ivrExplorerDockForm) {
        super(new BorderLayout());
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("本地网ID:"));
        fields.add(idField);
        fields.add(new JLabel("城市名称:"));
        fields.add(cityNameField);
        fields.add(new JLabel("长途区号:"));
        fields.add(dddCodeField);
        idField.setEditable(false);
        add(fields, BorderLayout.NORTH);
        noteArea.setBorder(BorderFactory.createTitledBorder("说明信息"));
        add(new JScrollPane(noteArea), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar();
        JButton saveButton = new JButton("保存");
        saveButton.addActionListener(e -> save());
        toolBar.add(saveButton);
        add(toolBar, BorderLayout.SOUTH);
    }

    public void setDoType(String doType) {
        this.doType = doType;
    }

    public void rebind(CmsCityLocalNetRt bean) {
        this.bean = bean;
        CmsCityLocalNet c = bean.getPojo();
        idField.setText(Integer.toString(c.getLocalNetId()));
        cityNameField.setText(c.getCityName());
        dddCodeField.setText(c.getDddCode());
        noteArea.setText(c.getNote() == null ? "" : new String(c.getNote()));
    }

    private void save() {
        CheckField checkF = new CheckField();
        checkF.checkJTextField(cityNameField, "isEmptyOrNull", "城市名称");
        checkF.checkJTextField(dddCodeField, "isEmptyOrNull", "长途区号");
        if (bean == null || !checkF.getCheckResult().equals("NoError")) {
            return;
        }
        CmsCityLocalNet c = bean.getPojo();
        c.setCityName(cityNameField.getText().trim());
        c.setDddCode(dddCodeField.getText().trim());
        c.setNote(noteArea.getText().getBytes());
        Ret ret = IvrConsoleApp.getApp().getIvrPoolNT().savePojo(c, doType.equals("Add") ? PoUpdateAction.Save : PoUpdateAction.Update);
        if (ret.isRetSuccess()) {
            doType = "Edit";
        }
        Wftool.messageDialog(ret.isRetSuccess(), ret.isRetSuccess() ? "保存完毕。" : "保存失败:" + ret.toString());
    }

    final JTextField idField = new JTextField();
    final JTextField cityNameField = new JTextField();
    final JTextField dddCodeField = new JTextField();
    final JTextArea noteArea = new JTextArea(4, 40);
}
