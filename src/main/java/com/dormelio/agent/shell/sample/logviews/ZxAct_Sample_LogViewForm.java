package com.dormelio.agent.shell.sample.logviews;

/**
 * ZxAct_Sample 活动业务日志的查看页面（登记日志解析器时给出的视图类）。
 */
public class ZxAct_Sample_LogViewForm extends javax.swing.JPanel {
	private static final long serialVersionUID = 1L;
}
