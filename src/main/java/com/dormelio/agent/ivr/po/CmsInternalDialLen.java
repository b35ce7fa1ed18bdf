/*
 * Associates a leading string with an int dial length and an int sort order; the three fields have
 * setters and getters and are all used for comparing, hashing and printing.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsInternalDialLen extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private String idialLeading;

	private int dialLen;

	/**
	 * Only stored; nothing in the class sorts by it or compares it between instances.
	 */
	private int sortOrder;

	/** full constructor */
	public CmsInternalDialLen(String idialLeading, int dialLen, int sortOrder) {
		this.idialLeading = idialLeading;
		this.dialLen = dialLen;
		this.sortOrder = sortOrder;
	}

	/** default constructor */
	public CmsInternalDialLen() {
	}

	/** minimal constructor */
	public CmsInternalDialLen(String idialLeading) {
		// dialLen and sortOrder stay 0 until set.
		this.idialLeading = idialLeading;
	}

	public void setIdialLeading(String idialLeading) {
		this.idialLeading = idialLeading;
	}

	public String getIdialLeading() {
		return this.idialLeading;
	}

	public void setDialLen(int dialLen) {
		this.dialLen = dialLen;
	}

	public int getDialLen() {
		return this.dialLen;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	public String toString() {
		return new ToStringBuilder(this).append("idialLeading",
				idialLeading).append("dialLen", dialLen).append(
				"sortOrder", sortOrder).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsInternalDialLen))
			return false;
		CmsInternalDialLen castOther = (CmsInternalDialLen) other;
		return new EqualsBuilder().append(this.idialLeading,
				castOther.idialLeading).append(this.dialLen,
				castOther.dialLen).append(this.sortOrder,
				castOther.sortOrder).isEquals();
	}

	public int hashCode() {
		// Worked example: with idialLeading null, dialLen 4 and sortOrder 1, the result is 17*37 =
		// 629, then 629*37+4 = 23277, then 23277*37+1 = 861250.
		return new HashCodeBuilder().append(idialLeading).append(
				dialLen).append(sortOrder).toHashCode();
	}

}
