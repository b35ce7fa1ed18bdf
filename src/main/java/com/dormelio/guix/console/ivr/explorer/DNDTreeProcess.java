/*
 * Handles drops onto the explorer tree for two pairings, ACD users onto an ACD group and channels
 * onto a device search group. The pairing is picked from the classes of the first dragged object
 * and of the target. Both handlers confirm with a yes/no dialog that names only the first dragged
 * item. They then save one mapping per item through the IvrPoolNT client from IvrConsoleApp,
 * gather the Ret text of failed saves and show one summary message. Unlike DNDJTableProcess, no
 * form is reloaded afterwards.
 */
package com.dormelio.guix.console.ivr.explorer;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class DNDTreeProcess
{

	/**
	 * The list needs at least one element, since get(0) decides the branch; other pairings only
	 * report both class names.
	 */
	public void doDropTargetForOneRecord(ArrayList<Object> sourceObjectList,
			Object targetObject)

	{
		if (sourceObjectList.get(0) instanceof AcdAuserRt
				&& targetObject instanceof AcdGroupRt)
		{
			addAcdUserToAcdGrp(sourceObjectList, targetObject);
		}
		else if (sourceObjectList.get(0) instanceof IvrChannelRt
				&& targetObject instanceof AcdSrhGrpRt)
		{
			addChannelToSrcGrp(sourceObjectList, targetObject);
		}
		else
		{
			ToolClass.showMessage(null, "无法确定拖拽源：【"
					+ sourceObjectList.get(0).getClass().getName() + "】\n"
					+ "拖拽目的：【" + targetObject.getClass().getName() + "】");
		}

	}

	/**
	 * Gathers input through plain dialogs in order: confirmation, then monitor flag, then skill
	 * weight; a refusal or bad input skips every save and shows the reason.
	 */
	@SuppressWarnings("unused")
	private void addAcdUserToAcdGrp(ArrayList<Object> sourceObjectList,
			Object targetObject)
	{
		AcdGroupRt to = (AcdGroupRt)targetObject;
		int grpId = to.getPojo().getAcdGrpId();
		String errorInfo = "NoError";
		String messageForShow = "";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT = app.getIvrPoolNT();

		Ret ret = null;
		Object[] options = { "是", "否" };
		int response = JOptionPane.showOptionDialog(null, "是否将【"
				+ ((AcdAuserRt) sourceObjectList.get(0)).getPojo()
						.getAcdUserName() + "】添加到【"
				+ to.getPojo().getAcdGrpName() + "】？", "是否执行",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, 1);
		if (response != 0)
		{
			errorInfo = "Error";
			messageForShow = messageForShow + "用户放弃执行";
		}

		boolean monitorFlagValue = false;
		float skillWeight = 1;
		float skillWeightFloat = 1;
		if (errorInfo.equals("NoError"))
		{
			Object[] options1 =
			{ "false", "true" };
			int response1 = JOptionPane.showOptionDialog(null,
					"设置MonitorFlag属性", "设置MonitorFlag属性",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options1, 1);
			// Button index 0 is "false" and 1 is "true"; closing the dialog returns -1 and falls
			// back to false.
			if (response1 == 0)
			{
				monitorFlagValue = false;
			}
			else if (response1 == 1)
			{
				monitorFlagValue = true;
			}
			else
			{
				monitorFlagValue = false;
			}

			// showInputDialog returns null on cancel, and parseFloat then throws, which the catch
			// below handles like bad text. For example, "0.5" gives 0.5f, while "abc" throws a
			// NumberFormatException whose message is appended to the reason.
			Object skillWeightValue = JOptionPane
					.showInputDialog("请输入SkillWeight的值：");
			try
			{
				skillWeightFloat = Float.parseFloat((String) skillWeightValue);
			}
			catch (Exception ex)
			{
				messageForShow = messageForShow + "输入的值必须为浮点(float)类型"
						+ ex.getMessage();
				errorInfo = "Error";
			}

		}

		if (errorInfo.equals("NoError"))
		{
			// Every user is saved with the same flag and weight; a failed save is recorded and the
			// loop continues.
			for (Object v : sourceObjectList)
			{
				AcdAuserRt so = (AcdAuserRt) v;
				int acdUserId = so.getPojo().getAcdUserId();

				AcdUserGrpMap bValue = new AcdUserGrpMap();
				bValue.setAcdGrpId(grpId);
				bValue.setAcdUserId(acdUserId);
				bValue.setMonitorFlag(monitorFlagValue);
				bValue.setSkillWeight(skillWeightFloat);
				AcdUserGrpMapRt acdUserGrpMapRtInfo = null;
				acdUserGrpMapRtInfo = new AcdUserGrpMapRt(bValue);
				acdUserGrpMapRtInfo.setGrp(to);
				acdUserGrpMapRtInfo.setUser(so);
				ret = poolNT.saveIvrResObj(acdUserGrpMapRtInfo,
						PoUpdateAction.Save);
				if (!ret.isRetSuccess())
				{
					errorInfo = "Error";
					messageForShow = messageForShow + "【"
							+ so.getPojo().getAcdUserName() + "】" + ret + "\n";
				}
			}
			ToolClass.showMessage(null, "添加到【" + to.getPojo().getAcdGrpName()
					+ (errorInfo.equals("NoError") ? "】成功." : "】失败:\n" + messageForShow));
		}
		else
		{
			ToolClass.showMessage(null, "将内容添加到【"
					+ to.getPojo().getAcdGrpName() + "】取消 \n\n 取消原因如下：\n"
					+ messageForShow);
		}

	}

	/**
	 * Confirms, then saves each channel as a member with its phone number, scan order 0 and skill
	 * weight 1; no lookup for an existing member is made before saving.
	 */
	@SuppressWarnings("unused")
	private void addChannelToSrcGrp(ArrayList<Object> sourceObjectList,
			Object targetObject)
	{

		AcdSrhGrpRt to = (AcdSrhGrpRt)targetObject;
		int toId = to.getPojo().getSrhGrpId();
		String errorInfo = "NoError";
		String messageForShow = "";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT = app.getIvrPoolNT();
		Ret ret = null;
		Object[] options = { "是", "否" };
		int response = JOptionPane.showOptionDialog(null, "是否将【"
				+ ((IvrChannelRt) sourceObjectList.get(0)).getPojo()
						.getChannelName() + "】添加到【"
				+ to.getPojo().getSrhGrpName() + "】？", "是否执行",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, 1);

		if (response != 0)
		{
			errorInfo = "Error";
			messageForShow = messageForShow + "用户放弃执行";
		}

		if (errorInfo.equals("NoError"))
		{
			for (Object v : sourceObjectList)
			{
				IvrChannelRt so = (IvrChannelRt) v;
				AcdSrhGrpMember bValue = new AcdSrhGrpMember();
				bValue.setExtNumber(so.getPojo().getAphoneNumber());
				bValue.setSrhGrpId(toId);
				bValue.setScanOrder(0);
				bValue.setSkillWeight(1);
				AcdSrhGrpMemberRt beanInfo = null;
				beanInfo = new AcdSrhGrpMemberRt(bValue);
				beanInfo.setChannel(so);
				ret = poolNT.saveIvrResObj(beanInfo, PoUpdateAction.Save);
				if (!ret.isRetSuccess())
				{
					errorInfo = "Error";
					messageForShow = messageForShow + "【"
							+ so.getPojo().getChannelName() + "】" + ret + "\n";
				}
			}
			// The summary names only the first channel, while the failure list below it names each
			// failing channel.
			ToolClass.showMessage(null, "将【"
					+ ((IvrChannelRt) sourceObjectList.get(0)).getPojo()
							.getChannelName() + "】添加到【"
					+ to.getPojo().getSrhGrpName()
					+ (errorInfo.equals("NoError") ? "】成功." : "】失败:\n" + messageForShow));
		}
		else
		{
			ToolClass.showMessage(null, "将【"
					+ ((IvrChannelRt) sourceObjectList.get(0)).getPojo()
							.getChannelName() + "】添加到【"
					+ to.getPojo().getSrhGrpName() + "】取消 " + "\n\n 取消原因如下：\n"
					+ messageForShow);
		}

	}

}
