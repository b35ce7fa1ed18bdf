package com.dormelio.pub.db;

import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 按名字共享的 c3p0 JDBC 连接池。参数为 c3p0 属性（键为 "c3p0." 加连接池的属性名，如 c3p0.jdbcUrl、c3p0.user），
 * 或 Hibernate 的连接参数（hibernate.connection.*、hibernate.c3p0.*）。getConnection() 取得的连接不自动提交。
 */
public class C3p0_onBca {
	static final Log log = LogFactory.getLog();
	private static final Map<String, C3p0_onBca> pools = new ConcurrentHashMap<String, C3p0_onBca>();
	/** Hibernate 的参数名与对应的 c3p0 属性名 */
	private static final String[][] HIBERNATE_ARGS = {
			{ "hibernate.connection.driver_class", "driverClass" }, { "hibernate.connection.url", "jdbcUrl" },
			{ "hibernate.connection.username", "user" }, { "hibernate.connection.password", "password" },
			{ "hibernate.c3p0.min_size", "minPoolSize" }, { "hibernate.c3p0.max_size", "maxPoolSize" },
			{ "hibernate.c3p0.timeout", "maxIdleTime" }, { "hibernate.c3p0.max_statements", "maxStatements" },
			{ "hibernate.c3p0.acquire_increment", "acquireIncrement" },
			{ "hibernate.c3p0.idle_test_period", "idleConnectionTestPeriod" } };

	private final String alias;
	private final ComboPooledDataSource ds = new ComboPooledDataSource();

	private C3p0_onBca(String alias) {
		this.alias = alias;
	}

	/** 名为 alias 的连接池，第一次取时创建（未设参数） */
	public static C3p0_onBca getC3p0(String alias) {
		return pools.computeIfAbsent(alias, C3p0_onBca::new);
	}

	/** 按 c3p0 属性设置连接池 */
	public void load(Properties p) {
		PropertyTool.parsePropertiesAndFillBean(p, ds, "c3p0.");
		log.info("c3p0 pool <%s>: %s, user %s, maxPoolSize %d", alias, ds.getJdbcUrl(), ds.getUser(), ds.getMaxPoolSize());
	}

	/** 按 c3p0 属性文件设置连接池 */
	public void load(String fileName) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			p.load(in);
		}
		load(p);
	}

	/** 按 Hibernate 的连接参数设置连接池 */
	public void loadByHibernateArgs(Properties args) {
		Properties p = new Properties();
		for (String[] a : HIBERNATE_ARGS) {
			if (args.getProperty(a[0]) != null) {
				p.setProperty("c3p0." + a[1], args.getProperty(a[0]));
			}
		}
		load(p);
	}

	public DataSource getDataSource() {
		return ds;
	}

	/** 取一个不自动提交的连接；失败时返回 null 并记日志 */
	public Connection getConnection() {
		try {
			Connection c = ds.getConnection();
			c.setAutoCommit(false);
			return c;
		} catch (Exception ex) {
			log.error(String.format("c3p0 pool <%s> getConnection failure: %s", alias, ex), ex);
			return null;
		}
	}
}
