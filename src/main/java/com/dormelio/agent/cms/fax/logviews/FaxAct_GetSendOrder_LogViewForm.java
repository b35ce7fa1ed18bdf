package com.dormelio.agent.cms.fax.logviews;

/**
 * FaxAct_GetSendOrder 活动业务日志的查看页面（登记日志解析器时给出的视图类）。
 */
public class FaxAct_GetSendOrder_LogViewForm extends javax.swing.JPanel {
	private static final long serialVersionUID = 1L;
}
