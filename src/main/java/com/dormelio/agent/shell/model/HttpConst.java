/*
 * Defines an enum for the two forwarding kinds, get and post.
 */
package com.dormelio.agent.shell.model;

public class HttpConst {
	public enum ForwardType { get, post;}

}
