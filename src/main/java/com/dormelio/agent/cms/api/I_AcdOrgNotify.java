package com.dormelio.agent.cms.api;

/**
 * 
 * 部门坐席的回调接口 实现者 完成数据库操作或通知数据库的客户端操作。
 */
public interface I_AcdOrgNotify {
	/**
	 * @param type
	 *            'E'代表编辑后保存，'N'代表新建后保存，'D'代表删除
	 * @param userId
	 */
	public void auserChanged(char type, String userId);

	/**
	 * @param type
	 *            'E'代表编辑后保存，'N'代表新建后保存，'D'代表删除
	 * @param groupId
	 */
	public void agroupChanged(char type, String groupId);

	/**
	 * @param type
	 *            'E'代表编辑后保存，'N'代表新建后保存，'D'代表删除
	 * @param userId
	 * @param groupId
	 */
	public void acdMapChanged(char type, String userId, String groupId);
}
