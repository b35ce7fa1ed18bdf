/*
 * Holds one received mail message as a plain serializable bean: a serial number, the owning
 * account name, header values, two times, subject and body, attachment text, a size and a pair
 * each of flags and notes. Values go in through the constructors or setters and come out through
 * the getters unchanged. As in the account bean, equals, hashCode and toString cover all eighteen
 * fields in one shared order. Equality therefore depends on the whole content and not only on the
 * serial number, and a new field must be added to all three.
 */
package com.dormelio.agent.wfutil.mail.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 * This class is hbm==po==data object for Recv Mail Box on Local DB.
 * 
 */
public class MailRecvBox implements Serializable{
	/**
	 * A primitive long, so an instance built with the no-arg constructor reads 0 here until it is
	 * set.
	 */
	private long mailRecvSerial ;
	private String 		accountName 	;
	private String 		messageId 	;
	private String 		msgFrom 	;
	private String 		msgTo 	;
	/** CC:List*/
	private String 		copyTo 	;
	/**
	 * Timestamp is mutable and the setter and constructor keep the caller's reference. A caller
	 * that later changes the object it passed in also changes this bean and its hash code.
	 */
	private Timestamp recvTime ;
	private Timestamp sendTime ;
	private String 		subject 	;
	/**
	 * Because the boolean field is named isHtml, the accessors are setIsHtml and isIsHtml, which
	 * give a bean property named isHtml; renaming the field or either method changes that property
	 * name.
	 */
	private boolean 		isHtml ;
	private String 		mailContent 	;
	private String 		attatchList 	;
	/**
	 * mailSize and mailSizeT are set independently, and nothing here keeps the number and the text
	 * in step.
	 */
	private int 		mailSize 	;
	private String 		mailSizeT 	;
	private boolean 		readFlagA ;
	private boolean 		readFlagB ;
	private String 		busiNoteA 	;
	private String 		busiNoteB 	;

	/** default constructor */
	public MailRecvBox() {
	}

	/** minimal constructor */
	public MailRecvBox(long mailRecvSerial) {
		// Every other field keeps its default: null for objects, 0 for numbers, false for flags.
		this.mailRecvSerial = mailRecvSerial;
	}

	/** full constructor */
	public MailRecvBox(long mailRecvSerial, String accountName, String messageId, String msgFrom, String msgTo, String copyTo, Timestamp recvTime, Timestamp sendTime, String subject, boolean isHtml, String mailContent, String attatchList, int mailSize, String mailSizeT, boolean readFlagA, boolean readFlagB, String busiNoteA, String busiNoteB) {
		// Copies each argument in order without checks; recvTime and sendTime share a type, so
		// passing them in swapped order still compiles.
		this.mailRecvSerial = mailRecvSerial;
		this.accountName = accountName;
		this.messageId = messageId;
		this.msgFrom = msgFrom;
		this.msgTo = msgTo;
		this.copyTo = copyTo;
		this.recvTime = recvTime;
		this.sendTime = sendTime;
		this.subject = subject;
		this.isHtml = isHtml;
		this.mailContent = mailContent;
		this.attatchList = attatchList;
		this.mailSize = mailSize;
		this.mailSizeT = mailSizeT;
		this.readFlagA = readFlagA;
		this.readFlagB = readFlagB;
		this.busiNoteA = busiNoteA;
		this.busiNoteB = busiNoteB;
	}

	public void setMailRecvSerial(long mailRecvSerial) { this.mailRecvSerial = mailRecvSerial; }

	public long getMailRecvSerial() { return this.mailRecvSerial; }

	public void setAccountName(String accountName) { this.accountName = accountName; }

	public String getAccountName() { return this.accountName; }

	public void setMessageId(String messageId) { this.messageId = messageId; }

	public String getMessageId() { return this.messageId; }

	public void setMsgFrom(String msgFrom) { this.msgFrom = msgFrom; }

	public String getMsgFrom() { return this.msgFrom; }

	public void setMsgTo(String msgTo) { this.msgTo = msgTo; }

	public String getMsgTo() { return this.msgTo; }

	public void setCopyTo(String copyTo) { this.copyTo = copyTo; }

	public String getCopyTo() { return this.copyTo; }

	public void setRecvTime(Timestamp recvTime) { this.recvTime = recvTime; }

	public Timestamp getRecvTime() { return this.recvTime; }

	public void setSendTime(Timestamp sendTime) { this.sendTime = sendTime; }

	public Timestamp getSendTime() { return this.sendTime; }

	public void setSubject(String subject) { this.subject = subject; }

	public String getSubject() { return this.subject; }

	public void setIsHtml(boolean isHtml) { this.isHtml = isHtml; }

	public boolean isIsHtml() { return this.isHtml; }

	public void setMailContent(String mailContent) { this.mailContent = mailContent; }

	public String getMailContent() { return this.mailContent; }

	public void setAttatchList(String attatchList) { this.attatchList = attatchList; }

	public String getAttatchList() { return this.attatchList; }

	public void setMailSize(int mailSize) { this.mailSize = mailSize; }

	public int getMailSize() { return this.mailSize; }

	public void setMailSizeT(String mailSizeT) { this.mailSizeT = mailSizeT; }

	public String getMailSizeT() { return this.mailSizeT; }

	public void setReadFlagA(boolean readFlagA) { this.readFlagA = readFlagA; }

	public boolean isReadFlagA() { return this.readFlagA; }

	public void setReadFlagB(boolean readFlagB) { this.readFlagB = readFlagB; }

	public boolean isReadFlagB() { return this.readFlagB; }

	public void setBusiNoteA(String busiNoteA) { this.busiNoteA = busiNoteA; }

	public String getBusiNoteA() { return this.busiNoteA; }

	public void setBusiNoteB(String busiNoteB) { this.busiNoteB = busiNoteB; }

	public String getBusiNoteB() { return this.busiNoteB; }

	@Override
	public String toString() {
		// Prints every field including the full mailContent, so the result grows with the stored
		// body.
		return new ToStringBuilder(this)
			.append("mailRecvSerial", this.mailRecvSerial)
			.append("accountName", this.accountName)
			.append("messageId", this.messageId)
			.append("msgFrom", this.msgFrom)
			.append("msgTo", this.msgTo)
			.append("copyTo", this.copyTo)
			.append("recvTime", this.recvTime)
			.append("sendTime", this.sendTime)
			.append("subject", this.subject)
			.append("isHtml", this.isHtml)
			.append("mailContent", this.mailContent)
			.append("attatchList", this.attatchList)
			.append("mailSize", this.mailSize)
			.append("mailSizeT", this.mailSizeT)
			.append("readFlagA", this.readFlagA)
			.append("readFlagB", this.readFlagB)
			.append("busiNoteA", this.busiNoteA)
			.append("busiNoteB", this.busiNoteB)
		.toString();
	}

	@Override
	public boolean equals(final Object other) {
		// A null argument fails the instanceof test, so the method returns false.
		if( !(other instanceof MailRecvBox) ) return false;
		MailRecvBox castOther = (MailRecvBox) other;
		// Timestamps are compared with Timestamp.equals, which includes nanoseconds, so two times
		// that differ only below the millisecond make the instances unequal.
		return new EqualsBuilder()
			.append(this.mailRecvSerial, castOther.mailRecvSerial)
			.append(this.accountName, castOther.accountName)
			.append(this.messageId, castOther.messageId)
			.append(this.msgFrom, castOther.msgFrom)
			.append(this.msgTo, castOther.msgTo)
			.append(this.copyTo, castOther.copyTo)
			.append(this.recvTime, castOther.recvTime)
			.append(this.sendTime, castOther.sendTime)
			.append(this.subject, castOther.subject)
			.append(this.isHtml, castOther.isHtml)
			.append(this.mailContent, castOther.mailContent)
			.append(this.attatchList, castOther.attatchList)
			.append(this.mailSize, castOther.mailSize)
			.append(this.mailSizeT, castOther.mailSizeT)
			.append(this.readFlagA, castOther.readFlagA)
			.append(this.readFlagB, castOther.readFlagB)
			.append(this.busiNoteA, castOther.busiNoteA)
			.append(this.busiNoteB, castOther.busiNoteB)
			.isEquals();
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, starting at 17 and multiplying by 37 per field.
		// The long serial contributes its high and low 32 bits combined by XOR.
		return new HashCodeBuilder()
			.append(this.mailRecvSerial)
			.append(this.accountName)
			.append(this.messageId)
			.append(this.msgFrom)
			.append(this.msgTo)
			.append(this.copyTo)
			.append(this.recvTime)
			.append(this.sendTime)
			.append(this.subject)
			.append(this.isHtml)
			.append(this.mailContent)
			.append(this.attatchList)
			.append(this.mailSize)
			.append(this.mailSizeT)
			.append(this.readFlagA)
			.append(this.readFlagB)
			.append(this.busiNoteA)
			.append(this.busiNoteB)
			.toHashCode();
	}

}
