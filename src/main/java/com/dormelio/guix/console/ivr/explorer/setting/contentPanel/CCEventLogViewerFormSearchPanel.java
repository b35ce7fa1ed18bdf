package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.guix.console.ivr.explorer.setting.model.CCEventLogViewerFormTableModel;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.db.HqlParameters;

import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.hibernate.Hibernate;

/**
 * 事件日志的搜索条件：对象名称（包含）、日志类别和时间范围；为空的条件不限制。结果列在日志列表中。
 */
public class CCEventLogViewerFormSearchPanel extends JPanel {

    final CCEventLogViewerFormDockingForm dockingForm;
    final JTextField objNameField = new JTextField(10);
    final JTextField logTypeField = new JTextField(4);
    final JTextField fromTimeField = new JTextField(14);
    final JTextField toTimeField = new JTextField(14);

    public CCEventLogViewerFormSearchPanel(CCEventLogViewerFormDockingForm dockingForm) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.dockingForm = dockingForm;
        add(new JLabel("对象名称:"));
        add(objNameField);
        add(new JLabel("日志类别:"));
        add(logTypeField);
        add(new JLabel("时间从:"));
        add(fromTimeField);
        add(new JLabel("到:"));
        add(toTimeField);
        JButton searchButton = new JButton("搜索");
        searchButton.addActionListener(e -> search());
        add(searchButton);
    }

    /** 按条件查询日志，时间格式 yyyy-MM-dd HH:mm:ss */
    public void search() {
        CheckField checkF = new CheckField();
        checkF.checkJTextFieldForInt(logTypeField, "日志类别");
        checkF.checkJTextFieldForDate(fromTimeField, "时间从");
        checkF.checkJTextFieldForDate(toTimeField, "时间到");
        if (!checkF.getCheckResult().equals("NoError")) {
            return;
        }
        StringBuilder where = new StringBuilder("1=1");
        HqlParameters p = new HqlParameters();
        if (!objNameField.getText().trim().isEmpty()) {
            where.append(" and t.objName like ?");
            p.addParameter(Hibernate.STRING, "%" + objNameField.getText().trim() + "%");
        }
        if (!logTypeField.getText().trim().isEmpty()) {
            where.append(" and t.logType = ?");
            p.addParameter(Hibernate.INTEGER, Integer.valueOf(logTypeField.getText().trim()));
        }
        if (!fromTimeField.getText().trim().isEmpty()) {
            where.append(" and t.time >= ?");
            p.addParameter(Hibernate.TIMESTAMP, Timestamp.valueOf(fromTimeField.getText().trim()));
        }
        if (!toTimeField.getText().trim().isEmpty()) {
            where.append(" and t.time <= ?");
            p.addParameter(Hibernate.TIMESTAMP, Timestamp.valueOf(toTimeField.getText().trim()));
        }
        List<CmsLog> list = ICTool.doQuery(CmsLog.class.getName(), where.toString(), p, " order by t.time desc");
        CCEventLogViewerFormTableModel tableModel = dockingForm.getJtablePanel().tableModel;
        tableModel.setBeanList(list);
        tableModel.clear();
        for (CmsLog v : list) {
            tableModel.addRow(v);
        }
    }
}
