package com.dormelio.pub.tools;

import java.io.InputStream;
import java.net.URL;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * HTTP工具：按URL下载内容。
 */
public class Httptool {
	static final Log log = LogFactory.getLog();

	/** 下载url指向的图片；失败时记日志并返回null */
	public static byte[] getImageFromNetByUrl(String url) {
		try (InputStream is = new URL(url).openStream()) {
			return is.readAllBytes();
		} catch (Exception ex) {
			log.error(String.format("getImageFromNetByUrl(%s) error: %s", url, ex.toString()), ex);
			return null;
		}
	}
}
