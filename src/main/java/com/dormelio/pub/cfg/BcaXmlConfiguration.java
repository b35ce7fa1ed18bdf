package com.dormelio.pub.cfg;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.w3c.dom.Document;

/**
 * 程序配置文件的基类：commons-configuration 的 XML 配置，文件在 config/ 下（名字带路径时按原样）。
 * 带缺省值的 getString/getInt/getBoolean/getFloat 在键不存在时把缺省值记入配置，writeFile 时一并写出；
 * 文件不存在时 loadConfig 取各项缺省值后抛出 ConfigurationException，由调用者写出初始配置（writeInitialConfig）。
 * 值中的逗号不拆成列表。
 */
public abstract class BcaXmlConfiguration extends XMLConfiguration {
	protected static final Log log = LogFactory.getLog();

	/** 主循环显示运行信息的掩码，BasicSettings.runningTipsMask */
	public int runningTipsMask = 0;

	/** 文件名由类名得出：DemoConfig 为 config/demo-config.xml */
	public BcaXmlConfiguration() {
		setDelimiterParsingDisabled(true);
		setFile(new File("config", getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase() + ".xml"));
	}

	/** 只定下文件，由 loadConfig（或 load）读入 */
	public BcaXmlConfiguration(String fileName) {
		setDelimiterParsingDisabled(true);
		boolean hasPath = fileName.contains("/") || fileName.contains("\\");
		setFile(hasPath ? new File(fileName) : new File("config", fileName));
	}

	/** 子类在此读取各项配置 */
	protected abstract boolean loadConfigEx();

	/** 写文件前把运行中改动的值放回配置 */
	protected abstract void prepareSave();

	/** 重新读入文件（先清空，文件不存在时为空配置） */
	@Override
	public void load() throws ConfigurationException {
		clear();
		if (getFile().exists())
			super.load();
	}

	/** 读入文件并调用 loadConfigEx；文件不存在时各项取缺省值，再抛出 ConfigurationException */
	public boolean loadConfig() throws ConfigurationException {
		boolean exists = getFile().exists();
		load();
		runningTipsMask = getInt("BasicSettings.runningTipsMask", runningTipsMask);
		boolean ret = loadConfigEx();
		if (!exists)
			throw new ConfigurationException("Cannot locate configuration source " + getFile());
		return ret;
	}

	public boolean reloadConfig() {
		try {
			return loadConfig();
		} catch (ConfigurationException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return false;
		}
	}

	public void writeFile() {
		prepareSave();
		try {
			save();
		} catch (ConfigurationException ex) {
			log.error("writeFile(%s) error: %s", getFile(), ex.toString());
		}
	}

	/** 去掉读入时留下的空白文本，写出时按缩进重新排版，反复读写文件不变 */
	@Override
	protected Document createDocument() throws ConfigurationException {
		Document doc = super.createDocument();
		removeBlankText(doc.getDocumentElement());
		return doc;
	}

	private static void removeBlankText(org.w3c.dom.Node node) {
		for (org.w3c.dom.Node n = node.getFirstChild(), next; n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
				node.removeChild(n);
			else
				removeBlankText(n);
		}
	}

	public void writeInitialConfig() {
		writeFile();
	}

	public void saveProperty(String key, Object value) {
		setProperty(key, value);
	}

	/** 读取 group 下的各项到 bean 的同名属性；缺少的项取 bean 的现值 */
	protected void loadConfigGroup(String group, Object bean, String... props) {
		for (String p : props) {
			try {
				BeanUtils.setProperty(bean, p, getString(group + "." + p, BeanUtils.getProperty(bean, p)));
			} catch (Exception ex) {
				log.error("loadConfigGroup(%s.%s) error: %s", group, p, ex.toString());
			}
		}
	}

	/** cfg 下一层的名字中与通配符 pattern（如 "*"）相符的 */
	public List<String> getChildrenList(Configuration cfg, String pattern) {
		String regx = pattern.replace(".", "\\.").replace("*", ".*").replace("?", ".");
		Set<String> names = new LinkedHashSet<String>();
		for (Iterator<String> it = cfg.getKeys(); it.hasNext();) {
			String name = it.next().split("\\.")[0];
			if (name.matches(regx))
				names.add(name);
		}
		return new ArrayList<String>(names);
	}

	@Override
	public String getString(String key, String defaultValue) {
		putDefault(key, defaultValue);
		return super.getString(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		putDefault(key, defaultValue);
		return super.getInt(key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		putDefault(key, defaultValue);
		return super.getBoolean(key, defaultValue);
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		putDefault(key, defaultValue);
		return super.getFloat(key, defaultValue);
	}

	private void putDefault(String key, Object defaultValue) {
		if (defaultValue != null && !containsKey(key))
			setProperty(key, defaultValue);
	}
}
