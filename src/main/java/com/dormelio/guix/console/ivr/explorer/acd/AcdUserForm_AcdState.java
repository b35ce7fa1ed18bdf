/*
 * Shows the live ACD state of one bound agent user in read-only text fields and lets an operator
 * force that user to log off. rebind stores the user in bindAUser and triggers a refresh. The
 * refresh handler asks the CMS client API for a fresh copy of that user by login id and fills the
 * fields from it. It enables the logoff button only when the fetched state allows it, then queries
 * the call state of the channel it just displayed. The logoff handler asks the operator to
 * confirm, asks the API to log the user off, and refreshes again so the fields and button show the
 * result.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class AcdUserForm_AcdState extends javax.swing.JPanel 
{

	/**
	 * Widgets created in initComponents; the text fields are made non-editable there, and only the
	 * refresh handler writes text into them.
	 */
	private javax.swing.JTextField acdStateField;
	private javax.swing.JTextField agentChannelField;
	private javax.swing.JTextField aphoneNumberField;
	private javax.swing.JTextField callStateField;
	private javax.swing.JTextField incallsField;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JTextField loginIpField;
	private javax.swing.JTextField loginTimeField;
	private javax.swing.JButton logoffButton;
	private javax.swing.JTextField outcallsField;
	private javax.swing.JButton refreshButton;
	
	/**
	 * Builds the widgets only; the fields stay empty and bindAUser stays null until rebind is
	 * called.
	 */
	public AcdUserForm_AcdState() 
	{
		initComponents();
	}

	/**
	 * Creates every widget, marks the display fields read-only and wires both buttons to their
	 * handlers. Two GroupLayouts arrange them: jPanel4 holds the login details, and the panel
	 * itself stacks the state and count row, then jPanel4, then the button row.
	 */
	private void initComponents()
	{

		outcallsField = new javax.swing.JTextField();
		jLabel14 = new javax.swing.JLabel();
		jLabel8 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		jLabel9 = new javax.swing.JLabel();
		loginIpField = new javax.swing.JTextField();
		jLabel10 = new javax.swing.JLabel();
		aphoneNumberField = new javax.swing.JTextField();
		jLabel11 = new javax.swing.JLabel();
		agentChannelField = new javax.swing.JTextField();
		jLabel12 = new javax.swing.JLabel();
		loginTimeField = new javax.swing.JTextField();
		jLabel13 = new javax.swing.JLabel();
		callStateField = new javax.swing.JTextField();
		acdStateField = new javax.swing.JTextField();
		logoffButton = new javax.swing.JButton();
		jLabel15 = new javax.swing.JLabel();
		incallsField = new javax.swing.JTextField();
		refreshButton = new javax.swing.JButton();

		// Display fields are output only; their text is replaced on each refresh.
		outcallsField.setEditable(false);

		jLabel14.setText("今日呼出总数:");

		jLabel8.setText("登录状态:");

		jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		jLabel9.setText("登录座席ip:");

		loginIpField.setEditable(false);

		jLabel10.setText("座席分机号码:");

		aphoneNumberField.setEditable(false);

		jLabel11.setText("座席通道名称:");

		agentChannelField.setEditable(false);

		jLabel12.setText("登录时间:");

		loginTimeField.setEditable(false);

		jLabel13.setText("当前通话状态:");

		callStateField.setEditable(false);

		// In the login details box, two rows of label and field sequences share a trailing column,
		// so callStateField and agentChannelField line up at the right. That column group is
		// non-resizable, which gives both fields the same width: the channel field's preferred 114
		// pixels, able to grow.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel4Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel4Layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														jPanel4Layout
																.createSequentialGroup()
																.addComponent(jLabel9)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
																		10,
																		Short.MAX_VALUE)
																.addComponent(
																		loginIpField,
																		GroupLayout.PREFERRED_SIZE,
																		116,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(jLabel10)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		aphoneNumberField,
																		GroupLayout.PREFERRED_SIZE,
																		91,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(jLabel11))
												.addGroup(
														jPanel4Layout
																.createSequentialGroup()
																.addComponent(jLabel12)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		loginTimeField,
																		GroupLayout.DEFAULT_SIZE,
																		311,
																		Short.MAX_VALUE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(jLabel13)))
								.addGap(4, 4, 4)
								.addGroup(
										jPanel4Layout
												.createParallelGroup(GroupLayout.Alignment.TRAILING,
														false)
												.addComponent(callStateField,
														GroupLayout.Alignment.LEADING)
												.addComponent(
														agentChannelField,
														GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE,
														114,
														Short.MAX_VALUE))
								.addContainerGap()));
		// Two baseline-aligned rows: ip, extension number and channel on top, login time and call
		// state below. The trailing container gap can stretch, so extra height goes below the
		// rows.
		jPanel4Layout.setVerticalGroup(jPanel4Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel4Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel4Layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(loginIpField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel10)
												.addComponent(
														aphoneNumberField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel11)
												.addComponent(
														agentChannelField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel9))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										jPanel4Layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel12)
												.addComponent(
														loginTimeField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														callStateField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel13))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)

				));
		acdStateField.setEditable(false);

		// The handler runs on the event dispatch thread and acts only when a user is bound.
		logoffButton.setText("强行签出");
		logoffButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				logoffButtonActionPerformed(evt);
			}
		});

		jLabel15.setText("今日接听总数:");

		incallsField.setEditable(false);

		refreshButton.setText("刷新");
		refreshButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				refreshButtonActionPerformed(evt);
			}
		});

		// The outer layout places the ACD state and the two daily counts in the top row, then
		// jPanel4 below it. The last row has refresh on the left and logoff on the right,
		// separated by a gap that prefers 455 pixels and can stretch.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING, false)
														.addGroup(
																GroupLayout.Alignment.LEADING,
																layout
																		.createSequentialGroup()
																		.addComponent(jLabel8)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				acdStateField,
																				GroupLayout.PREFERRED_SIZE,
																				134,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(93, 93, 93).addComponent(jLabel14)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				outcallsField,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(jLabel15)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(incallsField))
														.addComponent(
																jPanel4,
																GroupLayout.Alignment.LEADING,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												layout
														.createSequentialGroup()
														.addComponent(refreshButton)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
																455,
																Short.MAX_VALUE).addComponent(logoffButton)))
						.addContainerGap()));
		// Vertically the top row, jPanel4 and the button row are stacked, with a trailing gap of
		// at least 158 that absorbs any extra height.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel8)
										.addComponent(jLabel14)
										.addComponent(
												outcallsField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel15)
										.addComponent(
												incallsField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(
												acdStateField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jPanel4,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(logoffButton)
										.addComponent(refreshButton))
						.addContainerGap(158, Short.MAX_VALUE)));
	}

	/**
	 * Also called directly with a null event from rebind and after a logoff; evt is never read, so
	 * null is accepted. checkCmsApiReady supplies the API client used for both queries below.
	 */
	private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		IvrConsoleApp app = IvrConsoleApp.getApp();
		BcaCmsClientApi api = app.checkCmsApiReady();
		// with no bound user the fields are cleared
		AcdAuserRt urt = bindAUser == null ? null : api.getAcdAUser(bindAUser.getLoginId(), Ret._SUCCESS_RET_);
		// Values come from the freshly fetched urt rather than the cached bindAUser, so the panel
		// shows the server's state at the time of the call. A null result from getAcdAUser blanks
		// every field, just as an unbound user does.
		acdStateField.setText(urt == null ? "" : urt.getAcdState().toString());
		agentChannelField.setText(urt == null ? "" : urt.getWorkingChannelName());
		aphoneNumberField.setText(urt == null ? "" : urt.getWorkingChannelNumber());
		loginIpField.setText(urt == null ? "" : urt.getWorkingIp().toString());
		// A login start time of 0 is treated as absent and shown as empty. Any other value is read
		// as epoch milliseconds by java.sql.Timestamp and printed as yyyy-mm-dd
		// hh:mm:ss.fffffffff.
		long loginTime = urt == null ? 0 : urt.getLoginStartTime();
		loginTimeField.setText(loginTime == 0 ? "" : new java.sql.Timestamp(loginTime)
				.toString());
		// The button follows canLogoff of the fetched user and is turned off when there is none.
		// Before the first refresh the button keeps its default enabled state, so the logoff
		// handler checks for a bound user itself.
		boolean logoffAllowed = urt == null ? false : urt.canLogoff();
		logoffButton.setEnabled(logoffAllowed);
		Ret ret = new Ret();
		// Must run after agentChannelField is set above, because the channel name is read back
		// from that field; with no user an empty name is passed. A fresh Ret receives the call's
		// status, which is not inspected here, and a null summary leaves the call state blank.
		CallStateSummary sum = api.getChannelCallStateSummary(agentChannelField.getText(), ret);
		callStateField.setText(sum == null ? "" : sum.getCallState());
	}

	/**
	 * Asks for confirmation in a dialog whose %s is filled with the user's getK2() value. Only
	 * when the operator confirms does it ask the API to log off that same getK2() value, passing
	 * the name returned by Toolfunc.getCurrentFunctionName() as the second argument.
	 */
	private void logoffButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (bindAUser == null)
			return;
		boolean b = Wftool.confirmDialogFmt("强制签出", "用户<%s>将被强制签出。\n\n确认吗?", bindAUser
				.getK2());
		if (b)
		{
			IvrConsoleApp app = IvrConsoleApp.getApp();
			BcaCmsClientApi api = app.checkCmsApiReady();
			api.agentLogoff(bindAUser.getK2(), Toolfunc.getCurrentFunctionName());
			// Re-fetches the user so the fields and the logoff button show the state after the
			// logoff request.
			refreshButtonActionPerformed(null);
		}
	}

	/**
	 * User currently shown. Within this class it is written only by rebind. Null means no user:
	 * refresh blanks the fields and logoff returns at once.
	 */
	AcdAuserRt bindAUser;

	/**
	 * Accepts null to unbind. The immediate refresh rewrites every field it fills, so none of them
	 * keeps the previous user's data after a rebind.
	 */
	void rebind(AcdAuserRt bean)
	{
		bindAUser = bean;
		refreshButtonActionPerformed(null);
	}

}
