/*
 * A table model listing the channel-to-route mappings of one runtime route. Each row holds the
 * mapping object in a hidden column 0, followed by channel ID, channel name, state and active
 * call. loadAllDatas reloads the route from the pool and refills the rows in channel-ID order.
 * refreshMemberState then queries each row's call state and fills columns 3 and 4. Appending and
 * saving are disabled, while deleting removes a row from the local channel map and deletes the
 * mapping through the pool.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class RouteMembersTableModel extends TableModelWithAliasCol<CmsChRouMapRt> {

	/**
	 * Keyed by IVR channel ID and kept in step by the add, save and remove hooks. A second mapping
	 * with the same ID replaces the first.
	 */
	final Map<Integer, CmsChRouMapRt> channels = new TreeMap<>();

	CmsRouteRt rrt;
	public RouteMembersTableModel(CmsRouteRt rrt) {
		this.rrt = rrt;
		// i yields column indexes 0 to 4 in this order, and these must match the array order in
		// getRowData and the indexes 3 and 4 used by refreshMemberState.
		int i = 0;
		{
			columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(i++,"隐藏列","hiddenColumn",0));
			columnAliasMap.put("通道ID", new TableColumnAliasUtil(i++,"通道ID","通道ID",100));
			columnAliasMap.put("通道名称", new TableColumnAliasUtil(i++,"通道名称","通道名称",100));
			columnAliasMap.put("状态", new TableColumnAliasUtil(i++,"状态","状态",100));
			columnAliasMap.put("活动呼叫", new TableColumnAliasUtil(i++,"活动呼叫","活动呼叫",100));
		}
		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	/**
	 * Rows are cleared first, so a false return leaves an empty table. It returns false when no
	 * route is bound, or when the pool no longer has the route after reloading it.
	 */
	public boolean loadAllDatas(){
		this.clear();
		if(rrt==null)return false;

		IvrConsoleApp app = IvrConsoleApp.getApp();
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		pool.reloadRoute(rrt.getK1());
		// Replaces the route with the pool's fresh object. If that is null, this call and every
		// later one return false.
		this.rrt = pool.getCallRoute(rrt.getK1());
		if(rrt == null)return false;

		// Copied into a TreeMap so the rows come out sorted by key.
		Map<Integer,CmsChRouMapRt> mapped = new TreeMap<Integer, CmsChRouMapRt>(rrt.getMappedChannels());
		for(CmsChRouMapRt bean:mapped.values()){
			this.addRow(bean);
		}
		return true;
	}

	@Override
	public Object[] getRowData(CmsChRouMapRt bean) {
		return new Object[]{
				bean,
				bean.getPojo().getIvrChannelId(),
				bean.getChannel()==null?"<设备不存在>":bean.getChannel().getPojo().getChannelName(),
				"",
				""
		};
	}

	@Override
	protected void saveBeanAux(int row, CmsChRouMapRt e) {
		channels.put(e.getPojo().getIvrChannelId(), e);

	}

	@Override
	protected void addBeanAux(CmsChRouMapRt e) {
		channels.put(e.getPojo().getIvrChannelId(), e);
	}

	@Override
	protected CmsChRouMapRt removeBeanEx(CmsChRouMapRt e) {
		// Drops the local entry, then asks the pool to delete the mapping, and returns the same
		// object.
		channels.remove(e.getPojo().getIvrChannelId());
		IvrConsoleApp app = IvrConsoleApp.getApp();
		app.getIvrPoolNT().saveChRouMap(e, PoUpdateAction.Delete);
		return e;
	}
	@Override
	public CmsChRouMapRt createDefaultBean() {
		return null;
	}

	public boolean isAppendEnable() {
		return false;
	}

	public boolean isSaveEnable() {
		return false;
	}

	public boolean isDeleteEnable() {
		return true;
	}

	public boolean isAutoUpdateRow() {
		return false;
	}

	public String getDeleteWarnMessage(Collection<CmsChRouMapRt> deleteTargets) {
		StringBuffer sb = new StringBuffer();
		for(CmsChRouMapRt target: deleteTargets){
			// When the channel object is missing, the channel ID is used instead of a name. Each
			// entry ends with ", ", two characters, matching the 2 passed to reduceLength.
			sb.append(target.getChannel()==null?String.valueOf(target.getPojo().getIvrChannelId()):target.getChannel().getPojo().getChannelName()).append(", ");
		}
		Stringtool.reduceLength(sb, 2);
		// An empty target collection gives an empty message.
		return sb.length()==0? "":String.format("删除如下通道的映射:%s\n确认吗?", sb.toString());
	}

	/**
	 * Refills rows from the given route without reloading it and without replacing rrt.
	 */
	public void refreshTable(CmsRouteRt rrtBean) {
		this.clear();
		for(CmsChRouMapRt bean: rrtBean.getMappedChannels().values()){
			addRow(bean);
		}
	}

	/**
	 * For each row, asks the CMS API for the call state by channel name, using "" when the channel
	 * is missing. An "Idle" channel shows "闭塞" if the IVR API reports it blocked. A null summary
	 * blanks both columns.
	 */
	void refreshMemberState(){
		IvrConsoleApp app = IvrConsoleApp.getApp();
		BcaCmsClientApi api = app.checkCmsApiReady();
		Ret ret = new Ret();
		for(int row=0;row<this.getRowCount();row++){
			CmsChRouMapRt member = super.getBeanByRow(row);
			String channel = member.getChannel()==null?"":member.getChannel().getPojo().getChannelName();
			CallStateSummary sum = api.getChannelCallStateSummary(channel, ret);
			if(sum!=null){
				if(sum.getCallState().equals("Idle")){
					boolean blockedFlag = false;
					IvrClientApi ivr = app.getIvrApiProxy().checkIvrApiReady(channel);
					if(ivr!=null)blockedFlag = ivr.isResBlocked(channel, ret);
					setValueAtX(blockedFlag?"闭塞":sum.getCallState(), row, 3);
				}else{
					setValueAtX(sum.getCallState(), row, 3);
				}
				setValueAtX(sum.getCallSerial(), row, 4);
			}else{
				setValueAtX("", row, 3);
				setValueAtX("", row, 4);
			}
		}
	}
}
