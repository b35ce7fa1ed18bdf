/*
 * A serializable bean for one positional command-line parameter: its name, the variable it fills,
 * a one-character type code and a note. Only toString is overridden, so two instances are equal
 * only when they are the same object.
 */
package com.dormelio.agent.wfutil.model.beans;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CliPara implements Serializable{

	private static final long	serialVersionUID	= 20090527L;

	private String	argName;

	private String	argVarname;

	/**
	 * The no-argument constructor leaves this at the char value zero.
	 */
	private char	vartype;

	private String	note;

	public CliPara(){}
	
	public CliPara(String argName, String argVarname,  char vartype, String note){
		this.argName = argName;
		this.argVarname = argVarname;
		this.vartype = vartype;
		this.note = note;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public String getArgName() {
		return argName;
	}

	public void setArgVarname(String argVarname) {
		this.argVarname = argVarname;
	}

	public String getArgVarname() {
		return argVarname;
	}

	public void setVartype(char vartype) {
		this.vartype = vartype;
	}

	public char getVartype() {
		return vartype;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public String toString() {
		return new ToStringBuilder(this).append("argName", this.argName).append("argVarname", this.argVarname).append("vartype", this.vartype).append("note", this.note).toString();
	}

}
