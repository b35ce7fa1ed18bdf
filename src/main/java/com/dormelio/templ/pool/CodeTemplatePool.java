package com.dormelio.templ.pool;

import com.dormelio.pub.tools.Templtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个模板域的代码模板池。模板文本存放在 config/templates/域/模板/文本 （以编号取时，名字就是编号），
 * 用 Velocity 以 env 中的变量展开。每次 getPool 得到一个新池，读过的文本缓存在池中。
 */
public class CodeTemplatePool {
	static final Log log = LogFactory.getLog();
	public static final File templatesDir = new File("config", "templates");

	private final File domainDir;
	private final Map<String, String> contents = new ConcurrentHashMap<String, String>();

	private CodeTemplatePool(String domainName) {
		domainDir = new File(templatesDir, domainName);
	}

	public static CodeTemplatePool getPool(String domainName) {
		return new CodeTemplatePool(domainName);
	}

	/** 域不存在时为 null */
	public static CodeTemplatePool getPool(int domainId) {
		CodeTemplatePool pool = new CodeTemplatePool(String.valueOf(domainId));
		return pool.domainDir.isDirectory() ? pool : null;
	}

	/** 读入模板的全部文本 */
	public void checkTemplateChildrenLoading(int templateId) {
		File[] texts = new File(domainDir, String.valueOf(templateId)).listFiles();
		for (File f : texts == null ? new File[0] : texts)
			loadContent(String.valueOf(templateId), f.getName(), new StringBuffer());
	}

	public boolean checkContentExist(String templateName, String textName, boolean loadIfAbsent, StringBuffer errInfo) {
		return getContent(templateName, textName, loadIfAbsent, errInfo) != null;
	}

	/** 文本不存在或展开出错时返回 null，原因追加到 errInfo */
	public String makeSource(String templateName, String textName, Map<String, Object> env, boolean loadIfAbsent,
			StringBuffer errInfo) {
		String templ = getContent(templateName, textName, loadIfAbsent, errInfo);
		return templ == null ? null : Templtool.createCodeByTemplate(templ, env, errInfo);
	}

	public String makeSource(int templateId, int textId, Map<String, Object> env, boolean loadIfAbsent, boolean logSource,
			StringBuffer errInfo) {
		String source = makeSource(String.valueOf(templateId), String.valueOf(textId), env, loadIfAbsent, errInfo);
		if (logSource)
			log.debug("makeSource(%d,%d):\n%s", templateId, textId, source);
		return source;
	}

	private String getContent(String templateName, String textName, boolean loadIfAbsent, StringBuffer errInfo) {
		String content = contents.get(templateName + '/' + textName);
		if (content == null && loadIfAbsent)
			content = loadContent(templateName, textName, errInfo);
		if (content == null)
			errInfo.append(String.format("template <%s/%s> not found in domain <%s>.\n", templateName, textName,
					domainDir.getName()));
		return content;
	}

	private String loadContent(String templateName, String textName, StringBuffer errInfo) {
		File f = new File(new File(domainDir, templateName), textName);
		if (!f.isFile())
			return null;
		try {
			String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			contents.put(templateName + '/' + textName, content);
			return content;
		} catch (IOException ex) {
			log.error("loadContent(%s) error: %s", f, ex.toString());
			errInfo.append(ex.toString()).append('\n');
			return null;
		}
	}
}
