package com.dormelio.db.impl.file;

import java.util.List;

/**
 * 文件表格式检查时读取文件内容的接口，行号从0开始。
 */
public interface I_FileTableFormatReader {
	/** 文件的总行数 */
	int getTotalLines();

	/** 第 lineNo 行的文本 */
	String getLineText(int lineNo);

	/** 第 lineNo 行分栏后的各栏文本 */
	List<String> getOrigColTextList(int lineNo);
}
