package com.dormelio.pub.db;

import com.dormelio.service.meta.hibernate.HibDataConnect;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据连接的 JDBC 访问：连接来自按该连接参数建立的 c3p0 连接池（池名为连接的别名），每个别名一个。
 */
public class BcaDAO_c3p0 {
	private static final Map<String, BcaDAO_c3p0> daos = new ConcurrentHashMap<String, BcaDAO_c3p0>();
	private final C3p0_onBca c3p0;

	private BcaDAO_c3p0(HibDataConnect hdc) {
		c3p0 = C3p0_onBca.getC3p0(hdc.getAlias());
		c3p0.loadByHibernateArgs(hdc.getArgValues());
	}

	/** 数据连接 hdc 的访问对象；hdc 为 null 时返回 null */
	public static BcaDAO_c3p0 getDao(HibDataConnect hdc) {
		return hdc == null ? null : daos.computeIfAbsent(hdc.getAlias(), a -> new BcaDAO_c3p0(hdc));
	}

	/** 最多等待 timeoutMs 毫秒取一个不自动提交的连接；取不到时返回 null */
	public Connection getConnection(int timeoutMs) {
		((ComboPooledDataSource) c3p0.getDataSource()).setCheckoutTimeout(timeoutMs);
		return c3p0.getConnection();
	}
}
