package com.dormelio.agentx.dagent.etl.log.demo;

import com.dormelio.db.impl.file.I_FileTableFormatReader;

import java.util.List;

/**
 * 
 * 示例
 */
public class EtlFileCheckerDemo {
	/**
	 * 返回值代表文件放入离线文件服务器或者可以进行EXT装载
	 */

	public static boolean formatCheckScript(I_FileTableFormatReader formatChecker, StringBuffer errInfo) {
		// Accepts every file; errInfo is never written, so callers get it back as they passed it.
		return true;// return true if ok

	}

	public static boolean recordCheckScript(int lineNo, String origLineText, List<String> origColsText,
			StringBuffer errInfo) {
		// IMPL HERE
		return true;// true if OK

	}
}
