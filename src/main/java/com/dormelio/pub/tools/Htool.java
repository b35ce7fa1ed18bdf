package com.dormelio.pub.tools;

import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Hibernate 和 JDBC 的小工具：在调用者的会话中批量更新持久对象，JDBC 对象的关闭、提交和回滚（参数为 null 时什么也不做），
 * 以及平台库 "bca" 的会话管理器。
 */
public class Htool {
	static final Log log = LogFactory.getLog();

	/** 平台库 "bca"，未打开时按 config/bca-hibernate.properties 打开；失败时返回 null，原因在 errInfo 中 */
	public static WfSessionManager getBcaSessionManager(StringBuffer errInfo) {
		WfSessionManager sm = WfSessionManager.getWfSessionManager("bca");
		return sm.openSessionFactory(WfSessionManager.loadHibernateArgs("bca", WfSessionManager.getArgsFileName("bca"), errInfo),
				errInfo) ? sm : null;
	}

	/**
	 * 在会话 session 中用一个事务对 pojos 的每个对象执行 act；失败时全部回滚，返回 false，原因追加到 errInfo。
	 * 结束后清空会话，会话由调用者关闭。
	 */
	public static boolean updatePersistObjects(Session session, PoUpdateAction act, Collection<?> pojos, StringBuffer errInfo) {
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(act, pojos);
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			q.execute(session);
			tx.commit();
			return true;
		} catch (Exception ex) {
			rollback(tx);
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			errInfo.append(ex.toString());
			return false;
		} finally {
			session.clear();
		}
	}

	/** 回滚仍在进行的事务；回滚出错只记日志 */
	public static void rollback(Transaction tx) {
		try {
			if (tx != null && tx.isActive()) {
				tx.rollback();
			}
		} catch (Exception ex) {
			log.error("rollback failure: %s", ex.toString());
		}
	}

	public static void commit(Connection c, StringBuffer errInfo) {
		try {
			if (c != null) {
				c.commit();
			}
		} catch (Exception ex) {
			errInfo.append("commit: ").append(ex);
			log.error("commit failure: %s", ex.toString());
		}
	}

	public static void rollback(Connection c, StringBuffer errInfo) {
		try {
			if (c != null) {
				c.rollback();
			}
		} catch (Exception ex) {
			errInfo.append("rollback: ").append(ex);
			log.error("rollback failure: %s", ex.toString());
		}
	}

	public static void closeResultset(ResultSet rs, StringBuffer errInfo) {
		close(rs, errInfo);
	}

	public static void closeStatement(Statement stmt, StringBuffer errInfo) {
		close(stmt, errInfo);
	}

	public static void closePreparedStatement(Statement stmt, StringBuffer errInfo) {
		close(stmt, errInfo);
	}

	/** 关闭连接（连接池的连接即还回池中） */
	public static void closeConnection(Connection c) {
		close(c, new StringBuffer());
	}

	private static void close(AutoCloseable c, StringBuffer errInfo) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			errInfo.append("close: ").append(ex);
			log.error("close %s failure: %s", c.getClass().getSimpleName(), ex.toString());
		}
	}
}
