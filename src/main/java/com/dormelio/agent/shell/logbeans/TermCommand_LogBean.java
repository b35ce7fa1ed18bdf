/*
 * JAXB log record for one terminal command: the command text and the string appended to it, the
 * reply keywords and success keyword, two wait limits, and the reply text with two int lengths.
 * With PROPERTY access, each value reaches the XML only through its getter/setter pair, so
 * renaming an accessor renames its element.
 */
package com.dormelio.agent.shell.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TermCommand_LogBean implements I_BlogBean {

	/**
	 * Returns text with none of the fields in it, so this record's summary shows nothing of the
	 * command.
	 */
	public String summary() {
		return String.format("");
	}

	private String cmdText;
    private String autoAppendStr;
    private String replyKeywords;
    private String successKeyWordOnReply;
    /**
     * Both wait limits are floats, unlike the int lengths, so fractional values survive in the
     * record.
     */
    private float maxReplyWaitLen;
    /**
     * replyTextTrunLen and replyTextOrigLen are set separately from replyText; nothing here checks
     * them against the text's actual length.
     */
    private int replyTextTrunLen;
    private String replyText;
    private int replyTextOrigLen;
    private float maxWaitLenOnReconnect;

    public String getCmdText() {
		return cmdText;
	}

	public void setCmdText(String cmdText) {
		this.cmdText = cmdText;
	}

	public String getAutoAppendStr() {
		return autoAppendStr;
	}

	public void setAutoAppendStr(String autoAppendStr) {
		this.autoAppendStr = autoAppendStr;
	}

	public String getReplyKeywords() {
		return replyKeywords;
	}

	public void setReplyKeywords(String replyKeywords) {
		this.replyKeywords = replyKeywords;
	}

	public String getSuccessKeyWordOnReply() {
		return successKeyWordOnReply;
	}

	public void setSuccessKeyWordOnReply(String successKeyWordOnReply) {
		this.successKeyWordOnReply = successKeyWordOnReply;
	}

	public float getMaxReplyWaitLen() {
		return maxReplyWaitLen;
	}

	public void setMaxReplyWaitLen(float maxReplyWaitLen) {
		this.maxReplyWaitLen = maxReplyWaitLen;
	}

	public int getReplyTextTrunLen() {
		return replyTextTrunLen;
	}

	public void setReplyTextTrunLen(int replyTextTrunLen) {
		this.replyTextTrunLen = replyTextTrunLen;
	}

	public String getReplyText() {
		return replyText;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public int getReplyTextOrigLen() {
		return replyTextOrigLen;
	}

	public void setReplyTextOrigLen(int replyTextOrigLen) {
		this.replyTextOrigLen = replyTextOrigLen;
	}

	public float getMaxWaitLenOnReconnect() {
		return maxWaitLenOnReconnect;
	}

	public void setMaxWaitLenOnReconnect(float maxWaitLenOnReconnect) {
		this.maxWaitLenOnReconnect = maxWaitLenOnReconnect;
	}

}
