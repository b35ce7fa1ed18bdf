package com.dormelio.api.local;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_PersistRemote;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.db.HqlFieldValuePairList;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.service.ps.PersistWorkSpace_embeded;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;

import java.rmi.Naming;
import java.util.Collection;
import java.util.List;

import org.hibernate.Session;

/**
 * 持久化服务客户端接口：按库别名申请句柄（失败时为 -1），经句柄执行 HQL 查询和更新、持久对象的保存/更新/删除
 * 和序号生成，各调用的结果在 ret 中。
 * 连接类型：rmi，对象 "ps"（地址键 "bca-ps"）；或挂接本进程的嵌入式持久化工作空间（loopbackConnect）。
 */
public class PersistClientApi extends AbstractLocalRmiApi {

	private I_PersistRemote ps = null;

	public PersistClientApi() {
		super(false);
	}

	@Override
	public I_PersistRemote getWfRemote() {
		return ps;
	}

	@Override
	protected void disconnectServer() {
		ps = null;
		log.info("persist connection is closed.");
	}

	@Override
	public Ret reconnectServer() {
		try {
			if (url == null || url.isEmpty()) {
				url = PubConfig.getConfig().getActiveServerHost("bca-ps") + "/ps";
			}
			ps = (I_PersistRemote) Naming.lookup(url);
			ps.heartBeat(); // 连接后测试
			log.info("persist connection ready:<%s>.", url);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("persist connection <%s> failure: %s", url, ex.toString()), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	@Override
	public boolean loopbackConnect(I_WfRemote remote) {
		ps = (I_PersistRemote) remote;
		setReady(remote != null);
		return true;
	}

	public int getHandle(String alias, Ret ret) {
		Integer handle = BweClientApi.call(log, () -> ps.getHandle(alias), ret);
		return handle == null ? -1 : handle;
	}

	public void freeHandle(int handle, Ret ret) {
		BweClientApi.call(log, () -> ps.freeHandle(handle), ret);
	}

	public boolean checkPoClassLoaded(int handle, String className, Ret ret) {
		return checkPoClassLoaded(handle, new String[] { className }, ret);
	}

	public boolean checkPoClassLoaded(int handle, String[] classNames, Ret ret) {
		BweClientApi.call(log, () -> ps.checkPoClassLoaded(handle, classNames), ret);
		return ret.isRetSuccess();
	}

	public List hqlQuery(int handle, String hql, Ret ret) {
		return hqlQuery(handle, hql, null, ret);
	}

	/** 失败时返回 null */
	public List hqlQuery(int handle, String hql, HqlParameters p, Ret ret) {
		return BweClientApi.call(log, () -> ps.hqlQuery(handle, hql, p, -1), ret);
	}

	public Object hqlQuery_uniqueResult(int handle, String hql, Ret ret) {
		return hqlQuery_uniqueResult(handle, hql, null, ret);
	}

	/** 没有结果或失败时返回 null */
	public Object hqlQuery_uniqueResult(int handle, String hql, HqlParameters p, Ret ret) {
		return BweClientApi.call(log, () -> ps.hqlQuery_uniqueResult(handle, hql, p), ret);
	}

	public int hqlUpdate(int handle, String hql, Ret ret) {
		return hqlUpdate(handle, hql, null, ret);
	}

	/** 返回更新的行数，失败时为 0 */
	public int hqlUpdate(int handle, String hql, HqlParameters p, Ret ret) {
		Integer rows = BweClientApi.call(log, () -> ps.hqlUpdate(handle, hql, p), ret);
		return rows == null ? 0 : rows;
	}

	public void updatePo(int handle, PoUpdateAction act, Object po, Ret ret) {
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(act, po);
		BweClientApi.call(log, () -> ps.updatePojos(handle, q), ret);
	}

	/** 在一个事务中对集合的每个对象执行 act */
	public void updatePoCollection(int handle, PoUpdateAction act, Collection<?> pos, Ret ret) {
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(act, pos);
		BweClientApi.call(log, () -> ps.updatePojos(handle, q), ret);
	}

	/** 用临时句柄在库 alias 上对 po 执行 act */
	public void saveEx(String alias, Object po, PoUpdateAction act, Ret ret) {
		int handle = getHandle(alias, ret);
		if (handle > 0) {
			updatePo(handle, act, po, ret);
			freeHandle(handle, new Ret());
		}
	}

	/** 返回生成器名，失败时为 null；见 I_PersistRemote.requestSerialGenerator */
	public String requestSerialGenerator(int handle, String className, String fieldName, HqlFieldValuePairList pairs,
			int step, Ret ret) {
		return BweClientApi.call(log, () -> ps.requestSerialGenerator(handle, className, fieldName, pairs, step), ret);
	}

	/** 失败时返回 -1 */
	public int getNextSerial(int handle, String shandle, Ret ret) {
		Integer serial = BweClientApi.call(log, () -> ps.getNextSerial(handle, shandle), ret);
		return serial == null ? -1 : serial;
	}

	/** 句柄所在库的会话，释放句柄时关闭；只在挂接本进程的工作空间时可用 */
	public Session getSession(int handle, Ret ret) {
		return ((PersistWorkSpace_embeded) ps).getSession(handle, ret);
	}
}
