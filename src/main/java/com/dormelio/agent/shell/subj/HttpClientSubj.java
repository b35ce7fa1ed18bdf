/*
 * Builds and sends an HTTP form request to a given URL and method for one workflow subject. Each
 * form control becomes a name/value parameter. If its input binding is an expression, the value is
 * the bound variable's current value, fetched through the container's workflow client API with the
 * flow, instance, path and node ids in ninfo. Otherwise the binding text itself is sent. Controls
 * whose binding cannot be parsed, or whose lookup fails or throws, are logged and left out, and
 * the request is still sent.
 */
package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.model.HttpFormControlBean;
import com.dormelio.agent.shell.model.HttpFormControlModel;
import com.dormelio.agent.shell.model.HttpPageStatus_onBCA;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import org.apache.http.message.BasicNameValuePair;

public class HttpClientSubj {
	final static Log log=LogFactory.getLog();
	public final ShellContainer container;
	public final int instanceId;
	public final int subjectId;

	public HttpClientSubj(ShellContainer container, int instanceId, int subjectId) {
		this.container=container;
		this.instanceId=instanceId;
		this.subjectId=subjectId;
	}

	/**
	 * One client per subject instance, reused across applyHttpForm calls.
	 */
	final public BcaHttpClient httpClient = new BcaHttpClient();
	
	// ninfo for get var value.
	public HttpPageStatus_onBCA applyHttpForm(HttpFormControlModel modelForm, String bcaform_destinationUrl, String bcaform_transMethod, NInfo ninfo) {
		// add httpParms to method.
		UrlInfo ui = new UrlInfo();
		ui.setUrl(bcaform_destinationUrl);
		ui.setMethodType(bcaform_transMethod);
		
		for(HttpFormControlBean b : modelForm.controlBeans.values()) {
			try {
				String value;
				// A non-expression binding is posted literally; a binding of "abc" sends the value
				// abc.
				boolean bindingFlag = Wftool.isBindingExpress(b.getInputBinding());
				if(bindingFlag==true) {
					String bindVarName = Wftool.parsePropBindTarget(b.getInputBinding());
					if(bindVarName==null) {
						log.error("parsePropBindTarget error: %s. HttpFormControlBean failure.", b.getInputBinding());
						continue;
					}
					Ret ret = new Ret();
					// The ids come from ninfo, not from this object's instanceId and subjectId
					// fields.
					Object v = this.container.bweClientApi.getVarValue(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId, bindVarName, ret);
					if(ret.isRetSuccess()==false) {
						log.error("getVarValue error: %s. HttpFormControlBean failure.", b.getInputBinding());
						continue;
					}
					value = Toolfunc.toStringX(v);
				}
				else {
					value = b.getInputBinding();
				}
				BasicNameValuePair nameValuePair = new BasicNameValuePair(b.getControlName(), value);
				ui.addParm(nameValuePair);
			}
			catch(Exception ex) {
				String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
				log.error(s, ex);
			}
		}
		
		HttpPageStatus_onBCA status;
		try {
			status = this.httpClient.executeMethod(ui);
		}
		catch(Exception ex) {
			if(SGlobal.debugLogEnable) {
				log.debug(ex.getMessage(), ex);
			}
			// A failure while sending does not propagate; the caller gets status 420 with empty
			// text.
			status = new HttpPageStatus_onBCA(420, "");
		}
		return status;
	}


}
