/*
 * Offers static helpers that query, aggregate, save, update and delete persistent objects through
 * the application's PersistClientApi. Each public method first calls initConnection, which reloads
 * the shared static api and alias from the IvrConsoleApp singleton. Each one then gets a handle
 * for the alias, checks that the PO class is loaded (only logging the result), performs the
 * operation and frees the handle. The write methods catch exceptions, log them and return false.
 * The query methods let exceptions reach the caller.
 */
package com.dormelio.guix.console.ivr.include;

import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 继承应用程序单例的工具
 */
public class ICTool {

	private static Log log = LogFactory.getLog();

	private static PersistClientApi api = null;

	private static String alias;

	/**
	 * Runs at the start of every public call, so the static fields always reflect the app's
	 * current client.
	 */
	private static void initConnection() {

		alias = "bcacc";
		IvrConsoleApp app = IvrConsoleApp.getApp();
		
		app.checkPersistClientReady();
		
		

		api = app.getPersistClientApi();
		/*
		 * 断言，选择支持库默认已经先连接上了，如果连接失败，可以直接出错。
		 */
		assert api != null;

		if (api.isReady() == false) {

			// 库连接错弹出息框(false模态)
			Wftool.messageDialog(false, "连接失败：" + alias);
			// Inside doInsert, doUpdate and doDelete this exception is caught and they return
			// false; doQuery and doSqlFunction pass it on to their caller.
			throw new IllegalStateException("连接失败：" + alias);
		}

	}

	/**
	 * 数据库的查询，可以查询所有的字段
	 * 
	 * @param dataClassName
	 * @param whereSql
	 * @param hqlParameters
	 * @param hqlTailText
	 * @return
	 */
	public static List doQuery(String dataClassName, String whereSql, HqlParameters hqlParameters, String hqlTailText) {
		initConnection();
		List returnValue = null;
		Ret ret = new Ret();
		// The assert below only runs when assertions are enabled; otherwise a non-positive handle
		// is passed on unchecked.
		int query_handle = api.getHandle(alias, ret);
		
		assert query_handle > 0;
		// 检查和制定应用类型和数据类型的po类型是否加载
		boolean checkResult = api.checkPoClassLoaded(query_handle, dataClassName, ret);
		// The check result is only logged; the query runs whether or not the class was loaded.
		if(SGlobal.debugLogEnable){
			log.debug("checkResult:【%s】", checkResult);
		}
		
		String hql = "";
		// The tail is appended right after the alias with no separator, so it needs a leading
		// space: " order by t.id" gives "from Foo t order by t.id".
		hqlTailText =  hqlTailText == null ? "" : hqlTailText;
		
		// With no where clause, any hqlParameters are ignored; with whereSql "t.id = :id" and
		// parameters, the query is "from Foo t where t.id = :id" and the parameters bind :id.
		if (whereSql == null) {
			hql = String.format("from %s t", dataClassName);
			hql = hql+hqlTailText;
			returnValue = api.hqlQuery(query_handle, hql, ret);
			
		} else {
			if (hqlParameters == null) {
				hql = String.format("from %s t where %s", dataClassName, whereSql);
				hql = hql + hqlTailText;
				returnValue = api.hqlQuery(query_handle, hql, ret);
			
			} else {
				hql = String.format("from %s t where %s", dataClassName, whereSql);
				hql = hql + hqlTailText;
				returnValue = api.hqlQuery(query_handle, hql, hqlParameters, ret);
			
			}

		}

		api.freeHandle(query_handle, ret);
		return returnValue;
	}

	/**
	 * 执行数据库的SQL函数，sqlStr = "sum(number),other()"
	 * 
	 * @param dataClassName
	 * @param sqlStr
	 * @return
	 */
	public static List doSqlFunction(String dataClassName, String sqlStr) {
		initConnection();
		List returnValue = new ArrayList<Object>();
		Ret ret = new Ret();
		int query_handle = api.getHandle(alias, ret);
		// The finally block frees the handle even if building or iterating the query throws.
		try {
		
		assert query_handle > 0;
		// 检查和制定应用类型和数据类型的po类型是否加载
		boolean checkResult = api.checkPoClassLoaded(query_handle, dataClassName, ret);
		if(SGlobal.debugLogEnable){
			log.debug("checkResult:【%s】", checkResult);
		}
		
		// sqlStr is inserted as-is, e.g. "sum(t.n),max(t.n)" becomes "select sum(t.n),max(t.n)
		// from Foo t".
		String hql = String.format("select "+ sqlStr +" from %s t", dataClassName);
		Session s = api.getSession(query_handle, ret);
		Query query = s.createQuery(hql);
		Iterator it = query.iterate();
		
		// The comma count decides the row shape, so sqlStr must not contain commas inside a single
		// expression. Multi-column rows are flattened in row order: two expressions over one row
		// give [sum, max].
		int arrayLength = sqlStr.split(",").length;
		while (it.hasNext()) {
			
			if (arrayLength > 1) {
				Object[] obj = (Object[]) it.next();
				for (int i = 0; i < obj.length; i++) {
					returnValue.add(obj[i]);
				}
			}else{
				Object obj = it.next();
				returnValue.add(obj);
			}

		}


		} finally {
			api.freeHandle(query_handle, ret);
		}
		return returnValue;
	}

	/**
	 * 插入对象到相应的表中
	 * 
	 * @param dataClassName
	 * @param dataList
	 */
	public static boolean doInsert(String dataClassName, List dataList) {

		try {
			initConnection();
			Ret ret = new Ret();
			int handle = api.getHandle(alias, ret);
			/* 断言，该句柄应该大于0，只有大于0时，才是有效的 */
			assert handle > 0;
			// 检查和制定应用类型和数据类型的po类型是否加载
			boolean checkResult = api.checkPoClassLoaded(handle, dataClassName, ret);
			if(SGlobal.debugLogEnable){
				log.debug("checkResult:【%s】", checkResult);
			}
					
			
			// Success is ANDed across items, so one failure yields false while the remaining items
			// are still saved; an empty list returns true.
			boolean saved = true;
			for (Object data : dataList) {

				api.updatePo(handle, PoUpdateAction.Save, data, ret);
				// ret is shared by every call, so it is read right after each updatePo, before the
				// next call overwrites it.
				saved &= ret.isRetSuccess();
			}
			api.freeHandle(handle, ret);

			return saved;
		} catch (Exception e) {
			
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
			return false;
		}

	}

	/**
	 * 更新数据
	 * 
	 * @param dataClassName
	 * @param dataList
	 * @return
	 */

	public static boolean doUpdate(String dataClassName, List dataList) {

		// A non-positive handle is only logged, and execution continues with it.
		try {
			initConnection();
			Ret ret = new Ret();
			int handle = api.getHandle(alias, ret);
			/*
			 * 该句柄应该大于0，只有大于0时，才是有效的
			 */
			if (handle > 0) {
				if (SGlobal.debugLogEnable) {
					log.debug("handle: %d", handle);
				}
			} else {
				log.error(ret.getInfoString());
			}
			boolean checkResult = api.checkPoClassLoaded(handle, dataClassName, ret);
			if (SGlobal.debugLogEnable) {
				log.debug("checkResult:【%s】", checkResult);
			}

			int templDomainId = 1;

			// The whole list goes in one call, so a single ret status covers all items.
			api.updatePoCollection(handle, PoUpdateAction.Update, dataList, ret);
			boolean updated = ret.isRetSuccess();

			if (SGlobal.debugLogEnable) {
				log.debug(ret);
			}

			api.freeHandle(handle, ret);

			return updated;
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
			return false;
		}

	}

	/**
	 * Same flow for a single object, with the action such as Save, Update or Delete chosen by the
	 * caller.
	 */
	public static boolean doUpdate(String dataClassName, Object data, PoUpdateAction act) {
		try {
			initConnection();
			Ret ret = new Ret();
			int handle = api.getHandle(alias, ret);
			/*
			 * 该句柄应该大于0，只有大于0时，才是有效的
			 */
			if (handle > 0) {
				if (SGlobal.debugLogEnable) {
					log.debug("handle: %d", handle);
				}
			} else {
				log.error(ret.getInfoString());
			}
			boolean checkResult = api.checkPoClassLoaded(handle, dataClassName, ret);
			if (SGlobal.debugLogEnable) {
				log.debug("checkResult:【%s】", checkResult);
			}

			int templDomainId = 1;

			api.updatePo(handle, act, data, ret);
			boolean updated = ret.isRetSuccess();

			if (SGlobal.debugLogEnable) {
				log.debug(ret);
			}

			api.freeHandle(handle, ret);

			return updated;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return false;
		}
	}

	/**
	 * 删除相应的数据
	 * 
	 * @param dataClassName
	 * @param dataList
	 * 
	 */
	public static boolean doDelete(String dataClassName, List dataList) {

		try {
			initConnection();
			Ret ret = new Ret();
			int handle = api.getHandle(alias, ret);
			/*
			 * 该句柄应该大于0，只有大于0时，才是有效的
			 */
			if (handle > 0) {
				if (SGlobal.debugLogEnable) {
					log.debug("handle: %d", handle);
				}
			} else {
				log.error(ret.getInfoString());
			}
			boolean checkResult = api.checkPoClassLoaded(handle, dataClassName, ret);
			if (SGlobal.debugLogEnable) {
				log.debug("checkResult:【%s】", checkResult);
			}

			int templDomainId = 1;

			// Deletes the whole list in one call; the result reflects the collection as a whole.
			api.updatePoCollection(handle, PoUpdateAction.Delete, dataList, ret);
			boolean deleted = ret.isRetSuccess();

			if (SGlobal.debugLogEnable) {
				log.debug(ret);
			}

			api.freeHandle(handle, ret);

			return deleted;
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
			return false;
		}

	}

}
