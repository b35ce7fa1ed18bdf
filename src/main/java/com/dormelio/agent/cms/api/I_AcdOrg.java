package com.dormelio.agent.cms.api;

import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.api.pub.Ret;

import java.util.List;

/**
 * 部门坐席的接口
 * 
 */
public interface I_AcdOrg {

	/**
	 * Registers the target that receives user, group and user-group map change callbacks.
	 */
	public void setCtiOrgNotify(I_AcdOrgNotify notify);

	Ret init();

	/**
	 * Insert or update acd user
	 * 
	 * @param saveOrUpdate
	 * @param acdUser
	 */
	Ret updateAUser(char saveOrUpdate, AcdAuser acdUser);

	String getPassEncryption(String passwd);

	/**
	 * Get acd user by <code>loginId</code>
	 * 
	 * @param loginId
	 * @param err
	 */
	AcdAuser getAUser(String loginId, Ret err);

	/**
	 * Can return null if nothing is found
	 * 
	 * @param err
	 */
	List<AcdAuser> getAUsers(Ret err);

	/**
	 * Insert or update acd group
	 */
	Ret updateGroup(char saveOrUpdate, AcdGroup group);

	Ret updateMap(char saveOrUpdate, AcdSrhGrpMember map);

	/**
	 * One string is matched as either the group name or the group id.
	 */
	AcdGroup getGroup(String grpNameOrId, Ret err);

	List<AcdGroup> getGroups(Ret err);

	AcdUserGrpMap getMappedUser(String userId, String groupId, Ret err);

	List<AcdUserGrpMap> getMappedUsers(AcdGroup group, Ret err);

	void close();
}
