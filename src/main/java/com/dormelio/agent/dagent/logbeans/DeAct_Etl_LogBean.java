package com.dormelio.agent.dagent.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * ETL 活动的业务日志。
 */
@XmlRootElement
public class DeAct_Etl_LogBean implements I_BlogBean {
	@Override
	public String summary() {
		return String.format("");
	}
}
