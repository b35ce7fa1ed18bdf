package com.dormelio.agent;

import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务日志解析器的登记：每个活动类登记一次它的日志bean类、bean所在包（jaxb）和查看页面类，得到解析器号。
 */
public class BlogTool {
	static final Log log = LogFactory.getLog();
	private final AtomicInteger parserIdPointer = new AtomicInteger(0);
	/** 节点的活动类名 -> 解析器号 */
	private final Map<String, Integer> parserIds = new ConcurrentHashMap<String, Integer>();

	public void regLogBeanParser(NInfo ninfo, final String beanClassName, final String beanPackage, final String viewClassName) {
		final String actClass = getActivityClass(ninfo);
		parserIds.computeIfAbsent(actClass, k -> {
			int id = parserIdPointer.incrementAndGet();
			log.info("blog parser %d: act=%s, bean=%s, package=%s, view=%s", id, actClass, beanClassName, beanPackage, viewClassName);
			return id;
		});
	}

	/** 未登记时返回 0 */
	public int getLogParserId(NInfo ninfo) {
		Integer id = parserIds.get(getActivityClass(ninfo));
		return id == null ? 0 : id;
	}

	private static String getActivityClass(NInfo ninfo) {
		return String.valueOf(ninfo.getObjMap().get(AbstractAgentWorkspace.OK_ActivityClass));
	}
}
