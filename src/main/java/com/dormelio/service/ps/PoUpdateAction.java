package com.dormelio.service.ps;

/**
 * 持久对象的更新动作。ParaBindedHql 表示对象是一条带参数的 HQL 更新语句（com.dormelio.pub.db.ParaBindedHql）。
 */
public enum PoUpdateAction {
	Save, Update, SaveOrUpdate, Delete, ParaBindedHql
}
