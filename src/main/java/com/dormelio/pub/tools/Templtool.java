package com.dormelio.pub.tools;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.RuntimeInstance;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * Velocity模版工具：以map中的变量展开模版文本，如 "*8${tel}" 在 tel=1001 时得 "*81001"。
 * 出错时记日志、把错误信息追加到errInfo并返回null。
 */
public class Templtool {
	static final Log log = LogFactory.getLog();
	private static RuntimeInstance velocity;

	private static synchronized RuntimeInstance getVelocity() {
		if (velocity == null) {
			RuntimeInstance ri = new RuntimeInstance();
			// 使用已有的log4j配置，不另写velocity.log
			ri.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, "org.apache.velocity.runtime.log.Log4JLogChute");
			ri.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity");
			ri.init();
			velocity = ri;
		}
		return velocity;
	}

	public static String createCodeByTemplate(String templ, Map<String, Object> env, StringBuffer errInfo) {
		try {
			StringWriter w = new StringWriter();
			getVelocity().evaluate(new VelocityContext(env), w, "Templtool", templ);
			return w.toString();
		} catch (Exception ex) {
			errInfo.append(ex.toString());
			log.error(String.format("createCodeByTemplate(%s) error: %s", templ, ex.toString()), ex);
			return null;
		}
	}

	/** 预先解析模版文本，供多次展开 */
	public static Template createVelocityTemplate(String templ, StringBuffer errInfo) {
		try {
			RuntimeInstance ri = getVelocity();
			Template t = new Template();
			t.setRuntimeServices(ri);
			t.setName("Templtool");
			t.setData(ri.parse(new StringReader(templ), "Templtool"));
			t.initDocument();
			return t;
		} catch (Exception ex) {
			errInfo.append(ex.toString());
			log.error(String.format("createVelocityTemplate(%s) error: %s", templ, ex.toString()), ex);
			return null;
		}
	}

	public static String createCodeByTemplate(Template templ, Map<String, Object> env, StringBuffer errInfo) {
		try {
			StringWriter w = new StringWriter();
			templ.merge(new VelocityContext(env), w);
			return w.toString();
		} catch (Exception ex) {
			errInfo.append(ex.toString());
			log.error(String.format("createCodeByTemplate error: %s", ex.toString()), ex);
			return null;
		}
	}
}
