package com.dormelio.pub.db;

import com.dormelio.api.pub.Ret;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 库 alias 的数据访问基类：init() 按参数文件打开库并映射 getOpClasses() 列出的持久类，查询和更新直接在库的会话管理器上执行；
 * addPo 排入的更新由后台线程按排入的顺序写库。
 */
public abstract class BcaDaoNew {
	protected static final Log log = LogFactory.getLog();

	protected final String alias;
	protected final String argsFileName;
	protected final WfSessionManager sm;
	private final ExecutorService poSaver;

	public BcaDaoNew(String alias, String argsFileName) {
		this.alias = alias;
		this.argsFileName = argsFileName;
		this.sm = WfSessionManager.getWfSessionManager(alias);
		this.poSaver = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "poSaver-" + alias);
			t.setDaemon(true);
			return t;
		});
	}

	/** 本库的持久类名 */
	public abstract String[] getOpClasses();

	protected boolean init() {
		StringBuffer errInfo = new StringBuffer();
		boolean b = sm.checkPoClassLoaded(getOpClasses(), errInfo)
				&& sm.openSessionFactory(WfSessionManager.loadHibernateArgs(alias, argsFileName, errInfo), errInfo);
		if (!b) {
			log.error("%s dao init failure: %s", alias, errInfo);
		}
		return b;
	}

	public List hqlQuery(String hql, HqlParameters p, Ret r) {
		return sm.hqlQuery(hql, p, -1, r);
	}

	/** maxRows 小于0时不限制条数 */
	public List hqlQuery(String hql, HqlParameters p, int maxRows, Ret r) {
		return sm.hqlQuery(hql, p, maxRows, r);
	}

	/** 结果的类型由调用者决定 */
	@SuppressWarnings("unchecked")
	public <T> T hqlQuery_uniqueResult(String hql, HqlParameters p, Ret r) {
		return (T) sm.hqlQuery_uniqueResult(hql, p, r);
	}

	public int hqlUpdate(String hql, HqlParameters p, Ret r) {
		return sm.hqlUpdate(hql, p, r);
	}

	public Ret hqlUpdate2(String hql, HqlParameters p) {
		Ret r = new Ret();
		hqlUpdate(hql, p, r);
		return r;
	}

	/** 立即写库，返回影响的行数 */
	public int saveEx(PoUpdateAction act, Object po, Ret r) {
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(act, po);
		return sm.updatePojos(q, r);
	}

	/** 排入后台写库，失败时记日志 */
	public void addPo(PoUpdateAction act, Object po) {
		poSaver.execute(() -> {
			Ret r = new Ret();
			saveEx(act, po, r);
			if (!r.isRetSuccess()) {
				log.error("%s addPo(%s, %s) failure: %s", alias, act, po, r.getInfoString());
			}
		});
	}

	/** 在一个事务中执行 q，返回影响的行数 */
	public int updatePojos(PoUpdateQueue q, Ret r) {
		return sm.updatePojos(q, r);
	}

	/** 字段的最大值，没有行或失败时为 0 */
	public int getMaxSerial_int(String className, String fieldName) {
		return (int) getMaxSerial_long(className, fieldName);
	}

	public long getMaxSerial_long(String className, String fieldName) {
		Ret r = new Ret();
		Number n = (Number) hqlQuery_uniqueResult(String.format("select max(t.%s) from %s t", fieldName, className), null, r);
		return n == null ? 0 : n.longValue();
	}
}
