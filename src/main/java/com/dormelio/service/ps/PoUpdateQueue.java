package com.dormelio.service.ps;

import com.dormelio.pub.db.ParaBindedHql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Session;

/**
 * 一组按加入顺序执行的持久对象更新，在同一个事务中写库（WfSessionManager.updatePojos）。
 */
public class PoUpdateQueue implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 每项为 {PoUpdateAction, 对象} */
	private final List<Object[]> items = new ArrayList<Object[]>();

	public void add(PoUpdateAction act, Object po) {
		items.add(new Object[] { act, po });
	}

	/** 集合中的每个对象各为一项 */
	public void add(PoUpdateAction act, Collection<?> pos) {
		for (Object po : pos) {
			add(act, po);
		}
	}

	public void clear() {
		items.clear();
	}

	/** 在会话 s 中按顺序执行各项（事务由调用者管理），返回影响的行数：每个对象算一行，HQL 按其更新的行数 */
	public int execute(Session s) {
		int rows = 0;
		for (Object[] item : items) {
			Object po = item[1];
			switch ((PoUpdateAction) item[0]) {
			case Save:
				s.save(po);
				break;
			case Update:
				s.update(po);
				break;
			case SaveOrUpdate:
				s.saveOrUpdate(po);
				break;
			case Delete:
				s.delete(po);
				break;
			case ParaBindedHql:
				rows += ((ParaBindedHql) po).executeUpdate(s) - 1;
				break;
			}
			rows++;
		}
		return rows;
	}
}
