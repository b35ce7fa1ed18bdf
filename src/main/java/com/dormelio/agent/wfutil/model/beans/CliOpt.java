/*
 * A serializable bean for one command-line option: its key, whether it takes an argument, a name,
 * the scene variable it maps to, and a note. The text form, equality and hash code are built with
 * Commons Lang builders over the same five fields. Two options are therefore equal only when all
 * five match, with a null field matching only a null field.
 */
package com.dormelio.agent.wfutil.model.beans;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CliOpt  implements Serializable{

	private static final long	serialVersionUID	= 20090527L;

	private String			optKey;

	private boolean			hasArgFlag;

	private String			optName;

	private String			sceneVarName;

	private String			note;

	public CliOpt(){}
	
	/**
	 * Leaves hasArgFlag false and the other three fields null.
	 */
	public CliOpt(String optKey){
		this.optKey = optKey;
	}
	
	public CliOpt(String optKey, boolean hasArgFlag, String optName, String sceneVarName, String note){
		this.optKey = optKey;
		this.hasArgFlag = hasArgFlag;
		this.optName = optName;
		this.sceneVarName = sceneVarName;
		this.note = note;
	}

	public void setOptKey(String optKey) {
		this.optKey = optKey;
	}

	public String getOptKey() {
		return optKey;
	}

	public void setHasArgFlag(boolean hasArgFlag) {
		this.hasArgFlag = hasArgFlag;
	}

	public boolean isHasArgFlag() {
		return hasArgFlag;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getOptName() {
		return optName;
	}

	public void setSceneVarName(String sceneVarName) {
		this.sceneVarName = sceneVarName;
	}

	public String getSceneVarName() {
		return sceneVarName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public String toString() {
		return new ToStringBuilder(this).append("optKey", this.optKey).append("hasArgFlag", this.hasArgFlag).append("optName", this.optName).append("sceneVarName", this.sceneVarName).append("note", this.note).toString();
	}

	/**
	 * Rejects null and other types through instanceof. Subclass instances pass the check and are
	 * compared on the same five fields.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof CliOpt)) return false;
		CliOpt castOther = (CliOpt) other;
		return new EqualsBuilder().append(this.optKey, castOther.optKey).append(this.hasArgFlag, castOther.hasArgFlag).append(this.optName, castOther.optName).append(this.sceneVarName, castOther.sceneVarName).append(this.note, castOther.note).isEquals();
	}

	/**
	 * Uses exactly the fields that equals compares, so equal options hash alike and behave
	 * consistently as keys in hash-based maps or sets.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.optKey).append(this.hasArgFlag).append(this.optName).append(this.sceneVarName).append(this.note).toHashCode();
	}

}
