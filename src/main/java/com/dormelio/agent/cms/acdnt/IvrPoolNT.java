/*
 * Keeps an in-memory registry of IVR hosts, boards, channels, ACD groups, users, search groups,
 * routes and dialing rules, with extra indexes by phone number and agent IP, and resolves dialed
 * numbers against them. Subclasses supply every load and persist step through the abstract remote
 * and reload methods. reloadAll runs the reloads in a fixed order, so member maps are rebuilt
 * after their groups exist. saveIvrResObj, saveProp and deleteProp change the local maps before
 * persisting; the three mapping saves persist first and link locally only on success. Each add or
 * remove helper keeps a primary map and its phone-number or IP index in step, so a change to an
 * indexed field must unindex first and reindex after.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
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
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.PxzReentrantLock;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class IvrPoolNT {
	protected final Log log = LogFactory.getLog();
	/**
	 * Address that getRealIpByCms puts in place of loopback agent IPs; while it is empty, channels
	 * with a loopback agent IP get no entry in ivrChannelsByAgentIp.
	 */
	protected String cmsHostIp = "";

	protected I_DupKeyMap<Integer, String,AcdGroupRt> acdGrps;
	protected I_DupKeyMap<Integer, String,AcdSrhGrpRt> srhGrps;
	/**
	 * Second key is the login id, and locateCalled_a also looks users up by this key using a
	 * dialed number.
	 */
	protected I_DupKeyMap<Integer, String,AcdAuserRt> aUsers;
	protected I_DupKeyMap<Integer, String,IvrHostRt> ivrHosts;
	protected I_DupKeyMap<Integer, String,IvrBoardRt> ivrBoards;
	protected I_DupKeyMap<Integer, String,IvrChannelRt> ivrChannels;

	/**
	 * Agent host IP, after loopback mapping, to channel; it holds one channel per IP, so a later
	 * channel with the same IP replaces the entry.
	 */
	protected final Map<String,IvrChannelRt> ivrChannelsByAgentIp=new TreeMap<String,IvrChannelRt>();
	/**
	 * Channel name to the user logged in on it; onChannelReset reads it to decide which ACD groups
	 * to notify.
	 */
	protected final Map<String,AcdAuserRt> channelLoginUsers = new ConcurrentHashMap<String,AcdAuserRt>();

	/**
	 * Only agent channels with a non-empty phone number are indexed here;
	 * changeChannelDynPhoneNumber moves entries when a channel's dynamic number changes.
	 */
	protected final Map<String,IvrChannelRt> ivrChannelsByPhoneNumber=new TreeMap<String,IvrChannelRt>();
	protected final Map<String,AcdGroupRt> acdGroupsByPhoneNumber=new TreeMap<String,AcdGroupRt>();
	protected final Map<String,AcdSrhGrpRt> srhGroupsByPhoneNumber=new TreeMap<String,AcdSrhGrpRt>();
	protected final Map<String, CmsInCallIvrFlowReg> diyFlowByPhoneNumber=new TreeMap<String, CmsInCallIvrFlowReg>();
	/**
	 * Called number to its forwarding registration; processCallForwarding follows these entries
	 * hop by hop.
	 */
	protected final Map<String,CallTranferReg> callTransfers = new ConcurrentHashMap<String,CallTranferReg>();

	/**
	 * Setting group name to a map of setting key to setting, filled lazily by getProperties.
	 */
	protected final Map<String,Map<String, IvrSetting>> ivrSettings = new TreeMap<String,Map<String, IvrSetting>>();

	/**
	 * Inclusive numeric ranges checked by isNumberMovable.
	 */
	protected final List<CmsMovableNumRange> movableNumRange = new ArrayList<CmsMovableNumRange>();

	protected I_DupKeyMap<Integer, String,CmsRouteRt> callRoutes;

	/**
	 * Guards defaultRouteSelectMaps in addDefaultRouteSelect, locateCallRoute and
	 * getRouteOnPrefix, since the TreeMap itself is not thread-safe.
	 */
	protected final Lock  lock_4_DefaultRouteSelect = new PxzReentrantLock("DefaultRouteSelect");
	/**
	 * Leading number to route selection; the TreeMap keeps keys in String order, which decides
	 * which prefix locateCallRoute tries first.
	 */
	protected final Map<String,CmsRouteSelect> defaultRouteSelectMaps = new TreeMap<String,CmsRouteSelect>();

	protected I_DupKeyMap<Integer, String,CmsCityLocalNetRt> cityLocalNets;
	/**
	 * City local net id to dial-length rules; the table under id 0 is the fallback in
	 * isTransCallDialsFinish.
	 */
	protected final Map<Integer,Map<Long, CmsTrancallDialLen>> trancallDialLenMaps = new TreeMap<Integer,Map<Long, CmsTrancallDialLen>>();
	protected final Map<Long, CmsInternalDialLen> internalDialLenMaps = new TreeMap<Long, CmsInternalDialLen>();
	protected I_DupKeyMap<Integer, Integer,IvrChannelBindingRt> channelBindings;


	public IvrPoolNT() {
		// Each DupKeyMap is given the backing map class to use; if one constructor throws, the
		// error is logged and that field and every later one in this block stay null.
		try {
			ivrHosts=new DupKeyMap<Integer, String,IvrHostRt>(ConcurrentHashMap.class);
			ivrBoards=new DupKeyMap<Integer, String,IvrBoardRt>(ConcurrentHashMap.class);
			ivrChannels=new DupKeyMap<Integer, String,IvrChannelRt>(ConcurrentHashMap.class);
			acdGrps=new DupKeyMap<Integer, String,AcdGroupRt>(ConcurrentHashMap.class);
			srhGrps=new DupKeyMap<Integer, String,AcdSrhGrpRt>(ConcurrentHashMap.class);
			aUsers=new DupKeyMap<Integer, String,AcdAuserRt>(ConcurrentHashMap.class);
			cityLocalNets=new DupKeyMap<Integer, String,CmsCityLocalNetRt>(ConcurrentHashMap.class);
			callRoutes=new DupKeyMap<Integer, String,CmsRouteRt>(ConcurrentHashMap.class);
			channelBindings=new DupKeyMap<Integer, Integer,IvrChannelBindingRt>(HashMap.class);
		}
		catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
		}
	}

	public abstract Ret loadRouteMembers(CmsRouteRt route, StringBuffer membersName);

	public final void reloadAll() {
		// Order matters: reloadSrhGrpChannelMaps and reloadAcdGrpUserMaps iterate srhGrps and
		// acdGrps, so the groups must be loaded first. The Ret values of the steps are not
		// checked; only an exception stops the sequence, and then the error is logged and all
		// later steps are skipped.
		try {
			log.debug("--reloadIvrSettings..."+Timetool.getSysTimeString());
			reloadIvrSettings();

			log.debug("--reloadIvrHosts..."+Timetool.getSysTimeString());
			reloadIvrHosts();

			log.debug("--reloadBoards..."+Timetool.getSysTimeString());
			reloadBoards();

			log.debug("--reloadChannels..."+Timetool.getSysTimeString());
			reloadChannels();

			log.debug("--reloadChannelBindings..."+Timetool.getSysTimeString());
			reloadChannelBindings();

			log.debug("--reloadAcdGroups..."+Timetool.getSysTimeString());
			reloadAcdGroups();

			log.debug("--reloadAcdUsers..."+Timetool.getSysTimeString());
			reloadAcdUsers();

			log.debug("--reloadSrhGrps..."+Timetool.getSysTimeString());
			reloadSrhGrps();

			log.debug("--reloadSrhGrpChannelMaps..."+Timetool.getSysTimeString());
			reloadSrhGrpChannelMaps();

			log.debug("--reloadAcdGrpUserMaps..."+Timetool.getSysTimeString());
			reloadAcdGrpUserMaps();

			log.debug("--reloadCallForwardings..."+Timetool.getSysTimeString());
			reloadCallForwardings();

			log.debug("--reloadCityLocalNets..."+Timetool.getSysTimeString());
			reloadCityLocalNets();

			log.debug("--reloadDialLenMaps..."+Timetool.getSysTimeString());
			reloadDialLenMaps();

			log.debug("--reloadRoutes..."+Timetool.getSysTimeString());
			reloadRoutes();

			log.debug("--reloadDiyIvrFlows..."+Timetool.getSysTimeString());
			reloadDiyIvrFlows();

			log.debug("--reloadNumberExInMaps..."+Timetool.getSysTimeString());
			reloadNumberExInMaps();

			log.debug("--reloadAll ok："+Timetool.getSysTimeString());

			reloadMovableNumRanges();
			log.debug("--reloadIvrSettings..."+Timetool.getSysTimeString());
		}
		catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
		}
	}

	/**
	 * Fetches one channel remotely and reports the outcome in r; reloadChannel treats a null
	 * result on success as the channel being gone.
	 */
	public abstract IvrChannelRt reloadChannel_remote(int chid,Ret r);
	/**
	 * On success, an already known channel keeps its object identity. It is unindexed, its pojo is
	 * overwritten with the fetched values, and it is indexed again, so holders of the old object
	 * see the new data. Unindexing first drops the entries under the old phone number and agent
	 * IP. A channel no longer in the table is dropped. On failure nothing local changes.
	 */
	public Ret reloadChannel(int chid){
		Ret r = new Ret();
		IvrChannelRt art = reloadChannel_remote(chid,r);
		// On failure the local maps are left untouched and r is returned as it is.
		if(r.isRetSuccess()){
			IvrChannelRt old =ivrChannels.getByK1(chid);
			if(old!=null){
				// Unindex before copying: removeIvrChannel derives its keys from the current phone
				// number and agent IP, so copying first would leave the old index entries behind.
				removeIvrChannel(old);
				if(art==null) return r;
				try {
					// Copies bean properties from the fetched pojo onto the existing one; if
					// copying throws, the error is logged and the channel is re-added with
					// whatever values it then holds.
					PropertyUtils.copyProperties(old.getPojo(), art.getPojo());
				} catch (Exception ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
				}
				addIvrChannel(old);
			}else if(art!=null){
				addIvrChannel(art);
			}
		}
		return r;
	}

	public I_DupKeyMap<Integer, String,IvrChannelRt> getIvrChannels() {return ivrChannels;}

	/**
	 * Mapping objects go to their own save methods, which persist first. Every other type updates
	 * the local maps first and then calls saveIvrResObj_toRemote, whose Ret is returned; a failure
	 * there does not undo the local change. Unsupported types, and a channel group whose host is
	 * unknown, return a failure before anything is persisted.
	 */
	public Ret saveIvrResObj(I_HasPojo obj, PoUpdateAction act){
		if(obj instanceof AcdUserGrpMapRt){
			return saveAcdUserGrpMap((AcdUserGrpMapRt)obj,act);
		}else if(obj instanceof AcdSrhGrpMemberRt){
			return saveChSrhGrpMap((AcdSrhGrpMemberRt)obj,act);
		}else if(obj instanceof CmsChRouMapRt){
			return saveChRouMap((CmsChRouMapRt)obj,act);
		}
		// Actions other than the save and delete cases change nothing locally but are still passed
		// to the remote save.
		switch(act){
			case Save:
			case Update:
			case SaveOrUpdate:
				if(obj instanceof IvrHostRt) ivrHosts.put((IvrHostRt)obj);
				else if(obj instanceof IvrBoardRt) ivrBoards.put((IvrBoardRt)obj);
				else if(obj instanceof AcdGroupRt){
					// The group is replaced by the new object, not merged into the old one;
					// removing the old one first drops its phone-number index entry in case the
					// number changed.
					rebuildTransient((AcdGroupRt)obj);
					final AcdGroupRt oldGrp = acdGrps.getByK1(((AcdGroupRt)obj).getK1());
					if(oldGrp!=null) removeAcdGrp(oldGrp);
					addAcdGrp((AcdGroupRt)obj);
				}else if(obj instanceof AcdSrhGrpRt){
					// Unlike ACD groups, an existing search group keeps its object identity: it is
					// unindexed, overwritten from the new pojo and reindexed, so its fields
					// outside the pojo keep their current values.
					final AcdSrhGrpRt srt = (AcdSrhGrpRt)obj;
					final AcdSrhGrpRt old = srhGrps.getByK1(srt.getK1());
					if(old!=null){
						removeSrhGrp(old);
						try {
							PropertyUtils.copyProperties(old.getPojo(), srt.getPojo());
						} catch (Exception ex) {
							log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
						}
						addSrhGrp(old);
					}else{
						addSrhGrp(srt);
						// Only a search group new to the registry gets checkTransientObj, and only
						// after it has been registered.
						srt.checkTransientObj(this);
					}
				}else if(obj instanceof AcdAuserRt){
					rebuildTransient((AcdAuserRt)obj);
					aUsers.put((AcdAuserRt)obj);
				}else if(obj instanceof IvrChannelRt){
					// A saved channel replaces the old object, whereas reloadChannel keeps the old
					// object and copies into it.
					IvrChannelRt ch=(IvrChannelRt)obj;
					IvrChannelRt old = ivrChannels.getByK1(ch.getK1());
					if(old!=null) {
						removeIvrChannel(old);
					}
					addIvrChannel(ch);
				}else if(obj instanceof IvrChannelGrpRt){
					final IvrChannelGrpRt cg = ((IvrChannelGrpRt)obj);
					// Channel groups live in their host's map, so the host must already be loaded.
					IvrHostRt h= ivrHosts.getByK1(cg.getPojo().getIvrHostId());
					if(h==null) return Ret.getFailureRet("host not found:"+cg.getPojo().getIvrHostId());
					h.getChGrps().put(cg);
				}else if(obj instanceof CmsRouteRt){
					putCallRou((CmsRouteRt)obj);
				}else{
					return Ret.getFailureRet("saveIvrResObj不支持的对象："+obj.getClass().getName());
				}
				break;
			case Delete:
				// The group and channel deletes unindex by the phone number and agent IP carried
				// in the passed object, so those values must match what was indexed.
				if(obj instanceof IvrHostRt) ivrHosts.remove((IvrHostRt)obj);
				else if(obj instanceof IvrBoardRt) ivrBoards.remove((IvrBoardRt)obj);
				else if(obj instanceof AcdGroupRt) removeAcdGrp((AcdGroupRt)obj);
				else if(obj instanceof AcdSrhGrpRt) removeSrhGrp((AcdSrhGrpRt)obj);
				else if(obj instanceof AcdAuserRt) aUsers.remove((AcdAuserRt)obj);
				else if(obj instanceof IvrChannelRt){
					final IvrChannelRt ch=(IvrChannelRt)obj;
					removeIvrChannel(ch);
				}else if(obj instanceof IvrChannelGrpRt){
					final IvrChannelGrpRt cg = ((IvrChannelGrpRt)obj);
					IvrHostRt h= ivrHosts.getByK1(cg.getPojo().getIvrHostId());
					if(h==null) return Ret.getFailureRet("host not found:"+cg.getPojo().getIvrHostId());
					h.getChGrps().remove(cg);
				}else{
					return Ret.getFailureRet("saveIvrResObj不支持的对象："+obj.getClass().getName());
				}
				break;
			default:
				break;
		}

		final Ret r = saveIvrResObj_toRemote(obj,act);
		return r;
	}
	/**
	 * Both ends must already be loaded locally. The remote save runs next, and only on its success
	 * is the map linked into the group (keyed by user id) and into the user (keyed by group id).
	 * On success a fresh success Ret is returned in place of the remote one.
	 */
	public Ret saveAcdUserGrpMap(AcdUserGrpMapRt m,PoUpdateAction act) {
		final AcdGroupRt g = getAcdGrp(m.getPojo().getAcdGrpId());
		if(g==null) return Ret.getFailureRet("AcdGroup not found.");
		final AcdAuserRt u = getAUser(m.getPojo().getAcdUserId());
		if(u==null) return Ret.getFailureRet("AcdAuser not found.");
		final Ret ret = saveAcdUserGrpMap_toRemote(m,act);
		if(ret.isRetSuccess()){
			switch(act){
				case Save:
				case Update:
				case SaveOrUpdate:
					// Save and update share this path, so a repeated save writes the same two keys
					// again and adds no second entry.
					m.setGrp(g);
					m.setUser(u);
					g.getMappedAUsers().put(m.getPojo().getAcdUserId(),m);
					u.getMappedAcdGrps().put(m.getPojo().getAcdGrpId(),m);
					break;
				case Delete:
					g.getMappedAUsers().remove(Integer.valueOf(m.getPojo().getAcdUserId()));
					u.getMappedAcdGrps().remove(Integer.valueOf(m.getPojo().getAcdGrpId()));
					break;
			}
		}
		return ret.isRetSuccess()? Ret.getSuccessRet() : ret;
	}

	/**
	 * Persists first. On success, a save attaches the map only when the route has no entry for
	 * that channel id yet, so saving an existing mapping leaves the stored object unchanged.
	 * Failures are logged and returned.
	 */
	public Ret saveChRouMap(CmsChRouMapRt m, PoUpdateAction act) {
		final CmsRouteRt g = getCallRoute(m.getPojo().getRouteId());
		if(g==null) return Ret.getFailureRet("CmsRouteRt not found.");
		final Ret ret = saveChRouMap_toRemote(m,act);
		if(ret.isRetSuccess()) {
			switch(act){
			case Save:
			case Update:
			case SaveOrUpdate:
				CmsChRouMapRt mrt_old = g.getMappedChannels().get(m.getPojo().getIvrChannelId());
				if(mrt_old==null) {
					// The channel is attached and the member state checked before the entry is
					// added to the route.
					m.setChannel(ivrChannels.getByK1(m.getPojo().getIvrChannelId()));
					m.checkRouMemberState();
					g.addCh(m);
				}
				break;
			case Delete:
				g.removeChannel(m.getPojo().getIvrChannelId());
				break;
			}
			return Ret.getSuccessRet();
		}else{
log.error(ret.toString());
			return ret;
		}	
	}
	
	/**
	 * Same persist-then-apply pattern as the other mapping saves, with members keyed by extension
	 * number.
	 */
	public Ret saveChSrhGrpMap(AcdSrhGrpMemberRt m,PoUpdateAction act){
		final AcdSrhGrpRt g = getSrhGrp(m.getPojo().getSrhGrpId());
		if(g==null) return Ret.getFailureRet("AcdSrhGrp not found.");
		final Ret ret = saveChSrhGrpMap_toRemote(m,act);
		if(ret.isRetSuccess()) {
			switch(act){
			case Save:
			case Update:
			case SaveOrUpdate:
				g.getMappedPhones().put(m.getPojo().getExtNumber(),m);
				break;
			case Delete:
				g.getMappedPhones().remove(m.getPojo().getExtNumber());
				break;
			}
			return Ret.getSuccessRet();
		}
		else{
log.error(ret.toString());
			return ret;
		}
	}

	public AcdGroupRt getAcdGrp(int gid) { return acdGrps.getByK1(gid); }
	public AcdGroupRt getAcdGrp(String acdGrpName) { return acdGrps.getByK2(acdGrpName); }
	public AcdAuserRt getAUser(int acdUserId) {return aUsers.getByK1(acdUserId);}

	public I_DupKeyMap<Integer, String,AcdGroupRt> getAcdGrps() { return acdGrps; }

	public AcdSrhGrpRt getSrhGrp(int gid) { return srhGrps.getByK1(gid); }
	public AcdSrhGrpRt getSrhGrp(String gname) { return srhGrps.getByK2(gname); }

	public I_DupKeyMap<Integer, String,AcdSrhGrpRt> getSrhGrps() { return srhGrps; }

	/**
	 * Needs srhGrps loaded; a group added after this pass gets no members from it.
	 */
	protected void reloadSrhGrpChannelMaps() {
		for(AcdSrhGrpRt g : srhGrps.values()){
			reloadSrhGrpMembers(g);
		}
	}

	protected void reloadAcdGrpUserMaps() {
		for(AcdGroupRt g : acdGrps.values()){
			reloadAcdGrpUserMap(g);
		}
	}

	/**
	 * The route is stored whenever one is returned, whatever r reports; a null result leaves any
	 * cached route in place.
	 */
	public Ret reloadRoute(int routeId){
		final Ret r = new Ret();
		CmsRouteRt rrt = reloadRoute_remote(routeId, r);
		if(rrt!=null){
			callRoutes.put(rrt);
		}
		return r;
	}

	public abstract void reloadAllOnRemote();

	protected abstract Ret saveAcdUserGrpMap_toRemote(AcdUserGrpMapRt m, PoUpdateAction act);
	protected abstract Ret saveChSrhGrpMap_toRemote(AcdSrhGrpMemberRt m, PoUpdateAction act);
	protected abstract Ret saveChRouMap_toRemote(CmsChRouMapRt m,PoUpdateAction act);
	protected abstract void reloadBoards();
	protected abstract Ret reloadCallForwardings();
	protected abstract Ret reloadCityLocalNets();
	protected abstract Ret reloadDialLenMaps();

	public abstract Ret reloadRoutes();

	protected abstract Ret reloadMovableNumRanges();
	protected abstract Ret reloadIvrSettings();
	protected abstract Ret reloadAcdGroups();
	protected abstract void reloadSrhGrps();

	protected abstract void reloadDiyIvrFlows();
	protected abstract Ret reloadNumberExInMaps();

	public abstract void reloadSrhGrpMembers(AcdSrhGrpRt srhGrp);
	protected abstract void reloadAcdGrpUserMap(AcdGroupRt acdGrp);
	public abstract Ret reloadAcdUsers();

	public abstract Ret reloadIvrHosts();
	protected abstract void reloadChannelGrps(IvrHostRt host);

	protected abstract void reloadChannels();
	protected abstract Ret reloadChannelBindings();

	protected abstract Ret saveIvrResObj_toRemote(I_HasPojo obj,PoUpdateAction act);
	protected abstract Ret changeChannelDynPhoneNumber_Remote(String channelName, String newPhoneNumber);

	/**
	 * Enum.valueOf throws for null or an unknown name; both cases are logged and mapped to
	 * Blocked, so bad data yields a blocked state and the caller sees no exception.
	 */
	public static IvrConst.AcdState parseAcdState(String s){
		try{
			return IvrConst.AcdState.valueOf(s);
		}
		catch(Exception ex){
			LogFactory.getLog().error(ex.getMessage(),ex);
			return IvrConst.AcdState.Blocked;
		}
	}

	public I_DupKeyMap<Integer, String,AcdAuserRt> getAUsers() { return aUsers; }

	public I_DupKeyMap<Integer, String,IvrHostRt> getIvrHosts() {return ivrHosts;}

	public abstract int getNextId(String idType,Ret r);

	public IvrChannelRt getIvrChannel(String channelName) {
		return ivrChannels.getByK2(channelName);
	}

	public Map<String,IvrChannelRt> getIvrChannelsByPhoneNumber() {return ivrChannelsByPhoneNumber;}

	public Map<String,AcdAuserRt> getChannelLoginUsers() { return channelLoginUsers; }

	public I_DupKeyMap<Integer, String,IvrBoardRt> getIvrBoards() {return ivrBoards;}

	public IvrHostRt getIvrHost(String channelName) {
		IvrChannelRt c = ivrChannels.getByK2(channelName);
		if (c == null)
			return null;
		return ivrHosts.getByK1(c.getPojo().getIvrHostId());
	}

	public String getRealIpByCms(String ip){
		if(ip==null) return ip;
		if("127.0.0.1".equals(ip)
				||ip.contains("localhost")) return cmsHostIp;
		return ip;
	}

	/**
	 * Registers a channel and indexes it: by phone number only when it is an agent with a
	 * non-empty number, and by agent IP after loopback mapping. removeIvrChannel recomputes the
	 * same keys, so the channel must not change its number or IP while it is indexed.
	 */
	public void addIvrChannel(IvrChannelRt ch){
		ivrChannels.put(ch);
		
		final String k = ch.getAphoneNumber();
		if(k!=null && k.length()!=0){
			if(ch.isAgent()) ivrChannelsByPhoneNumber.put(k, ch);
		}
		
		final String k2 = getRealIpByCms(ch.getPojo().getAhostIp());
		if(k2!=null && k2.length()!=0){
			ivrChannelsByAgentIp.put(k2, ch);
		}
	}
	/**
	 * Removes index entries by key without checking which channel they hold, so it also drops an
	 * entry that another channel took over under the same number or IP.
	 */
	public void removeIvrChannel(IvrChannelRt ch){
		ivrChannels.remove(ch);
		final String k = ch.getAphoneNumber();
		if(k!=null && k.length()!=0){
			if(ch.isAgent()) ivrChannelsByPhoneNumber.remove(k);
		}
		final String k2 = getRealIpByCms(ch.getPojo().getAhostIp());
		if(k2!=null && k2.length()!=0){
			ivrChannelsByAgentIp.remove(k2);
		}
	}

	public Map<String,IvrChannelRt> getIvrChannelsByAgentIp() { return ivrChannelsByAgentIp; }


	public AcdAuserRt getAUser(String loginId){ return aUsers.getByK2(loginId);	}

	public Map<String,AcdGroupRt> getAcdGroupsByPhoneNumber() {	return acdGroupsByPhoneNumber;}

	public Map<String,AcdSrhGrpRt> getSrhGroupsByPhoneNumber() {return srhGroupsByPhoneNumber;}

	/**
	 * A null or empty called number clears the result fields and fails. Otherwise forwarding is
	 * resolved first, which sets the final called number that locateCalled_a matches on.
	 */
	public boolean locateCalled(CmsAct_DecodeNumber_LogBean logBean){
		final String calledNumber=logBean.getCalledNumber();

		if(calledNumber==null || calledNumber.length()==0) {
			logBean.setNumberResType("");
			logBean.setNumberResName("");
			return false;
		}
		final CallTranferReg f = this.processCallForwarding(logBean);

		return locateCalled_a(logBean,f,0);
	}
	/**
	 * Tries the final called number against agent channels, ACD groups, ACD users by login id,
	 * search groups and custom flows, in that order; the first hit sets the result type and name
	 * and returns true. When a matched group or user cannot queue and f has an offline target, the
	 * number becomes that target and matching restarts. This happens at most four times:
	 * forwardCount 0 through 3 may recurse and 4 may not.
	 */
	public boolean locateCalled_a(CmsAct_DecodeNumber_LogBean logBean,CallTranferReg f,int forwardCount){
		final String calledNumber=logBean.getFinalCalledNumber();
		IvrChannelRt ch=ivrChannelsByPhoneNumber.get(calledNumber);
		if(ch!=null){
			logBean.setNumberResType(IvrConst.IvrNumberResType.Channel.toString());
			logBean.setNumberResName(ch.getChannelName());
			return true;
		}

		final AcdGroupRt acdGrp=acdGroupsByPhoneNumber.get(calledNumber);
		if(acdGrp!=null){
			logBean.setNumberResType(IvrConst.IvrNumberResType.AcdGroup.toString());
			logBean.setNumberResName(acdGrp.getPojo().getAcdGrpName());
			logBean.setScoreFlowName(acdGrp.getPojo().getScoreFlowName());
			// A group that cannot queue and has no forward left still counts as located.
			if(!acdGrp.canAcdQueue()){
				if(forwardCount<4 && f != null && !Stringtool.isStringEmpty(f.getCtTarget_offline())){
					logBean.setFinalCalledNumber(f.getCtTarget_offline());
					return locateCalled_a(logBean,f,forwardCount+1);
				}else	{
					return true;
				}
			}else{
				return true;
			}
		}

		final AcdAuserRt urt=aUsers.getByK2(calledNumber);
		if(urt!=null){
			Timetool.logCodePoint("--locateCalled--");
			logBean.setNumberResType(IvrConst.IvrNumberResType.AcdUser.toString());
			logBean.setNumberResName(urt.getLoginId());
			Timetool.logCodePoint("--locateCalled--");

			// A user that cannot queue and has no forward left falls through and is reported like
			// a user that can queue, with its logged-in group names.
			boolean canAcdq= urt.canAcdQueue();
			if(!canAcdq){
				Timetool.logCodePoint("--locateCalled--");
				if(forwardCount<4 && f != null && !Stringtool.isStringEmpty(f.getCtTarget_offline())){
					logBean.setFinalCalledNumber(f.getCtTarget_offline());
					Timetool.logCodePoint("--locateCalled--");
					boolean b = locateCalled_a(logBean,f,forwardCount+1);
					Timetool.logCodePoint("--locateCalled--"+b+"--");
					return b;
				}
			}
			logBean.setOrgName(Toolfunc.listArray(urt.getLoginedAcdGroups(),","));
			return true;
		}

		final AcdSrhGrpRt srhGrp=srhGroupsByPhoneNumber.get(calledNumber);
		if(srhGrp!=null){
			logBean.setNumberResType(IvrConst.IvrNumberResType.SrhGroup.toString());
			logBean.setNumberResName(srhGrp.getPojo().getSrhGrpName());
			return true;
		}

		final CmsInCallIvrFlowReg diyFlow=diyFlowByPhoneNumber.get(calledNumber);
		if(diyFlow!=null){
			logBean.setNumberResType(IvrConst.IvrNumberResType.DiyIvrFlow.toString());
			logBean.setNumberResName(diyFlow.getDiySubFlowName());
			return true;
		}
		// No match: both result fields are cleared, including values set by an earlier step of the
		// forwarding recursion.
		logBean.setNumberResType("");
		logBean.setNumberResName("");
		return false;
	}

	/**
	 * Indexes by phone number only when it is non-empty; a second group with the same number
	 * replaces the first in the index.
	 */
	protected void addAcdGrp(AcdGroupRt rt){
			acdGrps.put(rt);
			if(rt.getPojo().getPhoneNumber()!=null && rt.getPojo().getPhoneNumber().length()!=0){
				acdGroupsByPhoneNumber.put(rt.getPojo().getPhoneNumber(), rt);
			}
	}
	protected void addSrhGrp(AcdSrhGrpRt rt){
			srhGrps.put(rt);
			if(rt.getPojo().getPhoneNumber()!=null && rt.getPojo().getPhoneNumber().length()!=0){
				srhGroupsByPhoneNumber.put(rt.getPojo().getPhoneNumber(), rt);
			}
	}
	
	protected abstract Ret deleteProp_Remote(IvrSetting val);
	
	/**
	 * A later selection with the same leading number replaces the earlier one.
	 */
	public void addDefaultRouteSelect(CmsRouteSelect h){
		lock_4_DefaultRouteSelect.lock();
		defaultRouteSelectMaps.put(h.getLeadingNumber(), h);
		lock_4_DefaultRouteSelect.unlock();
	}
	
	/**
	 * Null, empty, or a number that parses to 0 counts as movable; otherwise the number must fall
	 * inside one inclusive range. Example: with a range 8000 to 8999, "8123" is movable and "9000"
	 * is not.
	 */
	public boolean isNumberMovable(String phoneNumber) {
		if(phoneNumber==null || phoneNumber.isEmpty()) return true;
		int num=Numtool.parseInt(phoneNumber,0);
		if(num==0) return true;
		for (CmsMovableNumRange r : movableNumRange) {
			if(num>=r.getStartPhoneNumber() && num<=r.getEndPhoneNumber()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Follows forwarding registrations from the called number and, through finally, always records
	 * the last number reached as the final called number. It returns that last number's
	 * registration, or null when it has none. Example: 8001 forwards to 8002, and 8002's entry has
	 * an empty target; the loop stops at 8002, the final number is 8002, and 8002's entry is
	 * returned.
	 */
	private CallTranferReg processCallForwarding(CmsAct_DecodeNumber_LogBean logBean) {
		String called = logBean.getCalledNumber();
		try {
			if (called == null)
				return null;
			CallTranferReg f = callTransfers.get(called);
			// follow the forwarding chain, at most 17 hops
			for (int i = 0; f != null; ) {
				// Stops on a self-forward or on an entry with no target, and that entry is the one
				// returned.
				if (called.equals(f.getCtTarget_fwd()) ||
						Stringtool.isStringEmpty(f.getCtTarget_fwd())) {
					break;
				}
				called = f.getCtTarget_fwd();
				f = callTransfers.get(called);
				// Caps the chain so that forwarding loops such as 8001 to 8002 back to 8001 end; i
				// counts the hops taken.
				if (++i > 16) {
					log.warn("processCallForwarding overflow:%d. Please check the call forward list, perhaps forwarding each other happened.", i);
					break;
				}
			}
			return f;
		} finally {
			logBean.setFinalCalledNumber(called);
		}
	}

	protected abstract CmsRouteRt reloadRoute_remote(int routeId,Ret r);

	/**
	 * Unindexes by the passed object's phone number, so call it before that number changes.
	 */
	private void removeAcdGrp(AcdGroupRt rt){
			acdGrps.remove(rt);
			if(rt.getPojo().getPhoneNumber()!=null && rt.getPojo().getPhoneNumber().length()!=0){
				acdGroupsByPhoneNumber.remove(rt.getPojo().getPhoneNumber());
			}
	}

	private void removeSrhGrp(AcdSrhGrpRt rt){
			srhGrps.remove(rt);
			if(rt.getPojo().getPhoneNumber()!=null && rt.getPojo().getPhoneNumber().length()!=0){
				srhGroupsByPhoneNumber.remove(rt.getPojo().getPhoneNumber());
			}
	}

	public Map<String, Map<String, IvrSetting>> getIvrSettings() {
		return ivrSettings;
	}

	/**
	 * With createOnNull an empty group map is created and stored; without it a missing group
	 * yields null.
	 */
	public Map<String, IvrSetting> getProperties(String paraGroup, boolean createOnNull) {
		Map<String, IvrSetting> p = ivrSettings.get(paraGroup);
		if (p == null && createOnNull) {
			p = new TreeMap<String, IvrSetting>();
			ivrSettings.put(paraGroup, p);
		}
		return p;
	}
	/**
	 * The local removal happens before the remote delete and is not restored if the delete fails;
	 * an unknown group is skipped locally.
	 */
	public Ret deleteProp(IvrSetting val){
		Map<String, IvrSetting> p = getProperties(val.getParaGroup(), false);
		if(p!=null) p.remove(val.getParaKey());
		return deleteProp_Remote(val);
	}
	/**
	 * Creates the group map when needed; a setting with the same key replaces the previous one.
	 */
	public Ret saveProp(IvrSetting val){
		Map<String, IvrSetting> p = getProperties(val.getParaGroup(), true);
		p.put(val.getParaKey(), val);
		return saveProp_Remote(val);
	}

	protected abstract Ret saveProp_Remote(IvrSetting val);

	public abstract Ret reloadAUser(int acdUserId);


	/**
	 * Informs every search group and route about the reset channel. ACD groups are told only when
	 * a user is logged in on that channel, and each group receives the same user.
	 */
	public void onChannelReset(int ivrHostId,String channelName){
		for (AcdSrhGrpRt g : srhGrps.values()) {
			g.onChannelReset(ivrHostId, channelName);
		}
		for (CmsRouteRt r : callRoutes.values()) {
			r.onChannelReset(ivrHostId, channelName);
		}

		for (AcdGroupRt acdg : acdGrps.values()) {
			final AcdAuserRt urt = channelLoginUsers.get(channelName);
			if(urt!=null) acdg.onChannelReset(channelName, urt);
		}
	}

	public I_DupKeyMap<Integer, String,CmsRouteRt> getCallRoutes() {return callRoutes;}

	public  Map<Integer,Map<Long, CmsTrancallDialLen>> getTrancallDialLenMaps() { return trancallDialLenMaps;	}

	/**
	 * createOnNull creates and stores an empty map under the city net id; otherwise a missing id
	 * yields null.
	 */
	public Map<Long, CmsTrancallDialLen> getTranCallDialLenMap(int cityLocalNetId,boolean createOnNull) {
		Map<Long, CmsTrancallDialLen> m=trancallDialLenMaps.get(cityLocalNetId);
		if(m==null && createOnNull){
			m=new TreeMap<Long, CmsTrancallDialLen>();
			trancallDialLenMaps.put(cityLocalNetId, m);
		}
		return m;
	}

	public I_DupKeyMap<Integer, String,CmsCityLocalNetRt> getCityLocalNets() {return cityLocalNets;}

	public Map<String,CmsRouteSelect> getDefaultRouteSelectMaps() { return defaultRouteSelectMaps; }

	public Map<Long, CmsInternalDialLen> getInternalDialLenMaps() {	return internalDialLenMaps; }

	/**
	 * Returns true on the first internal leading prefix the number starts with, trying the rules
	 * in ascending key order.
	 */
	public boolean isNumberInternal(String phoneNumber){
		for (CmsInternalDialLen bean : internalDialLenMaps.values()) {
			if(phoneNumber.startsWith(bean.getIdialLeading())) return true;
		}
		return false;
	}

	public CmsRouteRt getCallRoute(int routeId) { return callRoutes.getByK1(routeId); }
	public CmsRouteRt getCallRoute(String routerName) { return callRoutes.getByK2(routerName); }

	/**
	 * Uses the rules for the city net, else those under id 0; with neither, dialing counts as
	 * finished. The first rule in ascending key order whose leading digits prefix the input
	 * decides, and dialing is finished once the input reaches its length. Example: leading "0"
	 * with length 11 gives false for "0101234" (7 digits) and true for "01012345678"; input that
	 * matches no rule gives false.
	 */
	public boolean isTransCallDialsFinish(int cityNetId,String inputDtmfString){
		Map<Long, CmsTrancallDialLen> m = trancallDialLenMaps.get(cityNetId);
		if(m==null) m=trancallDialLenMaps.get(0);
		if(m==null){
			log.error("isTransCallDialsFinish (%d,%s) error: trancallDialLenMaps not found.", cityNetId, inputDtmfString);
			return true;
		}
		for (CmsTrancallDialLen o : m.values()) {
			if(inputDtmfString.startsWith(o.getDialLeading())) return inputDtmfString.length()>=o.getDialLen();
		}
		return false;
	}

	/**
	 * Moves a channel's dynamic number. The current and new numbers must both be movable,
	 * "<default>" restores the configured number, and an unchanged number succeeds early. Another
	 * channel holding the new number blocks the move only when its own number is not movable;
	 * otherwise this channel takes over that index entry. The result of the remote update is not
	 * checked.
	 */
	public Ret changeChannelDynPhoneNumber(String channelName,String newPhoneNumber){
		final IvrChannelRt chrt = getIvrChannel(channelName);
		if(chrt==null) return Ret.getFailureRet("channel not found.");
		final String aphoneNumber_Checked = chrt.getAphoneNumber_CheckByCms();
		if(!isNumberMovable(aphoneNumber_Checked)) {
			return Ret.getFailureRet("current PhoneNumber is not movable:"+chrt.getAphoneNumber_CheckByCms());
		}
		if(!isNumberMovable(newPhoneNumber)) {
			return Ret.getFailureRet("PhoneNumber is not movable:"+newPhoneNumber);
		}
		if("<default>".equals(newPhoneNumber)) newPhoneNumber=chrt.getPojo().getAphoneNumber();
		if(newPhoneNumber.equals(aphoneNumber_Checked)) return Ret.getSuccessRet("PhoneNumber not changed.");
		IvrChannelRt elseCh = ivrChannelsByPhoneNumber.get(newPhoneNumber);
		if(elseCh!=null && !isNumberMovable(elseCh.getAphoneNumber())) return Ret.getFailureRet(String.format("newPhoneNumber %s is refused by ch %s", newPhoneNumber,elseCh.getChannelName()));
		// Unindex the old number before changing it, then reindex under the number the channel now
		// reports.
		ivrChannelsByPhoneNumber.remove(aphoneNumber_Checked);
		if(SGlobal.debugLogEnable) log.debug("channel (%s) change phone number: (%s)->(%s)", channelName, aphoneNumber_Checked, newPhoneNumber);
		chrt.getPojo().setDynAphoneNumber(newPhoneNumber);

		ivrChannelsByPhoneNumber.put(chrt.getAphoneNumber(),chrt);
		changeChannelDynPhoneNumber_Remote(channelName,newPhoneNumber);
		return Ret.getSuccessRet();
	}
	public List<CmsMovableNumRange> getMovableNumRange() { return movableNumRange;	}

	public I_DupKeyMap<Integer, Integer,IvrChannelBindingRt> getChannelBindings() {return channelBindings;}

	public String getCmsHostIp() { return cmsHostIp;	}

	/**
	 * Scans every host's channel groups and returns the first whose channel map holds the name;
	 * getChGrp_byChName reaches the same group directly through the channel's host and group ids.
	 */
	public IvrChannelGrpRt getIvrChannelGrp(String channelName){
		for(IvrHostRt h:ivrHosts.values()){
			for(IvrChannelGrpRt g:h.getChGrps().values()){
				if(g.getChannels().containsK2(channelName)) return g;
			}
		}
		return null;
	}

	/**
	 * Under the route-selection lock, tries leading numbers in String order and takes the first
	 * that prefixes the called number and names a loaded route; selections whose route is missing
	 * are skipped. Example: with "0" and "010" both present, "0" sorts first, so "0101234"
	 * resolves through "0". Any exception is logged and counts as not found.
	 */
	public boolean locateCallRoute(CmsAct_LocateRoute_LogBean logBean) {
		try{
			lock_4_DefaultRouteSelect.lock();
			for (CmsRouteSelect s : defaultRouteSelectMaps.values()) {
				if(logBean.getCalledNumber().startsWith(s.getLeadingNumber())){
					final CmsRouteRt rou = callRoutes.getByK1(s.getRouteId());
					if(rou==null) continue;
					logBean.setLocatedRouteName(rou.getPojo().getRouteName());
					logBean.setAutoAddPrefix(s.getAutoAddPrefix());
					logBean.setAutoTruncLen(s.getAutoTruncLen());
					return true;
				}
			}
			return false;
		}catch(Exception ex){
			log.error("locateCallRoute "+logBean.getCalledNumber()+" error:"+ex.getMessage(),ex);
			return false;
		}finally{
			lock_4_DefaultRouteSelect.unlock();
		}
	}

	public Map<String, CmsInCallIvrFlowReg> getDiyFlowByPhoneNumber() {	return diyFlowByPhoneNumber; }

	public IvrChannelGrpRt getChGrp_byChName(String channelName) {
		final IvrChannelRt chrt = ivrChannels.getByK2(channelName);
		if(chrt==null) return null;
		IvrHostRt hrt = ivrHosts.getByK1(chrt.getPojo().getIvrHostId());
		if(hrt==null) return null;
		return hrt.getChGrps().getByK1(chrt.getPojo().getIvrChGrpId());
	}

	public IvrConst.CallSignalling getChannelSignalling(String channelName) {
		IvrChannelRt ch=ivrChannels.getByK2(channelName);
		return ch==null? null:ch.getSignalling();
	}
	
	/**
	 * Exact-key lookup on the leading number, unlike the prefix matching in locateCallRoute.
	 */
	public CmsRouteSelect getRouteOnPrefix(String dtmf){
		try{
			lock_4_DefaultRouteSelect.lock();
			return defaultRouteSelectMaps.get(dtmf);
		}finally{
			lock_4_DefaultRouteSelect.unlock();
		}
	}
	
	/**
	 * Writes one indented line per collection with its size; ivrSettings and trancallDialLenMaps
	 * count setting groups and city nets, not individual entries.
	 */
	public String getProcessKeyDesc(){
		StringBuffer sb=new StringBuffer();
		sb.append("    acdGrps=").append(acdGrps.size()).append('\n');
		sb.append("    srhGrps=").append(srhGrps.size()).append('\n');
		sb.append("    aUsers=").append(aUsers.size()).append('\n');
		sb.append("    ivrHosts=").append(ivrHosts.size()).append('\n');
		sb.append("    ivrBoards=").append(ivrBoards.size()).append('\n');
		sb.append("    ivrChannels=").append(ivrChannels.size()).append('\n');
		sb.append("    ivrChannelsByAgentIp=").append(ivrChannelsByAgentIp.size()).append('\n');
		sb.append("    channelLoginUsers=").append(channelLoginUsers.size()).append('\n');
		sb.append("    ivrChannelsByPhoneNumber=").append(ivrChannelsByPhoneNumber.size()).append('\n');
		sb.append("    acdGroupsByPhoneNumber=").append(acdGroupsByPhoneNumber.size()).append('\n');
		sb.append("    srhGroupsByPhoneNumber=").append(srhGroupsByPhoneNumber.size()).append('\n');
		sb.append("    diyFlowByPhoneNumber=").append(diyFlowByPhoneNumber.size()).append('\n');
		sb.append("    callTransfers=").append(callTransfers.size()).append('\n');
		sb.append("    ivrSettings=").append(ivrSettings.size()).append('\n');
		sb.append("    movableNumRange=").append(movableNumRange.size()).append('\n');
		sb.append("    callRoutes=").append(callRoutes.size()).append('\n');
		sb.append("    defaultRouteSelectMaps=").append(defaultRouteSelectMaps.size()).append('\n');
		sb.append("    cityLocalNets=").append(cityLocalNets.size()).append('\n');
		sb.append("    trancallDialLenMaps=").append(trancallDialLenMaps.size()).append('\n');
		sb.append("    internalDialLenMaps=").append(internalDialLenMaps.size()).append('\n');
		sb.append("    channelBindings=").append(channelBindings.size()).append('\n');
		return sb.toString();
	}

	protected abstract void rebuildTransient(AcdGroupRt acdGrp);
	protected abstract void rebuildTransient(AcdAuserRt acdUser);

	public Map<String,CallTranferReg> getCallTransfers() {	return callTransfers;	}

	protected abstract void putCallRou(CmsRouteRt route);
	
	/**
	 * Clears boards, channels, the channel indexes and the login users, and detaches channels from
	 * every route. Hosts, groups, users and routes stay registered, but groups cannot be reached
	 * by phone number until they are re-added.
	 */
	public void clearAllDev(){
		ivrBoards.clear();
		ivrChannels.clear();
		ivrChannelsByAgentIp.clear();
		channelLoginUsers.clear();
		ivrChannelsByPhoneNumber.clear();
		acdGroupsByPhoneNumber.clear();
		srhGroupsByPhoneNumber.clear();
		for(CmsRouteRt r:callRoutes.values()) r.clearChMap();
	}


}
