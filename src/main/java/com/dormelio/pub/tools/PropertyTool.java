package com.dormelio.pub.tools;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * Properties工具：带前缀的键与bean属性互相填充（如 "sip.userName" 对应 userName），
 * 属性与文本互转，以及分隔符文本的解析。
 */
public class PropertyTool {
	static final Log log = LogFactory.getLog();

	/** 把p中以prefix开头的键，去掉前缀后按属性名填入bean；bean没有的属性略过 */
	public static void parsePropertiesAndFillBean(Properties p, Object bean, String prefix) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				String s = p.getProperty(prefix + pd.getName());
				if (s == null || pd.getWriteMethod() == null) {
					continue;
				}
				Class type = pd.getPropertyType();
				try {
					Object v = type.isEnum() ? Enum.valueOf(type, s.trim()) : ConvertUtils.convert(s, type);
					pd.getWriteMethod().invoke(bean, v);
				} catch (Exception ex) {
					log.error(String.format("parsePropertiesAndFillBean(%s%s) error: %s", prefix, pd.getName(), ex.toString()), ex);
				}
			}
		} catch (Exception ex) {
			log.error(String.format("parsePropertiesAndFillBean(%s) error: %s", prefix, ex.toString()), ex);
		}
	}

	/** 把bean的各属性（getter 与非静态的 public 字段）以 prefix+属性名 为键写入p；值为null的略过 */
	public static void fillPropertiesFromBean(Object bean, String prefix, Properties p) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() == null) {
					continue;
				}
				Object v = pd.getReadMethod().invoke(bean);
				if (v != null) {
					p.setProperty(prefix + pd.getName(), String.valueOf(v));
				}
			}
			for (Field f : bean.getClass().getFields()) {
				Object v = Modifier.isStatic(f.getModifiers()) ? null : f.get(bean);
				if (v != null) {
					p.setProperty(prefix + f.getName(), String.valueOf(v));
				}
			}
		} catch (Exception ex) {
			log.error(String.format("fillPropertiesFromBean(%s) error: %s", prefix, ex.toString()), ex);
		}
	}

	/** 删除p中以prefix开头的键 */
	public static void removeProperties(Properties p, String prefix) {
		p.keySet().removeIf(k -> k.toString().startsWith(prefix));
	}

	/** 把orig的同名属性复制到dest */
	public static void copyProperties(Object dest, Object orig) {
		try {
			PropertyUtils.copyProperties(dest, orig);
		} catch (Exception ex) {
			log.error(String.format("copyProperties(%s) error: %s", orig, ex.toString()), ex);
		}
	}

	/** 属性转为properties文本（不含时间注释行），可由loadProperties还原 */
	public static String getPropertiesString(Properties p) {
		StringWriter w = new StringWriter();
		try {
			p.store(w, null);
		} catch (Exception ex) {
			log.error(String.format("getPropertiesString error: %s", ex.toString()), ex);
		}
		String s = w.toString();
		return s.startsWith("#") ? s.substring(s.indexOf('\n') + 1) : s;
	}

	/** 由properties文本得属性 */
	public static Properties loadProperties(String text) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (Exception ex) {
			log.error(String.format("loadProperties error: %s", ex.toString()), ex);
		}
		return p;
	}

	/** 解析 "1,1001;2,1002;" 这样的文本：项间以 ";"、键值间以 "," 分隔 */
	public static Properties loadFrom_sepaText(String text) {
		return loadFrom_sepaText(text, ";", ",");
	}

	/** 解析以itemSepa分隔各项、以kvSepa分隔键与值的文本；没有kvSepa的项略过 */
	public static Properties loadFrom_sepaText(String text, String itemSepa, String kvSepa) {
		Properties p = new Properties();
		for (String item : text.split(java.util.regex.Pattern.quote(itemSepa))) {
			int idx = item.indexOf(kvSepa);
			if (idx > 0) {
				p.setProperty(item.substring(0, idx).trim(), item.substring(idx + kvSepa.length()).trim());
			}
		}
		return p;
	}

	public static boolean savePropertiesToFile(Properties p, String fileName) {
		return Filetool.savePropertiesToFile(p, fileName, "");
	}

	/** 读取属性文件；文件不存在或出错时返回null，原因在ret中 */
	public static Properties loadPropertiesFromFile(String fileName, Ret ret) {
		try (InputStream is = new FileInputStream(fileName)) {
			Properties p = new Properties();
			p.load(is);
			ret.setSuccess("");
			return p;
		} catch (Exception ex) {
			ret.setFailure(ex.toString());
			return null;
		}
	}
}
