package com.dormelio.pub.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个目录的文件清单：本目录中的文件名与各子目录的清单，可经RMI传递。
 */
public class DirFilesBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	public final String dirName;
	public final List<String> files = new ArrayList<String>();
	public final List<DirFilesBean> subDirs = new ArrayList<DirFilesBean>();

	public DirFilesBean(String dirName) {
		this.dirName = dirName;
	}
}
