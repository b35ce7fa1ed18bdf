/*
 * Builds a modal dialog shell around a caller-supplied MainPanelForBaseDialog panel: the panel
 * fills the centre, and a strip along the bottom holds an explanation text pane plus confirm and
 * cancel buttons. Each constructor first stores the content and title, then calls initComponents
 * to build the placeholder layout and pack, then calls bcaInit to swap in a BorderLayout, insert
 * the content and apply the title. Confirm runs the content's checkField and submit_Event and
 * hides the dialog only when the check passes. Cancel marks the content as cancelled and hides the
 * dialog. Hiding rather than disposing lets the caller read the content's flags and properties
 * afterwards.
 */
package com.dormelio.guix.console.ivr.include;

/**
 * 本类用作对各种功能对话框的通用系列，具体内容由实现 MainPanelForBaseDialog 的面板提供。
 */
public class BaseDialog extends javax.swing.JDialog {

	/**
	 * Both button handlers dereference this without a null check, so it must be set before the
	 * user clicks, even when the single-argument constructor was used.
	 */
	private MainPanelForBaseDialog mainPanelContent;
	private String mainPanelBorderTitle;
	private String explainText ="";

	public BaseDialog(String newMainPanelBorderTitle) {
		// Forces modality; only the four-argument constructor leaves that choice to the caller.
		super.setModal(true);
		this.mainPanelBorderTitle = newMainPanelBorderTitle;
		initComponents();
		bcaInit();
	}

	public BaseDialog(MainPanelForBaseDialog newMainPanelContent, String newMainPanelBorderTitle) {
		super.setModal(true);
		this.mainPanelContent = newMainPanelContent;
		this.mainPanelBorderTitle = newMainPanelBorderTitle;
		initComponents();
		bcaInit();
	}

	public BaseDialog(java.awt.Frame parent, MainPanelForBaseDialog newMainPanelContent, String newMainPanelBorderTitle) {
		super(parent);
		super.setModal(true);
		this.mainPanelContent = newMainPanelContent;
		this.mainPanelBorderTitle = newMainPanelBorderTitle;
		initComponents();
		bcaInit();
	}

	/**
	 * Uses the caller's modal flag instead of forcing true, so the dialog may be non-modal here.
	 */
	public BaseDialog(java.awt.Frame parent, boolean modal, MainPanelForBaseDialog newMainPanelContent, String newMainPanelBorderTitle) {
		super(parent, modal);
		this.mainPanelContent = newMainPanelContent;
		this.mainPanelBorderTitle = newMainPanelBorderTitle;
		initComponents();
		bcaInit();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		mainPanel = new javax.swing.JPanel();
		toolPanel = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		toolTextPane = new javax.swing.JTextPane();
		submitButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		mainPanel.setBackground(new java.awt.Color(255, 255, 255));
		// Placeholder title; bcaInit replaces this border with one carrying mainPanelBorderTitle.
		mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("对话框"));
		javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		// The 514 by 324 gaps size the still-empty panel, and pack() below measures the dialog
		// with them before bcaInit adds the real content; bcaInit does not pack again.
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 514, Short.MAX_VALUE)
				);
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 324, Short.MAX_VALUE)
				);
		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
		toolPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// Gives the text pane the button background so it matches the surrounding controls.
		toolTextPane.setBackground(javax.swing.UIManager.getDefaults().getColor("Button.background"));
		jScrollPane1.setViewportView(toolTextPane);
		submitButton.setText("确定");
		submitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				submitButtonActionPerformed(evt);
			}
		});
		cancelButton.setText("取消");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		javax.swing.GroupLayout toolPanelLayout = new javax.swing.GroupLayout(toolPanel);
		toolPanel.setLayout(toolPanelLayout);
		toolPanelLayout.setHorizontalGroup(
				toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(toolPanelLayout.createSequentialGroup()
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 302, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(submitButton)
						.addGap(32, 32, 32)
						.addComponent(cancelButton)
						.addContainerGap(68, Short.MAX_VALUE))
				);
		toolPanelLayout.setVerticalGroup(
				toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(toolPanelLayout.createSequentialGroup()
						.addGroup(toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(toolPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(submitButton)
												.addComponent(cancelButton)))
																.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
																.addContainerGap())
				);
		getContentPane().add(toolPanel, java.awt.BorderLayout.SOUTH);
		pack();
	}

	/**
	 * A failing checkField keeps the dialog open with nothing submitted; on success, hiding a
	 * modal dialog returns control to the code that called setVisible(true).
	 */
	private void submitButtonActionPerformed(java.awt.event.ActionEvent evt) { 
		if(this.mainPanelContent.checkField()) {
			this.mainPanelContent.submit_Event();
			super.setVisible(false);
		}
	}

	/**
	 * Skips checkField entirely and records the cancellation on the content, so callers can tell
	 * the two exits apart through getIsCanceledFlag.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		mainPanelContent.setRunMessage("用户取消！");
		mainPanelContent.setIsCanceledFlag(true);
		super.setVisible(false);
	}

	private void bcaInit() {
		super.setTitle(this.mainPanelBorderTitle);
		// Replaces the GroupLayout set in initComponents, so the content panel stretches to fill
		// the whole centre area.
		this.mainPanel.setLayout(new java.awt.BorderLayout());
		if (this.mainPanelContent != null) {
			// The content must be a JPanel subclass, otherwise this cast throws
			// ClassCastException.
			this.mainPanel.add((javax.swing.JPanel)this.mainPanelContent, java.awt.BorderLayout.CENTER);
		}
		this.mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(this.mainPanelBorderTitle));
		// Field initialisers have already run, so explainText is "" at this point; later text
		// arrives through setExplainText.
		toolTextPane.setText(this.explainText);
	}

	public MainPanelForBaseDialog getMainPanelContent() {
		return this.mainPanelContent;
	}

	/**
	 * Only stores the reference; the panel already added by bcaInit stays on screen, but the
	 * buttons will act on the new object.
	 */
	public void setMainPanelContent(MainPanelForBaseDialog newMainPanelContent) {
		this.mainPanelContent = newMainPanelContent;
	}

	public String getMainPanelBorderTitle() {
		return this.mainPanelBorderTitle;
	}

	/**
	 * Only stores the value; the window title and border set by bcaInit are not refreshed.
	 */
	public void setMainPanelBorderTitle(String newMainPanelBorderTitle) {
		this.mainPanelBorderTitle = newMainPanelBorderTitle;
	}

	public String getExplainText() {
		return this.explainText;
	}

	/**
	 * Unlike the other setters, this one updates the visible text pane immediately.
	 */
	public void setExplainText(String newExplainText) {
		this.explainText = newExplainText;
		this.toolTextPane.setText(explainText);
	}

	// 变量声明
	private javax.swing.JButton cancelButton;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JButton submitButton;
	private javax.swing.JPanel toolPanel;
	private javax.swing.JTextPane toolTextPane;
	// 变量声明结束

}
