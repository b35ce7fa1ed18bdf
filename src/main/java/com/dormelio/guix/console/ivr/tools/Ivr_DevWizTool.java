/*
 * Builds a preset IVR setup by saving records through the pool client, and removes every such
 * record again. Each preset saves a board, then a host, two channel groups on that host and
 * channels that use those ids. It then saves ACD algorithm records, an ACD group whose users are
 * each mapped to it, and, in some presets, a search group and an outbound route. Every save helper
 * asks poolNT.getNextId for a key, builds the record, wraps it in its runtime type, saves it and
 * returns the key, so later saves depend on earlier results. The clear methods copy key sets
 * before deleting and delete children before parents.
 */
package com.dormelio.guix.console.ivr.tools;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.IvrConst.CallSignalling;
import com.dormelio.agent.ivr.dev.synway.SynwayBoard;
import com.dormelio.agent.ivr.dev.synway.SynwayDevice;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidBoard;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidDevice;
import com.dormelio.agent.ivr.po.AcdArithmetic;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.rt.AcdArithmeticRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class Ivr_DevWizTool {
	final Log log=LogFactory.getLog();
	
	final IvrConsoleApp app = IvrConsoleApp.getApp();
	/**
	 * Taken from the app once in the constructor and used by every save and clear. The asserts
	 * only check it for null when assertions are enabled.
	 */
	final private IvrPoolNT_Client poolNT;
	/**
	 * May be null: the clear methods that report progress check it before each use.
	 */
	final ProgressbarWindow progressBar;
	
	public Ivr_DevWizTool(ProgressbarWindow pbw) {
		this.poolNT = app.getIvrPoolNT();
		this.progressBar = pbw;
	}
	
	/**
	 * Channel numbers and phone numbers run on from their start values. With exChannels=2,
	 * exStartChno=0, inChannels=3, inStartChno=2 and startAgentNumber=8000, the trunks are
	 * shex_000 and shex_001 on chno 0 and 1. The extensions are shin_000..shin_002 on chno 2..4
	 * with numbers 8000..8002. Ranges are not checked, so overlapping start values give channels
	 * that share a chno.
	 */
	public void createSynwayDevices(int exChannels, CallSignalling trunkSignalling, int inChannels, int startAgentNumber, int exStartChno, int inStartChno) {
		assert poolNT != null;
		// The board is saved first because every channel below needs its id.
		int boardId = saveOnBoard("SynwayBoard", SynwayBoard.class.getName(), SynwayDevice.class.getName());
		
		String[] ainfo = app.getCmsApi().getAppInfo();
		int port = 1099;
		// The host IP is the first element of the application info; the port is fixed at 1099.
		// saveOneHost stores the note compressed.
		int hostid = saveOneHost("ivr", ainfo[0], port, "localhost", 0, String.format("三汇USB卡：%d外线,%d内线 配置", exChannels, inChannels));
		int grpId_ex = saveOneChannelGrp(poolNT, hostid, "中继");
		int grpId_in = saveOneChannelGrp(poolNT, hostid, "座席");
		
		Set<String> extensionPhones = new TreeSet<String>();
		// The TreeSet keeps trunk channel ids in ascending order, so their route mappings are
		// saved in that order.
		Set<Integer> exChIds = new TreeSet<Integer>();
		for( int i=0; i<exChannels; i++ ) {
			String cn = String.format("shex_%03d", i);
			// Trunk channels use the signalling type given by the caller; the extension loop below
			// always uses Extension.
			int id = saveOneChannel(hostid, grpId_ex, cn, exStartChno+i, boardId, true, trunkSignalling.toString(), 1, "", "");
			exChIds.add(id);
		}
		for( int i=0; i<inChannels; i++ ) {
			String cn = String.format("shin_%03d", i);
			String telno = String.format("%d", startAgentNumber+i);
			// Only the first extension gets the local IP address; the others get an empty string.
			String ip = i==0? app.localInfo.getMyIpAddr() : "";
			saveOneChannel(hostid, grpId_in, cn, inStartChno+i, boardId, false, CallSignalling.Extension.toString(), 1, telno, ip);
			extensionPhones.add(telno);
		}
		
		// Two algorithm records are made: the first backs the agent group, the second backs the
		// route and the search group.
		int arithId_acd = saveOneAcdArithmetic("ACD", "", "");
		int arithId_chd = saveOneAcdArithmetic("CHD", "", "");

		int acdGrpId = saveOneAcdGrpId(arithId_acd, "SaleAgents", "9999");
		// Saves 100 users, user00 to user99, each mapped to the one ACD group by saveOneAUser.
		for( int i=0; i<100; i++) {
			saveOneAUser(String.format("user%02d", i),  acdGrpId);
		}

		int rouId = saveOneRouId(arithId_chd, "OutRou", "0");
		// Each trunk channel is linked to the route through saveChRouMap rather than
		// saveIvrResObj. clearAllRoutes removes these links the same way.
		for( int chid_ex : exChIds ) {
			CmsChRouMapRt m = new CmsChRouMapRt(new CmsChRouMap(rouId, chid_ex));
			poolNT.saveChRouMap(m, PoUpdateAction.Save);
		}

		saveOneSrhGrpId(arithId_chd, "CalloutChannels", "0");
	}
	
	/**
	 * Records go before the records they reference. Routes with their channel mappings go first,
	 * then channels, which name a board, host and group. Search groups and ACD groups lose their
	 * mappings first, then users, then hosts with their channel groups, and boards come last.
	 */
	public void clearAllIvrRes() {
		Ret ret = new Ret();
		assert poolNT != null;
		clearAllRoutes();
		clearAllChannels();
		clearAllSrhMaps();
		clearAllUserMaps();
		clearAllUsers();
		clearAllHosts();
		clearAllBoards();
	}

	/**
	 * Saves a fixed layout: one board, a trunk channel on chno 0 and an extension on chno 1, both
	 * with Extension signalling. One algorithm record serves both the ACD group and the search
	 * group. Two users are created and no route is made.
	 */
	public void cfgAsTwu2() {
		assert poolNT != null;
		int boardId_id = saveOnBoard("TwA_NvidBoard", TwA_NvidBoard.class.getName(), TwA_NvidDevice.class.getName());

		String[] ainfo = app.getCmsApi().getAppInfo();
		int port = 1099;
		int hostid = saveOneHost("ivr", ainfo[0], port, "localhost", 0, "五岳鑫：TWU内外线通道配置。");
		int grpId_ex = saveOneChannelGrp(poolNT, hostid, "中继");
		int grpId_in = saveOneChannelGrp(poolNT, hostid, "座席");
		
		saveOneChannel(hostid, grpId_ex, "twu_ex", 0, boardId_id, true, CallSignalling.Extension.toString(), 1, "", "");
		saveOneChannel(hostid, grpId_in, "twu_in", 1, boardId_id, false, CallSignalling.Extension.toString(), 1, "", "");
		
		int arithId = saveOneAcdArithmetic("ACD", "", "");
		
		int acdGrpId = saveOneAcdGrpId(arithId, "SaleAgents", "9999");
		for( int i=0; i<2; i++) {
			saveOneAUser(String.format("user%02d", i),  acdGrpId);
		}
		
		saveOneSrhGrpId(arithId, "CalloutChannels", "0");

	}

	/**
	 * Saves a fixed four-channel layout. Extensions are on chno 0 and 1 with numbers 2300 and
	 * 2301, and only the first has the local IP. Trunks are on chno 2 and 3. A second algorithm
	 * record is saved but its id is not passed on, and 10 users are created. No search group or
	 * route is made.
	 */
	public void cfgAsSynwayUsb4() {
		assert poolNT != null;
		int boardId = saveOnBoard("SynwayBoard", SynwayBoard.class.getName(), SynwayDevice.class.getName());
		
		String[] ainfo = app.getCmsApi().getAppInfo();
		int port = 1099;
		int hostid = saveOneHost("ivr", ainfo[0], port, "localhost", 0, "三汇USB卡：2内线，2外线配置");
		int grpId_ex = saveOneChannelGrp(poolNT, hostid, "中继");
		int grpId_in = saveOneChannelGrp(poolNT, hostid, "座席");
		
		saveOneChannel(hostid, grpId_in, "sh_ina", 0, boardId, false, CallSignalling.Extension.toString(), 1, "2300", app.localInfo.getMyIpAddr());
		saveOneChannel(hostid, grpId_in, "sh_inb", 1, boardId, false, CallSignalling.Extension.toString(), 1, "2301", "");
		saveOneChannel(hostid, grpId_ex, "sh_exa", 2, boardId, true, CallSignalling.Extension.toString(), 1, "", "");
		saveOneChannel(hostid, grpId_ex, "sh_exb", 3, boardId, true, CallSignalling.Extension.toString(), 1, "", "");
		
		int arithId_acd = saveOneAcdArithmetic("ACD", "", "");
		saveOneAcdArithmetic("CHD", "", "");
		
		int acdGrpId = saveOneAcdGrpId(arithId_acd, "SaleAgents", "9999");
		for( int i=0; i<10; i++) {
			saveOneAUser(String.format("user%02d", i),  acdGrpId);
		}

	}
	
	/**
	 * The key comes from getNextId for the channel runtime type, and the value returned is that
	 * same key read back from the built record. channelActType and the phone and IP strings are
	 * stored as given; the other fields are filled with fixed values.
	 */
	public int saveOneChannel(int hostid, int grpId, String chName, int chno, int boardId, boolean isTrunk, String signalType, int channelActType, String aphoneNumber, String ahostIp) {
		Ret ret = new Ret();
		int chid = poolNT.getNextId(IvrChannelRt.class.getName(), ret);
		IvrChannel ch = new IvrChannel(chid, boardId, hostid, grpId, chName, chno, 100, isTrunk, signalType, 1, ahostIp, aphoneNumber, channelActType, "", "", new byte[]{}, new byte[]{}, "", true);
		poolNT.saveIvrResObj(new IvrChannelRt(ch), PoUpdateAction.Save);
		return ch.getIvrChannelId();
	}

	/**
	 * Uses the pool client passed in, not the field; every caller in this class passes the field.
	 */
	public int saveOneChannelGrp(IvrPoolNT_Client poolNT, int hostid, String gname) {
		Ret ret = new Ret();
		int grpid = poolNT.getNextId(IvrChannelGrpRt.class.getName(), ret);
		IvrChannelGrp ch = new IvrChannelGrp(hostid, grpid, 0, gname, new byte[]{}, "org.bca.ivr.ichlisten");
		poolNT.saveIvrResObj(new IvrChannelGrpRt(ch), PoUpdateAction.Save);
		return ch.getIvrChGrpId();
	}
	
	public int saveOneHost(String agentName, String ip, int port, String hostName, int faxChannels, String note) {
		Ret ret = new Ret();
		int hostId = poolNT.getNextId(IvrHostRt.class.getName(), ret);
		// The note text is compressed into a byte array before it is stored on the host record.
		IvrHost h = new IvrHost(hostId, agentName, ip, port, hostName, faxChannels, Ziptool.zipStringToByteArray(note, new StringBuffer()));
		poolNT.saveIvrResObj(new IvrHostRt(h), PoUpdateAction.Save);
		return h.getIvrHostId();
	}

	public int saveOnBoard(String boardName, String cardClass, String devClass) {
		Ret ret = new Ret();
		int bid = poolNT.getNextId(IvrBoardRt.class.getName(), ret);
		// Every board saved here gets the same two fixed type strings; only the name and the card
		// and device class names vary.
		IvrBoard h = new IvrBoard(bid, boardName, "voiceDevice", "extension", cardClass, devClass, true);
		poolNT.saveIvrResObj(new IvrBoardRt(h), PoUpdateAction.Save);
		return h.getBoardId();
	}

	public int saveOneAcdArithmetic(String arithmeticName, String implClass, String designClass) {
		Ret ret = new Ret();
		int acdArithmeticId = poolNT.getNextId(AcdArithmeticRt.class.getName(), ret);
		AcdArithmetic h = new AcdArithmetic(acdArithmeticId, arithmeticName, implClass, designClass, new byte[0]);
		poolNT.saveIvrResObj(new AcdArithmeticRt(h), PoUpdateAction.Save);
		return h.getAcdArithmeticId();
	}

	public int saveOneAcdGrpId(int acdArithmeticId, String acdGrpName, String phoneNumber) {
		Ret ret = new Ret();
		int acdGrpId = poolNT.getNextId(AcdGroupRt.class.getName(), ret);
		AcdGroup h = new AcdGroup(acdGrpId, acdArithmeticId, acdGrpName, new byte[0], phoneNumber, 10, "", new byte[0], "", 1, "");
		poolNT.saveIvrResObj(new AcdGroupRt(h), PoUpdateAction.Save);
		return h.getAcdGrpId();
	}

	public int saveOneAUser(String userName, int acdGrpId) {
		Ret ret = new Ret();
		int acdUserId = poolNT.getNextId(AcdAuserRt.class.getName(), ret);
		// The login name is the user name, and every user gets the same fixed password and a
		// weight of 10.0.
		AcdAuser h = new AcdAuser(acdUserId, userName, userName, "1234", 10.0f, "", new byte[0], new byte[0], true);
		AcdAuserRt ur = new AcdAuserRt(h);
		poolNT.saveIvrResObj(ur, PoUpdateAction.Save);
		

		// The user is saved before its group mapping so that the mapping refers to a saved user
		// id. The mapping uses weight 1.0 and is saved through saveAcdUserGrpMap.
		AcdUserGrpMapRt m = new AcdUserGrpMapRt(new AcdUserGrpMap(h.getAcdUserId(), acdGrpId, 1.0f, false, ""));
		poolNT.saveAcdUserGrpMap(m, PoUpdateAction.Save);
		return h.getAcdUserId();
	}

	public int saveOneSrhGrpId(int acdArithmeticId, String gname, String phoneDecodePattern) {
		Ret ret = new Ret();
		int gid = poolNT.getNextId(AcdSrhGrpRt.class.getName(), ret);
		AcdSrhGrp h = new AcdSrhGrp(gid, acdArithmeticId, gname, new byte[0], phoneDecodePattern, true);
		poolNT.saveIvrResObj(new AcdSrhGrpRt(h), PoUpdateAction.Save);
		return h.getSrhGrpId();
	}

	public void clearAllBoards() {
		// Keys are copied into a TreeSet first, so the deletes never iterate the live map, and
		// boards go in ascending id order.
		Set<Integer> keySets = new TreeSet<>(poolNT.getIvrBoards().getMapByK1().keySet());
		for( Integer hid : keySets ) {
			IvrBoardRt ar = poolNT.getIvrBoards().getByK1(hid);
			assert ar != null;
			poolNT.saveIvrResObj(ar, PoUpdateAction.Delete);
		}
	}

	public void clearAllChannels() {
		Set<Integer> keySets = new TreeSet<>(poolNT.getIvrChannels().getMapByK1().keySet());
		if( progressBar != null ) {
			progressBar.setText("删除通道");
			progressBar.setMaximum(keySets.size());
			progressBar.setValue(0);
		}
		int i=0;
		for( Integer chid : keySets ) {
			IvrChannelRt ch = poolNT.getIvrChannels().getByK1(chid);
			assert ch != null;
			// After the channel is deleted, its parameters are deleted one by one as
			// IvrChannelPara records keyed by channel id and name. The casts expect string keys
			// and values in the Properties.
			poolNT.saveIvrResObj(ch, PoUpdateAction.Delete);
			Properties m = ch.getChannelParameters();
			if( m != null ) {
				for( Map.Entry e : m.entrySet() ) {
					IvrChannelPara p = new IvrChannelPara(chid, (String)e.getKey(), (String)e.getValue());
					poolNT.savePojo(p, PoUpdateAction.Delete);
				}
			}
			if( progressBar != null ) {
				// The value is set before the counter increments, so with three channels the bar
				// shows 0, 1 and 2.
				progressBar.setValue(i++);
			}
		}
	}

	/**
	 * Deletes only the channel groups of one host and leaves the host. An unknown host id returns
	 * without doing anything.
	 */
	public void clearAllChannGroups(int hostId) {
		IvrHostRt h = poolNT.getIvrHosts().getByK1(hostId);
		if( h == null ) {
			return;
		}
		Set<Integer> keySets = new TreeSet<>(h.getChGrps().getMapByK1().keySet());
		for( Integer gid : keySets ) {
			IvrChannelGrpRt g = h.getChGrps().getByK1(gid);
			assert g != null;
			poolNT.saveIvrResObj(g, PoUpdateAction.Delete);
		}
	}

	public void clearAllHosts() {
		Set<Integer> keySets = new TreeSet<>(poolNT.getIvrHosts().getMapByK1().keySet());
		for( Integer hid : keySets ) {
			IvrHostRt ar = poolNT.getIvrHosts().getByK1(hid);
			assert ar != null;
			// A host's channel groups are deleted before the host itself; the group key set is
			// copied for the same reason as the host key set.
			Set<Integer> is = new TreeSet<>(ar.getChGrps().getMapByK1().keySet());
			for( Integer gid : is ) {
				IvrChannelGrpRt g = ar.getChGrps().getByK1(gid);
				assert g != null;
				poolNT.saveIvrResObj(g, PoUpdateAction.Delete);
			}
			poolNT.saveIvrResObj(ar, PoUpdateAction.Delete);
		}
	}

	public void clearAllSrhMaps() {
		Set<Integer> keySets = new TreeSet<>(poolNT.getSrhGrps().getMapByK1().keySet());
		for( Integer gid : keySets ) {
			AcdSrhGrpRt g = poolNT.getSrhGrp(gid);
			assert g != null;
			// Each mapped phone entry is cast to I_HasPojo and deleted before its search group.
			Set<String> is = new TreeSet<>(g.getMappedPhones().keySet());
			for( String ck : is ) {
				poolNT.saveIvrResObj((I_HasPojo) g.getMappedPhones().get(ck), PoUpdateAction.Delete);
			}
			poolNT.saveIvrResObj(g, PoUpdateAction.Delete);
		}
	}

	public void clearAllUserMaps() {
		Set<Integer> keySets = new TreeSet<>(poolNT.getAcdGrps().getMapByK1().keySet());
		if( progressBar != null ) {
			progressBar.setText("删除用户映射");
			progressBar.setMaximum(keySets.size());
			progressBar.setValue(0);
		}
		int i=0;
		// Each group's user mappings are deleted before the group, and the bar advances once per
		// group, not per mapping.
		for( Integer gid : keySets ) {
			AcdGroupRt g = poolNT.getAcdGrp(gid);
			assert g != null;
			Set<Integer> is = new TreeSet<>(g.getMappedAUsers().keySet());
			for( Integer ck : is ) {
				poolNT.saveIvrResObj((I_HasPojo) g.getMappedAUsers().get(ck), PoUpdateAction.Delete);
			}
			poolNT.saveIvrResObj(g, PoUpdateAction.Delete);
			if( progressBar != null ) {
				progressBar.setValue(i++);
			}
		}
	}

	/**
	 * A route's channel mappings are deleted before the route. saveIvrResObj does not delete
	 * routes, so the route row is deleted as a pojo and the routes are reloaded afterwards.
	 */
	public void clearAllRoutes() {
		Set<Integer> keySets = new TreeSet<>(poolNT.getCallRoutes().getMapByK1().keySet());
		for( Integer rid : keySets ) {
			CmsRouteRt r = poolNT.getCallRoute(rid);
			assert r != null;
			Set<Integer> is = new TreeSet<>(r.getMappedChannels().keySet());
			for( Integer chid : is ) {
				poolNT.saveChRouMap(r.getMappedChannels().get(chid), PoUpdateAction.Delete);
			}
			poolNT.savePojo(r.getPojo(), PoUpdateAction.Delete);
		}
		poolNT.reloadRoutes();
	}

	public void clearAllUsers() {
		// Runs after clearAllUserMaps in clearAllIvrRes, so no group mapping still names a user
		// when it is deleted.
		Set<Integer> keySets = new TreeSet<>(poolNT.getAUsers().getMapByK1().keySet());
		if( progressBar != null ) {
			progressBar.setText("删除用户映射");
			progressBar.setMaximum(keySets.size());
			progressBar.setValue(0);
		}
		int i=0;
		for( Integer uid : keySets ) {
			AcdAuserRt u = poolNT.getAUser(uid);
			assert u != null;
			poolNT.saveIvrResObj(u, PoUpdateAction.Delete);
			if( progressBar != null ) {
				progressBar.setValue(i++);
			}
		}
	}

	public IvrPoolNT_Client getPoolNT() {
		return poolNT;
	}

	/**
	 * Builds a route that keeps only the key and the name from its inputs and fills the rest with
	 * zeros and empty values. The returned key is what createSynwayDevices uses for the
	 * channel-to-route mappings.
	 */
	private int saveOneRouId(int acdArithmeticId, String gname, String phoneDecodePattern) {
		Ret ret = new Ret();
		int gid = poolNT.getNextId(CmsRouteRt.class.getName(), ret);
		CmsRoute h = new CmsRoute(gid, 0, 0, gname, "", 0, true, "", "", "", new byte[0], new byte[0]);
		poolNT.saveIvrResObj(new CmsRouteRt(h), PoUpdateAction.Save);
		return h.getRouteId();
	}


}
