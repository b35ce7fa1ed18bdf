/*
 * A serializable record of one ACD arithmetic: an int id, arithmeticName, implClass and
 * designClass strings and a helpInfo byte array, built by a no-arg, an id-only or a full
 * constructor. toString, equals and hashCode use the Commons Lang builders over the same five
 * fields, so two instances with the same id but different names are unequal, and the hash stays
 * consistent with equals.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdArithmetic implements Serializable {

	// Fields

	private static final long serialVersionUID = 20090527L;
	/**
	 * Stays 0 when the no-arg constructor is used and no setter is called.
	 */
	private int acdArithmeticId;
	private String arithmeticName;
	private String implClass;
	private String designClass;
	private byte[] helpInfo;


	/** default constructor */
	public AcdArithmetic() {
	}

	/** minimal constructor */
	public AcdArithmetic(int acdArithmeticId) {
		this.acdArithmeticId = acdArithmeticId;
	}

	/** full constructor */
	public AcdArithmetic(int acdArithmeticId, String arithmeticName,
			String implClass, String designClass, byte[] helpInfo) {
		this.acdArithmeticId = acdArithmeticId;
		this.arithmeticName = arithmeticName;
		this.implClass = implClass;
		this.designClass = designClass;
		this.helpInfo = helpInfo;
	}

	// Property accessors

	
	public void setAcdArithmeticId(int acdArithmeticId) {
		this.acdArithmeticId = acdArithmeticId;
	}

	public int getAcdArithmeticId() {
		return this.acdArithmeticId;
	}

	public void setArithmeticName(String arithmeticName) {
		this.arithmeticName = arithmeticName;
	}

	public String getArithmeticName() {
		return this.arithmeticName;
	}

	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}

	public String getImplClass() {
		return this.implClass;
	}

	public void setDesignClass(String designClass) {
		this.designClass = designClass;
	}

	public String getDesignClass() {
		return this.designClass;
	}

	/**
	 * Keeps the caller's array reference, so later writes to that array show up here and change
	 * the results of equals and hashCode.
	 */
	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("acdArithmeticId",
				this.acdArithmeticId).append("arithmeticName",
				this.arithmeticName).append("implClass", this.implClass)
				.append("designClass", this.designClass).append("helpInfo",
						this.helpInfo).toString();
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// also passes this test.
		if (!(other instanceof AcdArithmetic))
			return false;
		AcdArithmetic castOther = (AcdArithmetic) other;
		// EqualsBuilder compares the helpInfo arrays element by element, so two objects holding
		// separate arrays with the same bytes are equal, and two null arrays count as equal too.
		return new EqualsBuilder().append(this.acdArithmeticId,
				castOther.acdArithmeticId).append(this.arithmeticName,
				castOther.arithmeticName).append(this.implClass,
				castOther.implClass).append(this.designClass,
				castOther.designClass).append(this.helpInfo,
				castOther.helpInfo).isEquals();
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder hashes the array contents as well, which keeps the hash in step with
		// equals; since every field takes part, an instance must not be changed through a setter
		// while it is a HashMap key or in a HashSet.
		return new HashCodeBuilder().append(this.acdArithmeticId).append(
				this.arithmeticName).append(this.implClass).append(
				this.designClass).append(this.helpInfo).toHashCode();
	}

}
