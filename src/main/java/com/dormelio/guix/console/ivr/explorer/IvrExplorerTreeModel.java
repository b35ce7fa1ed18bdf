/*
 * Builds and maintains the Swing tree model for the IVR console explorer: a fixed skeleton of
 * directory nodes (settings, devices with hosts, an ACD directory with groups, users and search
 * groups, and call management with routes) is filled from the IvrPoolNT_Client obtained through
 * the console app. refresh rebuilds every dynamic branch from the pool, while the reload methods
 * rebuild a single branch or patch selected nodes in place. Each node built here carries its kind
 * under the client property "TnType_IvrExplorer" and, for pool objects, the runtime object as its
 * user object. The delete methods cast that object back after a Yes/No dialog, save deletions to
 * the pool and refresh. The tree must be handed in through setJTree before any rebuild that
 * collapses paths, and the dock form through setIvrExplorerDockForm before any channel deletion.
 */
package com.dormelio.guix.console.ivr.explorer;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.rt.AcdArithmeticRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.setting.CCEventLogViewerForm;
import com.dormelio.guix.console.ivr.explorer.setting.CallFwdForm;
import com.dormelio.guix.console.ivr.explorer.setting.CmsExInNumMapForm;
import com.dormelio.guix.console.ivr.explorer.setting.InternalPhoneLensForm;
import com.dormelio.guix.console.ivr.explorer.setting.IvrNavigatorRegisterForm;
import com.dormelio.guix.console.ivr.explorer.setting.IvrNormalViewForm;
import com.dormelio.guix.console.ivr.explorer.setting.IvrSettingForm;
import com.dormelio.guix.console.ivr.explorer.setting.MovablePhoneNumberRangeForm;
import com.dormelio.pub.gui.WfTreeNode;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;

/**
 * Extends DefaultTreeModel so structure changes can be announced with nodeStructureChanged. The
 * directory nodes are final fields, so every rebuild clears and refills the same parent objects
 * instead of replacing them, and paths to the directories stay valid across rebuilds.
 */
public class IvrExplorerTreeModel extends DefaultTreeModel {
	final Log log = LogFactory.getLog();
	/**
	 * Set by checkLoading once the first refresh has returned; while it is false, the next
	 * checkLoading call loads the tree.
	 */
	boolean firstLoadFlag = false;
	/**
	 * Supplies the search group form whose table is reloaded after channel search group
	 * memberships are deleted; it stays null until setIvrExplorerDockForm is called.
	 */
	private IvrExplorerDockForm ivrExplorerDockForm;

	public IvrExplorerTreeModel(WfTreeNode root) {
		// The directory fields are initialised before this body runs, so they can be attached
		// here. The order of the add calls fixes the order of the top-level children and of the
		// ACD and call management children.
		super(root);
		this.root0 = root;
		root.add(settingDirNode);
		root.add(devDirNode);
		root.add(acdDirNode);
		root.add(callManagerDirNode);

		acdDirNode.add(grpDirNode);
		acdDirNode.add(auserDirNode);
		acdDirNode.add(srhGrpDirNode);

		callManagerDirNode.add(routeDirNode);
		callManagerDirNode.add(rouSelectNode);
		callManagerDirNode.add(activeCallsNode);

		// The kind is stored under the same key "TnType_IvrExplorer" on each node this class
		// builds, so one lookup on any node yields its TnType_IvrExplorer value.
		root.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.Root);
		settingDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.SettingDir);
		devDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.DevDir);
		devDirNode.setIcon(Wftool.getIcon("ServerGrp.gif", Const.WfIconType.Util));
		devDirNode.add(hostDirNode);
		devDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.DevDir);
		hostDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.IvrHostDir);
		grpDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.AcdGrpDir);
		auserDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.AcdUserDir);
		srhGrpDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.SrhGrpDir);

		routeDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.RouteDir);
		callManagerDirNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.CallManagerDir);
		rouSelectNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.RouteSelect);
		activeCallsNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.ActiveCalls);
		// The console app is fetched once here; every later pool access goes through
		// app.getIvrPoolNT() at call time.
		app = IvrConsoleApp.getApp();
	}

	//////////////////////////////////////////////////////////////////////
	public enum TnType_IvrExplorer {
		/**
		 * Values stored under the "TnType_IvrExplorer" client property. Kinds ending in Dir go on
		 * directory nodes, and object kinds go with the runtime type held as the user object:
		 * IvrHost with IvrHostRt, ChGrp with IvrChannelGrpRt, Channel with IvrChannelRt, AcdGrp
		 * with AcdGroupRt, AcdUser with AcdAuserRt, SrhGrp with AcdSrhGrpRt and Route with
		 * CmsRouteRt.
		 */
		Root, SettingDir, Setting, DevDir, AcdDir, AcdGrpDir, AcdUserDir,
		SrhGrpDir, IvrHostDir, HostConnections, ChannelBindings,
		CallManagerDir, RouteDir, Route, RouteSelect, ActiveCalls,
		CityLocalNetDir, CityLocalNet,
		IvrHost, ChGrp, Channel, AcdGrp, AcdUser, SrhGrp, ACD_ARITHMETIC_ID_NodeForTree, ACD_ARITHMETIC_ID_Node
	}

	public enum TnSubType_SettingFormType {CallFwd, TransCallLensMap}
	//////////////////////////////////////////////////////////////////////
	final WfTreeNode root0;
	final WfTreeNode settingDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "系统设置");
	final WfTreeNode devDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "设备目录");
	final WfTreeNode hostDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "主机");
	final WfTreeNode acdDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "ACD目录");
	final WfTreeNode grpDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "ACD组");
	final WfTreeNode auserDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "ACD用户");
	final WfTreeNode srhGrpDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "设备搜寻组");
	final WfTreeNode callManagerDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "呼叫管理");
	final WfTreeNode routeDirNode = new WfTreeNode(WfTreeNode.TreeNodeType.Branch, "路由清单");
	/**
	 * Fixed leaves with no pool object behind them; refresh neither clears nor rebuilds them.
	 */
	final WfTreeNode activeCallsNode = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, "活动呼叫", "call.gif");
	final WfTreeNode rouSelectNode = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, "路由选择", "call.gif");
	//////////////////////////////////////////////////////////////////////
	final IvrConsoleApp app;
	private JXTree jtree;

	/**
	 * Adds one leaf under the settings directory and stores cardName as a client property beside
	 * the label. The icon argument is a full resource path resolved by Wftool.getIcon without an
	 * icon type, unlike the Util icons used for the other nodes.
	 */
	public void loadSettingForm(String cardName, String label, String icon) {
		WfTreeNode node = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, label);
		node.setIcon(Wftool.getIcon(icon));
		node.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.Setting);
		node.setClientProperty("cardName", cardName);
		node.setDisplayText(label);
		settingDirNode.add(node);
	}

	/**
	 * Each row is {card name, label, icon path}, and the card name is the simple class name of a
	 * settings form, for example "CallFwdForm" for the second row. A new array is built on each
	 * call, and refresh adds the rows in array order, so this order is the order of the leaves
	 * under the settings directory.
	 */
	public String[][] getCardNames() {
		return new String[][]{
				{IvrSettingForm.class.getSimpleName(), "基本设置", "/com/dormelio/guix/console/ivr/explorer/resources/IvrSettings.gif"},
				{CallFwdForm.class.getSimpleName(), "呼叫转移设置", "/com/dormelio/guix/console/ivr/explorer/resources/CallFwd.gif"},
				{IvrNavigatorRegisterForm.class.getSimpleName(), "自动语音导航注册", "/com/dormelio/guix/console/ivr/explorer/resources/IvrNavigator.gif"},
				{InternalPhoneLensForm.class.getSimpleName(), "内部号码拨号长度表", "/com/dormelio/guix/console/ivr/explorer/resources/TransCallLenMaps.gif"},
				{CmsExInNumMapForm.class.getSimpleName(), "内外号码映射表", "/com/dormelio/guix/console/ivr/explorer/resources/ExInNumMap.gif"},
				{MovablePhoneNumberRangeForm.class.getSimpleName(), "可变号码区域登记", "/com/dormelio/guix/console/ivr/explorer/resources/ChangableNumber.gif"},
				{CCEventLogViewerForm.class.getSimpleName(), "事件查看器", "/com/dormelio/guix/console/ivr/explorer/resources/EventViewer.gif"},
				{IvrNormalViewForm.class.getSimpleName(), "IVR执行状况查看器", "/com/dormelio/guix/console/ivr/explorer/resources/IvrRunView.gif"}
		};
	}

	/**
	 * Rebuilds the dynamic branches from the pool in a fixed order: settings, hosts with their
	 * channel groups and channels, ACD groups, ACD users through reloadAcdUsers, search groups and
	 * routes. It then fires one structure event on the root. jtree must already be set, because
	 * collapsePath is called on it for each channel group and inside reloadAcdUsers.
	 */
	public void refresh() {
		IvrPoolNT_Client pool = app.getIvrPoolNT();

		// Setting dir
		settingDirNode.removeAllChildren();
		for (String[] ss : getCardNames()) {
			loadSettingForm(ss[0], ss[1], ss[2]);
		}

		//////////////////////////////////////////////////////////////
		// devDir
		// hostDir
		hostDirNode.removeAllChildren();
		for (IvrHostRt h : pool.getIvrHosts_TreeMap().values()) {
			String s = String.format("%s(%s)",
					h.getPojo().getBcaAgentName(), h.getPojo().getHostIp());
			// a host
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setIcon(Wftool.getIcon("computer.gif", Const.WfIconType.Util));
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.IvrHost);
			tn.setDisplayText(s);
			hostDirNode.add(tn);
			// Channel groups come from the host's own map, but channels are matched from the
			// pool-wide channel map by both host id and group id, so the inner scan runs over all
			// pool channels once for each group.
			for (IvrChannelGrpRt g : h.getChGrps().values()) {
				s = g.getPojo().getIvrChGrpName();

				// a channel group
				WfTreeNode chGrpNode = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, g);
				chGrpNode.setIcon(Wftool.getIcon("ChGrp.gif", Const.WfIconType.Util));
				chGrpNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.ChGrp);
				tn.add(chGrpNode);
				// Counts the matched channels for the group's label, which uses getK2() rather
				// than the group name read into s. For example, a group whose getK2() returns "G1"
				// with three matching channels is shown as "G1 (3)", and one with no matches as
				// "G1 (0)".
				int grpChSize = 0;
				for (IvrChannelRt cr : pool.getIvrChannels_TreeMap().values()) {
					if ((cr.getPojo().getIvrHostId() == h.getPojo().getIvrHostId()) &&
							(cr.getPojo().getIvrChGrpId() == g.getPojo().getIvrChGrpId())) {
						s = cr.getPojo().getChannelName();
						WfTreeNode chNode = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, cr);
						chNode.setIcon(Wftool.getIcon("channel.gif", Const.WfIconType.Util));
						chNode.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.Channel);
						chNode.setDisplayText(s);
						// put a node representing the channel into the channel group
						chGrpNode.add(chNode);
						grpChSize++;
					}
				}
				chGrpNode.setDisplayText(String.format("%s (%d)", 
						g.getK2(), grpChSize));
				// Collapses each rebuilt group so its channel children stay hidden until the user
				// expands it.
				TreePath tp = new TreePath(getPathToRoot(chGrpNode));
				if (tp != null) {
					jtree.collapsePath(tp);	
				}
			}
		}

		//////////////////////////////////////////////////////////////
		// acdDir
		// grpDir
		grpDirNode.removeAllChildren();
		for (AcdGroupRt h : pool.getAcdGrps_TreeMap().values()) {
			String s = h.getPojo().getAcdGrpName();
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.AcdGrp);
			tn.setIcon(Wftool.getIcon("Role.gif", Const.WfIconType.Util));
			tn.setDisplayText(s);
			grpDirNode.add(tn);
		}


		//////////////////////////////////////////////////////////////
		// ACD user
		// auserDir
		reloadAcdUsers();

		//////////////////////////////////////////////////////////////
		// Search group

		srhGrpDirNode.removeAllChildren();
		for (AcdSrhGrpRt h : pool.getSrhGrps_TreeMap().values()) {
			String s = h.getPojo().getSrhGrpName();
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.SrhGrp);
			tn.setIcon(Wftool.getIcon("view.gif", Const.WfIconType.Util));
			tn.setDisplayText(s);
			srhGrpDirNode.add(tn);
		}

		//////////////////////////////////////////////////////////////
		// Call route
		// routeDir
		routeDirNode.removeAllChildren();
		for (CmsRouteRt h : pool.getCallRoutes_TreeMap().values()) {
			String s = h.getPojo().getRouteName();
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.Route);
			tn.setDisplayText(s);
			tn.setIconName("/com/dormelio/guix/console/ivr/explorer/resources/Route.gif");

			routeDirNode.add(tn);
			nodeStructureChanged(grpDirNode);
		}
		// DefaultTreeModel treats everything beneath the given node as changed, so this single
		// event on the root covers all branches rebuilt above. Apart from the ACD users label set
		// in reloadAcdUsers, refresh adds no counts to the directory labels.
		nodeStructureChanged(root0);
	}

	/**
	 * Loads the tree only on the first call and returns true then; later calls return false
	 * without touching the pool. The flag is set after refresh returns, so if refresh throws, the
	 * next call tries again.
	 */
	public boolean checkLoading() {
		if (!firstLoadFlag) {
			refresh();
			firstLoadFlag = true;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reload ACD user on the treeNodes that are under IVR console.
	 * @param tps paths of the ACD user nodes to reload
	 */
	void reloadACDUser(TreePath[] tps) {
		// For each path, the last node must hold an AcdAuserRt. The pool reloads that user by its
		// ACD user id, and the user is then looked up again by k1. A found user replaces the
		// node's user object in place, while a user the pool no longer holds causes the node to be
		// detached from its parent. This method fires no nodeStructureChanged itself.
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		for (TreePath tp : tps) {

			WfTreeNode tn = (WfTreeNode) tp.getLastPathComponent();
			AcdAuserRt auserRt = (AcdAuserRt) tn.getUserObject();
			assert auserRt!=null;
			
			pool.reloadAUser(auserRt.getPojo().getAcdUserId());
			AcdAuserRt newAUser = pool.getAUser(auserRt.getK1());
			if (newAUser != null) {
				((WfTreeNode) tp.getLastPathComponent()).setUserObject(newAUser);		
			} else {
				tn.removeFromParent();
			}
		}
	}

	/**
	 * Reload the channels at the given tree paths.
	 */
	public void reloadChannels(TreePath[] tps) {
		// Follows the same pattern as reloadACDUser, but uses the channel's k1 value as the key
		// for both the reload and the lookup. Every path must end in a node holding an
		// IvrChannelRt, or the cast fails.
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		for (TreePath tp : tps) {

			WfTreeNode tn = (WfTreeNode) tp.getLastPathComponent();
			IvrChannelRt chRt = (IvrChannelRt) tn.getUserObject();
			assert chRt!=null;
			
			int i = chRt.getK1();
			pool.reloadChannel(i);
			IvrChannelRt newCh = pool.getIvrChannels().getByK1(i);
			if (newCh != null) {
				((WfTreeNode) tp.getLastPathComponent()).setUserObject(newCh);		
			} else {
				tn.removeFromParent();
			}
		}
	}

	/**
	 * Rebuilds the ACD user directory with labels "loginId(userName)" and announces the change. It
	 * then relabels the directory with the pool's user count, for example "ACD用户 (12)" for 12
	 * users, and collapses it.
	 */
	public void reloadAcdUsers() {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		auserDirNode.removeAllChildren();
		for (AcdAuserRt h : pool.getAUsers_TreeMap().values()) {
			String s = String.format("%s(%s)", h.getPojo().getAcdLoginId(), h.getPojo().getAcdUserName());
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.AcdUser);
			tn.setIcon(Wftool.getIcon("user.gif", Const.WfIconType.Util));
			tn.setDisplayText(s);
			auserDirNode.add(tn);
		}
		nodeStructureChanged(auserDirNode);
		// Reset text of the tree node
		auserDirNode.setDisplayText(String.format("ACD用户 (%d)", pool.getAUsers_TreeMap().size()));
		// Needs jtree to be set; a collapsed directory hides the freshly added user leaves until
		// the user expands it.
		TreePath tp = new TreePath(getPathToRoot(auserDirNode));
		if (tp != null) {
			jtree.collapsePath(tp);	
		}
	}

	/**
	 * Must be called before refresh or reloadAcdUsers, since both collapse paths through this
	 * tree.
	 */
	void setJTree(JXTree jtree) {
		this.jtree = jtree;
	}

	/**
	 * Rebuilds the ACD group leaves the same way refresh does, but fires its own structure event
	 * on the group directory and adds the count to its label, for example "ACD组 (4)" for four
	 * groups.
	 */
	public void reloadAcdGroups() {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		grpDirNode.removeAllChildren();
		for (AcdGroupRt h : pool.getAcdGrps_TreeMap().values()) {
			String s = h.getPojo().getAcdGrpName();
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.AcdGrp);
			tn.setIcon(Wftool.getIcon("Role.gif", Const.WfIconType.Util));
			tn.setDisplayText(s);
			grpDirNode.add(tn);
		}
		nodeStructureChanged(grpDirNode);
		grpDirNode.setDisplayText(String.format("ACD组 (%d)", pool.getAcdGrps_TreeMap().size()));
	}

	/**
	 * Rebuilds the host leaves from getIvrHosts() rather than the TreeMap view that refresh uses,
	 * and adds no channel groups. After this call, the hosts have no children until the next
	 * refresh. The label shows the count, for example "IVR主机 (2)".
	 */
	public void reloadIvrHosts() {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		hostDirNode.removeAllChildren();
		for(IvrHostRt h: pool.getIvrHosts().values()){
			String s = String.format("%s(%s)", h.getPojo().getBcaAgentName(), h.getPojo().getHostIp());
			WfTreeNode tn = new WfTreeNode(WfTreeNode.TreeNodeType.Leaf, h);
			tn.setClientProperty("TnType_IvrExplorer", TnType_IvrExplorer.IvrHost);
			tn.setIcon(Wftool.getIcon("computer.gif", Const.WfIconType.Util));
			tn.setDisplayText(s);
			hostDirNode.add(tn);
		}
		nodeStructureChanged(hostDirNode);
		hostDirNode.setDisplayText(String.format("IVR主机 (%d)", pool.getIvrHosts().size()));
	}

	/**
	 * Reloads only the pool's data; the tree is not rebuilt here, so refresh or one of the reload
	 * methods must follow for the view to show the reloaded objects.
	 */
	public void reloadAllIvrObjects() {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		pool.reloadAll();
	}

	/**
	 * Deletes from the leaves upward. For each channel group of the host, it deletes each channel
	 * with its search group memberships and then the group itself. It then deletes the host and
	 * rebuilds the whole tree.
	 */
	public void doDeleteHost(TreePath tp) {
        Wftool.confirmDialog("删除警告", "确认删除主机吗：" + ((IvrHostRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject()).getPojo().getHostIp());
        Object[] options = {"是", "否"};
        int response = JOptionPane.showOptionDialog(null, "是否要删除主机？", "确认要删除主机", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        // The deletion proceeds only when the option dialog returns YES_OPTION, which is index 0,
        // the first of the two buttons.
        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            IvrHostRt ivrHostRtBeanForDelete = (IvrHostRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();

            //find host channels
            Collection<IvrChannelGrpRt> ivrChannelGrpRtCollection = ivrHostRtBeanForDelete.getChGrps().values();
            for (IvrChannelGrpRt chGrp : ivrChannelGrpRtCollection) {
                I_DupKeyMap<Integer, String, IvrChannelRt> channels = chGrp.getChannels();

                Collection<IvrChannelRt> ivrChannelRtCollection = channels.values();

                for (IvrChannelRt channelValue : ivrChannelRtCollection) {
                    doDeleteChannel(channelValue, pool);
                }
                pool.saveIvrResObj(chGrp, PoUpdateAction.Delete);
            }

            pool.saveIvrResObj(ivrHostRtBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }
    }

    /**
     * Deletes each channel of the selected group through doDeleteChannel, showing each channel's
     * name in a message dialog first. It then deletes the group and rebuilds the tree; the owning
     * host is left in place.
     */
    public void doDeleteChannelGrp(TreePath tp) {
        Object[] options = {"是", "否"};

        int response = JOptionPane.showOptionDialog(null, "是否要删除通道组？", "确认要删除通道组", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            IvrChannelGrpRt ivrChannelGrpRtBeanForDelete = (IvrChannelGrpRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();

            //find group channels
            Collection<IvrChannelRt> ivrChannelCollection = ivrChannelGrpRtBeanForDelete.getChannels().values();

            for (IvrChannelRt nowValue : ivrChannelCollection) {
                JOptionPane.showMessageDialog(null, nowValue.getChannelName());
                doDeleteChannel(nowValue, pool);

            }

            //then delete the channel group itself
            pool.saveIvrResObj(ivrChannelGrpRtBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }
    }

    //delete channel
    public void deleteChannel(TreePath tp) {
        // Deletes one channel together with its search group memberships, then rebuilds the whole
        // tree, not just the channel's group.
        Object[] options = {"是", "否"};
        int response = JOptionPane.showOptionDialog(null, "是否要删除此通道？", "确认要删除此通道", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            IvrChannelRt ivrChannelRtBeanForDelete = (IvrChannelRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();
            doDeleteChannel(ivrChannelRtBeanForDelete, pool);

            refresh();
        }
    }

    public void doDeleteACDGrp(TreePath tp) {

        Object[] options = {"是", "否"};
        int response = JOptionPane.showOptionDialog(null, "是否要删除此ACD组？", "确认要删除此ACD组", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            // All user-to-group mappings of the group are deleted before the group itself.
            AcdGroupRt AcdGroupRtBeanForDelete = (AcdGroupRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();
            Collection<AcdUserGrpMapRt> acdUserGrpMapRtCollection = AcdGroupRtBeanForDelete.getMappedAUsers().values();
            // copy first, the mappings are removed from the collection while deleting
            Object[] array = acdUserGrpMapRtCollection.toArray();
            for (int i = 0; i < array.length; i++) {
                pool.saveAcdUserGrpMap((AcdUserGrpMapRt) array[i], PoUpdateAction.Delete);

            }

            pool.saveIvrResObj(AcdGroupRtBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }
    }

    public void doDeleteACDUser(TreePath tp) {

        Object[] options = {"是", "否"};
        int response = JOptionPane.showOptionDialog(null, "是否要删除此用户？", "确认要删除此用户", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            // Deletes each group mapping of the user through saveIvrResObj, then the user, then
            // rebuilds the tree.
            AcdAuserRt AcdAuserRtBeanForDelete = (AcdAuserRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();

            for (AcdUserGrpMapRt v : AcdAuserRtBeanForDelete.getMappedAcdGrps().values()) {
                pool.saveIvrResObj(v, PoUpdateAction.Delete);
            }

            pool.saveIvrResObj(AcdAuserRtBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }
    }

    /*
     * Delete AcdSrhGrp
     * */
    public void doDeleteSrhGrp(TreePath tp) {

        Object[] options = {"是", "否"};

        int response = JOptionPane.showOptionDialog(null, "是否要删除此组？", "确认要删除此组", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            // Only the search group object is deleted here; its member mappings are not touched by
            // this method.
            AcdSrhGrpRt infoBeanForDelete = (AcdSrhGrpRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();

            pool.saveIvrResObj(infoBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }

    }

    /*
     * Delete ACD arithmetic
     * */
    public void doDeleteACDARITHMETIC(TreePath tp) {

        Object[] options = {"是", "否"};

        int response = JOptionPane.showOptionDialog(null, "是否要删除此ACD算法？", "确认要删除此ACD算法", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);

        if (response == JOptionPane.YES_OPTION) {
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            // The selected node must hold an AcdArithmeticRt as its user object, or this cast
            // fails.
            AcdArithmeticRt infoBeanForDelete = (AcdArithmeticRt) ((WfTreeNode) tp.getLastPathComponent()).getUserObject();

            pool.saveIvrResObj(infoBeanForDelete, PoUpdateAction.Delete);
            refresh();
        }

    }

    /*
     * Delete channel search group mapping
     * */
    private void deleteChannelSearchGroupMapping(IvrChannelRt ivrChannelRtBeanForDelete, IvrPoolNT_Client poolNT) {
        // A null pool falls back to the app's pool, so callers may pass null.
        if (poolNT == null) {
            poolNT = app.getIvrPoolNT();
        }

        I_DupKeyMap<Integer, String, AcdSrhGrpRt> asgrMap = poolNT.getSrhGrps();

        Collection<AcdSrhGrpRt> acdSrhGrpRtCollection = asgrMap.values();
        // Scans the members of every search group and deletes each member whose channel id equals
        // the deleted channel's id. A channel that belongs to several groups loses all of those
        // memberships.
        for (AcdSrhGrpRt v : acdSrhGrpRtCollection) {
            Map<String, AcdSrhGrpMemberRt> map = v.getMappedPhones();

            Collection<AcdSrhGrpMemberRt> acdSrhChGrpMapRtCollection = map.values();
            for (AcdSrhGrpMemberRt vv : acdSrhChGrpMapRtCollection) {
                if (ivrChannelRtBeanForDelete.getPojo().getIvrChannelId() == vv.getChannel().getPojo().getIvrChannelId()) {
                    poolNT.saveChSrhGrpMap(vv, PoUpdateAction.Delete);
                }
            }
        }

        // Requires setIvrExplorerDockForm to have been called, because the search group form's
        // table is reloaded here so it no longer lists the removed members.
        ivrExplorerDockForm.getSrhGrpForm().doReloadTable();

    }


    /**
     * Memberships are removed before the channel itself. Host, group and single-channel deletion
     * all send each channel through this method.
     */
    private void doDeleteChannel(IvrChannelRt ivrChannelRt, IvrPoolNT_Client poolNT) {
        if (poolNT == null) {
            poolNT=app.getIvrPoolNT();
        }
        deleteChannelSearchGroupMapping(ivrChannelRt, poolNT);
        poolNT.saveIvrResObj(ivrChannelRt, PoUpdateAction.Delete);
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm=ivrExplorerDockForm;
    }
}
