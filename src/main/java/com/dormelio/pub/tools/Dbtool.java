package com.dormelio.pub.tools;

import com.dormelio.service.meta.po.DaJdbcFieldAttrReg;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库工具：Java 类型到 JDBC 绑定方法的登记。
 */
public class Dbtool {
	/** Java 类型名 -> 绑定参数类型和 PreparedStatement 的方法 */
	private static final Map<String, DaJdbcFieldAttrReg> jdbcFields = new HashMap<String, DaJdbcFieldAttrReg>();
	static {
		String[][] regs = { { "java.lang.String", "java.lang.String", "setString" },
				{ "java.lang.Integer", "int", "setInt" }, { "int", "int", "setInt" },
				{ "java.lang.Long", "long", "setLong" }, { "long", "long", "setLong" },
				{ "java.lang.Short", "short", "setShort" }, { "short", "short", "setShort" },
				{ "java.lang.Double", "double", "setDouble" }, { "double", "double", "setDouble" },
				{ "java.lang.Float", "float", "setFloat" }, { "float", "float", "setFloat" },
				{ "java.lang.Boolean", "boolean", "setBoolean" }, { "boolean", "boolean", "setBoolean" },
				{ "java.math.BigDecimal", "java.math.BigDecimal", "setBigDecimal" },
				{ "java.sql.Date", "java.sql.Date", "setDate" }, { "java.sql.Time", "java.sql.Time", "setTime" },
				{ "java.sql.Timestamp", "java.sql.Timestamp", "setTimestamp" },
				{ "java.util.Date", "java.sql.Timestamp", "setTimestamp" }, { "[B", "[B", "setBytes" } };
		for (String[] r : regs) {
			jdbcFields.put(r[0], new DaJdbcFieldAttrReg(r[1], r[2]));
		}
	}

	/** 找不到时返回 null，原因追加到 errInfo */
	public static DaJdbcFieldAttrReg getJdbcFieldAttrByJavaType(String javaType, StringBuffer errInfo) {
		DaJdbcFieldAttrReg r = jdbcFields.get(javaType);
		if (r == null) {
			errInfo.append(String.format("no jdbc binding for java type <%s>.", javaType));
		}
		return r;
	}
}
