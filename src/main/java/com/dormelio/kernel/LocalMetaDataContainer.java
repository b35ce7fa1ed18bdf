package com.dormelio.kernel;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.service.meta.hibernate.HibDataConnect;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本进程的元数据容器：数据连接按别名取自 config/别名-hibernate.properties（文件不存在时写入缺省参数），取过的缓存在容器中。
 */
public class LocalMetaDataContainer {
	private static final LocalMetaDataContainer inst = new LocalMetaDataContainer();
	private final Map<String, HibDataConnect> hdcs = new ConcurrentHashMap<String, HibDataConnect>();

	public static LocalMetaDataContainer getLocalMetaDataContainer() {
		return inst;
	}

	/** 数据连接都在本地配置中，容器总是就绪 */
	public boolean checkReady(StringBuffer errInfo) {
		return true;
	}

	/** 数据连接 alias 的参数能否读到 */
	public boolean checkHdcArgLoading(String alias) {
		return getHibDataConnect(alias, true, new Ret()) != null;
	}

	/** 数据连接 alias；loadArgs 时同时读取其参数，读不到时返回 null，原因在 ret 中 */
	public HibDataConnect getHibDataConnect(String alias, boolean loadArgs, Ret ret) {
		HibDataConnect hdc = hdcs.computeIfAbsent(alias, HibDataConnect::new);
		StringBuffer errInfo = new StringBuffer();
		if (loadArgs && getHibDataConnectArgValues(hdc, true, errInfo) == null) {
			ret.setFailure(errInfo.toString());
			return null;
		}
		return hdc;
	}

	/** 数据连接的参数，未读过时读取，cache 时存入连接；读不到时返回 null，原因在 errInfo 中 */
	public Properties getHibDataConnectArgValues(HibDataConnect hdc, boolean cache, StringBuffer errInfo) {
		if (hdc.getArgValues() != null) {
			return hdc.getArgValues();
		}
		String alias = hdc.getAlias();
		Properties p = WfSessionManager.loadHibernateArgs(alias, WfSessionManager.getArgsFileName(alias), errInfo);
		if (cache) {
			hdc.setArgValues(p);
		}
		return p;
	}
}
