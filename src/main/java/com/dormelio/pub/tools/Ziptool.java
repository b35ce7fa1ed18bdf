package com.dormelio.pub.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 文本压缩工具：字符串以UTF-8编码后GZIP压缩为字节数组，及其逆过程。
 * 出错时记日志，并把错误信息追加到errInfo。
 */
public class Ziptool {
	static final Log log = LogFactory.getLog();

	public static byte[] zipStringToByteArray(String s) {
		return zipStringToByteArray(s, new StringBuffer());
	}

	public static byte[] zipStringToByteArray(String s, StringBuffer errInfo) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream zos = new GZIPOutputStream(bos)) {
				zos.write((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			}
			return bos.toByteArray();
		} catch (Exception ex) {
			errInfo.append(ex.toString());
			log.error(String.format("zipStringToByteArray error: %s", ex.toString()), ex);
			return null;
		}
	}

	/** null或空数组返回"" */
	public static String unzipByteArrayToString(byte[] bytes) {
		return unzipByteArrayToString(bytes, new StringBuffer());
	}

	public static String unzipByteArrayToString(byte[] bytes, StringBuffer errInfo) {
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		try (GZIPInputStream zis = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			return new String(zis.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			errInfo.append(ex.toString());
			log.error(String.format("unzipByteArrayToString error: %s", ex.toString()), ex);
			return null;
		}
	}
}
