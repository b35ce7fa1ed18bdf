package com.dormelio.agent.cmall.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cmall.CardmallFieldDef;
import com.dormelio.agent.cmall.CmagentConfig;
import com.dormelio.agent.cmall.CmagentWorkSpace;
import com.dormelio.agent.cmall.logbeans.CmAct_CommitOrder_LogBean;
import com.dormelio.agent.cmall.order.CmallRechgOrderPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Activity that commits an order to the server, using the order id and error code taken from the
 * instance fields.
 */
public class CmAct_CommitOrder_Impl extends AbstractThreadRuntimeActivity {
	

	public static final CmagentConfig cfg = CmagentConfig.getConfig(); 

	// 日志实例
	final CmAct_CommitOrder_LogBean logBean = new CmAct_CommitOrder_LogBean();
	private static int myBLogParserId = 0;	
	private static boolean logBeanRegFlag = false;

	
	@Override
	protected void runInWorkThread() 
	{
		// The flag is static, so registration is attempted once per class, not once per activity
		// instance.
		if( !logBeanRegFlag) {
			regLogBean();
			logBeanRegFlag = true;
		}
		
		CmagentWorkSpace ws = (CmagentWorkSpace) super.workSpace;

		try { 
			blogActStart();
			
			// logBean values were filled by fetchRequestVars from the fetched instance fields.
			String orderId = logBean.getVorderID();
			log.debug("test 王明-------------------" + "orderId= " + logBean.toString());
			log.debug("test 王明-------------------" + "orderId= " + orderId);
			log.debug("test 王明-------------------" + "orderId= " + logBean.getErrCode());
			
			
			// A null or blank id skips the commit, yet runRet is still "success". Only the note in
			// runInfo tells the two cases apart.
			if (orderId != null && !orderId.trim().equals("")) {
				CmallRechgOrderPool vpool = ws.getOrderpool();
				vpool.commitToServ(orderId,logBean.getErrCode(),-1L);
			} else {
				runInfo.append("orderId can not be empty.");
			}
			runRet = "success";
			runInfo.append("");
			
		}catch (Exception ex) {
			// Any exception from the commit sets runRet to "failure". blogActFinish runs in every
			// case.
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
		// fetchRequestVars reads back exactly these five fields.
		requestVarList.add( CardmallFieldDef.VN_vorderID);
		requestVarList.add( CardmallFieldDef.VN_phoneNumber);
		requestVarList.add( CardmallFieldDef.VN_cardNumber);
		requestVarList.add( CardmallFieldDef.VN_errCode);
		requestVarList.add( CardmallFieldDef.VN_supplier);
		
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
		logBean.setPhoneNumber( responsedVarList.getPropValAsString( CardmallFieldDef.VN_phoneNumber));
		logBean.setCardNumber(responsedVarList.getPropValAsString(CardmallFieldDef.VN_cardNumber));
		logBean.setErrCode(responsedVarList.getPropValAsString(CardmallFieldDef.VN_errCode));
		logBean.setSupplier(responsedVarList.getPropValAsString(CardmallFieldDef.VN_supplier));
		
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
		return Jaxbtool.getJaxbtool( CmAct_CommitOrder_LogBean.class.getPackage().getName());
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
