package com.dormelio.pub.db;

import java.io.Serializable;

import org.hibernate.Session;

/**
 * 带位置参数的 HQL 更新语句，可作为 PoUpdateAction.ParaBindedHql 与其它更新放在同一个 PoUpdateQueue 中。
 */
public class ParaBindedHql implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String hql;
	/** 为 null 时没有参数 */
	private final HqlParameters parameters;

	public ParaBindedHql(String hql, HqlParameters parameters) {
		this.hql = hql;
		this.parameters = parameters;
	}

	/** 在会话 s 中执行，返回更新的行数 */
	public int executeUpdate(Session s) {
		return HqlParameters.bind(s.createQuery(hql), parameters).executeUpdate();
	}

	@Override
	public String toString() {
		return hql;
	}
}
