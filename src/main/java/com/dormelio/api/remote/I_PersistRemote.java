package com.dormelio.api.remote;

import com.dormelio.pub.db.HqlFieldValuePairList;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.service.ps.PoUpdateQueue;

import java.rmi.RemoteException;

/**
 * 持久化服务的远程接口（PersistWorkSpace_embeded 实现）：按库别名申请句柄，各操作经句柄找到库。
 */
public interface I_PersistRemote extends I_WfRemote {

	/** 申请库 alias 的句柄，retObject 为句柄(Integer)；库未打开时按其参数文件打开 */
	SRDU getHandle(String alias) throws RemoteException;

	SRDU freeHandle(int handle) throws RemoteException;

	/** 登记持久类（库映射类旁的 X.hbm.xml） */
	SRDU checkPoClassLoaded(int handle, String[] classNames) throws RemoteException;

	/** 查询，retObject 为 List；maxRows 小于0时不限制条数 */
	SRDU hqlQuery(int handle, String hql, HqlParameters p, int maxRows) throws RemoteException;

	/** 只有一行结果的查询，retObject 为结果，没有时为 null */
	SRDU hqlQuery_uniqueResult(int handle, String hql, HqlParameters p) throws RemoteException;

	/** HQL 更新，retObject 为更新的行数(Integer) */
	SRDU hqlUpdate(int handle, String hql, HqlParameters p) throws RemoteException;

	/** 在一个事务中执行 q，retObject 为影响的行数(Integer) */
	SRDU updatePojos(int handle, PoUpdateQueue q) throws RemoteException;

	/**
	 * 持久类 className 的字段 fieldName 的序号生成器，从满足 pairs 的行中该字段的最大值开始，每次加 step；
	 * retObject 为生成器名
	 */
	SRDU requestSerialGenerator(int handle, String className, String fieldName, HqlFieldValuePairList pairs, int step)
			throws RemoteException;

	/** retObject 为生成器 shandle 的下一个序号(Integer) */
	SRDU getNextSerial(int handle, String shandle) throws RemoteException;
}
