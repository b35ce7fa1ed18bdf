package com.dormelio.pub.db;

import java.util.LinkedHashMap;

/**
 * 字段名与值的列表，用作 HQL 的条件（t.字段=值，以 and 连接），如序号生成器所数的行。
 */
public class HqlFieldValuePairList extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
