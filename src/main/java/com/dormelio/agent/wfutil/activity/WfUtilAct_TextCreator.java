/*
 * Workflow activity that renders text from a code template pool: it picks the pool by domain id,
 * binds the activity's runtime input values as the template environment, builds the text for the
 * given template and text ids, stores it in createdText and commits success or failure.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.RuntimeBindedPropValue_Input;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pool.CodeTemplatePool;

import java.util.HashMap;
import java.util.Map;

public class WfUtilAct_TextCreator extends AbstractWfUtilAct{

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap stateMachine) {
		return SRDU.getFailureRDU(
			String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName())
		);
	}

	@Override
	public void runActivity() {
		int templateDomainId=responsedVarList.getPropValAsInt("templateDomainId");
		int templateId=responsedVarList.getPropValAsInt("templateId");
		int templateTextId=responsedVarList.getPropValAsInt("templateTextId");
		responsedVarList.getPropValAsString("templateComment");
		
		Ret ret=new Ret();
		String createdText=this.createText(templateDomainId, templateId, templateTextId, ret);
		
		errInfo.setLength(0);
		// createdText is written even on failure, holding an empty string for an unknown domain or
		// null when makeSource returns no text.
		updateVarList.setProp("createdText", createdText);
		if(ret.isRetSuccess())
			runRet="success";
		else
			runRet="failure";
		
		errInfo.setLength(0);
		workSpace.commitAct(this);
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("templateDomainId");
		requestVarList.add("templateId");
		requestVarList.add("templateTextId");
		requestVarList.add("templateComment");
	}

	/**
	 * ret starts at -1 and is set to 0 only when makeSource returns text, so every early or null
	 * return leaves it marked as failed; only the unknown-domain branch sets an info message here.
	 */
	private String createText(int templateDomainId, int templateId, int templateTextId, Ret ret) {
		ret.setRetVal(-1);
		CodeTemplatePool pool=CodeTemplatePool.getPool(templateDomainId);
		if(pool==null){
			ret.setInfo("template domain not exist.");
			return "";
		}

		// Runs the pool's child-loading check for templateId before makeSource is called.
		pool.checkTemplateChildrenLoading(templateId);
		
		Map<String,Object> env=new HashMap<String,Object>();
		// Each bound input adds one entry keyed by its runtime property name; two inputs with the
		// same name leave only the value met last in iteration order.
		for(RuntimeBindedPropValue_Input pb:this.runtimeBindedPropValues_input.values()){
			env.put(pb.getRuntimePropName(),pb.getCurrentValue());
		}
		String text=pool.makeSource(templateId, templateTextId, env, true, false, ret.getInfo());
		
		if(text==null)
			return null;
		else{
			ret.setRetVal(0);
			return text;
		}
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public boolean cancelRunning() {
		return false;
	}

	@Override
	public void beforeCommit() {
		
	}

	@Override
	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public void buildEnv() {
		
	}

}
