package com.dormelio.pub.db;

import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 库 alias 的数据访问基类，经持久化客户端接口 api（子类在构造时设置）访问，每次调用用一个临时句柄。
 */
public class BcaDAOH {
	protected static final Log log = LogFactory.getLog();

	protected final String alias;
	protected PersistClientApi api;
	protected final Ret ret = new Ret();

	public BcaDAOH(String alias) {
		this.alias = alias;
	}

	/** 登记持久类 */
	public boolean checkPoClassLoaded(String[] classNames, Ret r) {
		int handle = api.getHandle(alias, r);
		boolean b = handle > 0 && api.checkPoClassLoaded(handle, classNames, r);
		api.freeHandle(handle, new Ret());
		return b;
	}

	/** 执行 HQL 更新，返回更新的行数；失败时记日志 */
	public int hqlExec(String hql) {
		Ret r = new Ret();
		int handle = api.getHandle(alias, r);
		int rows = api.hqlUpdate(handle, hql, r);
		api.freeHandle(handle, new Ret());
		if (!r.isRetSuccess()) {
			log.error("%s hqlExec(%s) failure: %s", alias, hql, r.getInfoString());
		}
		return rows;
	}

	/** 没有结果或失败时返回 null */
	public Object hqlQuery_uniqueResult(String hql, HqlParameters p, Ret r) {
		int handle = api.getHandle(alias, r);
		Object o = api.hqlQuery_uniqueResult(handle, hql, p, r);
		api.freeHandle(handle, new Ret());
		return o;
	}
}
