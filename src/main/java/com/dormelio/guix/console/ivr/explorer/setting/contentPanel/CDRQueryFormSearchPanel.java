package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.guix.console.ivr.explorer.setting.model.CDRQueryFormTableModel;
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
 * 话单的搜索条件：主叫号码、被叫号码和呼叫开始时间范围；为空的条件不限制。结果列在话单列表中。
 */
public class CDRQueryFormSearchPanel extends JPanel {

    final CDRQueryFormDockingForm dockingForm;
    final JTextField callerNumberField = new JTextField(10);
    final JTextField calledNumberField = new JTextField(10);
    final JTextField fromTimeField = new JTextField(14);
    final JTextField toTimeField = new JTextField(14);

    public CDRQueryFormSearchPanel(CDRQueryFormDockingForm dockingForm) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.dockingForm = dockingForm;
        add(new JLabel("主叫号码:"));
        add(callerNumberField);
        add(new JLabel("被叫号码:"));
        add(calledNumberField);
        add(new JLabel("开始时间从:"));
        add(fromTimeField);
        add(new JLabel("到:"));
        add(toTimeField);
        JButton searchButton = new JButton("搜索");
        searchButton.addActionListener(e -> search());
        add(searchButton);
    }

    /** 按条件查询话单，时间格式 yyyy-MM-dd HH:mm:ss */
    public void search() {
        CheckField checkF = new CheckField();
        checkF.checkJTextFieldForDate(fromTimeField, "开始时间从");
        checkF.checkJTextFieldForDate(toTimeField, "开始时间到");
        if (!checkF.getCheckResult().equals("NoError")) {
            return;
        }
        StringBuilder where = new StringBuilder("1=1");
        HqlParameters p = new HqlParameters();
        if (!callerNumberField.getText().trim().isEmpty()) {
            where.append(" and t.callerNumber = ?");
            p.addParameter(Hibernate.STRING, callerNumberField.getText().trim());
        }
        if (!calledNumberField.getText().trim().isEmpty()) {
            where.append(" and t.ocalled = ?");
            p.addParameter(Hibernate.STRING, calledNumberField.getText().trim());
        }
        if (!fromTimeField.getText().trim().isEmpty()) {
            where.append(" and t.callStartTime >= ?");
            p.addParameter(Hibernate.TIMESTAMP, Timestamp.valueOf(fromTimeField.getText().trim()));
        }
        if (!toTimeField.getText().trim().isEmpty()) {
            where.append(" and t.callStartTime <= ?");
            p.addParameter(Hibernate.TIMESTAMP, Timestamp.valueOf(toTimeField.getText().trim()));
        }
        List<CmsCallLog> list = ICTool.doQuery(CmsCallLog.class.getName(), where.toString(), p, " order by t.callStartTime desc");
        CDRQueryFormTableModel tableModel = dockingForm.getJtablePanel().tableModel;
        tableModel.setBeanList(list);
        tableModel.clear();
        for (CmsCallLog v : list) {
            tableModel.addRow(v);
        }
    }
}
