package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * 语音通道的属性：编辑并经资源池保存一个通道，保存后刷新资源树。
 */
public class IvrChannelForm extends JPanel {

    IvrChannelRt bean;
    /** "Add" 时新建，其它为修改 */
    private String doType = "Edit";
    final IvrExplorerDockForm ivrExplorerDockForm;

    public IvrChannelForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(0, 4, 4, 4));
        addField(fields, "通道ID:", channelIdField);
        addField(fields, "通道名称:", channelNameField);
        addField(fields, "通道号:", channelNoField);
        addField(fields, "板卡ID:", boardIdField);
        addField(fields, "信令类型:", signalingBox);
        addField(fields, "通道行为类型:", channelActTypeField);
        addField(fields, "座席分机号码:", aphoneNumberField);
        addField(fields, "座席IP地址:", ahostIpField);
        addField(fields, "最少振铃次数:", minRingTimesField);
        addField(fields, "", trunkCheck);
        addField(fields, "", listenerEnableCheck);
        channelIdField.setEditable(false);
        for (IvrConst.CallSignalling s : IvrConst.CallSignalling.values()) {
            signalingBox.addItem(s.toString());
        }
        add(fields, BorderLayout.NORTH);
        helpInfoArea.setBorder(javax.swing.BorderFactory.createTitledBorder("说明信息"));
        add(new JScrollPane(helpInfoArea), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar();
        JButton saveButton = new JButton("保存");
        saveButton.addActionListener(e -> save());
        toolBar.add(saveButton);
        add(toolBar, BorderLayout.SOUTH);
    }

    private static void addField(JPanel p, String label, java.awt.Component field) {
        p.add(new JLabel(label));
        p.add(field);
    }

    public void setDoType(String doType) {
        this.doType = doType;
    }

    /** 显示通道；null 时清空各字段 */
    public void rebind(IvrChannelRt bean) {
        this.bean = bean;
        if (bean == null) {
            Uitool.setAllChildTextPaneValue(this, "");
            return;
        }
        IvrChannel c = bean.getPojo();
        channelIdField.setText(Integer.toString(c.getIvrChannelId()));
        channelNameField.setText(c.getChannelName());
        channelNoField.setText(Integer.toString(c.getChannelNo()));
        boardIdField.setText(Integer.toString(c.getBoardId()));
        signalingBox.setSelectedItem(c.getSignalingType());
        channelActTypeField.setText(Integer.toString(c.getChannelActType()));
        aphoneNumberField.setText(c.getAphoneNumber());
        ahostIpField.setText(c.getAhostIp());
        minRingTimesField.setText(Integer.toString(c.getMinRingTimes()));
        trunkCheck.setSelected(c.isIsTrunk());
        listenerEnableCheck.setSelected(c.isListenerEnable());
        helpInfoArea.setText(c.getHelpInfo() == null ? "" : new String(c.getHelpInfo()));
    }

    /** 字段检测：必填、整数，通道名称不与其它通道相同 */
    public String checkField() {
        CheckField checkF = new CheckField();
        checkF.checkJTextField(channelNameField, "isEmptyOrNull", "通道名称");
        checkF.checkJTextField(channelNoField, "isEmptyOrNull", "通道号");
        checkF.checkJTextFieldForInt(channelNoField, "通道号");
        checkF.checkJTextFieldForInt(boardIdField, "板卡ID");
        checkF.checkJTextFieldForInt(channelActTypeField, "通道行为类型");
        checkF.checkJTextFieldForInt(minRingTimesField, "最少振铃次数");
        String returnValue = checkF.getCheckResult();
        if (!returnValue.equals("NoError")) {
            return returnValue;
        }
        IvrChannelRt other = IvrConsoleApp.getApp().getIvrPoolNT().getIvrChannel(channelNameField.getText().trim());
        if (other != null && other.getPojo().getIvrChannelId() != bean.getPojo().getIvrChannelId()) {
            ToolClass.showMessage(null, "通道名称【" + channelNameField.getText().trim() + "】已经存在，请换另一个。");
            return "Error";
        }
        return "NoError";
    }

    private void save() {
        if (bean == null || !checkField().equals("NoError")) {
            return;
        }
        IvrChannel c = bean.getPojo();
        c.setChannelName(channelNameField.getText().trim());
        c.setChannelNo(Integer.parseInt(channelNoField.getText().trim()));
        c.setBoardId(parseInt(boardIdField));
        c.setSignalingType((String) signalingBox.getSelectedItem());
        c.setChannelActType(parseInt(channelActTypeField));
        c.setAphoneNumber(aphoneNumberField.getText().trim());
        c.setAhostIp(ahostIpField.getText().trim());
        c.setMinRingTimes(parseInt(minRingTimesField));
        c.setIsTrunk(trunkCheck.isSelected());
        c.setListenerEnable(listenerEnableCheck.isSelected());
        c.setHelpInfo(helpInfoArea.getText().getBytes());
        IvrPoolNT_Client pool = IvrConsoleApp.getApp().getIvrPoolNT();
        Ret ret = pool.saveIvrResObj(bean, doType.equals("Add") ? PoUpdateAction.Save : PoUpdateAction.Update);
        if (ret.isRetSuccess()) {
            doType = "Edit";
            Wftool.messageDialog(true, "保存完毕。");
            JTreeStateBean treeState = Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());
            ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
            Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
        } else {
            Wftool.messageDialog(false, "保存失败:" + ret.toString() + doType);
        }
    }

    private static int parseInt(JTextField f) {
        String s = f.getText().trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    final JTextField channelIdField = new JTextField();
    final JTextField channelNameField = new JTextField();
    final JTextField channelNoField = new JTextField();
    final JTextField boardIdField = new JTextField();
    final JComboBox<String> signalingBox = new JComboBox<>();
    final JTextField channelActTypeField = new JTextField();
    final JTextField aphoneNumberField = new JTextField();
    final JTextField ahostIpField = new JTextField();
    final JTextField minRingTimesField = new JTextField();
    final JCheckBox trunkCheck = new JCheckBox("中继");
    final JCheckBox listenerEnableCheck = new JCheckBox("启动通道监听器");
    final JTextArea helpInfoArea = new JTextArea(4, 40);
}
