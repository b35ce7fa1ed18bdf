package com.dormelio.bwe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 引擎进程的管理对象：引擎启动时建立（其它进程中为 null），其中 localDeployContainer 记着各主机上已登记的代理。
 */
public class EngineManager {
	private static EngineManager inst;

	public final LocalDeployContainer localDeployContainer = new LocalDeployContainer();

	/** 引擎进程中的管理对象；不在引擎进程中时为 null */
	public static EngineManager getEngineManager() {
		return inst;
	}

	/** 由引擎在启动时调用 */
	public static synchronized EngineManager createEngineManager() {
		if (inst == null) inst = new EngineManager();
		return inst;
	}

	/** 代理的部署：代理名 -> 所在主机的IP */
	public static class LocalDeployContainer {
		private final Map<String, String> agentHosts = new ConcurrentHashMap<String, String>();

		public void regAgent(String agentName, String hostIp) {
			agentHosts.put(agentName, hostIp);
		}

		public void unregAgent(String agentName) {
			agentHosts.remove(agentName);
		}

		/** 主机 hostIp 上类型为 agentType（代理名以它开头）的代理名；没有时为 null */
		public String getAgentID(String hostIp, String agentType) {
			for (Map.Entry<String, String> e : agentHosts.entrySet()) {
				if (e.getValue().equals(hostIp) && e.getKey().startsWith(agentType)) return e.getKey();
			}
			return null;
		}
	}
}
