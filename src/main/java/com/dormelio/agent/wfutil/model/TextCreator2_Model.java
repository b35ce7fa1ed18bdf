/*
 * A JAXB-bound holder for a template, made of an archetype string, the template text and a list of
 * TlArgsReg argument entries. Property access is set, so the XML binding reads and writes each of
 * them through its getter and setter.
 */
package com.dormelio.agent.wfutil.model;

import com.dormelio.templ.po.TlArgsReg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TextCreator2_Model {
	private String		archetype;

	private String		templateText;

	/**
	 * Starts as an empty list, so getArgs is non-null until setArgs replaces it. setArgs keeps the
	 * given reference, including null.
	 */
	private List<TlArgsReg>	args = new ArrayList<TlArgsReg>();

	public String getArchetype() {
		return archetype;
	}

	public void setArchetype(String archetype) {
		this.archetype = archetype;
	}

	public String getTemplateText() {
		return templateText;
	}

	public void setTemplateText(String templateText) {
		this.templateText = templateText;
	}

	public List<TlArgsReg> getArgs() {
		return args;
	}

	public void setArgs(List<TlArgsReg> args) {
		this.args = args;
	}


}
