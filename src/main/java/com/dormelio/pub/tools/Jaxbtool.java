package com.dormelio.pub.tools;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 一个包一个JAXB上下文：上下文由该包中（类路径上的目录或jar）所有带@XmlRootElement的类构成。
 * zipMarshal把对象转为XML并压缩，unzipUnmarshal反之；出错时记日志并返回null。
 */
public class Jaxbtool {
	static final Log log = LogFactory.getLog();
	private static final Map<String, Jaxbtool> tools = new ConcurrentHashMap<String, Jaxbtool>();

	private final JAXBContext context;

	private Jaxbtool(JAXBContext context) {
		this.context = context;
	}

	/**
	 * 取得包packageName的Jaxbtool；包中没有@XmlRootElement类或上下文建立失败时返回null。
	 */
	public static Jaxbtool getJaxbtool(String packageName) {
		Jaxbtool t = tools.get(packageName);
		if (t != null) {
			return t;
		}
		try {
			List<Class<?>> classes = findRootClasses(packageName);
			if (classes.isEmpty()) {
				log.error("getJaxbtool(%s): no @XmlRootElement class found.", packageName);
				return null;
			}
			t = new Jaxbtool(JAXBContext.newInstance(classes.toArray(new Class<?>[0])));
			tools.put(packageName, t);
			log.debug("getJaxbtool(%s): %s", packageName, classes);
			return t;
		} catch (Exception ex) {
			log.error(String.format("getJaxbtool(%s) error: %s", packageName, ex.toString()), ex);
			return null;
		}
	}

	private static List<Class<?>> findRootClasses(String packageName) throws Exception {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = Jaxbtool.class.getClassLoader();
		}
		String path = packageName.replace('.', '/');
		List<String> names = new ArrayList<String>();
		Enumeration<URL> urls = cl.getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("jar".equals(url.getProtocol())) {
				Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
				while (entries.hasMoreElements()) {
					String n = entries.nextElement().getName();
					if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
						names.add(n.substring(path.length() + 1));
					}
				}
			} else if ("file".equals(url.getProtocol())) {
				File[] files = new File(url.toURI()).listFiles();
				for (File f : files == null ? new File[0] : files) {
					if (f.getName().endsWith(".class")) {
						names.add(f.getName());
					}
				}
			}
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String n : names) {
			String className = packageName + "." + n.substring(0, n.length() - ".class".length());
			try {
				Class<?> c = Class.forName(className, false, cl);
				if (c.isAnnotationPresent(XmlRootElement.class) && !classes.contains(c)) {
					classes.add(c);
				}
			} catch (Throwable ex) {
				log.warn("getJaxbtool: class %s skipped: %s", className, ex.toString());
			}
		}
		return classes;
	}

	/** 对象转为XML后压缩；失败返回null */
	public byte[] zipMarshal(Object o) {
		try {
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
			StringWriter w = new StringWriter();
			m.marshal(o, w);
			return Ziptool.zipStringToByteArray(w.toString());
		} catch (Exception ex) {
			log.error(String.format("zipMarshal(%s) error: %s", o, ex.toString()), ex);
			return null;
		}
	}

	/** 解压后由XML还原对象；失败返回null */
	public Object unzipUnmarshal(byte[] bytes) {
		try {
			String xml = Ziptool.unzipByteArrayToString(bytes);
			if (xml == null) {
				return null;
			}
			return context.createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (Exception ex) {
			log.error(String.format("unzipUnmarshal error: %s", ex.toString()), ex);
			return null;
		}
	}
}
