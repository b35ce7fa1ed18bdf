package com.dormelio.service.meta.hibernate;

import com.dormelio.pub.db.WfSessionManager;

import java.util.Properties;

/**
 * 一个数据连接：库别名和它的 Hibernate 连接参数（LocalMetaDataContainer 从 config/别名-hibernate.properties 读取）。
 */
public class HibDataConnect {
	private final String alias;
	private Properties argValues;

	public HibDataConnect(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public Properties getArgValues() {
		return argValues;
	}

	public void setArgValues(Properties argValues) {
		this.argValues = argValues;
	}

	/** 本连接的会话管理器，未打开时按连接参数打开；失败时返回 null，原因在 errInfo 中 */
	public WfSessionManager getMySessionFactory(StringBuffer errInfo) {
		WfSessionManager sm = WfSessionManager.getWfSessionManager(alias);
		return sm.openSessionFactory(argValues, errInfo) ? sm : null;
	}
}
