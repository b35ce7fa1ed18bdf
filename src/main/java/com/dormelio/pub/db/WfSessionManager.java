package com.dormelio.pub.db;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.connection.ConnectionProvider;

/**
 * 一个库（别名）的 Hibernate 会话工厂。按连接参数（hibernate.*）打开，映射登记的持久类（类旁的 X.hbm.xml），
 * 登记新的持久类时重建会话工厂；表由映射建立（hibernate.hbm2ddl.auto=update），只用纯 SQL 访问的表由类路径上的
 * /schema/别名.sql 建立。
 * 连接取自本库的 c3p0 连接池，重建会话工厂时连接池不变。各查询和更新在自己的会话和事务中执行，结果在 ret 中。
 */
public class WfSessionManager {
	static final Log log = LogFactory.getLog();
	private static final Map<String, WfSessionManager> managers = new ConcurrentHashMap<String, WfSessionManager>();
	/** 连接池名的前缀，以免与别的 C3p0_onBca 池同名 */
	private static final String POOL_PREFIX = "hibernate:";

	private final String alias;
	private final Set<String> poClasses = new LinkedHashSet<String>();
	private Properties args;
	private volatile SessionFactory sessionFactory;

	private WfSessionManager(String alias) {
		this.alias = alias;
	}

	/** 别名为 alias 的会话管理器，第一次取时创建（未打开） */
	public static WfSessionManager getWfSessionManager(String alias) {
		return managers.computeIfAbsent(alias, WfSessionManager::new);
	}

	public static boolean isSessionManagerOpened(String alias) {
		WfSessionManager sm = managers.get(alias);
		return sm != null && sm.sessionFactory != null;
	}

	/** 库 alias 的缺省参数文件 */
	public static String getArgsFileName(String alias) {
		return "./config/" + alias + "-hibernate.properties";
	}

	/**
	 * 读取库 alias 的参数文件；文件不存在时先写入缺省参数：本机 H2 文件库 ./data/别名（Oracle 兼容模式，
	 * 多个进程可同时打开）、H2Dialect、hbm2ddl.auto=update 和 c3p0 连接池。读取失败时返回 null，原因在 errInfo 中。
	 */
	public static Properties loadHibernateArgs(String alias, String fileName, StringBuffer errInfo) {
		if (!new File(fileName).exists()) {
			Properties p = new Properties();
			p.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
			p.setProperty("hibernate.connection.url", "jdbc:h2:./data/" + alias + ";MODE=Oracle;AUTO_SERVER=TRUE");
			p.setProperty("hibernate.connection.username", "sa");
			p.setProperty("hibernate.connection.password", "");
			p.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
			p.setProperty("hibernate.hbm2ddl.auto", "update");
			p.setProperty("hibernate.c3p0.min_size", "1");
			p.setProperty("hibernate.c3p0.max_size", "10");
			p.setProperty("hibernate.show_sql", "false");
			Filetool.savePropertiesToFile(p, fileName, alias + " hibernate settings");
			log.info("%s: default hibernate settings written to <%s>.", alias, fileName);
		}
		Ret ret = new Ret();
		Properties p = PropertyTool.loadPropertiesFromFile(fileName, ret);
		if (p == null) {
			errInfo.append(String.format("load <%s> failure: %s", fileName, ret.getInfoString()));
		}
		return p;
	}

	/** 按参数 args 打开；已打开时什么也不做。失败时返回 false，原因在 errInfo 中 */
	public synchronized boolean openSessionFactory(Properties args, StringBuffer errInfo) {
		if (sessionFactory != null) {
			return true;
		}
		if (args == null) {
			errInfo.append(alias + ": no hibernate args.");
			return false;
		}
		C3p0_onBca.getC3p0(POOL_PREFIX + alias).loadByHibernateArgs(args);
		this.args = args;
		return build(errInfo) && runSchemaFile(errInfo);
	}

	/** 执行类路径上的 /schema/别名.sql（只用纯 SQL 访问的表），语句以 ";" 分隔；没有该文件时什么也不做 */
	private boolean runSchemaFile(StringBuffer errInfo) {
		InputStream in = WfSessionManager.class.getResourceAsStream("/schema/" + alias + ".sql");
		if (in == null) {
			return true;
		}
		try (InputStream is = in;
				Connection c = C3p0_onBca.getC3p0(POOL_PREFIX + alias).getDataSource().getConnection();
				Statement st = c.createStatement()) {
			for (String sql : new String(is.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			return true;
		} catch (Exception ex) {
			log.error(String.format("%s: schema file failure: %s", alias, ex), ex);
			errInfo.append(String.format("%s: schema file: %s", alias, ex));
			return false;
		}
	}

	/**
	 * 登记持久类；有新类且已打开时重建会话工厂。新类的映射有错时不登记它们，返回 false，原因在 errInfo 中。
	 */
	public synchronized boolean checkPoClassLoaded(String[] classNames, StringBuffer errInfo) {
		List<String> added = new ArrayList<String>();
		for (String c : classNames) {
			if (poClasses.add(c)) {
				added.add(c);
			}
		}
		if (added.isEmpty() || sessionFactory == null || build(errInfo)) {
			return true;
		}
		poClasses.removeAll(added);
		return false;
	}

	private boolean build(StringBuffer errInfo) {
		try {
			Configuration cfg = new Configuration().addProperties(args);
			cfg.setProperty(Environment.CONNECTION_PROVIDER, PoolProvider.class.getName());
			cfg.setProperty(PoolProvider.POOL_KEY, POOL_PREFIX + alias);
			for (String c : poClasses) {
				cfg.addClass(Class.forName(c));
			}
			SessionFactory old = sessionFactory;
			sessionFactory = cfg.buildSessionFactory();
			if (old != null) {
				old.close();
			}
			log.info("%s: session factory ready, %d po classes, <%s>.", alias, poClasses.size(),
					args.getProperty("hibernate.connection.url"));
			return true;
		} catch (Throwable ex) {
			log.error(String.format("%s: build session factory failure: %s", alias, ex), ex);
			errInfo.append(String.format("%s: %s", alias, ex));
			return false;
		}
	}

	/** 新会话，由调用者关闭；未打开时返回 null，原因在 errInfo 中 */
	public Session getSession(StringBuffer errInfo) {
		SessionFactory sf = sessionFactory;
		if (sf == null) {
			errInfo.append(alias + ": session manager not opened.");
			return null;
		}
		return sf.openSession();
	}

	/**
	 * 查询；maxRows 小于0时不限制条数。失败时返回 null。
	 * H2 的 Oracle 兼容模式不接受 H2Dialect 为 setMaxResults 生成的 limit，所以限制条数时用游标取前 maxRows 行。
	 */
	public List hqlQuery(String hql, HqlParameters p, int maxRows, Ret ret) {
		return call(hql, ret, s -> {
			Query q = HqlParameters.bind(s.createQuery(hql), p);
			if (maxRows < 0) {
				return q.list();
			}
			List<Object> list = new ArrayList<Object>();
			ScrollableResults sr = q.scroll(ScrollMode.FORWARD_ONLY);
			while (list.size() < maxRows && sr.next()) {
				Object[] row = sr.get();
				list.add(row.length == 1 ? row[0] : row);
			}
			sr.close();
			return list;
		});
	}

	/** 结果的第一行（有序查询取最前一行）；没有结果或失败时返回 null */
	public Object hqlQuery_uniqueResult(String hql, HqlParameters p, Ret ret) {
		List list = hqlQuery(hql, p, 1, ret);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** HQL 更新，返回更新的行数；失败时返回 0 */
	public int hqlUpdate(String hql, HqlParameters p, Ret ret) {
		Integer rows = call(hql, ret, s -> HqlParameters.bind(s.createQuery(hql), p).executeUpdate());
		return rows == null ? 0 : rows;
	}

	/** 在一个事务中执行 q 的各项，返回影响的行数；失败时全部回滚，返回 0 */
	public int updatePojos(PoUpdateQueue q, Ret ret) {
		Integer rows = call("updatePojos", ret, s -> q.execute(s));
		return rows == null ? 0 : rows;
	}

	private <T> T call(String what, Ret ret, Function<Session, T> f) {
		SessionFactory sf = sessionFactory;
		if (sf == null) {
			ret.setFailure("%s: session manager not opened.", alias);
			return null;
		}
		Session s = sf.openSession();
		Transaction tx = null;
		try {
			tx = s.beginTransaction();
			T t = f.apply(s);
			tx.commit();
			ret.setSuccess("");
			return t;
		} catch (Exception ex) {
			Htool.rollback(tx);
			log.error(String.format("%s: %s: %s", alias, what, ex), ex);
			ret.setFailure("%s: %s", what, ex);
			return null;
		} finally {
			s.close();
		}
	}

	/** Hibernate 的连接提供者：连接取自库的 c3p0 连接池（池名在参数 POOL_KEY 中） */
	public static class PoolProvider implements ConnectionProvider {
		static final String POOL_KEY = "bca.c3p0.pool";
		private C3p0_onBca pool;

		@Override
		public void configure(Properties props) {
			pool = C3p0_onBca.getC3p0(props.getProperty(POOL_KEY));
		}

		@Override
		public Connection getConnection() throws SQLException {
			return pool.getDataSource().getConnection();
		}

		@Override
		public void closeConnection(Connection c) throws SQLException {
			c.close();
		}

		/** 连接池由各会话工厂共用，不在这里关闭 */
		@Override
		public void close() {
		}

		@Override
		public boolean supportsAggressiveRelease() {
			return false;
		}
	}
}
