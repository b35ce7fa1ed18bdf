package com.dormelio.pub.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.StringEntry;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 文件与路径工具：目录创建、路径分隔符处理、属性文件和序列化文件的读写。
 */
public class Filetool {
	static final Log log = LogFactory.getLog();

	/** 创建目录及其所有上级目录；目录已存在或创建成功返回true */
	public static boolean createPaths(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** 目录是否存在；不存在且createIfAbsent时创建之 */
	public static boolean isDirExist(String dir, boolean createIfAbsent) {
		if (new File(dir).isDirectory()) {
			return true;
		}
		return createIfAbsent && createPaths(dir);
	}

	public static boolean isFileExist(String fileName) {
		return new File(fileName).isFile();
	}

	/** 文件长度，文件不存在时为0 */
	public static long getFileLength(String fileName) {
		return new File(fileName).length();
	}

	/** 按大小取 B、K、M、G 单位，如 1536 得 "1.5K" */
	public static String getFileSizeString(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String units = "KMG";
		double v = size;
		int i = -1;
		while (v >= 1024 && i < units.length() - 1) {
			v /= 1024;
			i++;
		}
		return String.format("%.1f%c", v, units.charAt(i));
	}

	/** 把 '/' 与 '\' 换成本系统的分隔符 */
	public static String getOsSepaPath(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static String getOsSepaPathWithSepaEnd(String path) {
		String p = getOsSepaPath(path);
		return p.endsWith(File.separator) ? p : p + File.separator;
	}

	/** 以 "./" 开头的路径换为以启动目录开头，如 "./ivrres/" 得 "/opt/bca/ivrres/" */
	public static String fixStartPath(String path) {
		if (path.startsWith("./") || path.startsWith(".\\")) {
			return System.getProperty("user.dir") + File.separator + path.substring(2);
		}
		return path;
	}

	/** 绝对路径：以 '/' 或 '\' 开头，或带盘符如 "c:" */
	public static boolean isFileNameAbsMode(String fileName) {
		return fileName.startsWith("/") || fileName.startsWith("\\")
				|| (fileName.length() > 1 && fileName.charAt(1) == ':');
	}

	/** 取全文件名中的目录部分，如 "a/b/c.wav" 得 "a/b"；无目录时得 "" */
	public static String pickPathFromWholeFilename(String fileName) {
		int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return idx < 0 ? "" : fileName.substring(0, idx);
	}

	/** 删除目录p及其上级目录，只删除空目录 */
	public static void deleteFilePathAndParent(File p) {
		File parent = p.getParentFile();
		if (p.delete() && parent != null) {
			parent.delete();
		}
	}

	public static boolean savePropertiesToFile(Properties p, String fileName, String comment) {
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (OutputStream os = new FileOutputStream(f)) {
			p.store(os, comment);
			return true;
		} catch (Exception ex) {
			log.error(String.format("savePropertiesToFile(%s) error: %s", fileName, ex.toString()), ex);
			return false;
		}
	}

	/** 文件不存在或读取出错时返回null */
	public static Properties loadPropertiesFromFile(String fileName) {
		if (!isFileExist(fileName)) {
			return null;
		}
		try (InputStream is = new FileInputStream(fileName)) {
			Properties p = new Properties();
			p.load(is);
			return p;
		} catch (Exception ex) {
			log.error(String.format("loadPropertiesFromFile(%s) error: %s", fileName, ex.toString()), ex);
			return null;
		}
	}

	/** 把对象序列化写入文件，必要时创建目录 */
	public static boolean saveSerializeFile(String fileName, Object o) {
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(f))) {
			os.writeObject(o);
			return true;
		} catch (Exception ex) {
			log.error(String.format("saveSerializeFile(%s) error: %s", fileName, ex.toString()), ex);
			return false;
		}
	}

	/** 读取整个文件；出错时返回null，原因在ret中 */
	public static byte[] readByteArrayFromFile(String fileName, Ret ret) {
		try {
			byte[] b = Files.readAllBytes(new File(fileName).toPath());
			ret.setSuccess("");
			return b;
		} catch (Exception ex) {
			ret.setFailure(ex.toString());
			return null;
		}
	}

	/** 把数据写入文件，必要时创建目录 */
	public static Ret saveBytesToBinaryFile(byte[] data, String fileName) {
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try {
			Files.write(f.toPath(), data);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("saveBytesToBinaryFile(%s) error: %s", fileName, ex.toString()), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}

	public static Ret deleteFile(String fileName) {
		return deleteFile(fileName, false);
	}

	/** 文件是否在目录folder之内（含下级目录），按规范路径比较，如 "a/../../b.wav" 不在 "a" 内 */
	public static boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath();
			return new File(fileName).getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

	/** 删除文件；removeEmptyDir时再删除已空的所在目录 */
	public static Ret deleteFile(String fileName, boolean removeEmptyDir) {
		File f = new File(fileName);
		if (!f.isFile()) {
			return Ret.getFailureRet("file not exist:%s", fileName);
		}
		if (!f.delete()) {
			return Ret.getFailureRet("delete failure:%s", fileName);
		}
		File dir = f.getAbsoluteFile().getParentFile();
		if (removeEmptyDir && dir != null) {
			dir.delete();
		}
		return Ret.getSuccessRet();
	}

	/** 从文件反序列化对象；文件不存在或出错时返回null，原因在ret中 */
	public static Object restoreObjFromSerialzeFile(String fileName, Ret ret) {
		try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(fileName))) {
			Object o = is.readObject();
			ret.setSuccess("");
			return o;
		} catch (Exception ex) {
			ret.setFailure(ex.toString());
			return null;
		}
	}

	/**
	 * 列出目录dir中文件名符合patterns之一的文件（patterns为空时列出全部），
	 * 并递归列出子目录，直到第maxLevel层；level为dir所在的层，从0开始。出错的原因在rdu中。
	 */
	public static DirFilesBean listFilesByExtensions(File dir, int maxLevel, int level, SRDU rdu, List<Pattern> patterns) {
		DirFilesBean bean = new DirFilesBean(dir.getName());
		File[] fs = dir.listFiles();
		if (fs == null) {
			rdu.setFailure("cannot list dir:%s", dir.getPath());
			return bean;
		}
		for (File f : fs) {
			if (f.isDirectory()) {
				if (level < maxLevel) {
					bean.subDirs.add(listFilesByExtensions(f, maxLevel, level + 1, rdu, patterns));
				}
			} else if (patterns.isEmpty() || patterns.stream().anyMatch(p -> p.matcher(f.getName()).matches())) {
				bean.files.add(f.getName());
			}
		}
		return bean;
	}

	/** 把全文件名拆为目录和文件名，如 "a/b/c.txt" 得 ("a/b","c.txt")；pathWithSepaEnd时目录以分隔符结尾 */
	public static StringEntry splitPathAndFile_FromWholeFilename(String fileName, boolean pathWithSepaEnd) {
		int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String path = idx < 0 ? "" : fileName.substring(0, pathWithSepaEnd ? idx + 1 : idx);
		return new StringEntry(path, fileName.substring(idx + 1));
	}
}
