/*
 * Loads the IVR and ACD resource pools (hosts, channel groups, channels, boards, search groups,
 * routes, ACD groups and users, call forwards, settings, number and dial-length maps) from the
 * embedded persistence API through HQL, and writes edited objects back with updatePo. Each loader
 * takes its own PsApiUnit from allocApiUnit and frees the handle when done. Loaders that resolve
 * references need earlier pools to be filled first: channels look up boards, hosts and channel
 * groups; search-group members and route members look up channels; group-user maps look up users.
 * ACD groups and users come from an I_AcdOrg implementation picked by class name in the
 * constructor. Loaded ids are passed to Numtool.fixPointer on the counters in ivrIdPointers, which
 * getNextId later increments.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.api.I_AcdOrg;
import com.dormelio.agent.cms.bean.checker.IvrChannelUsableChecker;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdLoginLog;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsCallFwd;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsCityLocalNet;
import com.dormelio.agent.ivr.po.CmsExInNumMap;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRouPara;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrBoardPara;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelBinding;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdArithmeticRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.I_hasCtiPara;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelBindingRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.PsApiUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeConst;
import com.dormelio.pub.util.TimeTrigger;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;

/**
 * Fills in the reload and save hooks of IvrPoolNT, reading from and writing to the embedded
 * persistence API; the pools themselves and the wider reload order are inherited.
 */
public class IvrPoolNT_Base extends IvrPoolNT {

	/**
	 * One checker, initialised in the constructor, is shared by every ACD group and user; search
	 * groups and routes each get a checker of their own.
	 */
	final IvrChannelUsableChecker devUsableChecker = new IvrChannelUsableChecker();
	
	/**
	 * Runs the inherited called-number decoder with an empty caller and returns the resource name
	 * only when the number resolves to a channel. A number that resolves to an ACD group, or fails
	 * to resolve, gives "".
	 */
	public String getChannelByPhoneNumber(String phoneNumber) {
		CmsAct_DecodeNumber_LogBean bean = new CmsAct_DecodeNumber_LogBean();
		bean.setCalledNumber(phoneNumber);
		bean.setCallerNumber("");
		boolean b = locateCalled(bean);
		if (!b)
			return "";
		
		if (IvrConst.IvrNumberResType.Channel.toString().equals(bean.getNumberResType()))
			return bean.getNumberResName();
		
		return "";
	}
	
	/**
	 * Refreshes one ACD user, found by login name, from the CTI organisation source. A failed
	 * fetch removes the pooled user under that name. If the id is already pooled, the runtime
	 * object is kept and its pojo is overwritten, so state held on the runtime object is not lost.
	 */
	public Ret reloadAUser(String auserName) {
		if (ctiOrgImpl == null) {
			return Ret.getFailureRet("ctiOrgImpl null. reloadAUser failure.");
		}

		Ret ret = new Ret();
		AcdAuser npojo = ctiOrgImpl.getAUser(auserName, ret);
		if (!ret.isRetSuccess()) {
			aUsers.removeByK2(auserName);
			return Ret.getFailureRet("ctiOrgImpl.getAUser error: %s" , ret.toString());	
		}
		
		// The debug switch rewrites the CSTA extend properties before they are copied into the
		// pooled pojo below.
		if (ws.cfg.isDebugSwitch_ssac_service()) {
			fill_csta_by_ssac_service(npojo);
		}

		AcdAuserRt art = aUsers.getByK1(npojo.getAcdUserId());
		if (art == null) {
			art = new AcdAuserRt(npojo);
			art.setPoolNT(this);
			aUsers.put(art);
		}else {
			try {
				// The extend properties are cleared and refilled in place, so the Properties
				// object the runtime user already holds ends up with exactly the new keys; a copy
				// failure is logged and leaves the pojo partly updated.
				art.getPojo().getExtendProperties().clear();
				art.getPojo().getExtendProperties().putAll(npojo.getExtendProperties());
				PropertyUtils.copyProperties(art.getPojo(), npojo);
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			}
		}
		
		art.setResChecker(devUsableChecker);
		aUsers.put(art);

		// The per-group loader finds users through aUsers by id, so the group-user maps are
		// rebuilt only after the pool holds this user.
		reloadAcdGrpUserMaps();
		
		return Ret.getSuccessRet();

	}

	/**
	 * Dispatches a reload by resource name; only the three names tested here are understood and
	 * any other name returns a failure. For "CmsExInNumMap" the Ret of reloadNumberExInMaps is
	 * wrapped unchanged in an SRDU.
	 */
	public SRDU reloadOneResource(String resName) {
		if ("CmsInCallIvrFlowReg".equals(resName)) {
			this.reloadDiyIvrFlows();
			log.debug("reloadDiyIvrFlows: %d flows loaded.", this.diyFlowByPhoneNumber.size());
			return SRDU.getSuccessRDU();
		}

		if ("CmsExInNumMap".equals(resName)) {
			SRDU r = new SRDU(this.reloadNumberExInMaps());
			return r;
		}
		
		if ("CmsInternalDialLen".equals(resName)) {
			SRDU r = new SRDU(this.reloadDialLenMaps());
			return r;
		}
		
		
		return SRDU.getFailureRDU("unknown resName");
	}

	@Override
	protected Ret reloadAcdGroups() {
		if (ctiOrgImpl == null) {
			log.error("ctiOrgImpl null. reloadAcdGroups failure.");
			return Ret.getFailureRet("ctiOrgImpl null. reloadAcdGroups failure.");
		}

		Ret ret = new Ret();
		List<AcdGroup> grps = ctiOrgImpl.getGroups(ret);
		if (!ret.isRetSuccess()) {
			log.error("ctiOrgImpl.getGroups error: %s" , ret.toString());
			return Ret.getFailureRet("ctiOrgImpl.getGroups error: %s" , ret.toString());	
		}

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append("装载ACD组：");
		
		// Engines are stopped while the old groups can still be reached, because after the clear
		// below nothing here holds them.
		for (AcdGroupRt h : acdGrps.values()) {
			h.stopEngine();
		}

		acdGrps.clear();
		acdGroupsByPhoneNumber.clear();
		this.ivrIdPointers.acdGrpIdPointer.set(0);
		for (AcdGroup h : grps) {
			if (SGlobal.debugLogEnable && ws.cfg.isLogResourceDetailEnable()) {
				log.debug("AcdGroup:" + h);
			}

			// A post-process time of 0 is taken as unset: with a configured default of 15 the
			// group gets 15, while a group stored with 30 keeps 30.
			if (h.getPostProcessTime() == 0) {
				int postProcessLen = ws.cfg.getDefaultPostProcessLen();
				log.debug("acdgroup<%s> PostProcessTime set to:%d", h.getAcdGrpName(), postProcessLen);
				h.setPostProcessTime(postProcessLen);
			}
			
			// The extension bean is rebuilt before the group is added to the pool, and the engine
			// is started last, after the checker is set.
			AcdGroupRt rt = new AcdGroupRt(h);
			rt.rebuildExBean();
			addAcdGrp(rt);
			rt.setResChecker(devUsableChecker);
			sb.append(h.getAcdGrpName()).append(", ");

			Numtool.fixPointer(ivrIdPointers.acdGrpIdPointer, h.getAcdGrpId());
			rt.start();
		}
		// Every group name is followed by the two-character separator, so two characters are
		// trimmed only when at least one name was appended and the label stays intact.
		if (!grps.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		return Ret._SUCCESS_RET_;
	}

	@Override
	public void reloadSrhGrpMembers(AcdSrhGrpRt g) {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t where t.srhGrpId=?" , AcdSrhGrpMember.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, g.getPojo().getSrhGrpId());
		List<AcdSrhGrpMember> maps = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		sb.setLength(0);
		sb.append("装载搜寻组(").append(g.getPojo().getSrhGrpName()).append(")－通道映射：");
		StringBuffer failureChannels = new StringBuffer();
		// The group's mapped phones are cleared before the members are added back.
		g.getMappedPhones().clear();
		for (AcdSrhGrpMember h : maps) {
			IvrChannelRt ch = this.ivrChannelsByPhoneNumber.get(h.getExtNumber());
			if (ch == null) {
				failureChannels.append(h.getExtNumber()).append(", ");
				continue;
			}
			
			AcdSrhGrpMemberRt m = new AcdSrhGrpMemberRt(h);
			m.setChannel(ch);
			g.addMember(m);
			sb.append(m.getPojo().getExtNumber()).append(", ");
		}
		
		if (!g.getMappedPhones().isEmpty())
			Stringtool.reduceLength(sb, 2);
		
		if (failureChannels.length() > 0) {
			Stringtool.reduceLength(failureChannels, 2);
			sb.append("\n映射失败的通道：").append(failureChannels);
			log.warn(sb.toString());
		}else {
			if (SGlobal.debugLogEnable && ws.cfg.isLogResourceDetailEnable()) {
				log.debug(sb.toString());
			}
		}
		
		u.freeHandle();
	}

	@Override
	protected void reloadAcdGrpUserMap(AcdGroupRt g) {
		if (ctiOrgImpl == null) {
			log.error("ctiOrgImpl null. reloadAcdGrpUserMap failure.");
			return;
		}
		
		Ret ret = new Ret();
		List<AcdUserGrpMap> agmaps = ctiOrgImpl.getMappedUsers(g.getPojo(), ret);
		if (!ret.isRetSuccess()) {
			log.error("ctiOrgImpl.getMappedUsers(%s) error: %s" , g.getK2(), ret.toString());
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append("装载ACD组(").append(g.getPojo().getAcdGrpName()).append(")－用户映射：");
		StringBuffer failureChannels = new StringBuffer();

		g.getMappedAUsers().clear();
		for (AcdUserGrpMap h : agmaps) {
			AcdUserGrpMapRt m = new AcdUserGrpMapRt(h);
			if (SGlobal.debugLogEnable && ws.cfg.isLogResourceDetailEnable()) {
				log.debug("AcdUserGrpMap:%s", h);
			}

			AcdAuserRt urt = aUsers.getByK1(h.getAcdUserId());
			if (urt == null) {
				failureChannels.append(h.getAcdUserId()).append(", ");
				continue;
			}
			
			m.setUser(urt);
			m.setGrp(g);

			g.addAuser(m);
			
			urt.addAcdMap(m);
			urt.checkGrp(g);
			
			sb.append(h.getAcdUserId()).append(", ");
		}
		
		if (!g.getMappedAUsers().isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (failureChannels.length() > 0) {
			Stringtool.reduceLength(failureChannels, 2);
			sb.append("\n映射失败的用户：").append(failureChannels);
			log.warn(sb.toString());
		}else {
			if (SGlobal.debugLogEnable) {
				log.debug(sb.toString());
			}
		}
	}

	@Override
	public Ret reloadAcdUsers() {
		if (ctiOrgImpl == null) {
			String s = "ctiOrgImpl null. reloadAcdUsers failure.";
			log.error(s);
			return Ret.getFailureRet(s);	
		}

		Ret ret = new Ret();
		List<AcdAuser> us = ctiOrgImpl.getAUsers(ret);
		if (!ret.isRetSuccess()) {
			log.error("ctiOrgImpl.getAUsers error: %s" , ret.toString());
			return ret;	
		}
		
		if (SGlobal.debugLogEnable) 
			log.debug("AcdAuser size: %d", us.size());
		
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append("装载ACD用户：");

		this.ivrIdPointers.auserIdPointer.set(0);
		
		Set<Integer> newAUserids = new TreeSet<>();
		for (AcdAuser h : us) {
			
			if (ws.cfg.isDebugSwitch_ssac_service()) {
				fill_csta_by_ssac_service(h);
			}

			
			if (SGlobal.debugLogEnable && ws.cfg.isLogResourceDetailEnable()) {
				log.debug("AcdAuser:%s", h.toString());
			}
			
			// A weight below 0.02 is treated as unset and becomes 1: 0.0 becomes 1.0, while 0.5 is
			// kept.
			if (h.getPostProcessWeight() < 0.02) 
				h.setPostProcessWeight(1f);
			
			newAUserids.add(h.getAcdUserId());
			AcdAuserRt rt = aUsers.getByK1(h.getAcdUserId());
			if (rt != null) {
				// The pooled object is taken out, overwritten and put back; a failed property copy
				// is ignored, so that user keeps its old values.
				aUsers.remove(rt);
				try {
					PropertyUtils.copyProperties(rt.getPojo(), h);
				} catch (Exception ex) {
				}
			}else {
				rt = new AcdAuserRt(h);
			}
			
			rt.setPoolNT(this);
			rt.setResChecker(devUsableChecker);
			aUsers.put( rt);
			
			sb.append(h.getAcdLoginId()).append(", ");
			Numtool.fixPointer(ivrIdPointers.auserIdPointer, h.getAcdUserId());
		}

		// Users whose id was not in the fetched list leave the pool here, after all current users
		// were put back.
		for (AcdAuserRt urt : aUsers.values()) {
			if (!newAUserids.contains(urt.getK1())) {
				aUsers.remove(urt);
				log.debug("用户%d(%s)在新的acd用户清单中不存在。移除之" , urt.getK1(), urt.getK2());
			}
		}
		
		if (!us.isEmpty())
			Stringtool.reduceLength(sb, 2);
		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());
		
		reloadAcdGrpUserMaps();
		
		loadAcdLoginPointers();

		return Ret.getSuccessRet();
	}
	
	/**
	 * Seeds the login-record counter from the highest acdLoginSerial stored, so records made by
	 * the day trigger continue after it. An empty table gives null and the counter is left as it
	 * is.
	 */
	private void loadAcdLoginPointers() {
		PsApiUnit u = this.allocApiUnit();

		String hql = String.format("select max(t.acdLoginSerial) from %s t" , AcdLoginLog.class.getName());
		
		Number d = (Number) u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, u.getRet());
		if (d != null)
			Numtool.fixPointer(ivrIdPointers.loginIdPointer, d.intValue());

		u.freeHandle();
	}
	

	@Override
	public Ret reloadIvrHosts() {
		PsApiUnit u = allocApiUnit();
		StringBuffer sb = new StringBuffer();

		String hql = String.format("from %s t" , IvrHost.class.getName());
		List<IvrHost> datas = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		getIvrHosts().clear();
		sb.append("装载IVR主机：");
		ivrIdPointers.ivrHostIdPointer.set(0);
		for (IvrHost h : datas) {
			IvrHostRt r = new IvrHostRt(h);
			r.setPoolNT(this);
			ivrHosts.put(r);
			sb.append(h.getHostIp()).append(", ");
			
			Numtool.fixPointer(ivrIdPointers.ivrHostIdPointer, h.getIvrHostId());
		}
		if (!datas.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();

		// channel group loading
		for (IvrHostRt r : ivrHosts.values()) {
			reloadChannelGrps(r);
		}
		
		return Ret.getSuccessRet();
	}

	/**
	 * Synchronized; each call wraps the embedded persistence API in a new unit tagged "bcacc".
	 * Callers in this class release it with freeHandle once their queries are done.
	 */
	public synchronized PsApiUnit allocApiUnit() {
		return (new PsApiUnit(BcaCms.getApp().getEmbededPsApi() , "bcacc"));
	}

	@Override
	public void reloadAllOnRemote() {
		reloadAll();
	}

	@Override
	protected void reloadChannelGrps(IvrHostRt h) {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t where t.ivrHostId=?" , IvrChannelGrp.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, h.getPojo().getIvrHostId());
		List<IvrChannelGrp> datas = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		for (IvrChannelGrp g : datas) {
			IvrChannelGrpRt r = new IvrChannelGrpRt(g);
			h.getChGrps().put(r);

			Numtool.fixPointer(ivrIdPointers.channelGrpIdPointer, g.getIvrChGrpId());
			loadChGrpPara(r);
		}
		
		u.freeHandle();

	}

	@Override
	protected void reloadChannels() {

		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t order by t.ivrChannelId" , IvrChannel.class.getName());
		List<IvrChannel> datas = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		u.freeHandle();

		ivrIdPointers.channelIdPointer.set(0);
		
		/****reload channel paras all channels, should be invoked once only******/
		Map<Integer, List<IvrChannelPara>> mpara = loadAllChannelPara();

		
		for (IvrChannel c : datas) {
			Numtool.fixPointer(ivrIdPointers.channelIdPointer, c.getIvrChannelId());
			IvrChannelRt cr = new IvrChannelRt(c);
			// Boards are looked up in ivrBoards, so reloadBoards must run first; a channel on a
			// board that is not loaded gets a null board.
			cr.setBoard(ivrBoards.getByK1(c.getBoardId()));
			loadChannelPara2(cr, mpara);
			
			this.addIvrChannel(cr);
			
			IvrHostRt host = ivrHosts.getByK1(c.getIvrHostId());
			if (host == null) {
				log.warn("host <%d> not found on loading IvrChannel <%d.%s>", 
						c.getIvrHostId(), c.getIvrChannelId(), c.getChannelName());
				continue;
			}
			
			IvrChannelGrpRt g = host.getChGrps().getByK1(c.getIvrChGrpId());
			if (g == null) {
				log.warn("IvrChannelGrpRt <%d> not found on loading IvrChannel <%d.%s>", 
						c.getIvrChGrpId(), c.getIvrChannelId(), c.getChannelName());
				continue;
			}
			
			g.getChannels().put(cr);
		}
	}

	/**
	 * Holds one counter per resource kind; reloads reset some of them and feed loaded ids in, and
	 * getNextId increments them.
	 */
	public final IvrIdPointers ivrIdPointers = new IvrIdPointers();

	@Override
	public int getNextId(String className, Ret ret) {
		ret.setSuccess("");
		if (IvrChannelRt.class.getName().equals(className)) {
			return ivrIdPointers.channelIdPointer.incrementAndGet();
		}
		else if (IvrHostRt.class.getName().equals(className)) {
			return ivrIdPointers.ivrHostIdPointer.incrementAndGet();
		}
		else if (IvrChannelGrpRt.class.getName().equals(className)) {
			return ivrIdPointers.channelGrpIdPointer.incrementAndGet();
		}
		else if (AcdGroupRt.class.getName().equals(className)) {
			return ivrIdPointers.acdGrpIdPointer.incrementAndGet();
		}
		else if (AcdAuserRt.class.getName().equals(className)) {
			return ivrIdPointers.auserIdPointer.incrementAndGet();
		}
		else if (AcdArithmeticRt.class.getName().equals(className)) {
			return ivrIdPointers.arithmeticIdPointer.incrementAndGet();
		}
		else if (AcdSrhGrpRt.class.getName().equals(className)) {
			return ivrIdPointers.srhGrpIdPointer.incrementAndGet();
		}
		else if (IvrBoardRt.class.getName().equals(className)) {
			return ivrIdPointers.boardIdPointer.incrementAndGet();
		}
		else if (CmsExInNumMap.class.getName().equals(className)) {
			return ivrIdPointers.exInMapIdPointer.incrementAndGet();
		}
		else if (CmsInCallIvrFlowReg.class.getName().equals(className)) {
			return ivrIdPointers.diyFlowIdPointer.incrementAndGet();
		}

		ret.setFailure("getNextId 未解析的资源类:"+className);
		return -1;
	}

	final BcaCmsWorkSpace ws;
	final AcdAUserDaemonThread auserDaemonThread = AcdAUserDaemonThread.getInst();
	/**
	 * Search groups are added to and removed from this thread by reloadSrhGrps.
	 */
	final MonitorThread gMonitorThread = new MonitorThread("", 2);

	/**
	 * The CTI organisation source is loaded before anything that calls it, and the shared checker
	 * is initialised before the threads start. Building the object does not load any resources.
	 */
	public IvrPoolNT_Base(BcaCmsWorkSpace ws) {
		this.ws = ws;
		
		cmsHostIp = Nettool.getMyHostIp();
		loadCtiOrgImpl();
		this.startZeroPointTrigger();

		devUsableChecker.init(ws.getApp());
		
		gMonitorThread.start();
		auserDaemonThread.startDaemon();
	}

	@Override
	protected Ret saveIvrResObj_toRemote(I_HasPojo obj, PoUpdateAction act) {
		PsApiUnit u = this.allocApiUnit();
		u.getApi().updatePo(u.getHandle(), act, obj.getPojo(), u.getRet());
		Ret r = u.getRet();
		
		if (obj instanceof I_hasCtiPara && act != PoUpdateAction.Delete) {
			I_hasCtiPara hasPara = (I_hasCtiPara)obj;
			String hql = String.format("delete %s t where t.%s=%d",
					hasPara.getParaClassName(),
					hasPara.getParaKeyFieldName(),
					hasPara.getK1());
			u.hqlUpdate(hql);

			for (Object p_pojo : hasPara.createParaPojos()) {
				savePojo(p_pojo, PoUpdateAction.Save);
			}
		}else 
		if (obj instanceof IvrChannelGrpRt && act != PoUpdateAction.Delete) {
			
			// Channel-group parameters are keyed by host id and group id together, so both appear
			// in the delete and in each new IvrGrpPara.
			IvrChannelGrpRt ch = (IvrChannelGrpRt)obj;
			String hql = String.format("delete %s t where t.ivrHostId=%d and t.ivrChGrpId=%d",
					IvrGrpPara.class.getName(), ch.getPojo().getIvrHostId(), ch.getPojo().getIvrChGrpId());
			u.hqlUpdate(hql);
			
			for (Map.Entry e : ch.getGrpParameters().entrySet()) {
				IvrGrpPara p = new IvrGrpPara(ch.getPojo().getIvrHostId(), ch.getPojo().getIvrChGrpId(), (String)e.getKey(), (String)e.getValue());
				savePojo(p, PoUpdateAction.Save);
			}
		}
		
		u.freeHandle();
		return r;
	}

	/**
	 * Writes one pojo with its own unit; the result is copied into a new Ret before freeHandle, so
	 * the caller holds a value that is separate from the released unit.
	 */
	public Ret savePojo(Object pojo, PoUpdateAction act) {
		PsApiUnit u = this.allocApiUnit();
		
		u.getApi().updatePo(u.getHandle(), act, pojo, u.getRet());
		
		Ret r = new Ret();
		r.copyFrom(u.getRet());
		
		u.freeHandle();
		return r;
	}
	

	@Override
	protected void reloadSrhGrps() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t" , AcdSrhGrp.class.getName());
		List<AcdSrhGrp> grps = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());

		sb.setLength(0);
		sb.append("装载通道搜寻组：");
		for (AcdSrhGrpRt h : srhGrps.values()) {
			gMonitorThread.removeMonitorTarget(h);
		}
		srhGrps.clear();
		
		srhGroupsByPhoneNumber.clear();
		
		ivrIdPointers.srhGrpIdPointer.set(0);
		for (AcdSrhGrp h : grps) {
			AcdSrhGrpRt rt = new AcdSrhGrpRt(h);
			addSrhGrp(rt);
			rt.setPoolNT(this);
			IvrChannelUsableChecker chk = new IvrChannelUsableChecker();
			chk.init(ws.getApp());
			rt.setResChecker(chk);
			gMonitorThread.addMonitorTarget(rt);
			srhGrps.put(rt);
			
			sb.append(h.getSrhGrpName()).append(", ");
			
			Numtool.fixPointer(ivrIdPointers.srhGrpIdPointer, h.getSrhGrpId());
		}

		if (!grps.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());
		
		u.freeHandle();
	}

	@Override
	protected Ret saveAcdUserGrpMap_toRemote(AcdUserGrpMapRt m,
			PoUpdateAction act) {
		
		return saveIvrResObj_toRemote(m, act);
	}

	@Override
	protected Ret saveChSrhGrpMap_toRemote(AcdSrhGrpMemberRt m,
			PoUpdateAction act) {
		return saveIvrResObj_toRemote(m, act);
	}


	@Override
	protected Ret saveChRouMap_toRemote(CmsChRouMapRt m, PoUpdateAction act) {
		return saveIvrResObj_toRemote(m, act);
	}

	@Override
	protected void reloadBoards() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();

		String hql = String.format("from %s t where t.enabled=true" , IvrBoard.class.getName());
		List<IvrBoard> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		ivrBoards.clear();
		sb.append("装载IVR板卡：");
		for (IvrBoard h : datas02) {
			IvrBoardRt r = new IvrBoardRt(h);
			ivrBoards.put(r);
			sb.append(h.getBoardName()).append(", ");

			Numtool.fixPointer(ivrIdPointers.boardIdPointer, h.getBoardId());
			loadBoardPara(r);
		}
		if (!datas02.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();
	}

	/**
	 * Stays null if the configured class could not be loaded as an I_AcdOrg; every method here
	 * that uses it tests for null first.
	 */
	private I_AcdOrg ctiOrgImpl = null;
	
	/**
	 * Copies all parameter rows of one board into its Properties and parses the bean once, after
	 * all rows are in. A null value is stored as "" because Properties.setProperty rejects null
	 * values.
	 */
	private void loadBoardPara(IvrBoardRt br) {
		PsApiUnit u = this.allocApiUnit();
		
		String hql = String.format("from %s t where t.boardId=?", IvrBoardPara.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, br.getPojo().getBoardId());
		List<IvrBoardPara> datas = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		
		u.freeHandle();
		
		for (IvrBoardPara para : datas) {
			String v = para.getParaValue();
			br.getBoardParameters().setProperty(para.getParaName(), (v == null ? "" : v));
		}
		br.parseParaBean();
	}

	/**
	 * Channel-group parameters come from the rows matching both host id and group id; null values
	 * become "" for the same reason as board parameters.
	 */
	private void loadChGrpPara(IvrChannelGrpRt r) {
		PsApiUnit u = this.allocApiUnit();
		String hql = String.format("from %s t where t.ivrHostId=? and t.ivrChGrpId=?", IvrGrpPara.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, r.getPojo().getIvrHostId());
		p.addParameter(Hibernate.INTEGER, r.getPojo().getIvrChGrpId());
		List<IvrGrpPara> datas = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		u.freeHandle();

		for (IvrGrpPara para : datas) {
			String v = para.getParaValue();
			r.getGrpParameters().setProperty(para.getParaName(), (v == null ? "" : v));
		}
		r.parseParaBean();
	}

	/**
	 * Loads one channel's parameters with a query of its own; reloadChannels uses the preloaded
	 * map through loadChannelPara2 instead.
	 */
	private void loadChannelPara(IvrChannelRt cr) {
		
		PsApiUnit u = this.allocApiUnit();
		String hql = String.format("from %s t where t.ivrChannelId=?", IvrChannelPara.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, cr.getPojo().getIvrChannelId());
		List<IvrChannelPara> datas = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		u.freeHandle();
		
		for (IvrChannelPara para : datas) {
			String v = para.getParaValue();
			cr.getChannelParameters().setProperty(para.getParaName(), (v == null ? "" : v));
		}
		cr.parseParaBean();
		
	}

	/**
	 * Uses the parameter lists already grouped by loadAllChannelPara. A channel with no rows
	 * returns before parseParaBean, so its parameter bean is left as the constructor made it.
	 */
	private void loadChannelPara2(IvrChannelRt cr, Map<Integer, List<IvrChannelPara>> mpara) {
		List<IvrChannelPara> datas = mpara.get(cr.getPojo().getIvrChannelId());
		if (datas == null)
			return;
		
		for (IvrChannelPara para : datas) {
			String v = para.getParaValue();
			cr.getChannelParameters().setProperty(para.getParaName(), (v == null ? "" : v));
		}
		cr.parseParaBean();
	}

	
	/**
	 * Instantiates the class named in the configuration through the application's class pool and
	 * initialises it. Anything that is not an I_AcdOrg, null included, is logged, and ctiOrgImpl
	 * stays null.
	 */
	private void loadCtiOrgImpl() {
		BcaCms app = BcaCms.getApp();
		BcaCmsConfigBean cfg =BcaCmsConfig.getConfig().getCfgBean();
		
		StringBuffer errInfo = new StringBuffer();
		Object o= app.getClassPool().getNewInstance(cfg.getCtiOrgClassName(), errInfo, log);
		
		if (o instanceof I_AcdOrg) {
			ctiOrgImpl = (I_AcdOrg)o;
			ctiOrgImpl.init();
		}else {
			log.error("loadCtiOrgImpl failure: ctiOrgImpl(%s) not impl %s.", o, I_AcdOrg.class.getName());
		}
		
	}

	@Override
	protected Ret reloadCallForwardings() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t" , CmsCallFwd.class.getName());
		List<CmsCallFwd> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		callTransfers.clear();
		sb.append("装载呼叫转移：");
		for (CmsCallFwd h : datas02) {
			sb.append(h.getSrcNumber()).append('>').append(h.getFwdNumber()).append(", ");

			CallTranferReg ctReg = this.getCallTransferReg_a(h.getSrcNumber());
			
			switch (h.getFwdType()) {
			case 1:
				ctReg.setCtTarget_fwd(h.getFwdNumber());
				break;
			case 2:
				ctReg.setCtTarget_busy(h.getFwdNumber());
				break;
			case 3:
				ctReg.setCtTarget_noAns(h.getFwdNumber());
				break;
			case 4:
				ctReg.setCtTarget_queueFailure(h.getFwdNumber());
				break;
			case 5:
				ctReg.setCtTarget_offline(h.getFwdNumber());
				break;
			}
			
		}
		if (!datas02.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();
		
		return u.getRet();
	}

	@Override
	protected Ret reloadIvrSettings() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t" , IvrSetting.class.getName());
		List<IvrSetting> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		sb.append("装载IVR基本设置：");
		for (IvrSetting h : datas02) {
			
			if (h.getParaVal() == null)
				h.setParaVal("");
			
			Map<String, IvrSetting> p = getProperties(h.getParaGroup(), true);
			p.put(h.getParaKey(), h);
			
			sb.append(h).append(", ");

		}
		if (!datas02.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();
		
		return u.getRet();
	}

	@Override
	protected Ret reloadMovableNumRanges() {
		PsApiUnit u = this.allocApiUnit();
		
		String hql = String.format("from %s t" , CmsMovableNumRange.class.getName());
		List<CmsMovableNumRange> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		
		this.movableNumRange.clear();
		this.movableNumRange.addAll(datas02);

		if (SGlobal.debugLogEnable)
			log.debug("装载可移动号码段：" + this.movableNumRange);

		u.freeHandle();
		
		return u.getRet();
	}

	@Override
	protected Ret deleteProp_Remote(IvrSetting pojo) {
		return savePojo(pojo, PoUpdateAction.Delete);
	}

	@Override
	protected Ret saveProp_Remote(IvrSetting pojo) {
		return savePojo(pojo, PoUpdateAction.SaveOrUpdate);
	}

	/**
	 * Delegates to the CTI organisation source and returns its string as the result object; with
	 * no source loaded it fails.
	 */
	public SRDU getPassEncryption(String pass) {
		if (ctiOrgImpl == null) {
			return SRDU.getFailureRDU("ctiOrgImpl is null.");
		}

		String s = ctiOrgImpl.getPassEncryption(pass);
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(s);
		return rdu;
		
	}

	@Override
	public Ret reloadRoutes() {
		log.info("reloadRoutes start...装载呼叫路由");

		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		sb.append("装载呼叫路由：");
		String hql = String.format("from %s t" , CmsRoute.class.getName());
		List<CmsRoute> datas01 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());

		Set<Integer> newIds = new TreeSet<>();
		for (CmsRoute h : datas01) {
			newIds.add(h.getRouteId());
			CmsRouteRt r = callRoutes.removeByK1(h.getRouteId());
			if (r != null) {
				try {
					PropertyUtils.copyProperties(r.getPojo(), h);
				} catch (Exception ex) {}
			}else {
				r = new CmsRouteRt(h);
			}
			
			r.setPoolNT(this);
			callRoutes.put(r);
			loadRouteMembers(r, sb);
		}
		
		for (CmsRouteRt r : callRoutes.values()) {
			if (!newIds.contains(r.getK1())) {
				callRoutes.remove(r);
				log.debug("路由%d(%s)不再存在。移除之。" , r.getK1(), r.getK2());
			}
		}
		
		if (!datas01.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable && ws.cfg.isLogResourceDetailEnable())
			log.debug(sb.toString());

		u.freeHandle();
		
		log.info("reloadRoutes ok. 装载呼叫路由");
		return u.getRet();
	}

	@Override
	protected CmsRouteRt reloadRoute_remote(int routeId, Ret ret) {
		PsApiUnit u = this.allocApiUnit();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("重新装载呼叫路由：");
			String hql = String.format("from %s t where t.routeId=%d" , CmsRoute.class.getName(), routeId);
			CmsRoute h = (CmsRoute)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, ret);
			if (h != null) {
				CmsRouteRt r = callRoutes.getByK1(h.getRouteId());
				if (r == null) {
					r = new CmsRouteRt(h);
					r.setPoolNT(this);
					callRoutes.put(r);
				}
				
				this.loadRouteMembers(r,  sb);

				return r;
			}else {
				callRoutes.removeByK1(routeId);
			}
			
			return null;
		}finally {
			u.freeHandle();
		}
	}

	@Override
	public Ret loadRouteMembers(CmsRouteRt r, StringBuffer sb) {
		PsApiUnit u = this.allocApiUnit();

		IvrChannelUsableChecker chk = new IvrChannelUsableChecker();
		chk.init(ws.getApp());
		r.setResChecker(chk);
		
		r.startMonitor();
		
		sb.append(r.getPojo()).append("\n");

		String hql = String.format("from %s t where t.routeId=%d" , CmsRouPara.class.getName(), r.getPojo().getRouteId());
		List<CmsRouPara> paras = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		if (u.getRet().isRetSuccess()) {
			for (CmsRouPara m : paras) {
				if (m.getRouParaName().equals("rouSelectMode")) {
					r.setRouSelectMode(Const.parseParity(m.getParaValue()));
				}
				if (m.getRouParaName().equals("idleResMapClass")) {
					r.loadIdleResMapClass(m.getParaValue());
				}
				
			}
		}

		hql = String.format("from %s t where t.routeId=%d" , CmsChRouMap.class.getName(), r.getPojo().getRouteId());
		List<CmsChRouMap> maps = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		if (u.getRet().isRetSuccess()) {
			Set<Integer> newChIdSet = new TreeSet<>();
			for (CmsChRouMap m : maps) {
				newChIdSet.add(m.getIvrChannelId());
				CmsChRouMapRt mrt = r.getMappedChannels().get(m.getIvrChannelId());
				if (mrt == null) {
					mrt = new CmsChRouMapRt(m);
					// The channel comes from ivrChannels and is null when the id is not loaded;
					// the member checks its state right after being set.
					mrt.setChannel(ivrChannels.getByK1(m.getIvrChannelId()));
					mrt.checkRouMemberState();
					r.addCh(mrt);
				}
			}

			// The mapped ids are copied into a list first, because removeChannel changes the map
			// being iterated.
			List<Integer> allChIdSet = new ArrayList<>(r.getMappedChannels().keySet());
			for (Integer chid : allChIdSet) {
				if (!newChIdSet.contains(chid))
					r.removeChannel(chid);
			}
		}
		
		u.freeHandle();
		return Ret.getSuccessRet();
	}

	@Override
	protected Ret reloadCityLocalNets() {

		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		sb.append("装载城市本地网注册：");
		String hql = String.format("from %s t" , CmsCityLocalNet.class.getName());
		List<CmsCityLocalNet> datas01 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());

		cityLocalNets.clear();
		for (CmsCityLocalNet h : datas01) {
			cityLocalNets.put(new CmsCityLocalNetRt(h));
			sb.append(h).append("\n");
		}

		if (!datas01.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		sb.setLength(0);
		
		hql = String.format("from %s t" , CmsRouteSelect.class.getName());
		List<CmsRouteSelect> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		
		
		// Only the clear of the default list is done under the lock; each later add goes through
		// super.addDefaultRouteSelect.
		lock_4_DefaultRouteSelect.lock();
		defaultRouteSelectMaps.clear();
		lock_4_DefaultRouteSelect.unlock();
		
		sb.append("装载呼叫路由选择表：");
		for (CmsRouteSelect h : datas02) {
			
			if (h.getAutoAddPrefix() == null)
				h.setAutoAddPrefix("");
			
			if (h.getLocalNetId() == 0) {
				super.addDefaultRouteSelect(h);
				sb.append(h).append("\n");
				continue;
			}
			
			CmsCityLocalNetRt lnet = cityLocalNets.getByK1(h.getLocalNetId());
			if (lnet == null) {
				log.warn("CmsCityLocalNetRt <%d> not found. CmsRouteSelect load failure:%s", h.getLocalNetId(), h);
				continue;
			}

			lnet.addRouteSelect(h);
			sb.append(h).append("\n");
		}
		
		if (!datas02.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();
		
		return u.getRet();
	}

	@Override
	protected Ret reloadDialLenMaps() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();

		sb.setLength(0);
		String hql = String.format("from %s t order by t.idialLeading, t.sortOrder" , CmsInternalDialLen.class.getName());
		List<CmsInternalDialLen> datas01 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		assert u.getRet().isRetSuccess();
		this.internalDialLenMaps.clear();
		sb.append("装载内部呼叫的拨号长度：");
		for (CmsInternalDialLen h : datas01) {
			
			if (h.getIdialLeading() == null || h.getIdialLeading().isEmpty())
				continue;
			
			long key = (((long)h.getSortOrder())<<32) + h.getIdialLeading().hashCode();
			this.internalDialLenMaps.put(key, h);
			
			sb.append(String.format("%s:%d, ", h.getIdialLeading(), h.getDialLen()));
		}
		if (!datas01.isEmpty())
			Stringtool.reduceLength(sb, 2);
		
		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());
		
		sb.setLength(0);
		hql = String.format("from %s t order by t.localNetId, t.sortOrder" , CmsTrancallDialLen.class.getName());
		List<CmsTrancallDialLen> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		assert u.getRet().isRetSuccess();
		this.trancallDialLenMaps.clear();
		sb.append("装载转发呼叫的拨号长度：");
		for (CmsTrancallDialLen h : datas02) {
			
			if (h.getDialLeading() == null || h.getDialLeading().length() == 0)
				continue;
			
			// Forwarded-call lengths are kept in one map per local net id, which is created on
			// first use.
			Map<Long, CmsTrancallDialLen> m = this.getTranCallDialLenMap(h.getLocalNetId(), true);
			long order = (((long)h.getSortOrder())<<32) + h.getDialLeading().hashCode();
			m.put(order, h);
			
			sb.append(String.format("%s_%s...:%d, ", h.getLocalNetId(), h.getDialLeading(), h.getDialLen()));
		}
		if (!datas02.isEmpty())
			Stringtool.reduceLength(sb, 2);

		// make sure the default (localNetId 0) map exists
		this.getTranCallDialLenMap(0, true);
		
		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());
		
		u.freeHandle();
		
		return u.getRet();
	}

	@Override
	protected Ret changeChannelDynPhoneNumber_Remote(String channelName,
			String newPhoneNumber) {
		IvrChannelRt chrt = this.getIvrChannel(channelName);
		if (chrt == null) {
			return Ret.getFailureRet("ch not found:"+channelName);
		}
		
		return savePojo(chrt.getPojo(), PoUpdateAction.Update);
	}

	@Override
	protected Ret reloadChannelBindings() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();

		String hql = String.format("from %s t" , IvrChannelBinding.class.getName());
		List<IvrChannelBinding> datas = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		channelBindings.clear();
		for (IvrChannelBinding c : datas) {
			IvrChannelBindingRt cr = new IvrChannelBindingRt(c); 
			cr.setAch(ivrChannels.getByK1(c.getAchId()));
			cr.setBch(ivrChannels.getByK1(c.getBchId()));

			sb.append(String.format("%d->%d(%s); ", c.getAchId(), c.getBchId(), c.getBindinMode()));
			if (cr.getAch() == null || cr.getBch() == null) {
				log.warn("IvrChannelBinding: %d & %d, but at least one is null.", c.getAchId(), c.getBchId());
				continue;
			}

			//检查通道绑定的允许性。如果不合要求，跳过。
			sb.setLength(0);
			boolean b = IvrUtil.isChannelBindPermitted(cr, sb);
			if (b) {
				channelBindings.put(cr);
				if (SGlobal.debugLogEnable)
					log.debug("IvrChannelBinding ok: %s & %s (%s)." , cr.getAch().getChannelName(), cr.getBch().getChannelName(),c.getBindinMode());
			}else {
				log.warn("IvrChannelBinding: %d & %d failure:%s" , c.getAchId(), c.getBchId(), sb.toString());
			}
		}

		u.freeHandle();
		
		Stringtool.reduceLength(sb, 2);
		if (SGlobal.debugLogEnable) {
			log.debug("reloadChannelBindings:"+sb.toString());
		}

		
		return u.getRet();
	}

	@Override
	public Ret reloadAUser(int auserId) {
		AcdAuserRt art = aUsers.getByK1(auserId);
		if (art == null) {
			return Ret.getFailureRet("AcdAuserRt "+auserId+" not exist. reloadAcdUsers reloadAUser.");
		}else {
			return reloadAUser(art.getLoginId());
		}
	}

	@Override
	public IvrChannelRt reloadChannel_remote(int chid, Ret ret) {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();
		String hql = String.format("from %s t where t.ivrChannelId=%d" , IvrChannel.class.getName(), chid);
		IvrChannel c = (IvrChannel)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, ret);
		
		u.freeHandle();
		if (c == null)
			return null;
		return new IvrChannelRt(c);
	}

	@Override
	protected void reloadDiyIvrFlows() {
		PsApiUnit u = this.allocApiUnit();
		StringBuffer sb = new StringBuffer();

		String hql = String.format("from %s t" , CmsInCallIvrFlowReg.class.getName());
		List<CmsInCallIvrFlowReg> datas = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());

		sb.setLength(0);
		sb.append("装载IVR自助流程清单：");
		this.diyFlowByPhoneNumber.clear();
		for (CmsInCallIvrFlowReg h : datas) {
			Numtool.fixPointer(ivrIdPointers.diyFlowIdPointer, h.getDiySubSerial());
			this.diyFlowByPhoneNumber.put(h.getCalledNumber(), h);
			sb.append(h.getCalledNumber()).append('=').append(h.getDiySubFlowName()).append(", ");
		}
		if (!datas.isEmpty())
			Stringtool.reduceLength(sb, 2);

		if (SGlobal.debugLogEnable)
			log.debug(sb.toString());

		u.freeHandle();
	}

	/**
	 * Kept in two directions, so one mapping row can fill either map or both, according to its
	 * inCall and outCall flags.
	 */
	final Map<String, String> numberMap_Ex_2_In = new TreeMap<>();
	final Map<String, String> numberMap_In_2_Ex = new TreeMap<>();
	
	@Override
	public Ret reloadNumberExInMaps() {
		PsApiUnit u = this.allocApiUnit();
		try {
			
			String hql = String.format("from %s t", CmsExInNumMap.class.getName());
			List<CmsExInNumMap> datas = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
			if (!u.getRet().isRetSuccess())
				return u.getRet();
			
			numberMap_Ex_2_In.clear();
			numberMap_In_2_Ex.clear();

			for (CmsExInNumMap h : datas) {
				Numtool.fixPointer(ivrIdPointers.exInMapIdPointer, h.getMapSerial());
				if (h.isInCallEnable()) {
					numberMap_Ex_2_In.put(h.getExternalNum(), h.getInternalNum());
				}
				
				if (h.isOutCallEnable()) {
					numberMap_In_2_Ex.put(h.getInternalNum(), h.getExternalNum());
				}
				
			}
			log.info("装载号码映射:外->内(%d)个, 内->外(%d)个" , numberMap_Ex_2_In.size(), numberMap_In_2_Ex.size());
			return Ret.getSuccessRet();
		}finally { 
			u.freeHandle();
		}
	}
	
	/**
	 * Returns the live map, so later reloads show through to holders of it.
	 */
	public Map<String, String> getNumberMap_Ex_2_In() {
		return numberMap_Ex_2_In;
	}

	public Map<String, String> getNumberMap_In_2_Ex() {
		return numberMap_In_2_Ex;
	}

	/**
	 * Writes the user's current login record. It does nothing when the user has no counter, and it
	 * refuses with a warning when the counter's login id differs from the user's K2. Dynamic
	 * counters are copied into the pojo before the write.
	 */
	public void saveLoginLog(AcdAuserRt user, PoUpdateAction act) {
		assert user != null;
		
		AUserLoginTrafficCounter currentAUserLoginState = user.getCurrentAUserLoginTrafficCounter();
		if (currentAUserLoginState == null) {
			return;
		}
		
		if (!user.getK2().equals(currentAUserLoginState.pojo.getAcdLoginId())) {
			log.warn("saveLoginLog error:auser<%s> to logoff <%s>. ignored." ,
					user.getK2(), currentAUserLoginState.pojo.getAcdLoginId());
			
			return;
		}
		
		currentAUserLoginState.fillDynDatas();

		PsApiUnit u = this.allocApiUnit();
		u.updatePo(act, currentAUserLoginState.pojo);
		u.freeHandle();
	}

	/**
	 * Registers a day-unit trigger. On each change it goes over a copy of the user list and, under
	 * each user's lock, closes any logged-in user's record with a logoff time, then opens and
	 * saves a new record numbered from loginIdPointer. That counter is seeded by
	 * loadAcdLoginPointers.
	 */
	private void startZeroPointTrigger() {
		I_TimeTrigger_UnitChange c = new I_TimeTrigger_UnitChange() {
			
			public TimeConst.BcaTimeUnit getTriggerUnit() {
				return TimeConst.BcaTimeUnit.Day;
			}
			
			public void timeChanged(int oldUnit, int newUnit) {
				
				List<AcdAuserRt> list = new ArrayList<>(aUsers.values());
				for (AcdAuserRt urt : list) {
					synchronized (urt) {
						if (urt.canLogoff()) {
							//将原来的保存
							urt.getCurrentAUserLoginTrafficCounter().setLogoffTime();
							saveLoginLog(urt,PoUpdateAction.Update);
							
							//创建新的登录记录
							TimeUnitsBean b = Timetool.getTimeUnitsBean();
							// The new record lists the user's logged-in groups joined with commas.
							String grps = Stringtool.getAllStringsInList(urt.getLoginedAcdGroups(), ",");
							AcdLoginLog loginLog = new AcdLoginLog(ivrIdPointers.loginIdPointer.incrementAndGet(),
									b.getDay(),
									b.getYear(),b.getMonth(),
									urt.getLoginId(), grps,
									Timetool.getSysTimestamp(), null, 0, 0, 0,
									urt.getWorkingChannelNumber(), urt
									.getWorkingIp(), 0, 0, 0, 0, 0, 0, 0, 0,
									0, 0, 0, 0, 0, 0, 0, 0, 0,
									true);
							
							AUserLoginTrafficCounter currentAUserLoginState = new AUserLoginTrafficCounter(loginLog);
							urt.setCurrentAUserTrafficCounter(currentAUserLoginState);

							saveLoginLog(urt,PoUpdateAction.Save);

						}
					}
				}
				
			}
		};
		
		TimeTrigger t=TimeTrigger.getDefaultTimeTrigger();
		t.addTrigger(c);
	}

	/**
	 * Overwrites three CSTA extend properties: the group list and password become empty, and the
	 * login id becomes the login id passed through Stringtool.keepOnlyDigit.
	 */
	private void fill_csta_by_ssac_service(AcdAuser npojo) {
		Properties p = npojo.getExtendProperties();
		p.setProperty("CstaInfo.acdGroups", "");
		p.setProperty("CstaInfo.loginId",  Stringtool.keepOnlyDigit(npojo.getAcdLoginId(), false));
		p.setProperty("CstaInfo.password",  "");
		
		log.debug("fill_csta_by_ssac_service:%s:(%s)" , npojo.getAcdLoginId(), p.toString());
	}

	/**
	 * Reloads both city local nets and route selects, since reloadCityLocalNets loads the two
	 * together.
	 */
	public SRDU reloadRouteSelectMap() {
		Ret r = this.reloadCityLocalNets();
		return new SRDU(r);
	}

	@Override
	protected void rebuildTransient(AcdGroupRt acdGroupRt) {
		// Transient state is taken from the pooled object with the same id, when there is one,
		// before the extension bean is rebuilt. A new group gets the resource checker and its
		// engine, as a loaded one does.
		AcdGroupRt old = this.acdGrps.getByK1(acdGroupRt.getK1());
		if (old != null) {
			acdGroupRt.copyTransientFrom(old);
		}
		
		acdGroupRt.rebuildExBean();
		if (old == null) {
			acdGroupRt.setResChecker(devUsableChecker);
			acdGroupRt.start();
		}
	}


	@Override
	protected void rebuildTransient(AcdAuserRt acdAuserRt) {
		AcdAuserRt old = this.aUsers.getByK1(acdAuserRt.getK1());
		if (old != null) {
			acdAuserRt.copyTransientFrom(old);
		}
	}

	/**
	 * Reason codes 1 to 5 follow the fwdType codes used when loading: for a number whose busy
	 * target is 200, reason 2 returns "200". An unknown number or any other reason returns "".
	 */
	public String getCallTransferTarget(String called, int transferReason) {
		CallTranferReg ct = this.callTransfers.get(called);
		if (ct == null)
			return "";
		
		switch (transferReason) {
		case 1:		
			return ct.getCtTarget_fwd();
		case 2:		
			return ct.getCtTarget_busy();
		case 3:		
			return ct.getCtTarget_noAns();
		case 4:		
			return ct.getCtTarget_queueFailure();
		case 5:		
			return ct.getCtTarget_offline();
		}
		
		return "";
	}

	/**
	 * Synchronized get-or-create, so two loads of rows for the same source number share one
	 * registry.
	 */
	private synchronized CallTranferReg getCallTransferReg_a(String srcNumber){
		CallTranferReg ctReg = this.callTransfers.get(srcNumber);
		if (ctReg == null) {
			ctReg = new CallTranferReg(srcNumber);
			this.callTransfers.put(srcNumber, ctReg);
		}
		
		return ctReg;
	}

	/**
	 * Rebuilds the forward entry of one source number into a new registry and swaps it in whole. A
	 * null or empty result removes the entry.
	 */
	public SRDU reloadCallTranfer(String srcNumber) {
		PsApiUnit u = this.allocApiUnit();

		String hql = String.format("from %s t where t.srcNumber=?", CmsCallFwd.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, srcNumber);
		List<CmsCallFwd> datas02 = u.getApi().hqlQuery(u.getHandle(), hql, p, u.getRet());
		if (datas02 == null || datas02.isEmpty()) {
			this.callTransfers.remove(srcNumber);
			u.freeHandle();
			return SRDU._SUCCESS_RDU_;
		}
		
		CallTranferReg ctReg = new CallTranferReg(srcNumber);
		for (CmsCallFwd h : datas02) {
			switch (h.getFwdType()) {
			case 1:
				ctReg.setCtTarget_fwd(h.getFwdNumber());
				break;
			case 2:
				ctReg.setCtTarget_busy(h.getFwdNumber());
				break;
			case 3:
				ctReg.setCtTarget_noAns(h.getFwdNumber());
				break;
			case 4:
				ctReg.setCtTarget_queueFailure(h.getFwdNumber());
				break;
			case 5:
				ctReg.setCtTarget_offline(h.getFwdNumber());
				break;
			}
		}
		
		this.callTransfers.put(srcNumber, ctReg);
		
		u.freeHandle();
		
		return SRDU._SUCCESS_RDU_;
	}

	/**
	 * Returns the client row with the given id as the result object; the result is success even
	 * when no row matches and the object is null. Exceptions become a failure, and the handle is
	 * freed in finally.
	 */
	public SRDU getClientHostInfo(int myClientHostID) {
		PsApiUnit u = allocApiUnit();
		try {
			String hql = String.format("from %s t where t.agclinetId=?", IvrAgclient.class.getName());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.INTEGER, myClientHostID);
			IvrAgclient data = (IvrAgclient)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, p, u.getRet());
			
			SRDU rdu = SRDU.getSuccessRDU();
			rdu.setRetObject(data);
			return rdu;
			
		}catch(Exception ex) {
			log.error("getClientHostInfo:"+ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}finally {
			u.freeHandle();
		}
	}

	@SuppressWarnings("unchecked")
	public SRDU getClientHostInfo(String myBindingPhone) {
		PsApiUnit u = allocApiUnit();
		try {
			String hql = String.format("from %s t where t.bindingPhone=?", IvrAgclient.class.getName());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.STRING, myBindingPhone);
			IvrAgclient data = (IvrAgclient)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, p, u.getRet());
			
			SRDU rdu = SRDU.getSuccessRDU();
			rdu.setRetObject(data);
			return rdu;
			
		}catch(Exception ex) {
			log.error("getClientHostInfo:"+ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}finally {
			u.freeHandle();
		}
	}

	/**
	 * -1 marks the counter as unseeded; the first registration seeds it from the highest stored
	 * client id.
	 */
	final AtomicInteger phoneBindingPointer = new AtomicInteger(-1);

	@SuppressWarnings("unchecked")
	public synchronized SRDU regMyBindingPhone(String bindingPhone, String ipAddr, String wanIp) {
		if (wanIp == null || wanIp.isEmpty())
			wanIp = "<nill>";
		
		PsApiUnit u = allocApiUnit();
		try {
			HqlParameters p = new HqlParameters();
			// Unless multiple SIP channel bindings are enabled, a phone that is already bound is
			// refused and the existing IP and subnet are reported.
			if (!ws.cfg.isMultiSipChannelBindingEnable()) {
				String hql = String.format("from %s t where t.bindingPhone=?", IvrAgclient.class.getName());
				p.addParameter(Hibernate.STRING, bindingPhone);
				IvrAgclient data = (IvrAgclient)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, p, u.getRet());
				
				
				if (data != null) {
					return SRDU.getFailureRDU("号码<%s>绑定失败：系统已经有绑定登记：ip=<%s>,子网=<%s>",
							bindingPhone, data.getIpAddr(), data.getWanIp());
				}
			}
			
			if (phoneBindingPointer.get() == -1) {
				String hql = String.format("select max(t.agclinetId) from %s t", IvrAgclient.class.getName());
				Number max = (Number)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, u.getRet());
				phoneBindingPointer.set(max != null ? ((Integer)max).intValue() : 0);
			}
			
			// Unless multiple phone bindings are enabled, every earlier registration from the same
			// IP and WAN pair is deleted before the new one is saved.
			if (!ws.cfg.isMultiPhoneBindingEnable()) {
				log.info("!不允许多重绑定。这样需要先删除已有的绑定。....%s,%s", ipAddr, wanIp);
				String hql = String.format("delete %s t where t.ipAddr=? and t.wanIp=?", IvrAgclient.class.getName());
				p.clear();
				p.addParameter(Hibernate.STRING, ipAddr);
				p.addParameter(Hibernate.STRING, wanIp);
				u.hqlUpdate(hql, p);
			}
			
			int agclinetId = phoneBindingPointer.incrementAndGet();
			IvrAgclient data = new IvrAgclient(agclinetId, 0,  ipAddr, wanIp, bindingPhone, new byte[0], ""); 
			u.getApi().updatePo(u.getHandle(), PoUpdateAction.Save, data, u.getRet());
			
			if (u.getRet().isRetSuccess()) {
				SRDU rdu = SRDU.getSuccessRDU();
				rdu.setRetObject(agclinetId);
				return rdu;
			}else {
				SRDU rdu = SRDU.getFailureRDU(u.getRet().getInfoString());
				return rdu;
			}
			
		}catch(Exception ex) {
			log.error("regMyBindingPhone:"+ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}finally {
			u.freeHandle();
		}
		
	}

	@SuppressWarnings("unchecked")
	public SRDU removeBindingPhoneReg(String targetPhone) {
		PsApiUnit u = this.allocApiUnit();
		try {
			String hql = String.format("delete %s t where t.bindingPhone=?" , IvrAgclient.class.getName());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.STRING, targetPhone);
			u.getApi().hqlUpdate(u.getHandle(), hql, p, u.getRet());
			return new SRDU(u.getRet());
		}catch (Exception ex) {
			log.error("removeBindingPhoneReg:"+ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}finally {
			u.freeHandle();
		}
	}

	/**
	 * reset the cc-status of all routes, acd groups and users
	 */
	public void resetAllCcRes() {
		for (CmsRouteRt r : callRoutes.values()) {
			r.reset();
		}
		
		for (AcdGroupRt g : acdGrps.values()) {
			g.reset();
		}
		
		for (AcdAuserRt u : aUsers.values()) {
			u.reset();
		}
		
	}

	@Override
	protected void putCallRou(CmsRouteRt rouRt) {
		if (rouRt == null) return;
		CmsRouteRt old = callRoutes.getByK1(rouRt.getK1());
		if (old == null) {
			// 经 RMI 传来的路由没有运行时部件（transient 字段为空），按其 pojo 新建，如同装载时
			CmsRouteRt r = new CmsRouteRt(rouRt.getPojo());
			r.setPoolNT(this);
			callRoutes.put(r);
			loadRouteMembers(r, new StringBuffer());
		}else {
			try {
				old.setRouSelectMode(rouRt.getRouSelectMode());
				old.setIdleResMapClass(rouRt.getIdleResMapClass());
				PropertyUtils.copyProperties(old.getPojo(), rouRt.getPojo());
			} catch (Exception ex) {
				//ignore
			}
		}
	}

	/**
	 * Rebuilds user mappings after the groups are replaced, since the new group objects start with
	 * none, then has each user send its state to its groups.
	 */
	public Ret reloadAcdGroupsX() {
		Ret r = reloadAcdGroups();
		if (r.isRetSuccess()) {
			reloadAcdGrpUserMaps();
			for (AcdAuserRt u : aUsers.values()) {
				u.fireStateToMyGrp();
			}
		}
		return r;
	}

	/**
	 * Reports the highest id of each pool, with one "chGrps.<hostId>" entry per host; host 3 with
	 * groups 1 and 4 gives "chGrps.3" = 4.
	 */
	public SRDU getIvrResMaxIds() {
		Map<String, Integer> m =  new HashMap<>();
		
		SRDU rdu = SRDU.getSuccessRDU();
		
		m.put("acdGrps", this.getMaxInteger(acdGrps.getMapByK1().keySet()));
		m.put("srhGrps", this.getMaxInteger(srhGrps.getMapByK1().keySet()));
		m.put("aUsers", this.getMaxInteger(aUsers.getMapByK1().keySet()));
		m.put("ivrHosts", this.getMaxInteger(ivrHosts.getMapByK1().keySet()));
		m.put("ivrBoards", this.getMaxInteger(ivrBoards.getMapByK1().keySet()));
		m.put("ivrChannels", this.getMaxInteger(ivrChannels.getMapByK1().keySet()));
		m.put("callRoutes", this.getMaxInteger(callRoutes.getMapByK1().keySet()));
		
		for (IvrHostRt h : ivrHosts.values()) {
			m.put("chGrps."+h.getK1(), this.getMaxInteger(h.getChGrps().getMapByK1().keySet()));
		}
		
		rdu.setRetObject(m);
		return rdu;
	}

	/**
	 * Starts from 0, so an empty or null set gives 0, and so would a set holding only negative
	 * ids.
	 */
	private int getMaxInteger(Set<Integer> keySet) {
		if (keySet == null)
			return 0;
		
		int max = 0;
		for (Integer id : keySet) {
			max = Math.max(max, id);
		}
		return max;
	}

	@Override
	public void clearAllDev() {
		super.clearAllDev();
		
		PsApiUnit u = this.allocApiUnit();
		try {
			deleteOneClass(IvrBoard.class, u);
			deleteOneClass(IvrBoardPara.class, u);
			deleteOneClass(IvrChannel.class, u);
			deleteOneClass(IvrChannelPara.class, u);
			deleteOneClass(IvrChannelBinding.class, u);
			deleteOneClass(IvrChannelGrp.class, u);
			deleteOneClass(IvrGrpPara.class, u);
			deleteOneClass(CmsChRouMap.class, u);
		}catch(Exception ex) {
			log.error("clearAllDev:"+ex.toString(), ex);
		}finally {
			u.freeHandle();
		}
	}

	private void deleteOneClass(@SuppressWarnings("rawtypes") Class c, PsApiUnit u) {
		String hql = String.format("delete %s t", c.getName());
		u.getApi().hqlUpdate(u.getHandle(), hql, u.getRet());
	}

	/**
	 * Derived from the pooled channel ids rather than channelIdPointer: ids {1,2,7} give 8 and an
	 * empty pool gives 1.
	 */
	public int getNextChannelId() {
		TreeSet<Integer> ids = new TreeSet<>(this.ivrChannels.getMapByK1().keySet());
		if (ids.isEmpty())
			return 1;
		else
			return ids.last()+1;
	}


	/**
	 * Reads every channel parameter in one query ordered by channel id and name, and groups the
	 * rows per channel id in query order. For example, rows (5,a), (5,b), (9,a) give 5 → [a,b] and
	 * 9 → [a].
	 */
	private Map<Integer, List<IvrChannelPara>> loadAllChannelPara() {
		PsApiUnit u = this.allocApiUnit();
		String hql = String.format("from %s t order by t.ivrChannelId, t.paraName", IvrChannelPara.class.getName());
		@SuppressWarnings("unchecked")
		List<IvrChannelPara> paras = u.getApi().hqlQuery(u.getHandle(), hql, u.getRet());
		u.freeHandle();
		
		Map<Integer, List<IvrChannelPara>> map = new ConcurrentHashMap<>();
		for (IvrChannelPara para : paras) {
			List<IvrChannelPara> list = map.get(para.getIvrChannelId());
			if (list == null) {
				list = new ArrayList<>();
				map.put(para.getIvrChannelId(), list);
			}
			
			list.add(para);
		}
		
		log.info("--loadAllChannelPara: map.size=%d, para.size=%d", map.size(), paras.size());
		
		return map;
	}

}
