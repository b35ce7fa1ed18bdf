/*
 * Holds twenty-five values (ints, strings, three timestamps and two booleans) as a mutable,
 * serializable bean. Callers either pass every value to the full constructor in its fixed
 * parameter order, or start from the empty or styleId-only constructor and fill the rest through
 * the setters. toString, equals and hashCode each walk all twenty-five fields in the same declared
 * order through the Commons Lang builders. Two instances are therefore equal only when every field
 * matches, and the hash changes whenever any field does.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MeituDraftManage implements Serializable {
	
	/**
	 * The one-argument constructor sets only this field; every other field keeps the Java default
	 * of 0, null or false until it is assigned.
	 */
	private int styleId;
	private int themeId;
	private String draftName;
	/**
	 * The three Timestamp fields may hold null. equals treats two nulls as equal and one null as
	 * unequal, and toString prints a null as <null>.
	 */
	private Timestamp draftDate;
	private Timestamp draftLeaveDate;
	private Timestamp draftUpdateDate;
	private String draftAuthor;
	private String remark;
	/**
	 * The int fields default to 0, so a value that was never set cannot be told apart from an
	 * explicit 0.
	 */
	private int draftState;
	private int draftVisib;
	private int draftFunction;
	private int displayIndex;
	private int draftLevel;
	private String shareWord;
	private String shareBackcolor;
	/**
	 * Both boolean fields expose is-prefixed getters (isNewFlag, isApubSquareVisible), the
	 * JavaBeans form for primitive booleans, so the property names stay newFlag and
	 * apubSquareVisible.
	 */
	private boolean newFlag;
	private String defMoodText;
	private String defTitle;
	/**
	 * The image and thumbnail sizes are four independent ints. Nothing in this class requires them
	 * to be positive or relates the thumbnail size to the image size.
	 */
	private int imgWidth;
	private int imgHeight;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private int colorAreaCount;
	private boolean apubSquareVisible;
	private String compDirName;
	
	public MeituDraftManage() {
	}
	
	/**
	 * An object built here differs from a fully populated one with the same styleId, because
	 * equals compares every field and not styleId alone.
	 */
	public MeituDraftManage(int styleId) {
		this.styleId = styleId;
	}

	/**
	 * Arguments are positional, and several same-typed parameters sit side by side (imgWidth,
	 * imgHeight, thumbnailWidth, thumbnailHeight, colorAreaCount). Swapping two of them still
	 * compiles and silently stores the values in the wrong fields.
	 */
	public MeituDraftManage(int styleId, int themeId, String draftName, Timestamp draftDate, Timestamp draftLeaveDate,
			Timestamp draftUpdateDate, String draftAuthor, String remark, int draftState, int draftVisib,
			int draftFunction, int displayIndex, int draftLevel, String shareWord, String shareBackcolor,
			boolean newFlag, String defMoodText, String defTitle, int imgWidth, int imgHeight, int thumbnailWidth,
			int thumbnailHeight, int colorAreaCount, boolean apubSquareVisible, String compDirName) {
		super();
		this.styleId = styleId;
		this.themeId = themeId;
		this.draftName = draftName;
		this.draftDate = draftDate;
		this.draftLeaveDate = draftLeaveDate;
		this.draftUpdateDate = draftUpdateDate;
		this.draftAuthor = draftAuthor;
		this.remark = remark;
		this.draftState = draftState;
		this.draftVisib = draftVisib;
		this.draftFunction = draftFunction;
		this.displayIndex = displayIndex;
		this.draftLevel = draftLevel;
		this.shareWord = shareWord;
		this.shareBackcolor = shareBackcolor;
		this.newFlag = newFlag;
		this.defMoodText = defMoodText;
		this.defTitle = defTitle;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
		this.colorAreaCount = colorAreaCount;
		this.apubSquareVisible = apubSquareVisible;
		this.compDirName = compDirName;
	}

	/**
	 * The setters assign without any checks, so null is accepted for every String and Timestamp
	 * field.
	 */
	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public int getStyleId() {
		return styleId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setDraftName(String draftName) {
		this.draftName = draftName;
	}

	public String getDraftName() {
		return draftName;
	}

	public void setDraftDate(Timestamp draftDate) {
		this.draftDate = draftDate;
	}

	public Timestamp getDraftDate() {
		return draftDate;
	}

	public void setDraftLeaveDate(Timestamp draftLeaveDate) {
		this.draftLeaveDate = draftLeaveDate;
	}

	public Timestamp getDraftLeaveDate() {
		return draftLeaveDate;
	}

	public void setDraftUpdateDate(Timestamp draftUpdateDate) {
		this.draftUpdateDate = draftUpdateDate;
	}

	public Timestamp getDraftUpdateDate() {
		return draftUpdateDate;
	}

	public void setDraftAuthor(String draftAuthor) {
		this.draftAuthor = draftAuthor;
	}

	public String getDraftAuthor() {
		return draftAuthor;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setDraftState(int draftState) {
		this.draftState = draftState;
	}

	public int getDraftState() {
		return draftState;
	}

	public void setDraftVisib(int draftVisib) {
		this.draftVisib = draftVisib;
	}

	public int getDraftVisib() {
		return draftVisib;
	}

	public void setDraftFunction(int draftFunction) {
		this.draftFunction = draftFunction;
	}

	public int getDraftFunction() {
		return draftFunction;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}

	public void setDraftLevel(int draftLevel) {
		this.draftLevel = draftLevel;
	}

	public int getDraftLevel() {
		return draftLevel;
	}

	public void setShareWord(String shareWord) {
		this.shareWord = shareWord;
	}

	public String getShareWord() {
		return shareWord;
	}

	public void setShareBackcolor(String shareBackcolor) {
		this.shareBackcolor = shareBackcolor;
	}

	public String getShareBackcolor() {
		return shareBackcolor;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public void setDefMoodText(String defMoodText) {
		this.defMoodText = defMoodText;
	}

	public String getDefMoodText() {
		return defMoodText;
	}

	public void setDefTitle(String defTitle) {
		this.defTitle = defTitle;
	}

	public String getDefTitle() {
		return defTitle;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setColorAreaCount(int colorAreaCount) {
		this.colorAreaCount = colorAreaCount;
	}

	public int getColorAreaCount() {
		return colorAreaCount;
	}

	public void setApubSquareVisible(boolean apubSquareVisible) {
		this.apubSquareVisible = apubSquareVisible;
	}

	public boolean isApubSquareVisible() {
		return apubSquareVisible;
	}

	public void setCompDirName(String compDirName) {
		this.compDirName = compDirName;
	}

	public String getCompDirName() {
		return compDirName;
	}

	/**
	 * In the default Commons Lang style the output is the class name, '@', the identity hash in
	 * hex, then [styleId=…,themeId=…,…] in field order. Because of the identity hash, two equal
	 * objects still print differently.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("styleId", this.styleId)
				.append("themeId", this.themeId)
				.append("draftName", this.draftName)
				.append("draftDate", this.draftDate)
				.append("draftLeaveDate", this.draftLeaveDate)
				.append("draftUpdateDate", this.draftUpdateDate)
				.append("draftAuthor", this.draftAuthor)
				.append("remark", this.remark)
				.append("draftState", this.draftState)
				.append("draftVisib", this.draftVisib)
				.append("draftFunction", this.draftFunction)
				.append("displayIndex", this.displayIndex)
				.append("draftLevel", this.draftLevel)
				.append("shareWord", this.shareWord)
				.append("shareBackcolor", this.shareBackcolor)
				.append("newFlag", this.newFlag)
				.append("defMoodText", this.defMoodText)
				.append("defTitle", this.defTitle)
				.append("imgWidth", this.imgWidth)
				.append("imgHeight", this.imgHeight)
				.append("thumbnailWidth", this.thumbnailWidth)
				.append("thumbnailHeight", this.thumbnailHeight)
				.append("colorAreaCount", this.colorAreaCount)
				.append("apubSquareVisible", this.apubSquareVisible)
				.append("compDirName", this.compDirName).toString();
	}

	/**
	 * The instanceof test makes a null argument return false and lets subclass instances through.
	 * Each remaining field is then compared by the builder.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof MeituDraftManage)) {
			return false;
		}
		MeituDraftManage castOther = (MeituDraftManage) other;
		// Ints and booleans are compared with ==, and objects with a null-safe equals.
		// Timestamp.equals also compares nanoseconds, so two stamps with the same milliseconds but
		// different nanos make the objects unequal. After the first mismatch the builder skips the
		// remaining comparisons.
		return new EqualsBuilder().append(this.styleId, castOther.styleId)
				.append(this.themeId, castOther.themeId)
				.append(this.draftName, castOther.draftName)
				.append(this.draftDate, castOther.draftDate)
				.append(this.draftLeaveDate, castOther.draftLeaveDate)
				.append(this.draftUpdateDate, castOther.draftUpdateDate)
				.append(this.draftAuthor, castOther.draftAuthor)
				.append(this.remark, castOther.remark)
				.append(this.draftState, castOther.draftState)
				.append(this.draftVisib, castOther.draftVisib)
				.append(this.draftFunction, castOther.draftFunction)
				.append(this.displayIndex, castOther.displayIndex)
				.append(this.draftLevel, castOther.draftLevel)
				.append(this.shareWord, castOther.shareWord)
				.append(this.shareBackcolor, castOther.shareBackcolor)
				.append(this.newFlag, castOther.newFlag)
				.append(this.defMoodText, castOther.defMoodText)
				.append(this.defTitle, castOther.defTitle)
				.append(this.imgWidth, castOther.imgWidth)
				.append(this.imgHeight, castOther.imgHeight)
				.append(this.thumbnailWidth, castOther.thumbnailWidth)
				.append(this.thumbnailHeight, castOther.thumbnailHeight)
				.append(this.colorAreaCount, castOther.colorAreaCount)
				.append(this.apubSquareVisible, castOther.apubSquareVisible)
				.append(this.compDirName, castOther.compDirName).isEquals();
	}

	/**
	 * The builder starts at 17 and, for each field in order, multiplies the running total by 37
	 * before adding that field's part. For example, styleId 5 gives 17*37+5 = 634 before themeId
	 * is added. A null adds 0, and a boolean adds 0 for true and 1 for false. Because every field
	 * feeds the hash, changing any field while the object sits in a hash-based collection leaves
	 * it stored under the old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.styleId).append(this.themeId)
				.append(this.draftName).append(this.draftDate)
				.append(this.draftLeaveDate).append(this.draftUpdateDate)
				.append(this.draftAuthor).append(this.remark)
				.append(this.draftState).append(this.draftVisib)
				.append(this.draftFunction).append(this.displayIndex)
				.append(this.draftLevel).append(this.shareWord)
				.append(this.shareBackcolor).append(this.newFlag)
				.append(this.defMoodText).append(this.defTitle)
				.append(this.imgWidth).append(this.imgHeight)
				.append(this.thumbnailWidth).append(this.thumbnailHeight)
				.append(this.colorAreaCount).append(this.apubSquareVisible)
				.append(this.compDirName).toHashCode();
	}

	
	
}
