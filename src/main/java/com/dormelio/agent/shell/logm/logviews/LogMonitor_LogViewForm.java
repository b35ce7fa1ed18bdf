package com.dormelio.agent.shell.logm.logviews;

/**
 * LogMonitor 活动业务日志的查看页面（登记日志解析器时给出的视图类）。
 */
public class LogMonitor_LogViewForm extends javax.swing.JPanel {
	private static final long serialVersionUID = 1L;
}
