/*
 * Holds one card work as a mutable bean of sixteen private fields: eight ints, six Strings, a
 * boolean and a Timestamp, each with a getter and setter. The all-fields constructor takes them in
 * declaration order, so callers must match sixteen positional arguments, several of the same type,
 * and no check catches a swap. toString, equals and hashCode each cover all sixteen fields in that
 * same order, so an instance is equal to another only when every field matches.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * PO类的定义也需要遵循一定的规范
 * </p>
 */
public class BnCardWork implements Serializable {
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */

	private int worksId;
	private int cardTextId;
	private int themeId;
	private int memberId;
	private int terminalTypeId;
	private int worksStatusId;
	private String worksTitle;
	private String worksDesc;
	private String worksUrl;
	/**
	 * Named with an is prefix, so the accessors become setIsWriting and isIsWriting, and bean
	 * introspection derives the property name isWriting from them.
	 */
	private boolean isWriting;
	private String worksImage;
	private int templateId;
	private Timestamp opratorTime;
	private int bnCardWorksTemplVerid;
	private String worksBlessings;
	private String note;

	/**
	 * 构造方法
	 */
	public BnCardWork() {

	}

	/**
	 * Only worksId is set; other ints stay 0, isWriting false and the Strings and opratorTime
	 * null.
	 */
	public BnCardWork(int worksId) {
		this.worksId = worksId;
	}

	/**
	 * Several int parameters sit side by side, for example themeId, memberId, terminalTypeId and
	 * worksStatusId; passing them out of order still compiles and stores the wrong ids.
	 */
	public BnCardWork(int worksId, int cardTextId, int themeId, int memberId,
			int terminalTypeId, int worksStatusId, String worksTitle,
			String worksDesc, String worksUrl, boolean isWriting,
			String worksImage, int templateId, Timestamp opratorTime,
			int bnCardWorksTemplVerid, String worksBlessings, String note) {
		this.worksId = worksId;
		this.cardTextId = cardTextId;
		this.themeId = themeId;
		this.memberId = memberId;
		this.terminalTypeId = terminalTypeId;
		this.worksStatusId = worksStatusId;
		this.worksTitle = worksTitle;
		this.worksDesc = worksDesc;
		this.worksUrl = worksUrl;
		this.isWriting = isWriting;
		this.worksImage = worksImage;
		this.templateId = templateId;
		// Keeps the caller's Timestamp object itself rather than a copy.
		this.opratorTime = opratorTime;
		this.bnCardWorksTemplVerid = bnCardWorksTemplVerid;
		this.worksBlessings = worksBlessings;
		this.note = note;
	}

	public void setWorksId(int worksId) {
		this.worksId = worksId;
	}

	public int getWorksId() {
		return worksId;
	}

	public void setCardTextId(int cardTextId) {
		this.cardTextId = cardTextId;
	}

	public int getCardTextId() {
		return cardTextId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setMemberId(int memberId) {

		this.memberId = memberId;
	}

	public int getMemberId() {

		return memberId;
	}

	public void setTerminalTypeId(int terminalTypeId) {

		this.terminalTypeId = terminalTypeId;
	}

	public int getTerminalTypeId() {

		return terminalTypeId;
	}

	public void setWorksStatusId(int worksStatusId) {

		this.worksStatusId = worksStatusId;
	}

	public int getWorksStatusId() {

		return worksStatusId;
	}

	public void setWorksTitle(String worksTitle) {

		this.worksTitle = worksTitle;
	}

	public String getWorksTitle() {

		return worksTitle;
	}

	public void setWorksDesc(String worksDesc) {

		this.worksDesc = worksDesc;
	}

	public String getWorksDesc() {

		return worksDesc;
	}

	public void setWorksUrl(String worksUrl) {

		this.worksUrl = worksUrl;
	}

	public String getWorksUrl() {

		return worksUrl;
	}

	public void setIsWriting(boolean isWriting) {

		this.isWriting = isWriting;
	}

	public boolean isIsWriting() {

		return isWriting;
	}

	public void setWorksImage(String worksImage) {

		this.worksImage = worksImage;
	}

	public String getWorksImage() {

		return worksImage;
	}

	public void setTemplateId(int templateId) {

		this.templateId = templateId;
	}

	public int getTemplateId() {

		return templateId;
	}

	public void setOpratorTime(Timestamp opratorTime) {

		this.opratorTime = opratorTime;
	}

	public Timestamp getOpratorTime() {

		return opratorTime;
	}

	public void setBnCardWorksTemplVerid(int bnCardWorksTemplVerid) {

		this.bnCardWorksTemplVerid = bnCardWorksTemplVerid;
	}

	public int getBnCardWorksTemplVerid() {

		return bnCardWorksTemplVerid;
	}

	public void setWorksBlessings(String worksBlessings) {

		this.worksBlessings = worksBlessings;
	}

	public String getWorksBlessings() {

		return worksBlessings;
	}

	public void setNote(String note) {

		this.note = note;
	}

	public String getNote() {

		return note;
	}

	public String toString() {
		// Prints every field in declaration order through the default style, including the full
		// text of worksDesc, worksBlessings and note; null fields print as <null>.
		return new ToStringBuilder(this)
				.append("worksId", worksId)
				.append("cardTextId", cardTextId)
				.append("themeId", themeId)
				.append("memberId", memberId)
				.append("terminalTypeId", terminalTypeId)
				.append("worksStatusId", worksStatusId)
				.append("worksTitle", worksTitle)
				.append("worksDesc", worksDesc)
				.append("worksUrl", worksUrl)
				.append("isWriting", isWriting)
				.append("worksImage", worksImage)
				.append("templateId", templateId)
				.append("opratorTime", opratorTime)
				.append("bnCardWorksTemplVerid", bnCardWorksTemplVerid)
				.append("worksBlessings", worksBlessings)
				.append("note", note)
				.toString();
	}

	public boolean equals(Object other) {
		// Rejects null and non-BnCardWork objects before the cast.
		if (!(other instanceof BnCardWork))
			return false;
		BnCardWork castOther = (BnCardWork) other;
		// Every field must match, so two records with the same worksId but a different note or
		// opratorTime are not equal; opratorTime compares through Timestamp.equals, nanoseconds
		// included.
		return new EqualsBuilder()
				.append(this.worksId, castOther.worksId)
				.append(this.cardTextId, castOther.cardTextId)
				.append(this.themeId, castOther.themeId)
				.append(this.memberId, castOther.memberId)
				.append(this.terminalTypeId, castOther.terminalTypeId)
				.append(this.worksStatusId, castOther.worksStatusId)
				.append(this.worksTitle, castOther.worksTitle)
				.append(this.worksDesc, castOther.worksDesc)
				.append(this.worksUrl, castOther.worksUrl)
				.append(this.isWriting, castOther.isWriting)
				.append(this.worksImage, castOther.worksImage)
				.append(this.templateId, castOther.templateId)
				.append(this.opratorTime, castOther.opratorTime)
				.append(this.bnCardWorksTemplVerid,
						castOther.bnCardWorksTemplVerid)
				.append(this.worksBlessings, castOther.worksBlessings)
				.append(this.note, castOther.note).isEquals();
	}

	public int hashCode() {
		// Chains the same sixteen fields as equals in the same order; keep both lists in step, and
		// expect the hash to change whenever any setter runs.
		return new HashCodeBuilder().append(worksId).append(cardTextId)
				.append(themeId).append(memberId).append(terminalTypeId)
				.append(worksStatusId).append(worksTitle).append(worksDesc)
				.append(worksUrl).append(isWriting).append(worksImage)
				.append(templateId).append(opratorTime)
				.append(bnCardWorksTemplVerid).append(worksBlessings)
				.append(note).toHashCode();
	}

}
