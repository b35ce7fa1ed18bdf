/*
 * Shows call detail records (CmsCallLog) in a table whose hidden first column carries the record
 * object itself, followed by fourteen call fields. reLoadAllDatas and refreshTable both clear the
 * table and then call loadAllDatas. A row delete passes the record to ICTool.doDelete and then
 * refreshes the table. createNewBean appends an empty record and returns its row index.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CDRQueryFormTableModel extends TableModelWithAliasCol<CmsCallLog>
	{
		
		final Map<Integer, CmsCallLog> hosts = new TreeMap<>();
		
		/**
		 * 完整结果列表
		 */
		private List<CmsCallLog> beanList;
		
		public CDRQueryFormTableModel()
			{
				super();
				
				int col = 0;
				// col++ gives each column its position in the order it is put in, from the hidden
				// column 0 up to caller type at 14. getRowData has to follow exactly this order.
				columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
				
				columnAliasMap.put("呼叫序列号", new TableColumnAliasUtil(col++, "呼叫序列号", "呼叫序列号", 80));
				columnAliasMap.put("呼叫开始时间", new TableColumnAliasUtil(col++, "呼叫开始时间", "呼叫开始时间", 100));
				columnAliasMap.put("呼叫结束时间", new TableColumnAliasUtil(col++, "呼叫结束时间", "呼叫结束时间", 40));
				columnAliasMap.put("被叫通道", new TableColumnAliasUtil(col++, "被叫通道", "被叫通道", 80));
				columnAliasMap.put("被叫号码", new TableColumnAliasUtil(col++, "被叫号码", "被叫号码", 100));
				columnAliasMap.put("被叫类型", new TableColumnAliasUtil(col++, "被叫类型", "被叫类型", 40));
				columnAliasMap.put("通信结果", new TableColumnAliasUtil(col++, "通信结果", "通信结果", 80));
				columnAliasMap.put("转移被叫号码", new TableColumnAliasUtil(col++, "转移被叫号码", "转移被叫号码", 100));
				columnAliasMap.put("挂机方", new TableColumnAliasUtil(col++, "挂机方", "挂机方", 40));
				columnAliasMap.put("录音文件名", new TableColumnAliasUtil(col++, "录音文件名", "录音文件名", 80));
				columnAliasMap.put("通话开始时间", new TableColumnAliasUtil(col++, "通话开始时间", "通话开始时间", 100));
				columnAliasMap.put("主叫通道", new TableColumnAliasUtil(col++, "主叫通道", "主叫通道", 40));
				columnAliasMap.put("主叫号码", new TableColumnAliasUtil(col++, "主叫号码", "主叫号码", 100));
				columnAliasMap.put("主叫类型", new TableColumnAliasUtil(col++, "主叫类型", "主叫类型", 40));
								
				TableColumnNameCollectionUtil columnCollectionUtil =new TableColumnNameCollectionUtil(columnAliasMap);
				//columnIdentifiers由columnAlias构建
				super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray()); 
			}
		
		public boolean loadAllDatas()
			{				
				List<CmsCallLog> resultDataList = new ArrayList<CmsCallLog>();
				for (CmsCallLog v : resultDataList)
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
		public Object[] getRowData(CmsCallLog o)
			{
				// There are fifteen values, one per column declared in the constructor. Times and
				// other fields are passed through unchanged, so the cell shows whatever these
				// getters return.
				return new Object[]
					{o
						//First column is hidden, the bean itself is stored here for reading.
						,o.getCallSerial()
						, o.getCallStartTime()
						, o.getCallEndTime()
						, o.getCalledChannel()
						, o.getOcalled()
						, o.getCalledType()
						, o.getCommResult()
						, o.getFcalled()
						, o.getHangupSide()
						, o.getRecFilename()
						, o.getTalkStartTime()
						, o.getCallerChannel()
						, o.getCallerNumber()
						, o.getCallerType()};
			}
		
		/**
		 * 删除对象这个动作的警告信息
		 */
		public String getDeleteWarnMessage(Collection<CmsCallLog> deleteTargets)
			{
				// With no targets the message is an empty string.
				if(deleteTargets.isEmpty())
					return "";									
				
				// Each target is listed by its recording file name followed by ", ". The call
				// after the loop is given 2, the length of that separator.
				StringBuffer sb=new StringBuffer();
				for (CmsCallLog h : deleteTargets)
					{
						sb.append(h.getRecFilename()).append(", ");
					}
				Stringtool.reduceLength(sb, 2);
				return String.format("删除如下信息:%s\n确认吗?",sb.toString());
			}
				
		/**
		 * 创建缺省Bean
		 */
		@Override
		public CmsCallLog createDefaultBean()
			{
				int id = 2;
				CmsCallLog b = null;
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
		protected void addBeanAux(CmsCallLog e)
			{
			}
		
		@Override
		protected void saveBeanAux(int row, CmsCallLog e)
			{
			}
		
		/**
		 * 删除后刷新表格
		 */
		@Override
		protected CmsCallLog removeBeanEx(CmsCallLog e)
			{
				
				// doDelete takes a list, so the one bean is wrapped in one. After the delete,
				// refreshTable clears and rebuilds every row, so row indices taken earlier are no
				// longer valid.
				ArrayList<CmsCallLog> dataList = new ArrayList<CmsCallLog>();
				dataList.add(e);
				ICTool.doDelete(CmsCallLog.class.getName(), dataList);
				refreshTable();
				return e;
			}
		
		/**
		 * Clearing first matters because loadAllDatas only appends rows.
		 */
		public void refreshTable()
			{
				super.clear();
				loadAllDatas();
			}

		/**
		 * 创建一个空对象并追加到表格，返回其行号
		 */
		public int createNewBean()
			{
				// The returned index is the old row count. For example, an empty table gives 0.
				CmsCallLog v = new CmsCallLog();
				addRow(v);
				return getRowCount() - 1;
			}
		
		public List<CmsCallLog> getBeanList()
			{
				return beanList;
			}
		
		public void setBeanList(List<CmsCallLog> beanList)
			{
				this.beanList = beanList;
			}
	}
