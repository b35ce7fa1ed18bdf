package com.dormelio.api.local;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.service.ps.PoUpdateAction;

/**
 * 一次使用的持久化句柄：创建时在库 alias 上申请句柄，用完由 freeHandle() 释放；各调用的结果在 getRet() 中。
 */
public class PsApiUnit {
	private final PersistClientApi api;
	private final Ret ret = new Ret();
	private final int handle;

	public PsApiUnit(PersistClientApi api, String alias) {
		this.api = api;
		this.handle = api.getHandle(alias, ret);
	}

	public PersistClientApi getApi() {
		return api;
	}

	public int getHandle() {
		return handle;
	}

	public Ret getRet() {
		return ret;
	}

	public void freeHandle() {
		api.freeHandle(handle, new Ret());
	}

	public int hqlUpdate(String hql) {
		return api.hqlUpdate(handle, hql, ret);
	}

	public int hqlUpdate(String hql, HqlParameters p) {
		return api.hqlUpdate(handle, hql, p, ret);
	}

	public void updatePo(PoUpdateAction act, Object po) {
		api.updatePo(handle, act, po, ret);
	}
}
