package com.dormelio.db.impl.file;

import java.util.List;

/**
 * 文件表记录的解析器：检查文件格式和各行内容，过滤行，在栏目文本和栏目值之间转换。
 */
public interface I_FileTableRecordParser {
	/** 检查格式标识行，格式错误时返回 false，原因在 errInfo 中 */
	boolean formatCheckScript(I_FileTableFormatReader fmtChecker, StringBuffer errInfo);

	/** 检查一行的内容，错误时返回 false，原因在 errInfo 中 */
	boolean recordCheckScript(int lineNo, String origText, List<String> origColsText, StringBuffer errInfo);

	/** 第 idx 栏的文本转为栏目值 */
	Object convertCol(int idx, String colString) throws Exception;

	/** 读取时需要过滤掉的行返回 false */
	boolean passReadFilter(int lineNo, String lineText);

	/** 第 colIdx 栏的值转为文本 */
	String colToString(int colIdx, Object col);
}
