package com.dormelio.agent.cmall.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cmall.CardmallFieldDef;
import com.dormelio.agent.cmall.CmagentConfig;
import com.dormelio.agent.cmall.CmagentWorkSpace;
import com.dormelio.agent.cmall.logbeans.CmAct_ReturnOrder_LogBean;
import com.dormelio.agent.cmall.order.CmallRechgOrderPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Activity that rolls back an order on the server by its id.
 */
public class CmAct_ReturnOrder_Impl extends AbstractThreadRuntimeActivity {
	

	public static final CmagentConfig cfg = CmagentConfig.getConfig(); 

	// 日志实例
	final CmAct_ReturnOrder_LogBean logBean = new CmAct_ReturnOrder_LogBean();
	private static int myBLogParserId = 0;	
	private static boolean logBeanRegFlag = false;

	
	@Override
	protected void runInWorkThread() 
	{
		if( !logBeanRegFlag) {
			regLogBean();
			logBeanRegFlag = true;
		}
		
		CmagentWorkSpace ws = (CmagentWorkSpace) super.workSpace;

		try { 
			blogActStart();
			
			// The id was filled by fetchRequestVars.
			String orderId = logBean.getVorderID();
			if (orderId != null && !orderId.trim().equals("")) {
				CmallRechgOrderPool vpool = ws.getOrderpool();
				// A rollback exception is handled here. runRet becomes "failure" and the message
				// goes to runInfo, without reaching the outer handler's log.error.
				try {
					vpool.rollBackOrder(orderId);
					runRet = "success";
					runInfo.append("success roll back order:").append(orderId).append(".");
				} catch (Exception e) {
					runRet = "failure";
					runInfo.append( e.toString());
				}
				
			} else {
				// A blank or null id yields "ResultEmpty", while the commit activity reports
				// "success" in the same case.
				runRet = "ResultEmpty";
				runInfo.append("orderId can not be empty.");
			}
			
			
		}catch (Exception ex) {
			log.error( ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append( ex.toString());
		}finally{
			blogActFinish();
		}
		
	}
	
	
	
	/**
	 * 设置需要通过通讯接口获取/提交的实例域<br>
	 */
	@Override
	public void setRequestVars() {
		// goodsCode and errCode are fetched into logBean, but only the id drives the rollback.
		requestVarList.add( CardmallFieldDef.VN_vorderID);
		requestVarList.add( CardmallFieldDef.VN_goodsCode);
		requestVarList.add( CardmallFieldDef.VN_errCode);
		
	}

	
	
	/** 返回日志解析器编号。*/
	protected int getBLogParserId(){
		return myBLogParserId;
	}
	
	/**
	 * 获取日志对象，在需要进行日志登记的时候自动调用。<br>
	 * @return
	 */
	protected I_BlogBean getBLogBean() {
		return (logBean);
	}

	/**
	 * Copies the fetched values into logBean. Always returns true.
	 */
	public boolean fetchRequestVars() {
	    // 设置类
		logBean.setVorderID( responsedVarList.getPropValAsString( CardmallFieldDef.VN_vorderID));
		logBean.setGoodsCode( responsedVarList.getPropValAsString( CardmallFieldDef.VN_goodsCode));
		logBean.setErrCode(responsedVarList.getPropValAsString(CardmallFieldDef.VN_errCode));
		Ret ret = new Ret();
		return true;
	}


	/**
	 * 注册日志记录对象<br>
	 */
	private void regLogBean() {
	}

	



	@Override
	public boolean checkEnvExceutable() {
		// 根据workspace 的状态，进行相应的操作。默认返回true。
		return true;
	}


	@Override
	public void beforeCommit() {
		// commit前的环境构建
	}


	@Override
	public void afterCommit(Ret commitRet) {
		// commit后的收尾工作
	}


	@Override
	public void buildEnv() {
		
	}


	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool( CmAct_ReturnOrder_LogBean.class.getPackage().getName());
	}


	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		String s = String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName());
		return SRDU.getFailureRDU( s);
	}


	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof CmagentWorkSpace);
	}

}
