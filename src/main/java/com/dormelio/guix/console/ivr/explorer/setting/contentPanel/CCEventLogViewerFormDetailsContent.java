/*
 * Shows one event-log record in a titled form and implements the table-row binder for it. rebind
 * copies a record's fields into the text components, and updateBean hands the same bound object
 * back without reading the fields. setDoType records the mode (Edit or another value) and
 * immediately rewrites the border title to match. A private check routine validates the fields
 * through CheckField and, in Add mode only, queries for an existing record with the same serial.
 * The table-data handler and parent container are only stored and returned here.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CCEventLogViewerFormDetailsContent extends javax.swing.JPanel implements
		I_TableRowGuiBinder<CmsLog> {

	/**
	 * Only the layout is built; the constructor does not pre-fill the time field, so it stays
	 * empty until a record is bound.
	 */
	public CCEventLogViewerFormDetailsContent() {
		initComponents();
	}

	private void initComponents() {
		// Every component is created before any is configured, because the layout code below
		// refers to all of them.
		mainContentPanel = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		content_Field = new javax.swing.JTextArea();
		content_Label = new javax.swing.JLabel();
		time_Label = new javax.swing.JLabel();
		objType_Label = new javax.swing.JLabel();
		logSerial_Label = new javax.swing.JLabel();
		logSerial_Field = new javax.swing.JTextField();
		objType_Field = new javax.swing.JTextField();
		time_Field = new javax.swing.JTextField();
		objName_Label = new javax.swing.JLabel();
		logType_Label = new javax.swing.JLabel();
		logType_Field = new javax.swing.JTextField();
		objName_Field = new javax.swing.JTextField();

		// This title text is the prefix that changePanelTitle keeps when it appends the mode after
		// '>>'.
		mainContentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("事件查看器"));
		mainContentPanel.setName("mainContentPanel"); // NOI18N

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		content_Field.setColumns(20);
		content_Field.setRows(5);
		content_Field.setName("content_Field"); // NOI18N
		jScrollPane1.setViewportView(content_Field);

		content_Label.setText("日志内容：");
		content_Label.setName("content_Label"); // NOI18N

		time_Label.setText("时间：");
		time_Label.setName("time_Label"); // NOI18N

		objType_Label.setText("对象类别：");
		objType_Label.setName("objType_Label"); // NOI18N

		logSerial_Label.setText("序列号：");
		logSerial_Label.setName("logSerial_Label"); // NOI18N

		// Only the serial field is read-only; the other fields accept typing, though updateBean
		// never reads them back.
		logSerial_Field.setEditable(false);
		logSerial_Field.setName("logSerial_Field"); // NOI18N

		objType_Field.setName("objType_Field"); // NOI18N

		time_Field.setName("time_Field"); // NOI18N

		objName_Label.setText("对象名称：");
		objName_Label.setName("objName_Label"); // NOI18N

		logType_Label.setText("日志类别：");
		logType_Label.setName("logType_Label"); // NOI18N

		logType_Field.setName("logType_Field"); // NOI18N

		objName_Field.setName("objName_Field"); // NOI18N

		// Horizontal layout: the serial label sits beside a 67-wide field on its own row. Object
		// type is followed by two stacked label/field pairs, log type and object name (62 wide).
		// The time field is fixed at 236, and the content label sits beside its scroll pane.
		javax.swing.GroupLayout mainContentPanelLayout = new javax.swing.GroupLayout(
				mainContentPanel);
		mainContentPanel.setLayout(mainContentPanelLayout);
		mainContentPanelLayout
				.setHorizontalGroup(mainContentPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								mainContentPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												mainContentPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(time_Label)
														.addGroup(
																mainContentPanelLayout
																		.createSequentialGroup()
																		.addComponent(logSerial_Label)
																		.addGap(29, 29, 29)
																		.addComponent(
																				logSerial_Field,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				67,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(
																mainContentPanelLayout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING,
																				false)
																		.addGroup(
																				javax.swing.GroupLayout.Alignment.LEADING,
																				mainContentPanelLayout
																						.createSequentialGroup()
																						.addComponent(
																								content_Label)
																						.addGap(18,
																								18,
																								18)
																						.addComponent(
																								jScrollPane1))
																		.addGroup(
																				javax.swing.GroupLayout.Alignment.LEADING,
																				mainContentPanelLayout
																						.createSequentialGroup()
																						.addComponent(
																								objType_Label)
																						.addGap(18,
																								18,
																								18)
																						.addGroup(
																								mainContentPanelLayout
																										.createParallelGroup(
																												javax.swing.GroupLayout.Alignment.LEADING,
																												false)
																										.addGroup(
																												javax.swing.GroupLayout.Alignment.TRAILING,
																												mainContentPanelLayout
																														.createSequentialGroup()
																														.addComponent(
																																objType_Field)
																														.addGap(44,
																																44,
																																44)
																														.addGroup(
																																mainContentPanelLayout
																																		.createParallelGroup(
																																				javax.swing.GroupLayout.Alignment.LEADING,
																																				false)
																																		.addGroup(
																																				mainContentPanelLayout
																																						.createSequentialGroup()
																																						.addComponent(
																																								logType_Label)
																																						.addPreferredGap(
																																								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																						.addComponent(
																																								logType_Field))
																																		.addGroup(
																																				mainContentPanelLayout
																																						.createSequentialGroup()
																																						.addComponent(
																																								objName_Label)
																																						.addPreferredGap(
																																								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																						.addComponent(
																																								objName_Field,
																																								javax.swing.GroupLayout.PREFERRED_SIZE,
																																								62,
																																								javax.swing.GroupLayout.PREFERRED_SIZE))))
																										.addComponent(
																												time_Field,
																												javax.swing.GroupLayout.PREFERRED_SIZE,
																												236,
																												javax.swing.GroupLayout.PREFERRED_SIZE)))))
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Vertical layout: two columns side by side, serial over object type and log type over
		// object name, each row baseline-aligned. The time row comes next, then the content label
		// and the text area.
		mainContentPanelLayout
				.setVerticalGroup(mainContentPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								mainContentPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												mainContentPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																mainContentPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				mainContentPanelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								logSerial_Label)
																						.addComponent(
																								logSerial_Field,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				mainContentPanelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								objType_Label)
																						.addComponent(
																								objType_Field,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																mainContentPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				mainContentPanelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								logType_Label)
																						.addComponent(
																								logType_Field,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				mainContentPanelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								objName_Label)
																						.addComponent(
																								objName_Field,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												mainContentPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(time_Label)
														.addComponent(
																time_Field,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(
												mainContentPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																mainContentPanelLayout
																		.createSequentialGroup()
																		.addGap(18, 18, 18)
																		.addComponent(content_Label)
																		.addGap(76, 76, 76))
														.addGroup(
																mainContentPanelLayout
																		.createSequentialGroup()
																		.addGap(3, 3, 3)
																		.addComponent(
																				jScrollPane1,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The outer layout keeps mainContentPanel at its preferred size; the growable trailing
		// gaps absorb any extra space, so the form stays in the top-left corner.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(mainContentPanel,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(mainContentPanel,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private void bcaInit() {
		this.fillTimeField();
	}

	/**
	 * Puts the current moment into the time field, using the same pattern that rebind uses for
	 * stored times.
	 */
	private void fillTimeField() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = sdf.format(new Date());
		this.time_Field.setText(nowDate);
	}

	private boolean checkField() {
		// checkResult is overwritten by every check below; the value that decides the outcome is
		// the one getCheckResult reports after all checks have run.
		boolean returnValue = true;
		String checkResult = "NoError";
		CheckField checkF = new CheckField();
		checkResult = checkF.checkJTextField(this.logSerial_Field, "isEmptyOrNull",
				logSerial_Label.getText());
		checkResult = checkF.checkJTextField(this.logType_Field, "isEmptyOrNull",
				logType_Label.getText());
		checkResult = checkF.checkJTextField(this.objType_Field, "isEmptyOrNull",
				objType_Label.getText());
		checkResult = checkF.checkJTextField(this.objName_Field, "isEmptyOrNull",
				objName_Label.getText());
		checkResult = checkF.checkJTextField(this.time_Field, "isEmptyOrNull", time_Label.getText());
		checkResult = checkF.checkJTextFieldForInt(this.logSerial_Field, logSerial_Label.getText());
		checkResult = checkF.checkJTextFieldForInt(this.logType_Field, logType_Label.getText());
		checkResult = checkF.checkJTextFieldForInt(this.objType_Field, objType_Label.getText());
		// The date check runs only when the field has text; an empty field is left to the
		// emptiness check above.
		if (this.time_Field.getText() != null && !this.time_Field.getText().equals("")) {
			checkResult = checkF.checkJTextFieldForDate(this.time_Field, time_Label.getText());
		}
		checkResult = checkF.getCheckResult();
		// The comparison is by string: any result other than the exact text NoError makes the
		// method return false without querying.
		if (checkResult.equals("NoError")) {
			String hql_whereString = "";
			// Parses the serial again for the query; input ' 42 ' gives the where clause
			// 'logSerial = 42'. This relies on the integer check above having passed.
			hql_whereString = "logSerial = "
					+ Integer.parseInt(this.logSerial_Field.getText().trim());
			// Throws if doType was never set. Only Add mode looks for duplicates; in any other
			// mode a form that passes the checks returns true without a query.
			if (this.doType.equals("Add")) {
				java.util.List list = ICTool.doQuery(CmsLog.class.getName(), hql_whereString, null,
						null);
				// Any existing record with the same serial counts as a duplicate: the user is told
				// how many were found, and the check fails.
				if (list.size() != 0) {
					returnValue = false;
					JOptionPane.showMessageDialog(null, "相同信息已存在，返回记录数：" + list.size() + "！");
				} else {
					returnValue = true;
				}
			}
		} else {
			returnValue = false;
		}
		return returnValue;

	}

	private void changePanelTitle() {
		// Only the exact value Edit selects the edit label; Add or any other value gets the add
		// label.
		if (this.doType.equals("Edit")) {
			this.setDoTypeName("编辑");
		} else {
			this.setDoTypeName("添加");
		}
		// The cast holds because initComponents gave this panel a titled border.
		javax.swing.border.TitledBorder titleBorder = (javax.swing.border.TitledBorder) this.mainContentPanel
				.getBorder();
		// Keeping only the text before '>>' stops suffixes from piling up. For example, the title
		// 事件查看器>>编辑 splits into [事件查看器, 编辑] and, in Add mode, becomes 事件查看器>>添加.
		String[] mainBorderTextArray = titleBorder.getTitle().split(">>");
		this.mainContentPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder(mainBorderTextArray[0] + ">>" + this.doTypeName));
	}

	/**
	 * Row and bean are stored even for a null bean; in that case the fields keep the previous
	 * record's values.
	 */
	public void rebind(int rowNo, CmsLog e) {
		this.bindingBean = e;
		this.bindingRow = rowNo;
		if (e != null) {
			// The trim applies only to the empty literal, so each value is turned into text by
			// plain string concatenation and is not trimmed.
			this.logSerial_Field.setText(e.getLogSerial() + "".trim());
			this.logType_Field.setText(e.getLogType() + "".trim());
			this.objType_Field.setText(e.getObjType() + "".trim());
			this.objName_Field.setText(e.getObjName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A missing time clears the field, since setText(null) leaves a text field empty.
			this.time_Field.setText(e.getTime() == null ? null : sdf.format(e.getTime()));
			// Null content shows as empty; otherwise the content is turned into text with the
			// String constructor.
			this.content_Field.setText(e.getContent() == null ? "" : new String(e.getContent()));
		}
	}

	public int getBindingRow() {
		return this.bindingRow;
	}

	public CmsLog getBindingBean() {
		return this.bindingBean;
	}

	/**
	 * Returns the bound bean unchanged; edits made in the fields are not written into it.
	 */
	public CmsLog updateBean() {
		return this.bindingBean;
	}

	/**
	 * Always true, so this form never disables saving.
	 */
	public boolean isSaveEnable() {
		return true;
	}

	// Variables declaration - do not modify
	private javax.swing.JTextArea content_Field;

	private javax.swing.JLabel content_Label;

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
	 * Row index from the last rebind; it is 0 until the first call.
	 */
	int bindingRow = 0;

	CmsLog bindingBean = null;

	private I_JTableDataHandler tableDataHandler;

	public void setPkFieldsEditable(boolean b) {
	}

	/**
	 * Mode string. checkField and changePanelTitle call equals on it, so it must be set before
	 * either of them runs.
	 */
	private String doType;

	/**
	 * Localized mode label that changePanelTitle derives from doType.
	 */
	private String doTypeName;

	public String getDoType() {
		return doType;
	}

	public void setDoType(String doType) {
		// Changing the mode retitles the panel at once, so a null value would fail here.
		this.doType = doType;
		this.changePanelTitle();
	}

	public String getDoTypeName() {
		return doTypeName;
	}

	public void setDoTypeName(String doTypeName) {
		this.doTypeName = doTypeName;
	}

	private JPanel parentContentContainer;

	public JPanel getParentContentContainer() {
		return parentContentContainer;
	}

	public void setParentContentContainer(JPanel parentContentContainer) {
		this.parentContentContainer = parentContentContainer;
	}

	public I_JTableDataHandler getTableDataHandler() {
		return tableDataHandler;
	}

	public void setTableDataHandler(I_JTableDataHandler tableDataHandler) {
		this.tableDataHandler = tableDataHandler;
	}

}
