/*
 * Keeps the IVR/ACD resource cache of the pool on the client side by fetching each resource set
 * through the BcaCmsClientApi, then rebuilding the local maps and cross references: channels to
 * boards and host channel groups, search-group members to channels, ACD users to groups, and route
 * mappings to channels. Writes such as saves, property deletes, id allocation and phone-number
 * changes are passed straight to the remote api. Reloads that link objects read maps filled by
 * other reloads, so boards and hosts come before channels, channels before routes and search-group
 * members, and users before group-user maps. Many reloads replace a cache only when the Ret
 * reports success. The X-suffixed methods first ask the remote side to reload, then refresh
 * locally.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.PropertyUtils;

public class IvrPoolNT_Client extends IvrPoolNT {

	final BcaCmsClientApi api;

	public IvrPoolNT_Client(BcaCmsClientApi api) {
		this.api = api;
		// Checked only when assertions are enabled; the api is otherwise used as given.
		assert api.isReady();
		// The inherited host address is taken from the remote end of the api connection.
		cmsHostIp = api.getRemoteIp();
	}

	@Override
	public IvrChannelRt reloadChannel_remote(int chid, Ret ret) {
		return api.reloadChannel(chid, ret);
	}

	@Override
	protected Ret reloadAcdGroups() {
		Ret ret = new Ret();
		I_DupKeyMap<Integer, String, AcdGroupRt> gs = api.getAcdGroups(ret);
		// On a failed remote fetch the cached groups are kept and the error is returned.
		if (!ret.isRetSuccess()) {
			log.error(ret.toString());
			return ret;
		}
		// Both indexes are cleared before addAcdGrp refills them, so groups gone on the remote
		// side also drop out of the phone-number index.
		acdGrps.clear();
		acdGroupsByPhoneNumber.clear();
		for (AcdGroupRt g : gs.values()) {
			addAcdGrp(g);
		}
		return Ret._SUCCESS_RET_;
	}

	@Override
	public void reloadSrhGrpMembers(AcdSrhGrpRt g) {
		Ret ret = new Ret();
		Map<String, AcdSrhGrpMemberRt> chids = api.getSrhGrpChannelMap(g
				.getPojo().getSrhGrpId(), ret);
		StringBuffer sb = new StringBuffer();
		StringBuffer sberr = new StringBuffer();
		sb.setLength(0);
		sb.append("装载搜寻组(").append(g.getPojo().getSrhGrpName()).append(
				")－通道映射：");
		// The group's member map is replaced wholesale by the fetched map, so members are the same
		// objects that get linked to channels below.
		g.getMappedPhones().clear();
		g.getMappedPhones().putAll(chids);
		for (AcdSrhGrpMemberRt h : chids.values()) {
			// Links by extension number through ivrChannelsByPhoneNumber, so channels must already
			// be loaded. A member with no matching channel stays in the map without a channel and
			// is listed in the error log.
			IvrChannelRt ch = ivrChannelsByPhoneNumber.get(h.getPojo()
					.getExtNumber());
			if (ch == null)
				sberr.append(h).append(", ");
			else
				h.setChannel(ch);
			sb.append(h.getPojo().getExtNumber()).append(", ");
		}
		// Strips the trailing ", " after the last number. The guard is needed because sb always
		// holds the prefix text, so its length alone can't tell whether anything was appended.
		if (!chids.isEmpty())
			Stringtool.reduceLength(sb, 2);
		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		if (sberr.length() != 0) {
			Stringtool.reduceLength(sberr, 2);
			log.error("因资源缺少而无法映射的ACD通道:" + sberr.toString());
		}
	}

	@Override
	protected void reloadAcdGrpUserMap(AcdGroupRt g) {
		Ret ret = new Ret();
		StringBuffer sb = new StringBuffer();
		StringBuffer sberr = new StringBuffer();
		Map<Integer, AcdUserGrpMapRt> grps = api.getAcdUserGrpMaps(g.getPojo()
				.getAcdGrpId(), ret);
		sb.setLength(0);
		sb.append("装载ACD组(").append(g.getPojo().getAcdGrpName()).append(
				")－用户映射：");
		g.getMappedAUsers().clear();
		g.getMappedAUsers().putAll(grps);
		for (AcdUserGrpMapRt h : grps.values()) {
			// Each mapping gets a back reference to its group and to the user found in aUsers, so
			// users must be loaded first. A mapping whose user is missing keeps a null user and is
			// logged.
			h.setGrp(g);
			AcdAuserRt urt = aUsers.getByK1(h.getPojo().getAcdUserId());
			h.setUser(urt);
			if (urt == null)
				sberr.append(h).append(", ");
			else
				urt.getMappedAcdGrps().put(h.getPojo().getAcdGrpId(), h);
			sb.append(h.getPojo().getAcdUserId()).append(", ");
		}
		if (!grps.isEmpty())
			Stringtool.reduceLength(sb, 2);
		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		if (sberr.length() != 0) {
			Stringtool.reduceLength(sberr, 2);
			log.error("因资源缺少而无法映射的ACD用户:" + sberr.toString());
		}
	}

	@Override
	public Ret reloadAcdUsers() {
		Ret ret = new Ret();
		// The remote side reloads its users before they are fetched, so the copy taken here is
		// current.
		api.reloadAcdUsers();
		I_DupKeyMap<Integer, String, AcdAuserRt> us = api
				.getAcdAUsers(ret);
		if (!ret.isRetSuccess())
			return ret;
		aUsers.clear();
		aUsers.putAll(us);
		// The user objects are new, so their group links start empty. The group-user maps are
		// rebuilt to attach the mappings to them again.
		reloadAcdGrpUserMaps();
		return Ret.getSuccessRet();
	}

	@Override
	public Ret reloadIvrHosts() {
		Ret ret = new Ret();
		StringBuffer sb = new StringBuffer();
		I_DupKeyMap<Integer, String, IvrHostRt> datas = api.getIvrHosts(ret);
		for (IvrHostRt h : datas.values())
			h.setPoolNT(this);
		ivrHosts.clear();
		ivrHosts.putAll(datas);		
		return ret;
	}

	@Override
	public void reloadAllOnRemote() {
		// The remote reload runs first, so the local reloadAll that follows fetches already
		// refreshed data.
		api.reloadAllOnRemote();
		reloadAll();
	}

	@Override
	protected void reloadChannels() {
		ivrChannels.clear();
		I_DupKeyMap<Integer, String, IvrChannelRt> m = api
				.getIvrChannels(new Ret());
		for (IvrChannelRt cr : m.values()) {
			IvrChannel c = cr.getPojo();
			// Depends on ivrBoards being loaded. An unknown board id leaves a null board.
			cr.setBoard(ivrBoards.getByK1(c.getBoardId()));
			// The channel is added to the pool before the host and group checks, so a channel with
			// an unknown host or group is still usable by id but belongs to no channel group.
			addIvrChannel(cr);
			IvrHostRt host = ivrHosts.getByK1(c.getIvrHostId());
			if (host == null) {
				log
						.warn("host <%d> not found on loading IvrChannel <%d.%s>",
								c.getIvrHostId(), c.getIvrChannelId(), c
										.getChannelName());
				continue;
			}
			IvrChannelGrpRt g = host.getChGrps().getByK1(c.getIvrChGrpId());
			if (g == null) {
				log
						.warn(
								"IvrChannelGrpRt <%d> not found on loading IvrChannel <%d.%s>",
								c.getIvrChGrpId(), c.getIvrChannelId(), c
										.getChannelName());
				continue;
			}
			g.getChannels().put(cr);
		}
	}

	@Override
	public int getNextId(String className, Ret ret) {
		return api.getNextId(className, ret);
	}

	@Override
	protected Ret saveIvrResObj_toRemote(I_HasPojo obj, PoUpdateAction act) {
		return api.saveIvrResObj_toRemote(obj, act);
	}

	@Override
	protected void reloadSrhGrps() {
		srhGrps.clear();
		srhGroupsByPhoneNumber.clear();
		srhGrps.putAll(api.getSrhGroups(new Ret()));
	}

	@Override
	protected Ret saveAcdUserGrpMap_toRemote(AcdUserGrpMapRt m,
			PoUpdateAction act) {
		return api.saveIvrResObj_toRemote(m, act);
	}

	@Override
	protected Ret saveChSrhGrpMap_toRemote(AcdSrhGrpMemberRt m,
			PoUpdateAction act) {
		return api.saveIvrResObj_toRemote(m, act);
	}

	@Override
	protected Ret saveChRouMap_toRemote(CmsChRouMapRt m, PoUpdateAction act) {
		return api.saveIvrResObj_toRemote(m, act);
	}

	@Override
	protected void reloadChannelGrps(IvrHostRt r) {
		Ret ret = new Ret();
		I_DupKeyMap<Integer, String, IvrChannelGrpRt> gs = api
				.getChannelGrps(r.getPojo().getIvrHostId(), ret);
		// Fetched groups are merged into the host's map with putAll. On failure the host's groups
		// stay as they were and the error is logged.
		if (ret.isRetSuccess())
			r.getChGrps().putAll(gs);
		else
			log.error(ret.toString());
	}

	@Override
	protected void reloadBoards() {
		Ret ret = new Ret();
		StringBuffer sb = new StringBuffer();
		I_DupKeyMap<Integer, String, IvrBoardRt> datas = api.getIvrBoardss(ret);

		ivrBoards.clear();
		ivrBoards.putAll(datas);
	}

	@Override
	protected Ret reloadCallForwardings() {
		StringBuffer sb = new StringBuffer();
		Ret ret = new Ret();
		api.getCallForwardings(ret);
		if (ret.isRetSuccess()) {
		}
		return ret;
	}

	@Override
	protected Ret reloadIvrSettings() {
		Ret ret = new Ret();
		Map<String, Map<String, IvrSetting>> m = api.getIvrSettings(ret);
		if (ret.isRetSuccess())
			ivrSettings.putAll(m);
		return ret;
	}

	@Override
	protected Ret reloadMovableNumRanges() {
		Ret ret = new Ret();
		List<CmsMovableNumRange> ranges = api.getMovableNumRanges(ret);
		// Cleared only after a successful fetch, so a failed fetch keeps the cached ranges.
		if (ret.isRetSuccess()) {
			movableNumRange.clear();
			movableNumRange.addAll(ranges);
		}
		return ret;
	}

	@Override
	protected Ret deleteProp_Remote(IvrSetting val) {
		return api.deleteProp_Remote(val);
	}

	@Override
	protected Ret saveProp_Remote(IvrSetting val) {
		return api.saveProp_Remote(val);
	}

	@Override
	public Ret reloadRoutes() {
		Ret ret = new Ret();
		I_DupKeyMap<Integer, String, CmsRouteRt> routeMap = api
				.reloadRoutes(ret);
		if (ret.isRetSuccess()) {
			callRoutes.clear();
			callRoutes.putAll(routeMap);
			// 路由中的通道添加引用关系
			for (CmsRouteRt rrt : routeMap.values()) {
				for (CmsChRouMapRt mrt : rrt.getMappedChannels().values()) {
					mrt.setChannel(ivrChannels.getByK1(mrt.getPojo()
							.getIvrChannelId()));
				}
			}
		}
		// The default selection maps are fetched with the same Ret after the route fetch, and are
		// updated only if it reports success at this point.
		Map<String, CmsRouteSelect> selectMaps = api
				.getDefaultRouteSelectMaps(ret);
		if (ret.isRetSuccess()) {
			// Clear and refill happen under the lock, so a reader holding it never sees a
			// half-filled selection map.
			lock_4_DefaultRouteSelect.lock();
			defaultRouteSelectMaps.clear();
			defaultRouteSelectMaps.putAll(selectMaps);
			lock_4_DefaultRouteSelect.unlock();
		}
		return ret;
	}

	@Override
	protected Ret reloadCityLocalNets() {
		Ret ret = new Ret();
		I_DupKeyMap<Integer, String, CmsCityLocalNetRt> cityNets = api
				.getCityLocalNets(ret);
		if (ret.isRetSuccess()) {
			cityLocalNets.clear();
			cityLocalNets.putAll(cityNets);
		}
		return ret;
	}

	@Override
	protected Ret reloadDialLenMaps() {
		Ret ret = new Ret();
		Map<Integer, Map<Long, CmsTrancallDialLen>> trancallMaps = api
				.getTrancallDialLenMaps(ret);
		// Each of the two dial-length maps is replaced only if the shared Ret reports success
		// right after its own fetch.
		if (ret.isRetSuccess()) {
			trancallDialLenMaps.clear();
			trancallDialLenMaps.putAll(trancallMaps);
		}
		Map<Long, CmsInternalDialLen> internalMaps = api
				.getInternalDialLenMaps(ret);
		if (ret.isRetSuccess()) {
			internalDialLenMaps.clear();
			internalDialLenMaps.putAll(internalMaps);
		}
		return ret;
	}

	@Override
	protected Ret changeChannelDynPhoneNumber_Remote(String channelName,
			String newPhoneNumber) {
		Ret rdu = api.changeChannelDynPhoneNumber(channelName, newPhoneNumber);
		return rdu;
	}

	@Override
	protected Ret reloadChannelBindings() {
		Ret ret = new Ret();
		I_DupKeyMap<Integer, Integer, IvrChannelBindingRt> bindings = api
				.getChannelBindings(ret);
		if (ret.isRetSuccess()) {
			channelBindings.clear();
			channelBindings.putAll(bindings);
		}
		return ret;
	}

	@Override
	public Ret reloadAUser(int auserId) {
		Ret ret = new Ret();
		AcdAuserRt art = api.reloadAUser(auserId, ret);
		if (ret.isRetSuccess()) {
			// keep the existing object and copy the reloaded properties into it
			AcdAuserRt old = aUsers.getByK1(auserId);
			// Keeping the old object keeps references held elsewhere, such as group-user mappings,
			// pointing at the updated user. Removing and re-putting it indexes it again under keys
			// that may have changed.
			if (old != null) {
				aUsers.remove(old);
				try {
					PropertyUtils.copyProperties(old.getPojo(), art.getPojo());
				} catch (Exception ex) {
					log.error(
							Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
									+ ex.getMessage(), ex);
				}
				aUsers.put(old);
			} else {
				aUsers.put(art);
			}
		}
		return ret;
	}

	public TreeMap<String, IvrHostRt> getIvrHosts_TreeMap() {
		// Each TreeMap getter returns a new map of the cache sorted by its string key, so callers
		// can iterate in name order without touching the cache itself.
		return new TreeMap<String, IvrHostRt>(ivrHosts.getMapByK2());
	}

	public TreeMap<String, IvrChannelRt> getIvrChannels_TreeMap() {
		return new TreeMap<String, IvrChannelRt>(ivrChannels.getMapByK2());
	}

	public TreeMap<String, AcdAuserRt> getAUsers_TreeMap() {
		return new TreeMap<String, AcdAuserRt>(aUsers.getMapByK2());
	}

	public TreeMap<String, CmsRouteRt> getCallRoutes_TreeMap() {
		return new TreeMap<String, CmsRouteRt>(callRoutes.getMapByK2());
	}

	public TreeMap<String, AcdSrhGrpRt> getSrhGrps_TreeMap() {
		return new TreeMap<String, AcdSrhGrpRt>(srhGrps.getMapByK2());
	}

	public TreeMap<String, AcdGroupRt> getAcdGrps_TreeMap() {
		return new TreeMap<String, AcdGroupRt>(acdGrps.getMapByK2());
	}

	@Override
	protected void reloadDiyIvrFlows() {
		diyFlowByPhoneNumber.clear();
		diyFlowByPhoneNumber.putAll(api.getDiyIvrFlows(new Ret()));
	}

	@Override
	public Ret loadRouteMembers(CmsRouteRt rrt, StringBuffer sb) {
		Ret ret = new Ret();
		// The given local route object is updated in place with the freshly fetched route's
		// channel mappings, so callers holding it see the new members. The fetched route object
		// itself is dropped.
		CmsRouteRt r = api.reloadRoute(rrt.getPojo().getRouteId(), ret);
		if (ret.isRetSuccess()) {
			rrt.getMappedChannels().clear();
			rrt.getMappedChannels().putAll(r.getMappedChannels());
			// 路由中的通道添加引用关系
			for (CmsChRouMapRt mrt : rrt.getMappedChannels().values()) {
				mrt.setChannel(ivrChannels.getByK1(mrt.getPojo()
						.getIvrChannelId()));
			}
		}
		return ret;
	}

	@Override
	protected CmsRouteRt reloadRoute_remote(int routeId, Ret ret) {
		// The fetched route is returned with its channels linked but not stored in callRoutes.
		// Storing it is left to the caller, for example through putCallRou.
		CmsRouteRt rrt = api.reloadRoute(routeId, ret);
		if (ret.isRetSuccess()) {
			// 路由中的通道添加引用关系
			for (CmsChRouMapRt mrt : rrt.getMappedChannels().values()) {
				mrt.setChannel(ivrChannels.getByK1(mrt.getPojo()
						.getIvrChannelId()));
			}
		}
		return rrt;
	}

	@Override
	protected Ret reloadNumberExInMaps() {
		Ret ret = new Ret();
		// The remote side only reloads the resource named "CmsExInNumMap". No local map is changed
		// here.
		api.reloadOneResource("CmsExInNumMap", ret);
		return ret;
	}

	public Ret savePojo(Object p, PoUpdateAction act) {
		return api.savePojo(p, act);
	}

	/**
	 * A no-op on the client.
	 */
	@Override
	protected void rebuildTransient(AcdGroupRt acdGroupRt) {
	}

	@Override
	protected void rebuildTransient(AcdAuserRt acdAuserRt) {
	}

	@Override
	protected void putCallRou(CmsRouteRt rouRt) {
		callRoutes.put(rouRt);
	}

	public void reloadAcdGroupsX() {
		api.reloadAcdGroups();
		// Group-user maps are rebuilt after the groups because the new group objects start with no
		// mapped users.
		reloadAcdGroups();
		reloadAcdGrpUserMaps();
	}

	public void reloadIvrHostsX() {
		api.reloadIvrHosts();
		reloadIvrHosts();
	}
}
