/*
 * An abstract JDialog that lays out a file-audit designer at fixed pixel positions: path and file
 * pattern fields, separator mode and symbol, a rows-to-audit spinner, field-definition XML, a
 * sample-data table, a parameter list on the west and an OK/Cancel toolbar on the north. The
 * constructor builds the layout through jbInit and packs the dialog. Every button, the separator
 * radio group and clicks on the parameter list forward to abstract handlers, so this class holds
 * only layout and wiring, while subclasses supply the behaviour. The fields are package-private,
 * so subclasses in this package read and fill the widgets directly.
 */
package com.dormelio.agent.wfutil.fb;

import com.dormelio.bstudio.frame.WfRadioGrp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public abstract class VisualFileAuditDesignDialog extends JDialog {
	
	/**
	 * Uses a null layout, so every child must get explicit bounds or it stays invisible.
	 */
	JPanel panel1 = new JPanel();
	JLabel jlabel_pathPattern = new JLabel();
	JTextField pathPatternField = new JTextField();
	JLabel jlabel_filePattern = new JLabel();
	JTextField filePatternField = new JTextField();
	JLabel jlabel_sepaMode = new JLabel();
	WfRadioGrp<String> sepaModeRadio = new WfRadioGrp<String>();
	JLabel jlabel_sepaSymbol = new JLabel();
	JComboBox sepaSymbolBox = new JComboBox();
	JLabel jlabel_fieldDefXml = new JLabel();
	JButton locateFileButton = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea fieldDefXmlText = new JTextArea();
	JButton fieldDefButton = new JButton();
	JButton readSampFileButton = new JButton();
	JButton cloneStructButton = new JButton();
	JLabel jLabel1 = new JLabel();
	JScrollPane jScrollPane2 = new JScrollPane();
	/**
	 * The table is built on this model, so rows added to tableModel appear in sampleTable.
	 */
	DefaultTableModel tableModel = new DefaultTableModel();
	JTable sampleTable = new JTable(tableModel);
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane3 = new JScrollPane();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * argsList shows this model's entries; adding elements to listModel fills the parameter list.
	 */
	DefaultListModel listModel = new DefaultListModel();
	JList argsList = new JList(listModel);
	JLabel jLabel2 = new JLabel();
	JToolBar toolbar = new JToolBar();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JLabel jLabel3 = new JLabel();
	JSpinner rowsToAuditSpin = new JSpinner();
	
	/**
	 * Closing the window disposes the dialog. An exception from jbInit is printed and swallowed,
	 * which can leave the dialog only partly built.
	 */
	public VisualFileAuditDesignDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each listener registered here calls an abstract method, so events are dispatched to the
	 * subclass override.
	 */
	private void jbInit() throws Exception {
		panel1.setLayout(null);
		locateFileButton.setBounds(new Rectangle(507, 32, 95, 21));
		locateFileButton.setText("定位...");
		locateFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				locateFileButton_actionPerformed(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(99, 107, 507, 146));
		fieldDefButton.setBounds(new Rectangle(337, 256, 68, 21));
		fieldDefButton.setText("定义");
		fieldDefButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fieldDefButton_actionPerformed(e);
			}
		});
		// Editable, so the user can type a separator that is not in the list.
		sepaSymbolBox.setEditable(true);
		readSampFileButton.setBounds(new Rectangle(99, 256, 119, 21));
		readSampFileButton.setText("读入样例数据");
		readSampFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readSampFileButton_actionPerformed(e);
			}
		});
		cloneStructButton.setBounds(new Rectangle(221, 256, 84, 21));
		// Starts disabled; only a subclass can enable it.
		cloneStructButton.setEnabled(false);
		cloneStructButton.setActionCommand("克隆结构");
		cloneStructButton.setText("克隆结构");
		cloneStructButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cloneStructButton_actionPerformed(e);
			}
		});
		jLabel1.setText("样例表数据：");
		jLabel1.setBounds(new Rectangle(5, 275, 90, 20));
		jScrollPane2.setBounds(new Rectangle(6, 297, 601, 181));
		sepaModeRadio.setBorder(BorderFactory.createEtchedBorder());
		sepaModeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sepaModeRadio_actionPerformed(e);
			}
		});
		// Under BorderLayout.WEST only the preferred width (100) counts; the height of 10 is
		// stretched to the dialog's height.
		jPanel1.setPreferredSize(new Dimension(100, 10));
		jPanel1.setLayout(borderLayout1);
		jLabel2.setText("可选参数清单");
		argsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				argsList_mouseClicked(e);
			}
		});
		cancelButton.setText("取消");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setText("确定");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		jLabel3.setText("审核行数");
		jLabel3.setBounds(new Rectangle(8, 84, 94, 16));
		rowsToAuditSpin.setBounds(new Rectangle(105, 83, 68, 21));
		// Added with no constraint, so it fills the content pane's default BorderLayout center.
		getContentPane().add(panel1);
		jlabel_pathPattern.setText("路径模型");
		jlabel_pathPattern.setBounds(new Rectangle(10, 10, 90, 20));
		pathPatternField.setBorder(BorderFactory.createLoweredBevelBorder());
		pathPatternField.setBounds(new Rectangle(105, 10, 495, 20));
		jlabel_filePattern.setText("文件模型");
		jlabel_filePattern.setBounds(new Rectangle(10, 32, 90, 20));
		filePatternField.setBorder(BorderFactory.createLoweredBevelBorder());
		filePatternField.setBounds(new Rectangle(105, 32, 398, 20));
		jlabel_sepaMode.setText("字段分隔模式");
		jlabel_sepaMode.setBounds(new Rectangle(10, 54, 90, 20));
		sepaModeRadio.setBounds(new Rectangle(105, 54, 318, 27));
		jlabel_sepaSymbol.setText("分隔符号");
		jlabel_sepaSymbol.setBounds(new Rectangle(432, 54, 57, 20));
		sepaSymbolBox.setBorder(BorderFactory.createLineBorder(Color.black));
		sepaSymbolBox.setBounds(new Rectangle(488, 54, 113, 21));
		jlabel_fieldDefXml.setText("字段定义XML");
		jlabel_fieldDefXml.setBounds(new Rectangle(8, 103, 90, 20));
		panel1.add(jlabel_pathPattern);
		panel1.add(pathPatternField);
		panel1.add(jlabel_filePattern);
		panel1.add(filePatternField);
		panel1.add(jlabel_sepaMode);
		panel1.add(sepaModeRadio);
		panel1.add(jLabel1);
		panel1.add(readSampFileButton);
		panel1.add(cloneStructButton);
		panel1.add(fieldDefButton);
		panel1.add(jScrollPane1);
		panel1.add(locateFileButton);
		panel1.add(sepaSymbolBox);
		panel1.add(jlabel_sepaSymbol);
		panel1.add(jlabel_fieldDefXml);
		panel1.add(jScrollPane2);
		panel1.add(jLabel3);
		panel1.add(rowsToAuditSpin);
		jScrollPane2.getViewport().add(sampleTable);
		jScrollPane1.getViewport().add(fieldDefXmlText);
		jScrollPane2.getViewport().add(sampleTable);
		// The parameter list sits west of panel1, and the toolbar with OK and Cancel sits above
		// both.
		getContentPane().add(jPanel1, BorderLayout.WEST);
		jPanel1.add(jScrollPane3, BorderLayout.CENTER);
		jPanel1.add(jLabel2, BorderLayout.NORTH);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		toolbar.add(okButton);
		toolbar.add(cancelButton);
		jScrollPane3.getViewport().add(argsList);
	}
	
	/**
	 * Each abstract handler is called only from the listener registered for its widget in jbInit.
	 */
	public abstract void fieldDefButton_actionPerformed(ActionEvent e);
	public abstract void locateFileButton_actionPerformed(ActionEvent e);
	public abstract void readSampFileButton_actionPerformed(ActionEvent e);
	public abstract void cloneStructButton_actionPerformed(ActionEvent e);
	public abstract void sepaModeRadio_actionPerformed(ActionEvent e);
	public abstract void argsList_mouseClicked(MouseEvent e);
	public abstract void okButton_actionPerformed(ActionEvent e);
	public abstract void cancelButton_actionPerformed(ActionEvent e);

}
