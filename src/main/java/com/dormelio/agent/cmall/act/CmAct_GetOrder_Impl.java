package com.dormelio.agent.cmall.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cmall.CardmallFieldDef;
import com.dormelio.agent.cmall.CmagentConfig;
import com.dormelio.agent.cmall.CmagentWorkSpace;
import com.dormelio.agent.cmall.act.regclient.MSGVO;
import com.dormelio.agent.cmall.logbeans.CmAct_GetOrder_LogBean;
import com.dormelio.agent.cmall.order.CmallRechgOrderPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Activity that fetches one order and card from the server and writes its details into the
 * instance fields.
 */
public class CmAct_GetOrder_Impl extends AbstractThreadRuntimeActivity {
	
	public static final CmagentConfig cfg = CmagentConfig.getConfig(); 

	// 日志实例
	final CmAct_GetOrder_LogBean logBean = new CmAct_GetOrder_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	
	@Override
	protected void runInWorkThread() 
	{
		if( !logBeanRegFlag) {
			regLogBean();
			logBeanRegFlag = true;
		}
		
		// Reads the singleton's current values on each run, so values replaced by reloadConfig are
		// used.
		CmagentConfig cfg = CmagentConfig.getConfig();
		String addr = cfg.chgServerAddr;
		String ghs = cfg.ghs;
		String pwd = cfg.pwd;
		CmagentWorkSpace ws = (CmagentWorkSpace) super.workSpace;

		try { 
			blogActStart();
		
			CmallRechgOrderPool vpool = ws.getOrderpool();
			byte packType = 1;byte msgVersion = 1;
			MSGVO vo = vpool.getVOrderAndCard(ghs, pwd, addr, packType, msgVersion, false);
			log.debug("取出的订单 供货商信息：");
			// With no order, every field is cleared (faceVal to 0.0) so values from an earlier
			// order cannot carry into later steps. runRet "ResultEmpty" lets the process branch on
			// it.
			if (vo == null ) {
				log.debug("----testuserx----- " + "没有订单" + "==== ");
				updateVarList.setProp( CardmallFieldDef.VN_phoneNumber, "");
				updateVarList.setProp( CardmallFieldDef.VN_vorderID,"");
				updateVarList.setProp( CardmallFieldDef.VN_cardNumber,"");
				updateVarList.setProp( CardmallFieldDef.VN_faceVal,0.0);
				updateVarList.setProp( CardmallFieldDef.VN_cardCipher,"");

				updateVarList.setProp( CardmallFieldDef.VN_teleOperatorId,"");
				updateVarList.setProp( CardmallFieldDef.VN_rechargeType,"");
				updateVarList.setProp( CardmallFieldDef.VN_supplier,"");
				runRet = "ResultEmpty";// 获取不到订单
				runInfo.append("getOrderNull");
				
			} else {
				// 修改实例域
				log.debug("----testuserx----- " + "充值电话" + "==== " + vo.getRechargeNum());
				updateVarList.setProp( CardmallFieldDef.VN_phoneNumber, vo.getRechargeNum());
				updateVarList.setProp( CardmallFieldDef.VN_vorderID,vo.getOrderSerial());
				updateVarList.setProp( CardmallFieldDef.VN_cardNumber,vo.getCardNo());
				updateVarList.setProp( CardmallFieldDef.VN_faceVal,vo.getAmount());
				updateVarList.setProp( CardmallFieldDef.VN_cardCipher,vo.getPWD());
				
				updateVarList.setProp( CardmallFieldDef.VN_teleOperatorId,vo.getOperators());
				updateVarList.setProp( CardmallFieldDef.VN_rechargeType,vo.getRechargeType());
				updateVarList.setProp( CardmallFieldDef.VN_supplier,vo.getGhs());
				log.debug("----获取订单，获取订单号" + "==== " + vo.getOrderSerial());
				
				
				// On success nothing is appended to runInfo.
				runRet = "success";
			}
			
		}catch (Exception ex) {
			// On exception runRet is "failure" and the instance fields are left unchanged.
			log.error( ex.getMessage(), ex);
			ex.printStackTrace();
			runRet = "failure";
			runInfo.append( ex.toString());
		}finally{
			// 无论活动是否成功，都要进行耗用时日志记录
			log.debug("----testuserx----- " + "to next point");
			blogActFinish();
		}
	}
	
	
	
	/**
	 * 设置需要通过通讯接口获取/提交的实例域<br>
	 */
	@Override
	public void setRequestVars() {
		// "supplier", "PWD" and "regLevel" are literals equal to the VN_supplier, VN_supplierPWD
		// and VN_regLevel constants.
		requestVarList.add( CardmallFieldDef.VN_teleOperatorId);
		requestVarList.add( CardmallFieldDef.VN_provCode);
		requestVarList.add( CardmallFieldDef.VN_goodsCode);
		requestVarList.add("supplier");
		requestVarList.add("PWD");
		requestVarList.add("regLevel");
		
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
	 * regLevel is read as an int; the other values are read as strings. Always returns true.
	 */
	public boolean fetchRequestVars() {
		logBean.setTeleOperatorId(responsedVarList.getPropValAsString( CardmallFieldDef.VN_teleOperatorId));
		logBean.setProvCode( responsedVarList.getPropValAsString( CardmallFieldDef.VN_provCode));
		logBean.setGoodsCode(responsedVarList.getPropValAsString(CardmallFieldDef.VN_goodsCode));
		logBean.setSupplier(responsedVarList.getPropValAsString(CardmallFieldDef.VN_supplier));
		logBean.setPWD(responsedVarList.getPropValAsString(CardmallFieldDef.VN_supplierPWD));
		logBean.setRegLevel(responsedVarList.getPropValAsInt(CardmallFieldDef.VN_regLevel));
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
		return Jaxbtool.getJaxbtool( CmAct_GetOrder_LogBean.class.getPackage().getName());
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
