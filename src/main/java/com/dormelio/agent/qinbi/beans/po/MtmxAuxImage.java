/*
 * Holds one image row as a mutable JavaBean: an int id, a URL String, two function Strings, an
 * upload Timestamp and a note. Values go in by the full constructor or the setters and come back
 * unchanged through the getters. toString, equals and hashCode cover all six fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxAuxImage implements Serializable {

	private int mtmxImgAuxId;
	private String imgAuxUrl;
	private String funcDir;
	private String funcText;
	/**
	 * The Timestamp is kept by reference and may be null; mutating the shared object changes this
	 * instance's equality and hash code.
	 */
	private Timestamp uploadTime;
	private String note;

	//constructors
	public MtmxAuxImage() {
	}

	/**
	 * Sets only the id; every other field stays null.
	 */
	public MtmxAuxImage(
		int mtmxImgAuxId
	) {
		this.mtmxImgAuxId = mtmxImgAuxId;
	}

	/**
	 * Stores each argument as given; the URL is neither parsed nor checked.
	 */
	public MtmxAuxImage(
		int mtmxImgAuxId,
		String imgAuxUrl,
		String funcDir,
		String funcText,
		Timestamp uploadTime,
		String note
	) {
		this.mtmxImgAuxId = mtmxImgAuxId;
		this.imgAuxUrl = imgAuxUrl;
		this.funcDir = funcDir;
		this.funcText = funcText;
		this.uploadTime = uploadTime;
		this.note = note;
	}

	
	public void setMtmxImgAuxId(int mtmxImgAuxId) {
		this.mtmxImgAuxId = mtmxImgAuxId;
	}
	public int getMtmxImgAuxId() {
		return this.mtmxImgAuxId;
	}

	public void setImgAuxUrl(String imgAuxUrl) {
		this.imgAuxUrl = imgAuxUrl;
	}
	public String getImgAuxUrl() {
		return this.imgAuxUrl;
	}

	public void setFuncDir(String funcDir) {
		this.funcDir = funcDir;
	}
	public String getFuncDir() {
		return this.funcDir;
	}

	public void setFuncText(String funcText) {
		this.funcText = funcText;
	}
	public String getFuncText() {
		return this.funcText;
	}

	public void setUploadTime(Timestamp uploadTime) {
		this.uploadTime = uploadTime;
	}
	public Timestamp getUploadTime() {
		return this.uploadTime;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return this.note;
	}

    

	
	public String toString() {
		return new ToStringBuilder(this)
			.append("mtmxImgAuxId", mtmxImgAuxId)
			.append("imgAuxUrl", imgAuxUrl)
			.append("funcDir", funcDir)
			.append("funcText", funcText)
			.append("uploadTime", uploadTime)
			.append("note", note)
			.toString();
	}

	
	public boolean equals(Object other) {
		// Rejects null and other types through instanceof before comparing; Timestamps compare
		// with Timestamp.equals, which includes nanoseconds.
		if ( !(other instanceof MtmxAuxImage) ) return false;
		MtmxAuxImage castOther = (MtmxAuxImage) other;
		return new EqualsBuilder()
			.append(mtmxImgAuxId, castOther.mtmxImgAuxId)
			.append(imgAuxUrl, castOther.imgAuxUrl)
			.append(funcDir, castOther.funcDir)
			.append(funcText, castOther.funcText)
			.append(uploadTime, castOther.uploadTime)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Hashes the same fields as equals, in the same order.
		return new HashCodeBuilder()
			.append(mtmxImgAuxId)
			.append(imgAuxUrl)
			.append(funcDir)
			.append(funcText)
			.append(uploadTime)
			.append(note)
			.toHashCode();
	}

}
