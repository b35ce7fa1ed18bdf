package com.dormelio.service.ps;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_PersistRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.HqlFieldValuePairList;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.Session;

/**
 * 嵌入式持久化工作空间：按别名打开的库（WfSessionManager）和客户端申请的句柄，各操作经句柄找到库。
 * 本进程的 PersistClientApi 直接挂接它（Wftool.getEmbededPersistClientApi()）；它也是远程对象，可绑定供别的进程使用。
 */
public class PersistWorkSpace_embeded extends WfUnicastRemoteObject implements I_PersistRemote {
	private static final long serialVersionUID = 1L;

	private final AtomicInteger handlePointer = new AtomicInteger(0);
	/** 句柄 -> 库别名 */
	private final Map<Integer, String> handles = new ConcurrentHashMap<Integer, String>();
	/** 句柄 -> 经 getSession 取出的会话，释放句柄时关闭 */
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	/** 生成器名 -> {当前序号, 步长} */
	private final Map<String, long[]> serials = new ConcurrentHashMap<String, long[]>();

	public PersistWorkSpace_embeded() throws RemoteException {
		super("embeded-persist");
	}

	/** 按参数文件 fileName 打开库 alias（文件不存在时写入缺省参数）；已打开时什么也不做 */
	public boolean openSessionManager(String alias, String fileName) {
		StringBuffer errInfo = new StringBuffer();
		boolean b = WfSessionManager.getWfSessionManager(alias)
				.openSessionFactory(WfSessionManager.loadHibernateArgs(alias, fileName, errInfo), errInfo);
		if (!b) {
			log.error("openSessionManager(%s, %s) failure: %s", alias, fileName, errInfo);
		}
		return b;
	}

	/** 句柄所在库的新会话，释放句柄时关闭；只用于本进程 */
	public Session getSession(int handle, Ret ret) {
		WfSessionManager sm = getManager(handle, ret);
		if (sm == null) {
			return null;
		}
		StringBuffer errInfo = new StringBuffer();
		Session s = sm.getSession(errInfo);
		if (s == null) {
			ret.setFailure(errInfo.toString());
		} else {
			sessions.put(handle, s);
			ret.setSuccess("");
		}
		return s;
	}

	private WfSessionManager getManager(int handle, Ret ret) {
		String alias = handles.get(handle);
		if (alias == null) {
			ret.setFailure("persist handle %d not found.", handle);
			return null;
		}
		return WfSessionManager.getWfSessionManager(alias);
	}

	@Override
	public SRDU getHandle(String alias) {
		if (!WfSessionManager.isSessionManagerOpened(alias)
				&& !openSessionManager(alias, WfSessionManager.getArgsFileName(alias))) {
			return SRDU.getFailureRDU("persist store <%s> cannot be opened.", alias);
		}
		int handle = handlePointer.incrementAndGet();
		handles.put(handle, alias);
		return SRDU.getSuccessRDU(handle);
	}

	@Override
	public SRDU freeHandle(int handle) {
		Session s = sessions.remove(handle);
		if (s != null) {
			s.close();
		}
		return SRDU.getRDU(handles.remove(handle) != null);
	}

	@Override
	public SRDU checkPoClassLoaded(int handle, String[] classNames) {
		SRDU rdu = new SRDU();
		WfSessionManager sm = getManager(handle, rdu);
		StringBuffer errInfo = new StringBuffer();
		if (sm != null && !sm.checkPoClassLoaded(classNames, errInfo)) {
			rdu.setFailure(errInfo.toString());
		}
		return rdu;
	}

	@Override
	public SRDU hqlQuery(int handle, String hql, HqlParameters p, int maxRows) {
		SRDU rdu = new SRDU();
		WfSessionManager sm = getManager(handle, rdu);
		if (sm != null) {
			rdu.setRetObject(sm.hqlQuery(hql, p, maxRows, rdu));
		}
		return rdu;
	}

	@Override
	public SRDU hqlQuery_uniqueResult(int handle, String hql, HqlParameters p) {
		SRDU rdu = new SRDU();
		WfSessionManager sm = getManager(handle, rdu);
		if (sm != null) {
			rdu.setRetObject(sm.hqlQuery_uniqueResult(hql, p, rdu));
		}
		return rdu;
	}

	@Override
	public SRDU hqlUpdate(int handle, String hql, HqlParameters p) {
		SRDU rdu = new SRDU();
		WfSessionManager sm = getManager(handle, rdu);
		rdu.setRetObject(sm == null ? 0 : sm.hqlUpdate(hql, p, rdu));
		return rdu;
	}

	@Override
	public SRDU updatePojos(int handle, PoUpdateQueue q) {
		SRDU rdu = new SRDU();
		WfSessionManager sm = getManager(handle, rdu);
		rdu.setRetObject(sm == null ? 0 : sm.updatePojos(q, rdu));
		return rdu;
	}

	@Override
	public SRDU requestSerialGenerator(int handle, String className, String fieldName, HqlFieldValuePairList pairs,
			int step) {
		String shandle = String.format("%s:%s.%s%s+%d", handles.get(handle), className, fieldName, pairs, step);
		if (serials.containsKey(shandle)) {
			return SRDU.getSuccessRDU((Object) shandle);
		}
		StringBuilder hql = new StringBuilder(String.format("select max(t.%s) from %s t", fieldName, className));
		HqlParameters p = new HqlParameters();
		String sep = " where t.";
		for (Map.Entry<String, Object> e : pairs.entrySet()) {
			hql.append(sep).append(e.getKey()).append("=?");
			p.addParameter(null, e.getValue());
			sep = " and t.";
		}
		SRDU rdu = hqlQuery_uniqueResult(handle, hql.toString(), p);
		if (rdu.isRetSuccess()) {
			Number max = (Number) rdu.getRetObject();
			serials.putIfAbsent(shandle, new long[] { max == null ? 0 : max.longValue(), step });
			rdu.setRetObject(shandle);
		}
		return rdu;
	}

	@Override
	public SRDU getNextSerial(int handle, String shandle) {
		long[] g = serials.get(shandle);
		if (g == null) {
			return SRDU.getFailureRDU("serial generator <%s> not found.", shandle);
		}
		synchronized (g) {
			g[0] += g[1];
			return SRDU.getSuccessRDU((int) g[0]);
		}
	}

	@Override
	public SRDU getProcessKeyDesc() {
		return SRDU.getSuccessRDU(String.format("persist handles:%d, sessions:%d, serial generators:%d", handles.size(),
				sessions.size(), serials.size()));
	}
}
