/*
 * Add, update and remove users keyed by user id, each answering with a boolean; name, password and
 * group travel with add and update.
 */
package com.dormelio.agent.cms.api;

public interface I_BcaCtiUser {

	/**
	 * 返回最后执行动作的信息文本
	 */
	String getLastInfo();

	boolean addUser(String userId, String userName, String password, String grpName);

	boolean updateUser(String userId, String newItemName, String newPassword, String newGrpName);

	boolean removeUser(String userId);

}
