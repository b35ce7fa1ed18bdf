/*
 * Holds one mail account's settings as a plain serializable bean: POP3 and SMTP server addresses
 * and ports, login and proxy credentials, flags and free text. Data enters through either
 * constructor or the setters and leaves through the getters, none of which check or convert a
 * value. The equals, hashCode and toString overrides each walk the same twenty-four fields in the
 * same order. Two instances are therefore equal only when every field matches, and a field added
 * to the class needs a line in all three to keep them consistent.
 */
package com.dormelio.agent.wfutil.mail.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 * This class is hbm==po==data object for Mail Account on Local DB.
 * 
 */
public class MailAccount implements Serializable{
	/**
	 * accountName is the only field the minimal constructor sets, yet it takes part in equality
	 * like every other field rather than acting as a sole key.
	 */
	private String 		accountName 	;
	private String 		mailType ;
	private String 		emailAddr 	;
	private String 		senderName ;
	private String 		signTxt ;
	private String 		pop3Id 	;
	private String 		password 	;
	private String 		pop3Server 	;
	/**
	 * Ports and recvInterval are primitives, so an unset value reads as 0 rather than null, and no
	 * range check is made on them.
	 */
	private int 		pop3Port 	;
	private String 		smtpServer 	;
	private int 		smtpPort 	;
	/**
	 * Boolean flags read false when the no-arg or minimal constructor is used and no setter has
	 * been called.
	 */
	private boolean		validEnableOnSmtp ;
	private boolean 	sendBackupEnable ;
	private int 		recvInterval ;
	/**
	 * Stored and compared as an opaque string; nothing in this class reads or updates it on its
	 * own.
	 */
	private String 		recvMessageIdPtr ;
	private boolean 	useProxyEnable ;
	private String 		proxyType ;
	private String 		proxyHost ;
	private int 		proxyPort 	;
	private String 		proxyLoginId 	;
	private String 		proxyPassword 	;
	private boolean 	mailDeleteEnable ;
	private boolean 	workEnable ;
	private String 		note 	;

	/** default constructor */
	public MailAccount() {
	}

	/** minimal constructor */
	public MailAccount(String accountName) {
		// Every other field keeps its Java default: null for strings, 0 for ints, false for
		// booleans.
		this.accountName = accountName;
	}

	/** full constructor */
	public MailAccount(String accountName, String mailType, String emailAddr, String senderName, String signTxt, String pop3Id, String password, String pop3Server, int pop3Port, String smtpServer, int smtpPort, boolean validEnableOnSmtp, boolean sendBackupEnable, int recvInterval, String recvMessageIdPtr, boolean useProxyEnable, String proxyType, String proxyHost, int proxyPort, String proxyLoginId, String proxyPassword, boolean mailDeleteEnable, boolean workEnable, String note) {
		// Assigns each argument as given, with no null or range checks; many neighbouring
		// parameters share the String type, so two swapped arguments still compile and land in the
		// wrong fields.
		this.accountName = accountName;
		this.mailType = mailType;
		this.emailAddr = emailAddr;
		this.senderName = senderName;
		this.signTxt = signTxt;
		this.pop3Id = pop3Id;
		this.password = password;
		this.pop3Server = pop3Server;
		this.pop3Port = pop3Port;
		this.smtpServer = smtpServer;
		this.smtpPort = smtpPort;
		this.validEnableOnSmtp = validEnableOnSmtp;
		this.sendBackupEnable = sendBackupEnable;
		this.recvInterval = recvInterval;
		this.recvMessageIdPtr = recvMessageIdPtr;
		this.useProxyEnable = useProxyEnable;
		this.proxyType = proxyType;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyLoginId = proxyLoginId;
		this.proxyPassword = proxyPassword;
		this.mailDeleteEnable = mailDeleteEnable;
		this.workEnable = workEnable;
		this.note = note;
	}

	/**
	 * Setters store the value directly, so a null or empty string is kept as is and later compared
	 * and printed as such.
	 */
	public void setAccountName(String accountName) { this.accountName = accountName; }

	public String getAccountName() { return this.accountName; }

	public void setMailType(String mailType) { this.mailType = mailType; }

	public String getMailType() { return this.mailType; }

	public void setEmailAddr(String emailAddr) { this.emailAddr = emailAddr; }

	public String getEmailAddr() { return this.emailAddr; }

	public void setSenderName(String senderName) { this.senderName = senderName; }

	public String getSenderName() { return this.senderName; }

	public void setSignTxt(String signTxt) { this.signTxt = signTxt; }

	public String getSignTxt() { return this.signTxt; }

	public void setPop3Id(String pop3Id) { this.pop3Id = pop3Id; }

	public String getPop3Id() { return this.pop3Id; }

	public void setPassword(String password) { this.password = password; }

	public String getPassword() { return this.password; }

	public void setPop3Server(String pop3Server) { this.pop3Server = pop3Server; }

	public String getPop3Server() { return this.pop3Server; }

	public void setPop3Port(int pop3Port) { this.pop3Port = pop3Port; }

	public int getPop3Port() { return this.pop3Port; }

	public void setSmtpServer(String smtpServer) { this.smtpServer = smtpServer; }

	public String getSmtpServer() { return this.smtpServer; }

	public void setSmtpPort(int smtpPort) { this.smtpPort = smtpPort; }

	public int getSmtpPort() { return this.smtpPort; }

	public void setValidEnableOnSmtp(boolean validEnableOnSmtp) { this.validEnableOnSmtp = validEnableOnSmtp; }

	/**
	 * Boolean getters use the is prefix, which is how JavaBeans tools find these properties;
	 * renaming one changes the property name those tools see.
	 */
	public boolean isValidEnableOnSmtp() { return this.validEnableOnSmtp; }

	public void setSendBackupEnable(boolean sendBackupEnable) { this.sendBackupEnable = sendBackupEnable; }

	public boolean isSendBackupEnable() { return this.sendBackupEnable; }

	public void setRecvInterval(int recvInterval) { this.recvInterval = recvInterval; }

	public int getRecvInterval() { return this.recvInterval; }

	public void setRecvMessageIdPtr(String recvMessageIdPtr) { this.recvMessageIdPtr = recvMessageIdPtr; }

	public String getRecvMessageIdPtr() { return this.recvMessageIdPtr; }

	public void setUseProxyEnable(boolean useProxyEnable) { this.useProxyEnable = useProxyEnable; }

	public boolean isUseProxyEnable() { return this.useProxyEnable; }

	public void setProxyType(String proxyType) { this.proxyType = proxyType; }

	public String getProxyType() { return this.proxyType; }

	public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }

	public String getProxyHost() { return this.proxyHost; }

	public void setProxyPort(int proxyPort) { this.proxyPort = proxyPort; }

	public int getProxyPort() { return this.proxyPort; }

	public void setProxyLoginId(String proxyLoginId) { this.proxyLoginId = proxyLoginId; }

	public String getProxyLoginId() { return this.proxyLoginId; }

	public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }

	public String getProxyPassword() { return this.proxyPassword; }

	public void setMailDeleteEnable(boolean mailDeleteEnable) { this.mailDeleteEnable = mailDeleteEnable; }

	public boolean isMailDeleteEnable() { return this.mailDeleteEnable; }

	public void setWorkEnable(boolean workEnable) { this.workEnable = workEnable; }

	public boolean isWorkEnable() { return this.workEnable; }

	public void setNote(String note) { this.note = note; }

	public String getNote() { return this.note; }

	@Override
	public String toString() {
		// ToStringBuilder's default style yields the class name, an identity hash and a bracketed
		// name=value list of every field, with null shown as <null>; the password and
		// proxyPassword values appear in that text like any other field.
		return new ToStringBuilder(this)
			.append("accountName", this.accountName)
			.append("mailType", this.mailType)
			.append("emailAddr", this.emailAddr)
			.append("senderName", this.senderName)
			.append("signTxt", this.signTxt)
			.append("pop3Id", this.pop3Id)
			.append("password", this.password)
			.append("pop3Server", this.pop3Server)
			.append("pop3Port", this.pop3Port)
			.append("smtpServer", this.smtpServer)
			.append("smtpPort", this.smtpPort)
			.append("validEnableOnSmtp", this.validEnableOnSmtp)
			.append("sendBackupEnable", this.sendBackupEnable)
			.append("recvInterval", this.recvInterval)
			.append("recvMessageIdPtr", this.recvMessageIdPtr)
			.append("useProxyEnable", this.useProxyEnable)
			.append("proxyType", this.proxyType)
			.append("proxyHost", this.proxyHost)
			.append("proxyPort", this.proxyPort)
			.append("proxyLoginId", this.proxyLoginId)
			.append("proxyPassword", this.proxyPassword)
			.append("mailDeleteEnable", this.mailDeleteEnable)
			.append("workEnable", this.workEnable)
			.append("note", this.note)
		.toString();
	}

	@Override
	public boolean equals(final Object other) {
		// The instanceof test makes a null argument return false, and it also lets an instance of
		// a subclass compare equal when its fields match.
		if( !(other instanceof MailAccount) ) return false;
		MailAccount castOther = (MailAccount) other;
		// EqualsBuilder skips the remaining comparisons once a pair differs. Strings are compared
		// with equals, two nulls count as equal, and ints and booleans are compared by value.
		return new EqualsBuilder()
			.append(this.accountName, castOther.accountName)
			.append(this.mailType, castOther.mailType)
			.append(this.emailAddr, castOther.emailAddr)
			.append(this.senderName, castOther.senderName)
			.append(this.signTxt, castOther.signTxt)
			.append(this.pop3Id, castOther.pop3Id)
			.append(this.password, castOther.password)
			.append(this.pop3Server, castOther.pop3Server)
			.append(this.pop3Port, castOther.pop3Port)
			.append(this.smtpServer, castOther.smtpServer)
			.append(this.smtpPort, castOther.smtpPort)
			.append(this.validEnableOnSmtp, castOther.validEnableOnSmtp)
			.append(this.sendBackupEnable, castOther.sendBackupEnable)
			.append(this.recvInterval, castOther.recvInterval)
			.append(this.recvMessageIdPtr, castOther.recvMessageIdPtr)
			.append(this.useProxyEnable, castOther.useProxyEnable)
			.append(this.proxyType, castOther.proxyType)
			.append(this.proxyHost, castOther.proxyHost)
			.append(this.proxyPort, castOther.proxyPort)
			.append(this.proxyLoginId, castOther.proxyLoginId)
			.append(this.proxyPassword, castOther.proxyPassword)
			.append(this.mailDeleteEnable, castOther.mailDeleteEnable)
			.append(this.workEnable, castOther.workEnable)
			.append(this.note, castOther.note)
			.isEquals();
	}

	@Override
	public int hashCode() {
		// The no-arg HashCodeBuilder starts from 17 and multiplies the running total by 37 before
		// adding each field, with a null field adding 0, so equal objects give equal codes.
		// Changing any field after the instance has been stored in a hash-based collection changes
		// its code, and the collection can then no longer find it.
		return new HashCodeBuilder()
			.append(this.accountName)
			.append(this.mailType)
			.append(this.emailAddr)
			.append(this.senderName)
			.append(this.signTxt)
			.append(this.pop3Id)
			.append(this.password)
			.append(this.pop3Server)
			.append(this.pop3Port)
			.append(this.smtpServer)
			.append(this.smtpPort)
			.append(this.validEnableOnSmtp)
			.append(this.sendBackupEnable)
			.append(this.recvInterval)
			.append(this.recvMessageIdPtr)
			.append(this.useProxyEnable)
			.append(this.proxyType)
			.append(this.proxyHost)
			.append(this.proxyPort)
			.append(this.proxyLoginId)
			.append(this.proxyPassword)
			.append(this.mailDeleteEnable)
			.append(this.workEnable)
			.append(this.note)
			.toHashCode();
	}

}
