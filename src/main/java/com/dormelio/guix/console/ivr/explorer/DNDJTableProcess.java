/*
 * Handles a drop from one of the explorer's tables. It picks one of three additions from the class
 * of the first dragged object and of the drop target: ACD users into an ACD group, channels into a
 * device search group, or channels onto a CMS route. Each handler gets the IvrPoolNT client from
 * IvrConsoleApp, asks the operator to confirm or set properties, and saves one mapping object per
 * dragged item. It then reloads the matching table on the explorer form held here. Results and
 * cancellations are shown through ToolClass.showMessage.
 */
package com.dormelio.guix.console.ivr.explorer;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.include.BaseDialog;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JOptionPane;

import org.hibernate.Hibernate;

public class DNDJTableProcess
{
	/**
	 * Must be set before a drop is processed, since each handler that reaches its save step calls
	 * into this form to reload a table.
	 */
	private IvrExplorerDockForm explorerForm;

	public DNDJTableProcess(IvrExplorerDockForm explorerForm)
	{
		this.explorerForm = explorerForm;
	}

	public void setExplorerForm(IvrExplorerDockForm explorerForm)
	{
		this.explorerForm = explorerForm;
	}

	public IvrExplorerDockForm getExplorerForm()
	{
		return explorerForm;
	}

	/**
	 * The list must hold at least one element, because get(0) throws on an empty list and only the
	 * first element's class picks the branch; the chosen handler then casts every element to that
	 * same type.
	 */
	public void doDropTargetForOneRecord(ArrayList<Object> sourceObjectList, Object targetObject)

	{
		if (sourceObjectList.get(0) instanceof AcdAuserRt
				&& targetObject instanceof AcdGroupRt)
		{
			addAcdUserToAcdGrp(sourceObjectList, targetObject);
		}
		else if (sourceObjectList.get(0) instanceof IvrChannelRt
				&& targetObject instanceof AcdSrhGrpRt)
		{
			IvrChannelRt channelRt = (IvrChannelRt) sourceObjectList.get(0);
			// Every dragged channel's trunk flag is checked before the search-group
			// handler receives the whole list.
			boolean isTrunk = channelRt.getPojo().isIsTrunk();
			// Trace for [A non-trunk, B trunk, C trunk]: the flag turns true at B and the !isTrunk
			// guard stops any later change, so the message names B; if the first channel is
			// already a trunk the loop changes nothing and the first is named.
			for (Object v : sourceObjectList)
			{
				if (!isTrunk && ((IvrChannelRt) v).getPojo().isIsTrunk())
				{
					channelRt = (IvrChannelRt) v;
					isTrunk = true;
				}
			}
			// One trunk anywhere in the list blocks the whole drop, so no channel is added.
			if(!isTrunk)
				addChannelToSrcGrp(sourceObjectList, targetObject);
			else
			{
				ToolClass.showMessage(null, "【" + channelRt.getChannelName() + "】是中继，无法添加到设备搜寻组。");
			}
		}
		else if (sourceObjectList.get(0) instanceof IvrChannelRt
				&& targetObject instanceof CmsRouteRt)
		{
			// Route drops skip the trunk check used for search groups.
			addChannelToCmsRoute(sourceObjectList, targetObject);
		}
		else
		{
			// Any other pairing, such as a user dropped on a route, only reports both class names.
			ToolClass.showMessage(null, "无法确定拖拽源：【"
					+ sourceObjectList.get(0).getClass().getName() + "】\n"
					+ "拖拽目的：【" + targetObject.getClass().getName() + "】");
		}

	}

	/**
	 * Adds every dragged user to the target ACD group with one shared monitor flag and skill
	 * weight from an AddAcdUserToAcdGrpPanel dialog; a failed save for one user does not stop the
	 * others, and its Ret text is gathered into one summary message.
	 */
	@SuppressWarnings("unused")
	private void addAcdUserToAcdGrp(ArrayList<Object> sourceObjectList,
			Object targetObject)
	{
		AcdGroupRt to = (AcdGroupRt)targetObject;
		int grpId = to.getPojo().getAcdGrpId();
		String errorInfo = "NoError";
		String messageForShow = "";
		String messageForHint = "";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT = app.getIvrPoolNT();

		Ret ret = null;
		
		for (Object v : sourceObjectList)
		{
			AcdAuserRt so = (AcdAuserRt) v;
			// Brackets each user name for the dialog caption, so users u1 and u2 give 【u1】【u2】.
			messageForHint += "【" + so.getPojo().getAcdUserName() + "】";
		}

		// Defaults used until the dialog's properties object replaces them.
		boolean monitorFlagValue = false;
		float skillWeight = 1;
		float skillWeightFloat = 1;
		

		if (errorInfo.equals("NoError"))
		{
			AddAcdUserToAcdGrpPanel addAcdUserToAcdGrpPanel = new AddAcdUserToAcdGrpPanel();
			BaseDialog dialog = new BaseDialog(addAcdUserToAcdGrpPanel, "设置属性");
			dialog.setExplainText("将" + messageForHint + "添加到【"
					+ to.getPojo().getAcdGrpName() + "】");
			dialog.setSize(500, 266);
			ToolClass.setWindowCenter(dialog);
			dialog.setVisible(true);
			// The properties are read after setVisible returns and before the cancel flag is
			// checked, so a cancelled dialog still supplies them, but they are then not used.
			PropertiesForAddingAcdUser properties = (PropertiesForAddingAcdUser) dialog
					.getMainPanelContent().getPropertiesObject();
			monitorFlagValue = properties.isMonitorFlag();
			skillWeightFloat = properties.getSkllWeight();
			// A cancel turns the run into the cancellation branch, with the panel's run message as
			// the reason.
			if (dialog.getMainPanelContent().getIsCanceledFlag())
			{
				messageForShow = dialog.getMainPanelContent().getRunMessage();
				errorInfo = "Error";
			}

		}
		if (errorInfo.equals("NoError"))
		{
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
				// Each mapping carries both its group and user runtime objects before being saved
				// through the pool client.
				acdUserGrpMapRtInfo = new AcdUserGrpMapRt(bValue);
				acdUserGrpMapRtInfo.setGrp(to);
				acdUserGrpMapRtInfo.setUser(so);
				ret = poolNT.saveIvrResObj(acdUserGrpMapRtInfo, PoUpdateAction.Save);
				if (!ret.isRetSuccess())
				{
					errorInfo = "Error";
					messageForShow = messageForShow + "【"
							+ so.getPojo().getAcdUserName() + "】" + ret + "\n";
				}
			}
			// Both tables are reloaded even when some saves failed, so the rows that did save
			// appear.
			explorerForm.getAcdGrpForm().reloadTable();
			explorerForm.getAcdUserForm().reloadTable();
			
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
	 * Confirms with a yes/no dialog, then saves each dragged channel as a search-group member
	 * keyed by its phone number, with scan order 0 and skill weight 1, and reports each channel's
	 * result in its own message box.
	 */
	@SuppressWarnings("unused")
	private void addChannelToSrcGrp(ArrayList<Object> sourceObjectList,
			Object targetObject)
	{

		AcdSrhGrpRt to = (AcdSrhGrpRt)targetObject;
		int toId = to.getPojo().getSrhGrpId();
		String errorInfo = "NoError";
		String messageForShow = "";
		String messageForHint = "";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT = app.getIvrPoolNT();
		Ret ret = null;

		for (Object v : sourceObjectList)
		{
			IvrChannelRt so = (IvrChannelRt) v;
			messageForHint += "【" + so.getPojo().getChannelName() + "】";
		}

		Object[] options = { "是", "否" };
		int response = JOptionPane.showOptionDialog(null, "是否将" + messageForHint
				+ "添加到【" + to.getPojo().getSrhGrpName() + "】？", "是否执行",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, 1);

		// Any result other than index 0, the "是" button, is a refusal; "否" is preselected.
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
				int channelId = so.getPojo().getIvrChannelId();
				AcdSrhGrpMember bValue = new AcdSrhGrpMember();
				
				String extNumber = so.getPojo().getAphoneNumber();
				bValue.setExtNumber(extNumber);
				bValue.setSrhGrpId(toId);
				bValue.setScanOrder(0);
				bValue.setSkillWeight(1);
				AcdSrhGrpMemberRt beanInfo = null;
				beanInfo = new AcdSrhGrpMemberRt(bValue);
				beanInfo.setChannel(so);
				
				// skip channels already in the search group
				HqlParameters hqlParameters = new HqlParameters();
				hqlParameters.addParameter(Hibernate.INTEGER, toId);
				hqlParameters.addParameter(Hibernate.STRING, extNumber);
				String hql = "srhGrpId = ? and extNumber = ?";
				// Rows are matched by group id and extension number, so two channels sharing a
				// phone number count as the same member.
				List list = ICTool.doQuery(AcdSrhGrpMember.class.getName(), hql, hqlParameters, null);
				
				if(list.size() > 0)
				{
					ToolClass.showMessage(null, "将【"
							+ so.getPojo().getChannelName() + "】添加到【"
							+ to.getPojo().getSrhGrpName() + "】失败，\n"
							+ "失败原因：数据库已存在相同记录！.");
					// A duplicate skips only this channel; later channels are still checked and
					// saved.
					continue;
				}
				ret = poolNT.saveIvrResObj(beanInfo, PoUpdateAction.Save);
				ToolClass.showMessage(null, "将【"
						+ so.getPojo().getChannelName() + "】添加到【"
						+ to.getPojo().getSrhGrpName() + (ret.isRetSuccess() ? "】成功." : "】失败:\n" + ret));

			}
		}
		else
		{
			// The cancellation message names only the first dragged channel, even for a drop of
			// several.
			ToolClass.showMessage(null, "将【"
					+ ((IvrChannelRt) sourceObjectList.get(0)).getPojo()
							.getChannelName() + "】添加到【"
					+ to.getPojo().getSrhGrpName() + "】取消 " + "\n\n 取消原因如下：\n"
					+ messageForShow);
		}
		// Runs on both the confirmed and the refused path.
		explorerForm.getSrhGrpForm().doReloadTable();

	}

	/**
	 * Builds one route mapping per dragged channel before asking. On confirmation it saves them,
	 * reloads the route on the pool client and hands the refreshed route to the explorer form.
	 */
	@SuppressWarnings({ "static-access", "unused" })
	private void addChannelToCmsRoute(ArrayList<Object> sourceObjectList,
			Object targetObject)
	{
		CmsRouteRt to = (CmsRouteRt)targetObject;
		int toId = to.getPojo().getRouteId();
		String errorInfo = "NoError";
		String messageForShow = "";
		String messageForHint = "";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client poolNT = app.getIvrPoolNT();
		Ret ret = null;
		Queue<CmsChRouMapRt> list = new LinkedList<>();
		for (Object v : sourceObjectList)
		{
			IvrChannelRt so = (IvrChannelRt) v;
			messageForHint += "【" + so.getPojo().getChannelName() + "】";
			CmsChRouMap o = new CmsChRouMap();
			// The channel is linked by its runtime key, and every mapping gets scan order 1 and
			// skill weight 1.
			o.setIvrChannelId(so.getK1());
			o.setRouteId(toId);
			o.setScanOrder(1);
			o.setSkillWeight(1f);
			list.add(new CmsChRouMapRt(o));
		}

		Object[] options = { "是", "否" };
		int response = JOptionPane.showOptionDialog(null, "是否将" + messageForHint
				+ "添加到【" + to.getPojo().getRouteName() + "】？", "是否执行",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, 1);

		// A refusal or a closed dialog leaves the queued mappings unsaved and shows no message.
		if (response != 0)
		{
			errorInfo = "Error";
			messageForShow = messageForShow + "用户放弃执行";
		}

		if (errorInfo.equals("NoError"))
		{
			for (CmsChRouMapRt r : list)
			{
				poolNT.saveChRouMap(r, PoUpdateAction.Save);
			}
			// Reloading by key before getCallRoute lets the fetched route reflect the saved
			// mappings, which are then printed to standard output.
			poolNT.reloadRoute(to.getK1());
			CmsRouteRt rt = poolNT.getCallRoute(to.getK1());
			// The assert runs only when assertions are enabled; otherwise a null route fails at
			// getMappedChannels.
			assert rt != null;
			for (CmsChRouMapRt v : rt.getMappedChannels().values())
			{
				System.out.println("【刷新后的通道是：" + v.getChannel().getChannelName() +"】");
			}
			// The form keeps the refreshed route, and its route table is redrawn from that object.
			explorerForm.setCmsRouteRt(rt);
			explorerForm.getRouteForm().doReloadTable(rt);
			
		}
	}

}
