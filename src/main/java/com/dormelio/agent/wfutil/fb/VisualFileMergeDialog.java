/*
 * Defines an abstract dialog for setting up a file merge. It collects a source path and file name,
 * a target path and file name, and shows a list of optional parameters beside them. A test button
 * writes its output into a text area. The constructor lays out the widgets and routes each button
 * press and each list click to an abstract hook. A subclass therefore fills the parameter list,
 * handles locating files and testing, and decides what OK and Cancel do.
 */
package com.dormelio.agent.wfutil.fb;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * 文件归并属性设置对话框
 */
public abstract class VisualFileMergeDialog extends JDialog {
   
	JPanel panel1 = new JPanel();
   
	JLabel jlabel_pathPattern = new JLabel();
    JTextField pathPatternField = new JTextField();
   
    JLabel jlabel_filePattern = new JLabel();
    JTextField filePatternField = new JTextField();
   
    JLabel jlabel_targetFilePath = new JLabel();
    JTextField targetFilePathField = new JTextField();
   
    JLabel jlabel_targetFileName = new JLabel();
    JTextField targetFileNameField = new JTextField();
   
    JButton tfileLocateButton = new JButton();
    JButton sfileLocateButton = new JButton();
  
	JPanel jPanel1 = new JPanel();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane sp = new JScrollPane();
	
	DefaultListModel listModel = new DefaultListModel();
	JList argsList = new JList(listModel);
	JButton testButton = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea testResultText = new JTextArea();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel2 = new JLabel();
	JToolBar toolbar = new JToolBar();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();

	/**
	 * Closing through the window frame disposes the dialog without calling the cancel hook. Any
	 * exception from building the layout is printed and construction continues.
	 */
	public VisualFileMergeDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// With no layout manager on the right-hand panel, each child is placed only by its
		// setBounds call.
		panel1.setLayout(null);
		// The two locate buttons sit at x=409, just right of the 300-pixel fields that start at
		// x=105. The target one at y=84 lines up with the target file name row at y=85, and the
		// source one at y=32 lines up with the source file name row at y=35.
		tfileLocateButton.setBounds(new Rectangle(409, 84, 81, 23));
		tfileLocateButton.setText("定位...");
		tfileLocateButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				tfileLocateButton_actionPerformed(e);
			}
		});
		sfileLocateButton.setBounds(new Rectangle(409, 32, 81, 23));
		sfileLocateButton.setText("定位...");
		sfileLocateButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				sfileLocateButton_actionPerformed(e);
			}
		});
		jlabel_pathPattern.setText("源文件路径：");
		jlabel_pathPattern.setBounds(new Rectangle(10, 10, 90, 20));
		pathPatternField.setBorder(BorderFactory.createLoweredBevelBorder());
		pathPatternField.setBounds(new Rectangle(105, 10, 300, 20));
		jlabel_filePattern.setText("源文件名：");
		jlabel_filePattern.setBounds(new Rectangle(10, 35, 90, 20));
		filePatternField.setBorder(BorderFactory.createLoweredBevelBorder());
		filePatternField.setBounds(new Rectangle(105, 35, 300, 20));
		jlabel_targetFilePath.setText("目标文件路径：");
		jlabel_targetFilePath.setBounds(new Rectangle(10, 60, 90, 20));
		targetFilePathField.setBorder(BorderFactory.createLoweredBevelBorder());
		targetFilePathField.setBounds(new Rectangle(105, 60, 300, 20));
		jlabel_targetFileName.setText("目标文件名：");
		jlabel_targetFileName.setBounds(new Rectangle(10, 85, 90, 20));
		targetFileNameField.setBorder(BorderFactory.createLoweredBevelBorder());
		targetFileNameField.setBounds(new Rectangle(105, 85, 300, 20));
		jPanel1.setLayout(borderLayout1);
		// A 2-pixel divider keeps the split between the parameter list and the form narrow.
		jSplitPane1.setDividerSize(2);
		jSplitPane1.setLeftComponent(sp);
		jSplitPane1.setRightComponent(panel1);
				testButton.setBounds(new Rectangle(13, 120, 85, 22));
		testButton.setText("测试");
		testButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				testButton_actionPerformed(e);
			}
		});
		// The result area spans from just under the test button at y=120+22 down to y=338, across
		// nearly the full form width.
		jScrollPane1.setBounds(new Rectangle(12, 147, 397, 191));
		// Every click on a parameter list entry, single or double, goes to the hook.
		argsList.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e){
				argsList_mouseClicked(e);
			}
		});
		jLabel1.setText("可选参数清单");
		jPanel2.setLayout(borderLayout2);
		jLabel2.setText("目标时间:");
		jLabel2.setBounds(new Rectangle(104, 120, 60, 20));
		cancelButton.setText("取消");
		cancelButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setText("确定");
		okButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				okButton_actionPerformed(e);
			}
		});
		panel1.add(jlabel_pathPattern);
		panel1.add(pathPatternField);
		panel1.add(jlabel_filePattern);
		panel1.add(filePatternField);
		panel1.add(jlabel_targetFilePath);
		panel1.add(targetFilePathField);
		panel1.add(jlabel_targetFileName);
		panel1.add(targetFileNameField);
		panel1.add(tfileLocateButton);
		panel1.add(sfileLocateButton);
		panel1.add(testButton);
		panel1.add(jScrollPane1);
		panel1.add(jLabel2);
		// OK and Cancel sit in the dialog's top toolbar, above the split pane.
		getContentPane().add(toolbar, BorderLayout.NORTH);
		toolbar.add(okButton);
		toolbar.add(cancelButton);
		// With the split pane in its default horizontal orientation, TOP fills the same slot as
		// left. jPanel2 therefore replaces sp as the left component, and sp reappears inside
		// jPanel2 under the list caption below.
		jSplitPane1.add(jPanel2, JSplitPane.TOP);
		jScrollPane1.getViewport().add(testResultText);
		
		jScrollPane1.getViewport().add(testResultText);

		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jSplitPane1, BorderLayout.CENTER);
		// BOTTOM maps to the right-hand slot, which panel1 already occupies from
		// setRightComponent.
		jSplitPane1.add(panel1, JSplitPane.BOTTOM);

		jPanel2.add(jLabel1, BorderLayout.NORTH);
		jPanel2.add(sp, BorderLayout.CENTER);
		// The parameter list is shown through sp's viewport, so long lists scroll.
		sp.getViewport().add(argsList);
		// Leaves 150 pixels of width for the parameter list, with the form taking the rest.
		jSplitPane1.setDividerLocation(150);
	}
	
	public abstract void sfileLocateButton_actionPerformed(ActionEvent e);
	
	public abstract void tfileLocateButton_actionPerformed(ActionEvent e);
	
	public abstract void testButton_actionPerformed(ActionEvent e);
	
	public abstract void argsList_mouseClicked(MouseEvent e);
	
	public abstract void okButton_actionPerformed(ActionEvent e);
	
	/**
	 * Bound to the toolbar's Cancel button only. Closing the window does not reach this hook.
	 */
	public abstract void cancelButton_actionPerformed(ActionEvent e);
}
