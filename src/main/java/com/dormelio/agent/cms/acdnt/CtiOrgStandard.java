/*
 * Reads and writes ACD users, groups and user-group mappings through the embedded persistence API
 * as an I_AcdOrg. Each query or update method builds its own PsApiUnit on the "bcacc" context,
 * runs HQL or an update on that unit's handle, and frees the handle before returning. User and
 * group reads load the base rows first. They then load the matching parameter rows and copy each
 * name/value pair into the object's extended properties, turning null names or values into empty
 * strings. Writes turn a one-letter action code into a save, delete or update.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.api.I_AcdOrg;
import com.dormelio.agent.cms.api.I_AcdOrgNotify;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdAuserPara;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdGroupPara;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.api.local.PsApiUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.templ.pub.AbstractSysApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.Hibernate;

public class CtiOrgStandard implements I_AcdOrg {
	final Log log = LogFactory.getLog();

	/**
	 * Synchronized on this instance, so units are built one at a time. Each call gives a new unit,
	 * and whoever takes it must call freeHandle on it.
	 */
	private synchronized PsApiUnit allocApiUnit() {
		return new PsApiUnit(AbstractSysApp.getApp().getEmbededPsApi(),
				"bcacc");
	}

	@SuppressWarnings("unchecked")
	public List<AcdAuser> getAUsers(Ret ret) {
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		PsApiUnit u = allocApiUnit();
		
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		String hql = String.format("from %s t", AcdAuser.class.getName());
		// Both persistent classes are checked as loaded before the first query. Any outcome is
		// written into the caller's ret.
		u.getApi().checkPoClassLoaded(u.getHandle(),AcdAuser.class.getName(), ret);
		u.getApi().checkPoClassLoaded(u.getHandle(),AcdAuserPara.class.getName(), ret);
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		List<AcdAuser> auserlist = u.getApi().hqlQuery(u.getHandle(),hql, ret);
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		// The first handle is freed here, so the parameter query below runs on a second, newly
		// allocated unit.
		u.freeHandle();
		if (auserlist == null)
			return null;

		log.debug("--AcdAuser: size=" + auserlist.size());
		// Keying users by acdUserId lets each parameter row find its user with one lookup. If two
		// users share an id, the later one replaces the earlier, and parameters attach only to it.
		Map<Integer, AcdAuser> mauser = new ConcurrentHashMap<Integer, AcdAuser>();
		for (AcdAuser auser : auserlist)
			mauser.put(auser.getAcdUserId(), auser);

		// setProperty replaces any earlier value, so if a user has the same parameter name twice,
		// the last row read wins. For example, rows (5,"skill","a") then (5,"skill","b") leave
		// "b".
		hql = String.format(
				"from %s t order by t.acdUserId, t.agentParaName",
				AcdAuserPara.class.getName());
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		PsApiUnit u2 = allocApiUnit();
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		List<AcdAuserPara> paras = u2.getApi().hqlQuery(u2.getHandle(),hql, ret);
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		u2.freeHandle();
		// A null result is logged as size 0 and then skipped.
		log.info("--AcdAuserPara.size:%d", paras == null ? 0 : paras.size());
		if (paras != null) {
			for (AcdAuserPara p : paras) {
				// Parameter rows whose user id is not among the loaded users are ignored.
				AcdAuser auser = mauser.get(p.getAcdUserId());
				if (auser != null) {
					auser.getExtendProperties().setProperty(
							Stringtool.getString(p.getAgentParaName(), ""),
							Stringtool.getString(p.getAgentPavaValue(), ""));
				}
			}
		}
		Timetool.logCodePoint("--CtiOrgStandard.getAUsers");
		return auserlist;
	}

	@SuppressWarnings("unchecked")
	public List<AcdGroup> getGroups(Ret ret) {
		PsApiUnit u = allocApiUnit();

		String hql = String.format("from %s t", AcdGroup.class.getName());
		List<AcdGroup> grps;
		try {
		grps = u.getApi().hqlQuery(u.getHandle(),hql, ret);

		// Runs one extra query per group on the same handle, with the group id formatted straight
		// into the HQL. Ten groups therefore cost eleven queries.
		for (AcdGroup grp : grps) {
			hql = String
					.format("from %s t where t.acdGrpId=%d order by t.acdGrpParaName",
							AcdGroupPara.class.getName(), grp.getAcdGrpId());
			List<AcdGroupPara> paras = u.getApi().hqlQuery(u.getHandle(),hql, ret);
			for (AcdGroupPara p : paras) {
				grp.getExtendProperties().setProperty(
						Stringtool.getString(p.getAcdGrpParaName(), ""),
						Stringtool.getString(p.getAcdGrpParaValue(), ""));
			}
		}
		} finally {
			// The finally block frees the handle even when a query throws partway through the
			// groups.
			u.freeHandle();
		}
		return grps;
	}

	@SuppressWarnings("unchecked")
	public List<AcdUserGrpMap> getMappedUsers(AcdGroup g, Ret ret) {
		PsApiUnit u = allocApiUnit();

		String hql = String.format("from %s t where t.acdGrpId=?",
				AcdUserGrpMap.class.getName());
		HqlParameters p = new HqlParameters();
		// The single placeholder is bound as an INTEGER to the group id.
		p.addParameter(Hibernate.INTEGER, g.getAcdGrpId());
		List<AcdUserGrpMap> grps = u.getApi().hqlQuery(u.getHandle(),hql, p, ret);

		u.freeHandle();
		return grps;
	}

	public Ret updateAUser(char act, AcdAuser auser) {
		return updatePo(act, auser);
	}

	public Ret updateGroup(char act, AcdGroup g) {
		return updatePo(act, g);
	}

	public Ret updateMap(char act, AcdSrhGrpMember m) {
		return updatePo(act, m);
	}

	public void setCtiOrgNotify(I_AcdOrgNotify notify) {
	}

	public Ret init() {
		return Ret.getSuccessRet();
	}

	@SuppressWarnings("unchecked")
	public AcdAuser getAUser(String loginId, Ret ret) {
		PsApiUnit u = allocApiUnit();

		String hql = String.format("from %s t where t.acdLoginId=?",
				AcdAuser.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, loginId);
		// A null unique result means no user has this login id. In that case no parameter query
		// runs and null is returned.
		AcdAuser us = (AcdAuser) u.getApi().hqlQuery_uniqueResult(u.getHandle(),hql, p, ret);
		if (us != null) {
			hql = String.format(
					"from %s t where t.acdUserId=%d order by t.agentParaName",
					AcdAuserPara.class.getName(), us.getAcdUserId());
			List<AcdAuserPara> paras = u.getApi().hqlQuery(u.getHandle(),hql, ret);
			for (AcdAuserPara p0 : paras) {
				us.getExtendProperties().setProperty(
						Stringtool.getString(p0.getAgentParaName(), ""),
						Stringtool.getString(p0.getAgentPavaValue(), ""));
			}
		}
		u.freeHandle();
		return us;
	}

	public AcdGroup getGroup(String grpName, Ret ret) {
		PsApiUnit u = allocApiUnit();

		String hql = String.format("from %s t where t.acdGrpName=?",
				AcdGroup.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, grpName);
		// Same flow as getAUser, but the group is found by name and group parameters are merged
		// into it.
		AcdGroup grp = (AcdGroup) u.getApi().hqlQuery_uniqueResult(u.getHandle(),hql, p, ret);
		if (grp != null) {
			hql = String
					.format("from %s t where t.acdGrpId=%d order by t.acdGrpParaName",
							AcdGroupPara.class.getName(), grp.getAcdGrpId());
			List<AcdGroupPara> paras = u.getApi().hqlQuery(u.getHandle(),hql, ret);
			for (AcdGroupPara p0 : paras) {
				grp.getExtendProperties().setProperty(
						Stringtool.getString(p0.getAcdGrpParaName(), ""),
						Stringtool.getString(p0.getAcdGrpParaValue(), ""));
			}
		}
		u.freeHandle();
		return grp;
	}

	/**
	 * Resolves the mapping in three lookups on one handle: group id by name, user id by login id,
	 * then the map row for that pair. It frees the handle and returns null as soon as the group or
	 * user is not found.
	 */
	public AcdUserGrpMap getMappedUser(String loginId, String grpName, Ret ret) {
		PsApiUnit u = allocApiUnit();
		String hql = String.format("select t.acdGrpId from %s t where t.acdGrpName=?",
				AcdGroup.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, grpName);
		Integer gid = (Integer) u.getApi().hqlQuery_uniqueResult(u.getHandle(),hql, p, ret);
		if (gid == null) {
			u.freeHandle();
			return null;
		}
		hql = String.format("select t.acdUserId from %s t where t.acdLoginId=?",
				AcdAuser.class.getName());
		// The parameter list is reused between queries, so it is cleared first. Otherwise the old
		// group-name binding would fill this query's placeholder.
		p.clear();
		p.addParameter(Hibernate.STRING, loginId);
		Integer uid = (Integer) u.getApi().hqlQuery_uniqueResult(u.getHandle(),hql, p, ret);
		if (uid == null) {
			u.freeHandle();
			return null;
		}
		hql = String.format("from %s t where t.acdGrpId=? and t.acdUserId=?",
				AcdUserGrpMap.class.getName());
		p.clear();
		p.addParameter(Hibernate.INTEGER, gid);
		p.addParameter(Hibernate.INTEGER, uid);
		AcdUserGrpMap m = (AcdUserGrpMap) u.getApi().hqlQuery_uniqueResult(u.getHandle(),hql, p, ret);
		u.freeHandle();
		return m;

	}

	/**
	 * Nothing to release, because each method frees its own handle.
	 */
	@Override
	public void close() {
	}

	/**
	 * Letters match in either case. Any other code, for example 'x', logs a warning and is treated
	 * as Save.
	 */
	private PoUpdateAction getHqlAct(char act) {
		switch (act) {
		case 'A':
		case 'a':
			return PoUpdateAction.Save;
		case 'D':
		case 'd':
			return PoUpdateAction.Delete;
		case 'U':
		case 'u':
			return PoUpdateAction.Update;
		default:
			log.warn("getHqlAct(%c) error. use (%s) instead.", act,
					PoUpdateAction.Save);
			return PoUpdateAction.Save;
		}
	}

	private Ret updatePo(char act, Object po) {
		PsApiUnit u = allocApiUnit();

		// The result goes into the unit's own Ret, not a caller's. That Ret is returned after the
		// handle is freed.
		u.getApi().updatePo(u.getHandle(),getHqlAct(act), po, u.getRet());
		u.freeHandle();
		return u.getRet();
	}
	
	public String getPassEncryption(String pass) {
		return pass;
	}
}
