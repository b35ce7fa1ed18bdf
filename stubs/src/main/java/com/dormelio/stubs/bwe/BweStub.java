package com.dormelio.stubs.bwe;

import com.dormelio.bwe.EngineManager;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.rmi.Naming;

/**
 * 工作流引擎(bwe)和平台基础服务(base)的替身程序，代替真正的引擎和 base：
 * 在 127.0.0.1:1099（地址键 "bca-bwe"、"bca-base"）上没有注册表时建立一个，绑定引擎 "bwe" 和 base "wfbase"，
 * 接受代理的登记和通知处理者，运行流程目录中的流程文件（见 FlowStore）；并像 base 一样提供平台的持久化服务 "ps"
 * （地址键 "bca-ps"，项目自己的 PersistWorkSpace_embeded）。进程被 kill 时结束。
 * 用法：BweStub [流程目录，缺省 flows]
 */
public class BweStub {
	static final Log log = LogFactory.getLog();
	/** 导出的远程对象，留住引用 */
	static BweEngine engine;
	static WfBaseStub base;

	public static void main(String[] args) throws Exception {
		FlowStore store = new FlowStore(new File(args.length > 0 ? args[0] : "flows"));
		EngineManager.createEngineManager();
		Nettool.initSocketFactory();

		String url = PubConfig.getConfig().getActiveServerHost("bca-bwe");
		Nettool.getRmiRegistry(url);
		engine = new BweEngine(url + "/bwe", store);
		Naming.rebind(url + "/bwe", engine);

		String baseUrl = PubConfig.getConfig().getActiveServerHost("bca-base");
		Nettool.getRmiRegistry(baseUrl);
		base = new WfBaseStub(baseUrl + "/wfbase", store);
		Naming.rebind(baseUrl + "/wfbase", base);

		String psUrl = PubConfig.getConfig().getActiveServerHost("bca-ps");
		Nettool.getRmiRegistry(psUrl);
		Naming.rebind(psUrl + "/ps", Wftool.getPersistWorkSpace());
		log.info("bwe stand-in ready: %s/bwe, %s/wfbase, %s/ps, flows in <%s>.", url, baseUrl, psUrl, store.flowDir.getAbsolutePath());
	}
}
