/*
 * Serializable Asterisk server settings: a host, an admin user and a password, with defaults that
 * the setters replace.
 */
package com.dormelio.agent.ivr.cfg;

import java.io.Serializable;

public class AstrConfigBean implements Serializable {
	private static final long serialVersionUID = 20090527L;
	
	/**
	 * Package-private rather than private, so other classes in this package can read or change
	 * these fields without the accessors.
	 */
	String asteriskServer = "127.0.0.1";
	String adminUser = "admin";
	String adminPasswd = "passwd";

	public String getAsteriskServer() {
		return asteriskServer;
	}

	public String getAdminUser() {
		return adminUser;
	}

	public String getAdminPasswd() {
		return adminPasswd;
	}

	public void setAsteriskServer(String asteriskServer) {
		this.asteriskServer = asteriskServer;
	}

	public void setAdminUser(String adminUser) {
		this.adminUser = adminUser;
	}

	public void setAdminPasswd(String adminPasswd) {
		this.adminPasswd = adminPasswd;
	}
}
