/*
 * Keeps call-forwarding rules (CmsCallFwd) in a table for one source number, or for every number
 * when that number is "_all_". setSrcTelnum stores the number and reloads right away. Each
 * database step takes a "bcacc" handle from the persistence API and frees it afterwards. After a
 * save or a delete succeeds, the CMS API, if it is ready, is asked to reload forwarding for that
 * source number. locateNumber is a separate helper that reports what a number resolves to.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.ivr.po.CmsCallFwd;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.hibernate.Hibernate;

public class CallFwdFormTableModel extends TableModelWithAliasCol<CmsCallFwd>
	{
		
		/**
		 * The empty string means no source number is selected, so loading leaves the table empty.
		 * "_all_" switches loading to every rule.
		 */
		private String srcTelnum="";
		
		final Map<Integer, CmsCallFwd> hosts = new TreeMap<>();
		
		/**
		 * Maps forwarding type codes 1 to 5 to display labels, and LinkedHashMap keeps them in
		 * that order. The map is filled by the instance initializer before the constructor body
		 * runs.
		 */
		public final Map<Integer,String> fwdTypeMap=new LinkedHashMap<>();
		{
			fwdTypeMap.put(1,"呼叫前转");
			fwdTypeMap.put(2,"遇忙转移");
			fwdTypeMap.put(3,"无应答转移");
			fwdTypeMap.put(4,"排队失败转移");
			fwdTypeMap.put(5,"未在线转移");
		}
		
		public CallFwdFormTableModel()
			{
				super();
				
				int col=0;
				columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
				
				columnAliasMap.put("srcNumber",new TableColumnAliasUtil(col++, "原号码", "srcNumber",80));
				columnAliasMap.put("fwdType",new TableColumnAliasUtil(col++, "转移种类", "fwdType",80));
				columnAliasMap.put("fwdNumber",new TableColumnAliasUtil(col++, "转入号码", "fwdNumber",80));
				
				TableColumnNameCollectionUtil columnCollectionUtil=new TableColumnNameCollectionUtil(columnAliasMap);
				//columnIdentifiers由columnAlias构建
				super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray()); 
			}
		
		public boolean loadAllDatas()
			{				
				// The table is cleared before the empty check, so selecting "" still removes the
				// old rows.
				clear();
				if(srcTelnum.isEmpty())
					return false;
				
				final IvrConsoleApp app=IvrConsoleApp.getApp();
				final PersistClientApi api = app.getPersistClientApi();
				final Ret ret=new Ret();
				int handle = api.getHandle("bcacc", ret);
				List <CmsCallFwd> callfwdList;
				if(isAllResultList())
					{
						// In "_all_" mode the rows are sorted by source number and then by type.
						// Otherwise the query binds srcTelnum as a string parameter and sorts by
						// type only.
						String hql = String.format("from %s t order by t.srcNumber, t.fwdType", CmsCallFwd.class.getName());
						callfwdList = (List <CmsCallFwd>) api.hqlQuery(handle, hql, null, ret);
					}
				else
					{
						String hql = String.format("from %s t where t.srcNumber=? order by t.fwdType", CmsCallFwd.class.getName());
						HqlParameters p = new HqlParameters();
						p.addParameter(Hibernate.STRING, srcTelnum);
						callfwdList = (List <CmsCallFwd>) api.hqlQuery(handle, hql,p, ret);
					}
				
				for (CmsCallFwd v : callfwdList)
					{
						addRow(v);
					}
				api.freeHandle(handle, ret);
				return true;
			}
			
		/**
		 * 数据和表格的列值对应，必须重载以指定这个对应。
		 */
		@Override
		public Object[] getRowData(CmsCallFwd o)
			{
				return new Object[]
					{o
						//First column is hidden, the bean itself is stored here for reading.
						,o.getSrcNumber()
						, o.getFwdType()
						, o.getFwdNumber()};
			}
		
		public String getFwdTypeStr(int fwdType)
			{
				String s=fwdTypeMap.get(fwdType);
				// For example, 2 gives its label, while an unmapped code 9 gives "(未知):9".
				return s==null?"(未知):"+fwdType:s;
			}
		
		/**
		 * 删除对象这个动作的警告信息
		 */
		public String getDeleteWarnMessage(Collection<CmsCallFwd> deleteTargets)
			{
				if(deleteTargets.isEmpty())
					return "";									
				
				StringBuffer sb=new StringBuffer();
				for (CmsCallFwd h : deleteTargets)
					{
						// Each rule becomes one line of the form "src -> fwd (label)".
						// String.format turns an unmapped type into "null".
						String s=String.format("%s -> %s (%s) \n",h.getSrcNumber(),h.getFwdNumber(),fwdTypeMap.get(h.getFwdType()));
						sb.append(s);
					}
				Stringtool.reduceLength(sb, 2);
				return "删除如下呼叫转移:"+sb+"\n确认吗?";
			}
				
		/**
		 * 创建缺省Bean，序列号取当前最大值+1
		 */
		@Override
		public CmsCallFwd createDefaultBean()
			{
				// getNextCallTransferSerial returns -1 when the query fails, and that value is
				// then used as the serial.
				int serial= getNextCallTransferSerial();
				CmsCallFwd b=new CmsCallFwd(serial,"",0,"");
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
				return false;
			}
		
		@Override
		protected void addBeanAux(CmsCallFwd e)    
			{
			}
		
		@Override
		protected void saveBeanAux(int row, CmsCallFwd e)
			{
				final IvrConsoleApp app=IvrConsoleApp.getApp();
				final PersistClientApi api = app.getPersistClientApi();
				final Ret ret=new Ret();
				final int handle = api.getHandle("bcacc", ret);
				// SaveOrUpdate inserts or updates the bean. The outcome is always reported in a
				// dialog, and the handle is freed whether or not the save succeeded.
				api.updatePo(handle, PoUpdateAction.SaveOrUpdate, e, ret);
				if (ret.isRetSuccess())
					Wftool.messageDialog(true, "保存成功");
				else
					Wftool.messageDialog(false,"保存失败:"+ret.getInfoString());
				api.freeHandle(handle, ret);
				// checkCmsApiReady returning null skips the CMS reload. This step runs even after
				// a failed save.
				BcaCmsClientApi cmsApi = app.checkCmsApiReady();
				if (cmsApi != null)
					cmsApi.reloadCallTranfer(e.getSrcNumber());
			}
		
		@Override
		protected CmsCallFwd removeBeanEx(CmsCallFwd e)
			{
				final IvrConsoleApp app=IvrConsoleApp.getApp();
				final PersistClientApi api = app.getPersistClientApi();
				final Ret ret=new Ret();
				final int handle = api.getHandle("bcacc", ret);
				// The rows to delete are matched on source number and forwarding type, not on the
				// serial. The string and integer parameters are bound in the same order as the two
				// ? marks.
				String hql = String.format("delete %s t where t.srcNumber=? and t.fwdType=?", CmsCallFwd.class.getName(),e.getSrcNumber(),e.getFwdType());
				HqlParameters p=new HqlParameters();
				p.addParameter(Hibernate.STRING, e.getSrcNumber());
				p.addParameter(Hibernate.INTEGER, e.getFwdType());
				api.hqlUpdate(handle, hql, p, ret);
				// On failure the handle is freed and null is returned before the CMS reload, so
				// the server is not told to reload.
				if (!ret.isRetSuccess())
					{
						Wftool.messageDialog(false,"删除失败:"+ret.getInfoString());
						api.freeHandle(handle, ret);
						return null;
					}
				api.freeHandle(handle, ret);
				BcaCmsClientApi cmsApi = app.checkCmsApiReady();
				if (cmsApi != null)
					cmsApi.reloadCallTranfer(e.getSrcNumber());
				
				return e;
			}

		public String getSrcTelnum()
			{
				return srcTelnum;
			}
		
		public void setSrcTelnum(String srcTelnum)
			{
				// Setting the number reloads at once. "_all_" loads every rule and "" empties the
				// table.
				this.srcTelnum = srcTelnum;
				loadAllDatas();
			}
		
		public boolean isAllResultList()
			{
				return "_all_".equals(srcTelnum);
			}
		
		public String locateNumber(String number, final Ret ret)
			{
				final IvrConsoleApp app=IvrConsoleApp.getApp();
				final BcaCmsClientApi api=app.checkCmsApiReady();
				if (api == null)
				{
						ret.setFailure("连接服务器失败.");
						return null;	
				}
				
				// The number is first decoded as a called number. If that fails, it is tried as an
				// external number through route lookup.
				CmsAct_DecodeNumber_LogBean bean = api.locateCalled(number, ret);
				if (ret.isRetSuccess())
					{
						return "号码解码为:"+bean.getNumberResType()+":"+bean.getNumberResName();
					}
				else
					{
						// The first error text is copied out before locateRoute reuses ret.
						String err="解码失败:"+ret.getInfoString(); 
						Properties p=api.locateRoute("","",number,ret);
						if(p!=null)
							{
								return "号码解码为: 外部号码，出局路由："+p.getProperty("locatedRouteName");
							}
						else
							return err;
					}
			}
		
		public boolean updateCellToBean(int row, int col)
			{ 
				// Column 0 holds the bean itself, so an edit there is refused. Columns 1 and 3
				// must hold a String and column 2 an Integer, or the cast throws. A changed field
				// is saved straight away through saveBeanAux, which shows a dialog.
				CmsCallFwd e =(CmsCallFwd) getValueAt(row, 0);
				Object val = getValueAt(row, col);
				switch (col)
					{
					case 0:
						return false;
					case 1:
						e.setSrcNumber((String)val);
						break;
					case 2:
						e.setFwdType((Integer)val);
						break;
					case 3:
						e.setFwdNumber((String)val);
						break;
					default:
						return false;
			    }
				
				saveBeanAux(row,e);
				return true;
			}

		/**
		 * 当前最大值+1
		 * 不是唯一保证
		 */
		private int getNextCallTransferSerial()
			{
				final IvrConsoleApp app=IvrConsoleApp.getApp();
				final PersistClientApi api = app.getPersistClientApi();
				final Ret ret=new Ret();
				final int handle = api.getHandle("bcacc", ret);
				try
					{
						// The next serial is the current maximum plus one. An empty table gives a
						// null maximum and so 1, and a maximum of 7 gives 8. A failed query or an
						// exception shows a dialog and returns -1, and the finally block frees the
						// handle on every path.
						String hql = String.format("select max(t.tranSerial) from %s t", CmsCallFwd.class.getName());
						Object val= api.hqlQuery_uniqueResult(handle, hql, ret);
						if (ret.isRetSuccess())
							{
								if(val==null)
									return 1;
								else
									{
										Number n=(Number) val;
										return n.intValue()+1;
									}
							}
						else
							Wftool.messageDialog(false,"创建呼叫转移失败:"+ret.getInfoString());
						
						return -1;
					}catch (Exception ex)
					{
						Wftool.messageDialog(false,"创建呼叫转移失败:"+ex.toString());
					}
					finally
					{
						api.freeHandle(handle, ret);	
					}
				return -1;
			}
	}
