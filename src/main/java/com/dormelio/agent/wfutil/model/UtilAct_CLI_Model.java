/*
 * A serializable container for a command-line description, holding positional parameters as
 * CliPara entries and options as CliOpt entries.
 */
package com.dormelio.agent.wfutil.model;

import com.dormelio.agent.wfutil.model.beans.CliOpt;
import com.dormelio.agent.wfutil.model.beans.CliPara;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UtilAct_CLI_Model implements Serializable{

	private static final long	serialVersionUID	= 20090527L;

	/**
	 * There are no setters, so callers fill both lists through the references the getters return.
	 * Both lists start empty.
	 */
	private List<CliPara>	args = new ArrayList<CliPara>();

	private List<CliOpt>	options = new ArrayList<CliOpt>();

	public UtilAct_CLI_Model(){}

	public List<CliPara> getArgs() {
		return args;
	}

	public List<CliOpt> getOptions() {
		return options;
	}

}
