/*
 * Describes one log level as a number, a display name and a regular expression, and tests text
 * against that expression.
 */
package com.dormelio.agent.shell.subj.model.logm;

import com.dormelio.pub.tools.Regxtool;

import java.util.regex.Pattern;

public class LogmLevelBean
{

	private int logLevel;

	private String levelName;
	private String expr;
	/**
	 * Compiled from expr on the first matches call and then reused, so a setExpr after that call
	 * leaves the compiled pattern unchanged; transient keeps it out of serialization.
	 */
	private transient Pattern pattern = null;

	public int getLogLevel()
	{
		return logLevel;
	}

	public boolean matches(String val)
	{
		if(pattern==null)
			 pattern = Regxtool.compileRegularX(expr, true, false);
		assert pattern != null;
		// The whole value must match, not just a part of it.
		return pattern.matcher(val).matches();
	}
	
	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}

	public String getLevelName()
	{
		return levelName;
	}

	public void setLevelName(String labelName)
	{
		this.levelName = labelName;
	}

	public String getExpr()
	{
		return expr;
	}

	public void setExpr(String expr)
	{
		this.expr = expr;
	}

	@Override
	public String toString()
	{
		return String.format("logLevel=%d;levelName=%s;expr=%s",
				logLevel, levelName, expr);
	}
}
