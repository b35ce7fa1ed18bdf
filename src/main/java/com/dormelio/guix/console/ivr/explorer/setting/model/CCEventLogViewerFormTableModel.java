/*
 * Shows event log records (CmsLog) in a table whose hidden first column carries the record object
 * itself, followed by six text columns. Loading asks ICTool.doQuery for the records and appends
 * one row per record. Deleting a row removes it through ICTool.doDelete and then rebuilds the
 * whole table from a new query.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CCEventLogViewerFormTableModel extends TableModelWithAliasCol<CmsLog>
	{
		final static Log log = LogFactory.getLog();
		
		final Map<Integer, CmsLog> hosts = new TreeMap<>();
		
		/**
		 * 完整结果列表
		 */
		private List<CmsLog> beanList;
		
		public CCEventLogViewerFormTableModel()
			{
				super();
				
				int col = 0;
				// Columns are numbered by col++ in the order they are put in, so the hidden bean
				// column is 0 and the last column is 6. getRowData must return its values in this
				// same order.
				columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
				
				columnAliasMap.put("序列号", new TableColumnAliasUtil(col++, "序列号", "序列号", 80));
				columnAliasMap.put("日志类别", new TableColumnAliasUtil(col++, "日志类别", "日志类别", 100));
				columnAliasMap.put("对象名称", new TableColumnAliasUtil(col++, "对象名称", "对象名称", 40));
				columnAliasMap.put("对象类别", new TableColumnAliasUtil(col++, "对象类别", "对象类别", 80));
				columnAliasMap.put("时间", new TableColumnAliasUtil(col++, "时间", "时间", 100));
				columnAliasMap.put("日志内容", new TableColumnAliasUtil(col++, "日志内容", "日志内容", 40));
								
				// The column header array is built from columnAliasMap, so any column added there
				// also needs a matching value in getRowData.
				TableColumnNameCollectionUtil columnCollectionUtil =new TableColumnNameCollectionUtil(columnAliasMap);
				//columnIdentifiers由columnAlias构建
				super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray()); 
			}
		
		public boolean loadAllDatas()
			{
				
				// The table is not cleared here, so calling this twice adds every record twice.
				// reLoadAllDatas and removeBeanEx clear the table before calling it. It returns
				// true on every path.
				final List<CmsLog> resultDataList = ICTool.doQuery(CmsLog.class.getName(),null,null,null);
				
				for (CmsLog v : resultDataList)
					{
						addRow(v);
					}
				return true;
			}
		
		/**
		 * 清空表格后重新装载数据
		 */
		public void reLoadAllDatas()
			{
				super.clear();
				loadAllDatas();
			}
		
		/**
		 * 数据和表格的列值对应，必须重载以指定这个对应。
		 */
		@Override
		public Object[] getRowData(CmsLog o)
			{
				// Time is shown via toString, and content is turned into a String with new String.
				// A null value in either field stays null instead of raising an error.
				return new Object[]
					{o
						//First column is hidden, the bean itself is stored here for reading.
						,o.getLogSerial()
						, o.getLogType()
						, o.getObjName()
						, o.getObjType()
						, o.getTime() == null ? null : o.getTime().toString()
						, o.getContent() == null ? null : new String(o.getContent())};
			}
		
		/**
		 * 删除对象这个动作的警告信息
		 */
		public String getDeleteWarnMessage(Collection<CmsLog> deleteTargets)
			{
				if(deleteTargets.isEmpty())
					return "";									
				
				// Each object name is followed by ", ", and the call after the loop is given 2,
				// the length of that separator. For example, targets named A and B are first built
				// as "A, B, ".
				StringBuffer sb=new StringBuffer();
				for (CmsLog h : deleteTargets)
					{
						sb.append(h.getObjName()).append(", ");
					}
				Stringtool.reduceLength(sb, 2);
				return String.format("删除如下信息:%s\n确认吗?",sb.toString());
			}
				
		/**
		 * 创建缺省Bean
		 */
		@Override
		public CmsLog createDefaultBean()
			{
				int id = 2;
				// The default bean passes id 2 as the first three constructor values and
				// "srcNumber2" as the fourth.
				CmsLog b = new CmsLog(id, id, id, "srcNumber" + id, null, null);
				return b;
			}
		
		/**
		 * 是否能增加行
		 */
		public boolean isAppendEnable()
			{
				return true;
			}
		
		public boolean isSaveEnable()
			{
				return true;
			}
		
		public boolean isDeleteEnable()
			{
				return true;
			}
		
		public boolean isAutoUpdateRow()
			{
				return true;
			}
		
		@Override
		protected void addBeanAux(CmsLog e)
			{
			}
		
		@Override
		protected void saveBeanAux(int row, CmsLog e)
			{
			}
		
		/**
		 * 删除后重新装载全部数据
		 */
		@Override
		protected CmsLog removeBeanEx(CmsLog e)
			{
				
				// doDelete takes a list, so the single bean is wrapped in one. The table is then
				// cleared and fully reloaded, so row indices held before the delete are no longer
				// valid.
				ArrayList<CmsLog> dataList = new ArrayList<>();
				dataList.add(e);
				ICTool.doDelete(CmsLog.class.getName(), dataList);
				super.clear();
				loadAllDatas();
				
				return e;
			}
		
		/**
		 * 创建一个空对象并追加到表格，返回其行号
		 */
		public int createNewBean()
			{
				// Returns the index of the row just appended. If the table had 5 rows, the new row
				// is 5.
				CmsLog v = new CmsLog();
				addRow(v);
				return getRowCount() - 1;
			}
		
		public List<CmsLog> getBeanList()
			{
				return beanList;
			}
		
		public void setBeanList(List<CmsLog> beanList)
			{
				this.beanList = beanList;
			}
	}
