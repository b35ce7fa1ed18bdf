package com.dormelio.db.impl.file;

/**
 * 文件表读取中的一行（文件行出错时交给扩展日志器）。
 */
public class FileRowBean {
}
