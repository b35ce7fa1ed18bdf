package com.dormelio.pub.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.type.Type;

/**
 * HQL 的位置参数（?），按加入的顺序绑定；类型为 Hibernate 类型（如 Hibernate.STRING），为 null 时按值推断。
 */
public class HqlParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Type> types = new ArrayList<Type>();
	private final List<Object> values = new ArrayList<Object>();

	public void addParameter(Type type, Object value) {
		types.add(type);
		values.add(value);
	}

	public void clear() {
		types.clear();
		values.clear();
	}

	/** 把参数 p 绑定到查询 q 并返回 q；p 为 null 时不绑定 */
	public static Query bind(Query q, HqlParameters p) {
		if (p != null) {
			for (int i = 0; i < p.values.size(); i++) {
				if (p.types.get(i) == null) {
					q.setParameter(i, p.values.get(i));
				} else {
					q.setParameter(i, p.values.get(i), p.types.get(i));
				}
			}
		}
		return q;
	}
}
