/*
 * Provides a three-tab Swing editor for one ACD search group: a properties tab, a members table,
 * and a runtime-state tab with channel counts. rebind loads a search group into the fields and
 * rebuilds the members table. Save, refresh and reset use that bound bean and do nothing useful
 * until rebind has run. The save path validates the name, writes the fields into the bean's pojo,
 * saves it through the IVR pool client and refreshes the explorer tree. An optional background
 * thread re-runs the refresh handler once a second while the runtime tab is visible; it is started
 * from addNotify or the auto-refresh box and stopped by removeNotify.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.dyn.IvrDynSrhGrpStateBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.Entry;
import com.dormelio.service.ps.PoUpdateAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * The panel is also the polling thread's Runnable, so run reads this instance's fields and
 * widgets. The fetchThread reference decides which thread may keep looping.
 */
public class SrhGrpForm extends javax.swing.JPanel implements Runnable
{
	
	/**
	 * Search group being edited; null until rebind. Save copies the edited values into its pojo
	 * before calling saveIvrResObj, so a failed save still leaves those values on the bean.
	 */
	AcdSrhGrpRt bindBean;
	/**
	 * Rebuilt on every reloadTable and passed to detailPanel as its data handler, so the member
	 * editor always works on the current table's rows.
	 */
	SrhGrpMembersTableModel tableModel;
	/**
	 * Exactly "Add" selects PoUpdateAction.Save and a strict name-uniqueness check. Any other
	 * value takes the edit path: Update, with a name check that ignores the group's own id.
	 */
	private String doType = "Edit";// Add or Edit
	/**
	 * Volatile because it is written on the event thread (checkbox, addNotify, removeNotify) and
	 * read in the polling loop's condition on another thread.
	 */
	volatile Thread fetchThread;
	/**
	 * Used after a successful save to refresh the explorer tree, and on a member double-click to
	 * switch to the member editor.
	 */
	IvrExplorerDockForm ivrExplorerDockForm;
	
	/*
	 * Allocation algorithms offered in the combo box: id and display name
	 */
	final List<Entry<Integer, String>> arithmetic = new ArrayList<Entry<Integer, String>>();

	/**
	 * initObject runs before the combo is filled, because acdArithmeticBox only exists after
	 * initComponents. The arithmetic list is a field initializer, so it already exists at this
	 * point. MOST_IDLE is added first, which makes it the fallback in getArithmeticFromBox and
	 * rebind.
	 */
	public SrhGrpForm(IvrExplorerDockForm ivrExplorerDockForm)
	{
		this.ivrExplorerDockForm = ivrExplorerDockForm;
		initObject();
		arithmetic.add(new Entry<Integer, String>(IvrConst.RouteAssignArithmetic.MOST_IDLE, "\u6700\u5927\u7a7a\u95f2\u65f6\u957f"));
		arithmetic.add(new Entry<Integer, String>(IvrConst.RouteAssignArithmetic.NATURAL_ORDER, "\u987a\u5e8f\u5206\u914d"));
		for (Entry<Integer, String> e : arithmetic)
		{
			// The combo holds only the display strings. Mapping back to an id goes through the
			// arithmetic list by string equality, so the display names must stay distinct.
			acdArithmeticBox.addItem(e.getV());
		}
	}

	/**
	 * Maps the selected display string back to its algorithm id by a linear search. For example,
	 * picking the second entry returns NATURAL_ORDER.
	 */
	private int getArithmeticFromBox()
	{
		String s = (String) acdArithmeticBox.getSelectedItem();
		for (Entry<Integer, String> e : arithmetic)
		{
			if (e.getV().equals(s))
				return e.getK();
		}
		// Reached when nothing is selected or the text matches no entry; the first entry's id
		// (MOST_IDLE) is returned.
		return arithmetic.get(0).getK();
	}

	/**
	 * Builds the widgets and then runs the extra init hook, in that order.
	 */
	private void initObject()
	{
		initComponents();
		edwardInit();
	}
	
	public IvrExplorerDockForm getIvrExplorerDockForm()
	{
		return ivrExplorerDockForm;
	}

	public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm)
	{
		this.ivrExplorerDockForm = ivrExplorerDockForm;
	}

	/**
	 * The bean must be non-null, since getPojo is called on it at once. The id field is filled
	 * with the integer as decimal text, which checkField later compares against String.valueOf on
	 * pool entries. The runtime-state fields are not cleared here; they keep the old group's
	 * counts until the next refresh.
	 */
	public void rebind(AcdSrhGrpRt bean)
	{
		this.bindBean = bean;
		srhGrpIdField.setText(Integer.toString(bean.getPojo().getSrhGrpId()));
		srhGrpNameField.setText(bean.getPojo().getSrhGrpName());
		// Defaults to the first display name, so an algorithm id not in the list shows as the
		// first entry. The loop has no break, so if two entries shared an id the last one would
		// win.
		String s = arithmetic.get(0).getV();
		for (Entry<Integer, String> e : arithmetic)
		{
			if (e.getK() == bean.getPojo().getAcdArithmeticId())
				s = e.getV();
		}
		acdArithmeticBox.setSelectedItem(s);
		PHONE_DECODE_PATTERN_Field.setText(bean.getPojo().getPhoneNumber());
		chCheckEnableBox.setSelected(bean.getPojo().isChCheckEnable());
		// Rebuilds the members tab from the new bindBean.
		reloadTable();
	}
	
	/**
	 * A single member detail panel is reused across reloads; each reload points it at the fresh
	 * table model.
	 */
	SrhgrpMemForm detailPanel = new SrhgrpMemForm();
	private int channelDetailType = 0;
	
	private void refreshChannelDetailsPanel()
	{
	}

	/**
	 * Empties chmemPanel first, so with a null bean the members tab is left blank. The finally
	 * block still refreshes the panel on that early return and if a step throws. Each call builds
	 * a new model, work panel and table. Listeners on the old table are dropped with it.
	 */
	private void reloadTable()
	{
		try
		{
			chmemPanel.removeAll();
			if (bindBean == null)
				return;
			tableModel = new SrhGrpMembersTableModel(bindBean);
			workPanel = new JTableWorkPanel(tableModel, false, true);
			setJTableWorkPanel(workPanel);
			// Layout type and size values are passed straight to JTableWorkPanel.
			workPanel.setMainLayoutType(1, 750);
			detailPanel.setTableDataHandler(tableModel);
			// Docks the shared member detail panel on the east side of the work panel under the
			// key "SrhgrpMemForm".
			workPanel.addRowEditPanel("SrhgrpMemForm", detailPanel, BorderLayout.EAST);

			// hide the first column, which holds the row object
			TableColumn column = workPanel.getJtable().getColumn(0);
			// A zero-width column stays in the model, so getValueAt(row, 0) in the double-click
			// and delete handlers still returns the member object.
			column.setMinWidth(0);
			column.setMaxWidth(0);

			// A double-click opens the member editor for the selected row. A right-click builds a
			// fresh popup and shows it at the pointer. The click count is tested first, so a
			// double-click with any button takes the editor path. The listener reads the workPanel
			// field when it fires, so it always sees the current panel.
			MouseListener ml = new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						AcdSrhGrpMemberRt value = null;
						int xNum = 0;
						int yNum = 0;
						try
						{
							// With no row selected, getSelectedRow returns -1 and getValueAt
							// throws. The catch below then logs the error and returns without
							// opening anything.
							xNum = workPanel.getJtable().getSelectedRow();
							yNum = workPanel.getJtable().getSelectedColumn();
							// If reading the row fails, the member editor is not opened.
							value = (AcdSrhGrpMemberRt) workPanel.getJtable().getValueAt(xNum, 0);
						} catch (Exception ex)
						{
							// Writes start and end marker lines around the stack trace on standard
							// output.
							System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u5f00\u59cb=======");
							ex.printStackTrace();
							System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u7ed3\u675f=======");
							return;
						}
						// Only reached when the row object was read; hands it to the dock form.
						changeToAttrbutePanel(value);

					} else
					{
						if (e.getButton() == MouseEvent.BUTTON3)
						{
							// The popup is rebuilt on each right-click, so it is never null when
							// show runs. Delete acts on the selected row, which need not be the
							// row under the pointer.
							setTableMenu(workPanel.getJtable());
							Component c = e.getComponent();
							popup.show(c, e.getX(), e.getY());
						}
					}
				}
			};
			// The listener goes on the new JTable that this call created.
			workPanel.getJtable().addMouseListener(ml);
			// CENTER matches the BorderLayout that initComponents gives chmemPanel.
			chmemPanel.add(workPanel, BorderLayout.CENTER);
		} finally
		{
			// Forces the emptied or rebuilt panel to update its UI.
			SwingUtilities.updateComponentTreeUI(chmemPanel);
		}
	}

	/**
	 * Creates and wires the properties, members and runtime-state tabs. Every event is forwarded
	 * to a named handler method on this class.
	 */
	private void initComponents()
	{
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		srhGrpIdField = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		srhGrpNameField = new javax.swing.JTextField();
		saveButton = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		PHONE_DECODE_PATTERN_Field = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		ASSIGN_PARAMETERS_Field = new javax.swing.JTextArea();
		chCheckEnableBox = new javax.swing.JCheckBox();
		// Typed as String because only display names are added and getArithmeticFromBox casts the
		// selection to String.
		acdArithmeticBox = new javax.swing.JComboBox<String> ();
		chmemPanel = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jLabel7 = new javax.swing.JLabel();
		totalChannelsField = new javax.swing.JTextField();
		jLabel10 = new javax.swing.JLabel();
		seizeChannelsField = new javax.swing.JTextField();
		jLabel11 = new javax.swing.JLabel();
		blockChannelsField = new javax.swing.JTextField();
		jLabel12 = new javax.swing.JLabel();
		idleChannelsField = new javax.swing.JTextField();
		jLabel13 = new javax.swing.JLabel();
		waitingCallsField = new javax.swing.JTextField();
		refreChDynStateButton = new javax.swing.JButton();
		autoRefreChDynStateCheck = new javax.swing.JCheckBox();
		fetchTimeLabel = new javax.swing.JLabel();
		resetSrhGrpButton = new javax.swing.JButton();
		jLabel14 = new javax.swing.JLabel();
		otherSeizeField = new javax.swing.JTextField();
		
		setLayout(new java.awt.BorderLayout());
		
		jLabel1.setText("\u641c\u5bfb\u7ec4ID\uff1a");
		
		// The id is shown only. checkField compares this text with pool ids, and save never copies
		// it back into the pojo.
		srhGrpIdField.setEditable(false);
		
		jLabel2.setText("\u641c\u5bfb\u7ec4\u540d\u79f0\uff1a");
		
		saveButton.setText("\u4fdd\u5b58");
		saveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				saveButtonActionPerformed(evt);
			}
		});
		
		jLabel4.setText("\u5206\u914d\u7b97\u6cd5:");
		
		jLabel5.setText("\u63a5\u5165\u53f7\u7801:");
		
		jLabel6.setText("\u5206\u914d\u7b97\u6cd5\u53c2\u6570\uff1a");
		
		ASSIGN_PARAMETERS_Field.setColumns(20);
		ASSIGN_PARAMETERS_Field.setEditable(false);
		ASSIGN_PARAMETERS_Field.setRows(5);
		jScrollPane1.setViewportView(ASSIGN_PARAMETERS_Field);
		
		chCheckEnableBox.setText("\u5f00\u542f\u901a\u9053\u53ef\u7528\u6d4b\u8bd5");
		
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Horizontal layout of the properties tab: the id, name and save button sit in the top
		// row, the algorithm combo and phone number in a lower row, and the parameters area at the
		// bottom.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(chCheckEnableBox)
										.addGroup(
												jPanel1Layout.createSequentialGroup()
														.addComponent(jLabel6)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jScrollPane1,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																368, Short.MAX_VALUE))
										.addGroup(
												jPanel1Layout
														.createSequentialGroup()
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING,
																				false)
																		.addGroup(
																				jPanel1Layout
																						.createSequentialGroup()
																						.addComponent(
																								jLabel1)
																						.addGap(18,
																								18,
																								18)
																						.addComponent(
																								srhGrpIdField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								101,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(
																								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(
																								jLabel2))
																		.addGroup(
																				jPanel1Layout
																						.createSequentialGroup()
																						.addComponent(
																								jLabel4)
																						.addPreferredGap(
																								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(
																								acdArithmeticBox,
																								0,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addPreferredGap(
																								javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																						.addComponent(
																								jLabel5)))
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING,
																				false)
																		.addComponent(
																				PHONE_DECODE_PATTERN_Field,
																				javax.swing.GroupLayout.Alignment.TRAILING)
																		.addGroup(
																				jPanel1Layout
																						.createSequentialGroup()
																						.addComponent(
																								srhGrpNameField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								134,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(
																								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(
																								saveButton)))))
						.addGap(514, 514, 514)));
		// Vertical layout of the properties tab. Rows use baseline alignment so labels line up
		// with their fields.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																srhGrpIdField,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel2)
														.addComponent(
																srhGrpNameField,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(saveButton))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(chCheckEnableBox)
										.addGap(14, 14, 14)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel4)
														.addComponent(
																PHONE_DECODE_PATTERN_Field,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																acdArithmeticBox,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel5))
										.addGap(11, 11, 11)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																jScrollPane1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6))
										.addContainerGap(47,
												Short.MAX_VALUE)));
		
		// First tab: the group's editable properties.
		jTabbedPane1.addTab("\u5c5e\u6027", jPanel1);
		
		// BorderLayout so that reloadTable can place the work panel at CENTER.
		chmemPanel.setLayout(new java.awt.BorderLayout());
		
		// Second tab: the member table that reloadTable fills.
		jTabbedPane1.addTab("\u901a\u9053\u6210\u5458", chmemPanel);
		
		// The tabbed pane hides and shows its tab components when the selection changes. These
		// events therefore track whether the runtime tab is on screen, which gates the polling
		// thread.
		jPanel2.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentHidden(
					java.awt.event.ComponentEvent evt)
			{
				jPanel2ComponentHidden(evt);
			}
			
			public void componentShown(
					java.awt.event.ComponentEvent evt)
			{
				jPanel2ComponentShown(evt);
			}
		});
		
		jLabel7.setText("\u603b\u901a\u9053\u6570:");
		
		// All count fields are read-only; only refreChDynStateButtonActionPerformed writes them.
		totalChannelsField.setEditable(false);
		totalChannelsField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				totalChannelsFieldMouseClicked(evt);
			}
		});
		
		jLabel10.setText("\u5360\u7528\u901a\u9053\u6570:");
		
		seizeChannelsField.setEditable(false);
		seizeChannelsField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				seizeChannelsFieldMouseClicked(evt);
			}
		});
		
		jLabel11.setText("\u95ed\u585e\u901a\u9053\u6570:");
		
		blockChannelsField.setEditable(false);
		blockChannelsField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				blockChannelsFieldMouseClicked(evt);
			}
		});
		
		jLabel12.setText("\u7a7a\u95f2\u901a\u9053\u6570:");
		
		idleChannelsField.setEditable(false);
		idleChannelsField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				idleChannelsFieldMouseClicked(evt);
			}
		});
		
		jLabel13.setText("\u7b49\u5019\u6570:");
		
		waitingCallsField.setEditable(false);
		
		refreChDynStateButton.setText("\u5237\u65b0");
		// Manual refresh; the polling thread calls the same handler with a null event.
		refreChDynStateButton
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						refreChDynStateButtonActionPerformed(evt);
					}
				});
		
		autoRefreChDynStateCheck.setText("\u81ea\u52a8\u5237\u65b0");
		// Ticking the box may start the polling thread; unticking only stops refreshes inside run.
		autoRefreChDynStateCheck
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						autoRefreChDynStateCheckActionPerformed(evt);
					}
				});
		
		// Placeholder text, replaced by a timestamp on the first refresh.
		fetchTimeLabel.setText("timeString");
		
		resetSrhGrpButton.setText("\u590d\u4f4d\u641c\u5bfb\u7ec4");
		// Reset runs only after two confirmation dialogs.
		resetSrhGrpButton
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						resetSrhGrpButtonActionPerformed(evt);
					}
				});
		
		jLabel14.setText("\u5176\u4ed6\u5360\u7528\u6570:");
		
		otherSeizeField.setEditable(false);
		otherSeizeField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				otherSeizeFieldMouseClicked(evt);
			}
		});
		
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(
				jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		// Horizontal layout of the runtime tab: buttons on top, then the auto-refresh box with the
		// fetch time, then two columns of count fields.
		jPanel2Layout
				.setHorizontalGroup(jPanel2Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addComponent(
																				autoRefreChDynStateCheck)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				fetchTimeLabel,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				155,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addContainerGap())
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.TRAILING)
																						.addGroup(
																								jPanel2Layout
																										.createSequentialGroup()
																										.addComponent(
																												refreChDynStateButton)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																												139,
																												Short.MAX_VALUE)
																										.addComponent(
																												resetSrhGrpButton))
																						.addGroup(
																								jPanel2Layout
																										.createSequentialGroup()
																										.addGroup(
																												jPanel2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.TRAILING)
																														.addGroup(
																																javax.swing.GroupLayout.Alignment.LEADING,
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel11)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				blockChannelsField,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				55,
																																				javax.swing.GroupLayout.PREFERRED_SIZE))
																														.addGroup(
																																javax.swing.GroupLayout.Alignment.LEADING,
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel10)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				seizeChannelsField,
																																				javax.swing.GroupLayout.DEFAULT_SIZE,
																																				55,
																																				Short.MAX_VALUE))
																														.addGroup(
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel7)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				totalChannelsField,
																																				javax.swing.GroupLayout.DEFAULT_SIZE,
																																				67,
																																				Short.MAX_VALUE)))
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																										.addGroup(
																												jPanel2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING,
																																false)
																														.addGroup(
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel12)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				idleChannelsField))
																														.addGroup(
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel13)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				waitingCallsField))
																														.addGroup(
																																javax.swing.GroupLayout.Alignment.TRAILING,
																																jPanel2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel14)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				otherSeizeField,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				84,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)))
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
														.addGap(681, 681, 681)))));
		// Vertical layout of the runtime tab, mirroring the horizontal rows.
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																refreChDynStateButton)
														.addComponent(
																resetSrhGrpButton))
										.addGap(1, 1, 1)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																autoRefreChDynStateCheck)
														.addComponent(
																fetchTimeLabel))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel7)
																						.addComponent(
																								totalChannelsField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel10)
																						.addComponent(
																								seizeChannelsField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel11)
																						.addComponent(
																								blockChannelsField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel12)
																						.addComponent(
																								idleChannelsField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel13)
																						.addComponent(
																								waitingCallsField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel14)
																						.addComponent(
																								otherSeizeField,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))))
										.addContainerGap(127, Short.MAX_VALUE)));
		
		// Third tab: live channel counts and the reset action.
		jTabbedPane1.addTab("\u8fd0\u884c\u72b6\u6001", jPanel2);
		
		// The tabbed pane fills the whole form.
		add(jTabbedPane1, java.awt.BorderLayout.CENTER);
		
	}

	/**
	 * Written on the event thread by tab show and hide events and read by the polling thread,
	 * hence volatile. It starts false, so no auto-refresh happens before the runtime tab has been
	 * shown.
	 */
	volatile boolean dynamicStateVisible = false;

	/**
	 * This loops once a second while this thread is the current fetchThread. A refresh happens
	 * only while the runtime state tab is shown and auto refresh is ticked. It calls the same
	 * handler as the refresh button on the event thread, passing a null event.
	 */
	public void run()
	{
		// An identity check, not a null check. If the form is removed and added again within a
		// second, the old thread wakes to find a newer thread in fetchThread and exits.
		while (Thread.currentThread() == fetchThread)
		{
			// The sleep comes first, so the first automatic refresh is at least one second after
			// the thread starts.
			Toolfunc.sleep(1000);
			// A cheap check before handing work to the event thread. The check is repeated there,
			// because the tab may be hidden or the box unticked in the meantime.
			if (dynamicStateVisible)
			{
				try
				{
					// invokeAndWait keeps Swing access on the event thread and blocks this thread
					// until the refresh ends, so refreshes never queue up. A failing refresh or an
					// interrupt is printed, and the loop carries on.
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							if (dynamicStateVisible && autoRefreChDynStateCheck.isSelected())
								refreChDynStateButtonActionPerformed(null);
						}
					});
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Callers must check bindBean first. checkCmsApiReady supplies the CMS API, and the resulting
	 * Ret picks either a success message with the group name or a failure message with the
	 * server's info string.
	 */
	private void resetMySrhGrp()
	{
		IvrConsoleApp app = IvrConsoleApp.getApp();
		BcaCmsClientApi api = app.checkCmsApiReady();
		Ret ret = api.resetSrhGrp(bindBean.getPojo().getSrhGrpId());
		Wftool.messageDialog(ret.isRetSuccess(), ret.isRetSuccess() ? "\u590d\u4f4d\u6210\u529f:"
				+ bindBean.getPojo().getSrhGrpName() : "\u590d\u4f4d\u5931\u8d25:" + ret.getInfoString());
	}
	
	/**
	 * checkField runs before the null-bean test, so the duplicate-name scan and its dialogs can
	 * appear even with nothing bound. Only the name, algorithm, phone number and check flag are
	 * copied into the pojo. doType chooses between Save and Update.
	 */
	private void saveButtonActionPerformed(ActionEvent evt)
	{
		// The validator signals success only with the exact string "NoError"; anything else
		// cancels the save silently here.
		if(this.checkField().equals("NoError")){
			if (bindBean == null)
				return;
			bindBean.getPojo().setSrhGrpName(srhGrpNameField.getText());
			bindBean.getPojo().setAcdArithmeticId(getArithmeticFromBox());
			bindBean.getPojo().setPhoneNumber(PHONE_DECODE_PATTERN_Field.getText());
			bindBean.getPojo().setChCheckEnable(chCheckEnableBox.isSelected());
			IvrConsoleApp app = IvrConsoleApp.getApp();
			IvrPoolNT_Client pool = app.getIvrPoolNT();
			Ret ret = null;
			if(doType.equals("Add"))
			{
				ret = pool.saveIvrResObj(bindBean, PoUpdateAction.Save);
			}else{
				ret = pool.saveIvrResObj(bindBean, PoUpdateAction.Update);
			}
			
			if (ret.isRetSuccess())
			{
				Wftool.messageDialog(true, "\u4fdd\u5b58\u5b8c\u6bd5\u3002");
				// The tree's expansion state is captured before refresh rebuilds the model and
				// restored afterwards, so the explorer shows the saved name without collapsing.
				JTreeStateBean treeState = Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());
				ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
				Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
			} else
			{
				// The full Ret text is shown so the server's reason is visible.
				Wftool.messageDialog(false, "\u4fdd\u5b58\u5931\u8d25:" + ret.toString());
			}
		}
		
	}
	
	/**
	 * Runs on the event thread from the button or the polling thread, with evt possibly null. With
	 * no bound bean it blanks the time label and leaves the counts unchanged.
	 */
	private void refreChDynStateButtonActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		
		if (bindBean == null)
		{
			fetchTimeLabel.setText("");
			return;
		}
		IvrConsoleApp app = IvrConsoleApp.getApp();
		BcaCmsClientApi api = app.checkCmsApiReady();
		
		// A fresh Ret is passed in for getDynSrhGrpState to fill; its success flag decides whether
		// state is used.
		Ret ret = new Ret();
		IvrDynSrhGrpStateBean state = api.getDynSrhGrpState(bindBean.getPojo().getSrhGrpId(), ret);
		boolean b = ret.isRetSuccess();
		// state is only read when b is true, so on a failed fetch all six fields show "0" and
		// state is never dereferenced.
		totalChannelsField.setText(b ? Integer.toString(state.totalChannels) : "0");
		otherSeizeField.setText(b ? Integer.toString(state.otherSeize) : "0");
		idleChannelsField.setText(b ? Integer.toString(state.idleChannels) : "0");
		blockChannelsField.setText(b ? Integer.toString(state.blockedChannels) : "0");
		seizeChannelsField.setText(b ? Integer.toString(state.seizeChannels) : "0");
		waitingCallsField.setText(b ? Integer.toString(state.waitingCalls) : "0");
		// The label shows the local time of this attempt, whether or not the fetch succeeded.
		fetchTimeLabel.setText(Timetool.getSysTimestamp().toString());
		refreshChannelDetailsPanel();
	}
	
	/**
	 * Also called from addNotify with a null event, which restarts polling when the form is shown
	 * again with the box still ticked.
	 */
	private void autoRefreChDynStateCheckActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		// At most one polling thread runs at a time; fetchThread is cleared when the form is
		// removed from its parent. Unticking the box does not end the thread, and run only skips
		// refreshes while the box is unticked.
		if (autoRefreChDynStateCheck.isSelected() && fetchThread == null)
		{
			// The thread runs this panel's run method and ends on its own once fetchThread no
			// longer refers to it.
			fetchThread = new Thread(this);
			fetchThread.start();
		}
	}

	/**
	 * Paired with removeNotify: adding the form back to a displayable parent restarts polling if
	 * the auto-refresh box is still ticked.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		autoRefreChDynStateCheckActionPerformed(null);
	}

	@Override
	public void removeNotify()
	{
		// Cleared before the superclass call; the polling thread then leaves its loop after its
		// current sleep, within about one second.
		fetchThread = null;
		super.removeNotify();
	}
	
	/**
	 * Both confirmations must be accepted; declining either one leaves the group untouched. A null
	 * bean returns before any dialog.
	 */
	private void resetSrhGrpButtonActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		if (bindBean == null)
			return;
		boolean b = Wftool
				.confirmDialog(
						"\u8b66\u544a",
						"\u590d\u4f4d\u901a\u9053\u662f\u6bd4\u8f83\u5371\u9669\u7684\u884c\u4e3a\u3002\u53ea\u6709\u786e\u8ba4\u901a\u9053\u8d44\u6e90\u5b58\u5728\u6b7b\u9501\u7684\u60c5\u51b5\u4e0b\u624d\u53ef\u8fdb\u884c\uff0c\u5e76\u53ef\u80fd\u5f15\u8d77\u5176\u4ed6\u4e0d\u7a33\u5b9a\u6027\u60c5\u51b5\u3002\n\u786e\u8ba4\u8981\u590d\u4f4d\u5417?");
		if (b)
		{
			b = Wftool
					.confirmDialog("\u518d\u6b21\u8b66\u544a", "\u518d\u6b21\u63d0\u793a\uff1a\u590d\u4f4d\u901a\u9053\u662f\u6bd4\u8f83\u5371\u9669\u7684\u884c\u4e3a\u3002\n\u786e\u8ba4\u8981\u590d\u4f4d\u5417?");
			if (b)
				resetMySrhGrp();
		}
	}
	
	/**
	 * Lets the polling thread refresh while the runtime tab is on screen.
	 */
	private void jPanel2ComponentShown(java.awt.event.ComponentEvent evt)
	{
		dynamicStateVisible = true;
	}
	
	/**
	 * Pauses automatic refreshes without ending the polling thread.
	 */
	private void jPanel2ComponentHidden(java.awt.event.ComponentEvent evt)
	{
		dynamicStateVisible = false;
	}
	
	private void totalChannelsFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
	}
	
	private void idleChannelsFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
	}
	
	private void seizeChannelsFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
	}
	
	private void blockChannelsFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
	}
	
	private void otherSeizeFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
	}
	
	public void edwardInit(){
		
	}
	
	/**
	 * Validates the form input: the name must not be empty and must not be used
	 * by another search group. Returns "NoError" when the input is valid.
	 */
	public String checkField() {
		// The empty-name result comes from checkF.getCheckResult. The duplicate scan over every
		// search group in the pool then runs regardless and can replace that result with "Error".
		String returnValue ="NoError";
		CheckField checkF = new CheckField();
		returnValue =  checkF.checkJTextField(srhGrpNameField, "isEmptyOrNull","\u641c\u5bfb\u7ec4\u540d\u79f0");
		returnValue = checkF.getCheckResult();
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT =  app.getIvrPoolNT();
		String srhGrpNameField_Check = srhGrpNameField.getText();
		for(AcdSrhGrpRt v : poolNT.getSrhGrps_TreeMap().values()){
			// In Add mode any group with an identical name is rejected. The comparison is exact
			// and case-sensitive, with no trimming.
			if(doType.equals("Add")){
				if(srhGrpNameField_Check.equals(v.getPojo().getSrhGrpName())){
					 ToolClass.showMessage(	null, "\u641c\u5bfb\u7ec4\u540d\u79f0\u3010"+srhGrpNameField_Check+"\u3011\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u6362\u53e6\u4e00\u4e2a\u3002");
					 returnValue = "Error";
					// Stops at the first duplicate, so only one message is shown.
					break;
					
				}
			}else{
				// In edit mode a matching name is allowed only on the same group. For example,
				// editing group 7 named A passes against pool entry 7 named A but fails against
				// entry 9 named A.
				if(srhGrpNameField_Check.equals(v.getPojo().getSrhGrpName())){
					// Both sides are decimal text: rebind fills the field with Integer.toString
					// and the pool id goes through String.valueOf.
					if(!srhGrpIdField.getText().equals(String.valueOf(v.getPojo().getSrhGrpId()))){
						 ToolClass.showMessage(	null, "\u641c\u7d22\u7ec4ID\u3010"+srhGrpNameField_Check+"\u3011\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u6362\u53e6\u4e00\u4e2a\u3002");
						 returnValue = "Error";
						break;
					}
				}
			}
			
		}
		return returnValue;
	}
	
	/**
	 * Passes the member to the dock form, then switches to the "SrhGrpFormToChannel" sub-panel in
	 * edit mode. Any exception is printed and swallowed, leaving the current panel in place.
	 */
	public void changeToAttrbutePanel(AcdSrhGrpMemberRt bean)
	{
		try
		{
			ivrExplorerDockForm.setAcdSrhChGrpMapRt(bean);
			ivrExplorerDockForm.switchSubPanel("SrhGrpFormToChannel", "Edit");
			

		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("====\u5f02\u5e38 begin===============================");
			System.out.println(e.toString());
			System.out.println("=====\u5f02\u5e38\u7ed3\u675f================================");
		}
	}
	/**
	 * Must be set before saving, since it selects both the save action and the uniqueness rule in
	 * checkField.
	 */
	public void setDoType(String doType){
		this.doType=doType;
	}
	/**
	 * Null until the first right-click on the member table; setTableMenu replaces it on each
	 * right-click.
	 */
	private JPopupMenu popup = null;
	/**
	 * Replaced by each reloadTable through setJTableWorkPanel; listeners read this field at event
	 * time.
	 */
	private JTableWorkPanel workPanel;
     javax.swing.JTextArea ASSIGN_PARAMETERS_Field;
     javax.swing.JTextField PHONE_DECODE_PATTERN_Field;
	 /**
	  * Raw type; it holds only the display strings added in the constructor.
	  */
	 javax.swing.JComboBox acdArithmeticBox;
     javax.swing.JCheckBox autoRefreChDynStateCheck;
     javax.swing.JTextField blockChannelsField;
     javax.swing.JCheckBox chCheckEnableBox;
     javax.swing.JPanel chmemPanel;
     javax.swing.JLabel fetchTimeLabel;
     javax.swing.JTextField idleChannelsField;
     javax.swing.JLabel jLabel1;
     javax.swing.JLabel jLabel10;
     javax.swing.JLabel jLabel11;
     javax.swing.JLabel jLabel12;
     javax.swing.JLabel jLabel13;
     javax.swing.JLabel jLabel14;
     javax.swing.JLabel jLabel2;
     javax.swing.JLabel jLabel4;
     javax.swing.JLabel jLabel5;
     javax.swing.JLabel jLabel6;
     javax.swing.JLabel jLabel7;
     javax.swing.JPanel jPanel1;
     javax.swing.JPanel jPanel2;
     javax.swing.JScrollPane jScrollPane1;
     javax.swing.JTabbedPane jTabbedPane1;
     javax.swing.JTextField otherSeizeField;
     javax.swing.JButton refreChDynStateButton;
     javax.swing.JButton resetSrhGrpButton;
     javax.swing.JButton saveButton;
     javax.swing.JTextField seizeChannelsField;
     javax.swing.JTextField srhGrpIdField;
     javax.swing.JTextField srhGrpNameField;
     javax.swing.JTextField totalChannelsField;
     javax.swing.JTextField waitingCallsField;
	 /**
	  * Builds a popup with a single delete item bound to the given table. The item acts on the
	  * table's selected row when it is chosen, not when the menu is built.
	  */
	 public void setTableMenu(final JTable table)
	 {
		    popup = new JPopupMenu();
		    JMenuItem deleteMenuItem = new JMenuItem("\u5220\u9664");
		    deleteMenuItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					int rowAt = table.getSelectedRow();
					// No selection means nothing to delete.
					if (rowAt < 0)
						return;


					// Column 0 holds the member object, kept in the table though hidden by a zero
					// width.
					AcdSrhGrpMemberRt obj = (AcdSrhGrpMemberRt) table.getValueAt(rowAt, 0);
					Object[] options = {"\u662f", "\u5426"};
					int response = JOptionPane.showOptionDialog(null, "\u662f\u5426\u5c06\u901a\u9053\u3010"+obj.getChannel().getPojo().getChannelName()+"\u3011\u4ece\u8bbe\u5907\u641c\u5bfb\u7ec4\u5220\u9664\uff1f", "\u662f\u5426\u6267\u884c",
					JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null, options,1);
					// Only the first option (index 0) confirms. Closing the dialog returns a
					// negative value and deletes nothing.
					if (response == 0) {
						IvrConsoleApp app = IvrConsoleApp.getApp();
						IvrPoolNT_Client pool = app.getIvrPoolNT();
						// The delete goes through the same pool save call as edits, with
						// PoUpdateAction.Delete.
						pool.saveIvrResObj(obj, PoUpdateAction.Delete);
						// The table is rebuilt from bindBean afterwards, whatever the delete
						// returned.
						reloadTable();
					}
					}
			});
		    popup.add(deleteMenuItem);
		}
	 
	 /**
	  * Public wrapper so that code outside this class can rebuild the members tab from the current
	  * bindBean.
	  */
	 public void doReloadTable()
	 {
		 reloadTable();
	 }
	 /**
	  * Called by reloadTable for each new work panel, so this always holds the panel on screen.
	  */
	 public void setJTableWorkPanel(JTableWorkPanel workPanel){
		 this.workPanel=workPanel;
	 }
	 public JTableWorkPanel getJTableWorkPanel(){
		 return this.workPanel;
	 }
	 
	 /**
	  * Returns the bound search group, or null before the first rebind.
	  */
	 public AcdSrhGrpRt getBean()
	 {
		 return this.bindBean;
	 }
}
