/*
 * Defines an abstract Swing panel for editing a list of column definitions. The top half is a
 * read-only four-column table, the bottom half is a form of per-column property fields, and a
 * toolbar holds the action buttons. The constructor only builds and wires the widgets. Every
 * button, table click and table key release is forwarded to an abstract hook, so a subclass
 * supplies all behaviour, including loading rows into tableModel, copying the selected row into
 * the form and writing edits back.
 */
package com.dormelio.agent.wfutil.fb;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public abstract class VisualFileAudit_ColDefPane extends JPanel{
	
	BorderLayout borderLayout1 = new BorderLayout();
	JToolBar toolbar = new JToolBar();
	
	JButton upButton = new JButton();
	JButton deleteButton = new JButton();
	JButton saveButton = new JButton();
	JButton newButton = new JButton();
	JButton downButton = new JButton();
	
	JScrollPane jtableSP = new JScrollPane();
	
    /**
     * Header for the table model: field name, data type, width and flags, in that column order.
     */
    String colnames[]={"字段名","数据类型","宽度","标志"};	    
    /**
     * Starts with zero rows, so the table is empty until a subclass adds rows; the column count is
     * fixed at the four headers above.
     */
    protected DefaultTableModel tableModel = new DefaultTableModel(colnames,0);
    /**
     * Returns false for every cell, so the table is read-only and cells can't be edited in place;
     * any change to a row has to go through the form fields and the subclass handlers.
     */
    protected JTable jtable = new JTable(tableModel){
    	public boolean isCellEditable(int row,int column){
    		return false;
    	}
    };
	JPanel workPane = new JPanel();
	
	JButton renameButton = new JButton(); // 修改列名按钮
	
	JSplitPane vsplit = new JSplitPane();
	
	JScrollPane sp = new JScrollPane();
	
	JLabel jlabel_sqlType = new JLabel();
	JSpinner sqlTypeField = new JSpinner();
	
	JLabel jlabel_sqlTypeName = new JLabel();
	
	JLabel jlabel_sqlName = new JLabel();
	JTextField sqlNameField = new JTextField();
	 
	JLabel jlabel_isPk = new JLabel();
	JCheckBox isPkCheck = new JCheckBox();

	JLabel jlabel_isFk = new JLabel();
	JCheckBox isFkCheck = new JCheckBox();
	
	JLabel jlabel_size = new JLabel();
	JSpinner sizeField = new JSpinner();
	JLabel jlabel_decimalDigits = new JLabel();
	JSpinner decimalDigitsField = new JSpinner();
	
	JLabel jlabel_isNullable = new JLabel();
	JCheckBox isNullableCheck = new JCheckBox();
	
	JLabel jlabel_isIndexed = new JLabel();
	JCheckBox isIndexedCheck = new JCheckBox();	
	JLabel jlabel_isUnique = new JLabel();
	JCheckBox isUniqueCheck = new JCheckBox();	
	
	JLabel jlabel_defaultValue = new JLabel();
	JTextField defaultValueField = new JTextField();
	
	JPanel toolbarPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JToolBar exitToolbar = new JToolBar();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JLabel jLabel1 = new JLabel();
	JComboBox dateFormatBox = new JComboBox();

	/**
	 * Any exception from building the UI is only printed, so construction still completes,
	 * possibly with a partly assembled panel.
	 */
	public VisualFileAudit_ColDefPane() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Runs during construction, before any subclass fields are initialised, so it only registers
	 * listeners and never calls a hook directly. The hooks run later, on user events, once the
	 * subclass is fully built.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		upButton.setToolTipText("上移");
		upButton.setText("上移");
		// Each toolbar listener only delegates to its abstract hook, so the button's meaning lives
		// entirely in the subclass.
		upButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				upButton_actionPerformed(e);
			}
		});
		deleteButton.setToolTipText("删除");
		deleteButton.setText("删除");
		deleteButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				deleteButton_actionPerformed(e);
			}
		});
		saveButton.setToolTipText("保存");
		saveButton.setText("保存");
		saveButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				saveButton_actionPerformed(e);
			}
		});
		newButton.setToolTipText("新建");
		newButton.setIcon(null);
		newButton.setText("新建");
		newButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				newButton_actionPerformed(e);
			}
		});
		downButton.setToolTipText("下移");
		downButton.setText("下移");
		downButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				downButton_actionPerformed(e);
			}
		});
		
		// 修改列名
		renameButton.setToolTipText("更名");
		renameButton.setText("更名");
		renameButton.addActionListener(
				new ActionListener(){

					public void actionPerformed(ActionEvent e){
						renameButton_actionPerformed(e);
					}
				});
		
		// The form uses absolute positions on a grid: labels at x=10 and x=225, inputs at x=105
		// and x=320, rows every 22 pixels from y=10. For example, the fifth row, with index and
		// unique index, sits at y=10+4*22=98.
		jlabel_sqlType.setText("数据类型(数字)");
		jlabel_sqlType.setBounds(new Rectangle(10, 10, 90, 20));
		sqlTypeField.setBorder(BorderFactory.createLoweredBevelBorder());
		sqlTypeField.setBounds(new Rectangle(105, 10, 100, 20));
		jlabel_sqlTypeName.setText("数据类型(汉字)");
		jlabel_sqlTypeName.setBounds(new Rectangle(225, 10, 90, 20));
		jlabel_sqlName.setText("列名");
		jlabel_sqlName.setBounds(new Rectangle(10, 32, 90, 20));
		sqlNameField.setBorder(BorderFactory.createLoweredBevelBorder());
		sqlNameField.setBounds(new Rectangle(105, 32, 100, 20));
		jlabel_isPk.setText("主键");
		jlabel_isPk.setBounds(new Rectangle(225, 32, 90, 20));
		isPkCheck.setBorder(BorderFactory.createLoweredBevelBorder());
		isPkCheck.setBounds(new Rectangle(320, 32, 100, 20));
		jlabel_isFk.setText("外键");
		jlabel_isFk.setBounds(new Rectangle(10, 54, 90, 20));
		isFkCheck.setBorder(BorderFactory.createLoweredBevelBorder());
		isFkCheck.setBounds(new Rectangle(105, 54, 100, 20));
		jlabel_size.setText("宽度");
		jlabel_size.setBounds(new Rectangle(225, 54, 90, 20));
		sizeField.setBorder(BorderFactory.createLoweredBevelBorder());
		sizeField.setBounds(new Rectangle(320, 54, 100, 20));
		jlabel_decimalDigits.setText("小数宽度");
		jlabel_decimalDigits.setBounds(new Rectangle(10, 76, 90, 20));
		decimalDigitsField.setBorder(BorderFactory.createLoweredBevelBorder());
		decimalDigitsField.setBounds(new Rectangle(105, 76, 100, 20));
		jlabel_isNullable.setText("允许空值");
		jlabel_isNullable.setBounds(new Rectangle(225, 76, 90, 20));
		isNullableCheck.setBorder(BorderFactory.createLoweredBevelBorder());
		isNullableCheck.setBounds(new Rectangle(320, 76, 100, 20));
		jlabel_isIndexed.setText("索引");
		jlabel_isIndexed.setBounds(new Rectangle(10, 98, 90, 20));
		isIndexedCheck.setBorder(BorderFactory.createLoweredBevelBorder());
		isIndexedCheck.setBounds(new Rectangle(105, 98, 100, 20));
		jlabel_isUnique.setText("唯一索引");
		jlabel_isUnique.setBounds(new Rectangle(225, 98, 90, 20));
		isUniqueCheck.setBorder(BorderFactory.createLoweredBevelBorder());
		isUniqueCheck.setBounds(new Rectangle(320, 98, 100, 20));
		jlabel_defaultValue.setText("缺省值");
		jlabel_defaultValue.setBounds(new Rectangle(10, 120, 90, 20));
		defaultValueField.setBorder(BorderFactory.createLoweredBevelBorder());
		defaultValueField.setBounds(new Rectangle(105, 120, 100, 20));
		okButton.setToolTipText("确定");
		okButton.setText("确定");
		okButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				okButton_actionPerformed(e);
			}
		});
		jLabel1.setText("日期格式");
		// The date format row is placed a couple of pixels off the grid and uses a wider 145-pixel
		// box.
		jLabel1.setBounds(new Rectangle(227, 120, 92, 17));
		// Editable, so the user can type a format that is not among the combo's items.
		dateFormatBox.setEditable(true);
		dateFormatBox.setBounds(new Rectangle(322, 119, 145, 18));
		
		workPane.add(jlabel_sqlType);
		workPane.add(sqlTypeField);
		workPane.add(jlabel_sqlTypeName);
		workPane.add(jlabel_sqlName);
		workPane.add(sqlNameField);
		workPane.add(jlabel_isPk);
		workPane.add(isPkCheck);
		workPane.add(jlabel_isFk);
		workPane.add(isFkCheck);
		workPane.add(jlabel_size);
		workPane.add(sizeField);
		workPane.add(jlabel_decimalDigits);
		workPane.add(decimalDigitsField);
		workPane.add(jlabel_isNullable);
		workPane.add(isNullableCheck);
		workPane.add(jlabel_isIndexed);
		workPane.add(isIndexedCheck);
		workPane.add(jlabel_isUnique);
		workPane.add(isUniqueCheck);
		workPane.add(jlabel_defaultValue);
		workPane.add(defaultValueField);
		workPane.add(jLabel1);
		workPane.add(dateFormatBox);

		// The column name is shown but can't be typed into. The control background makes it look
		// disabled; the rename button is the separate path for changing it.
		sqlNameField.setBackground(SystemColor.control);
		sqlNameField.setEditable(false);
		// Stacks the table above the form rather than side by side.
		vsplit.setOrientation(JSplitPane.VERTICAL_SPLIT); // 上下

		// Reacts on key release, after the table has processed the key, so the hook sees the
		// selection as already moved, for example by arrow keys.
		jtable.addKeyListener(new KeyAdapter(){

			public void keyReleased(KeyEvent e){
				jtable_keyReleased(e);
			}
		});
		// Single and double clicks both reach the hook; checking the click count is left to the
		// subclass.
		jtable.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e){
				jtable_mouseClicked(e);
			}
		});
		sp.setBounds(new Rectangle(130, 116, 205, 109));
		toolbarPanel.setLayout(borderLayout2);
		cancelButton.setToolTipText("取消");
		cancelButton.setText("取消");
		cancelButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				cancelButton_actionPerformed(e);
			}
		});
		// Toolbar order here is the on-screen order: new, save, delete, up, down, rename.
		toolbar.add(newButton);
		toolbar.add(saveButton);
		toolbar.add(deleteButton);
		toolbar.add(upButton);
		toolbar.add(downButton);
		toolbar.add(renameButton);
		// With no layout manager, the setBounds values above are the only thing that places the
		// form's children. A component added without bounds would stay at zero size and be
		// invisible.
		workPane.setLayout(null);
				
		// The north toolbar panel holds the editing toolbar in its centre and the OK/Cancel
		// toolbar at its east edge.
		this.add(toolbarPanel, BorderLayout.NORTH);
		this.add(vsplit, BorderLayout.CENTER);
		vsplit.add(jtableSP, JSplitPane.TOP);
		vsplit.add(workPane, JSplitPane.BOTTOM);

		// The table sits inside the scroll pane's viewport, which also lets the scroll pane show
		// the table header.
		jtableSP.getViewport().add(jtable);
		toolbarPanel.add(toolbar, BorderLayout.CENTER);
		toolbarPanel.add(exitToolbar, BorderLayout.EAST);
		exitToolbar.add(okButton);
		exitToolbar.add(cancelButton);
		// Gives the table 200 pixels of height before the form starts.
		vsplit.setDividerLocation(200);
	}
	
	/**
	 * Abstract hooks, one per control event, all invoked on the Swing event thread from the
	 * listeners registered in jbInit.
	 */
	public abstract void newButton_actionPerformed(ActionEvent e);
	
	public abstract void saveButton_actionPerformed(ActionEvent e);
	
	public abstract void deleteButton_actionPerformed(ActionEvent e);
	
	public abstract void upButton_actionPerformed(ActionEvent e);
	
	public abstract void downButton_actionPerformed(ActionEvent e);
	
	public abstract void renameButton_actionPerformed(ActionEvent e);
	
	/**
	 * Receives every mouse click on the table, regardless of click count.
	 */
	public abstract void jtable_mouseClicked(MouseEvent e);
	
	/**
	 * Receives every key release while the table has focus.
	 */
	public abstract void jtable_keyReleased(KeyEvent e);
	
	public abstract void cancelButton_actionPerformed(ActionEvent e);
	
	/**
	 * Bound to the OK button in the right-hand toolbar; the Cancel button is bound to
	 * cancelButton_actionPerformed.
	 */
	public abstract void okButton_actionPerformed(ActionEvent e);
}
