/*
 * A serializable record for one ACD user: an int id, login id, name, password, a float
 * postProcessWeight, welcomeFile, photo and helpInfo byte arrays, and activeFlag, plus a separate
 * Properties map. The constructors set nothing, only the id, or every stored field; activeFlag
 * starts true unless the full constructor says otherwise. toString, equals and hashCode use
 * Commons Lang builders over the nine stored fields and leave out extendProperties.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdAuser implements Serializable {

	// Fields

	private static final long serialVersionUID = 20090527L;
	private int acdUserId;
	private String acdLoginId;
	private String acdUserName;
	private String password;
	private float postProcessWeight;
	private String welcomeFile;
	private byte[] photo;
	private byte[] helpInfo;
	/**
	 * Initialised to true, so both the no-arg and id-only constructors give an active user; only
	 * the full constructor or setActiveFlag can make it false.
	 */
	private boolean activeFlag = true;

	/**
	 * Final and created once per instance, so callers add entries to the returned object and
	 * cannot replace it. It takes no part in equals, hashCode or toString, so two users that
	 * differ only here compare equal.
	 */
	private final Properties extendProperties = new Properties();

	/** default constructor */
	public AcdAuser() {
	}

	/** minimal constructor */
	public AcdAuser(int acdUserId) {
		// Only the id is set; the strings and arrays stay null, the weight stays 0.0f and
		// activeFlag keeps its true default.
		this.acdUserId = acdUserId;
	}

	/** full constructor */
	public AcdAuser(int acdUserId, String acdLoginId, String acdUserName,
			String password, float postProcessWeight, String welcomeFile,
			byte[] photo, byte[] helpInfo, boolean activeFlag) {
		this.acdUserId = acdUserId;
		this.acdLoginId = acdLoginId;
		this.acdUserName = acdUserName;
		this.password = password;
		this.postProcessWeight = postProcessWeight;
		this.welcomeFile = welcomeFile;
		this.photo = photo;
		this.helpInfo = helpInfo;
		this.activeFlag = activeFlag;
	}

	// Property accessors

	public void setAcdUserId(int acdUserId) {
		this.acdUserId = acdUserId;
	}

	public int getAcdUserId() {
		return this.acdUserId;
	}

	public void setAcdLoginId(String acdLoginId) {
		this.acdLoginId = acdLoginId;
	}

	public String getAcdLoginId() {
		return this.acdLoginId;
	}

	public void setAcdUserName(String acdUserName) {
		this.acdUserName = acdUserName;
	}

	public String getAcdUserName() {
		return this.acdUserName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPostProcessWeight(float postProcessWeight) {
		this.postProcessWeight = postProcessWeight;
	}

	public float getPostProcessWeight() {
		return this.postProcessWeight;
	}

	public void setWelcomeFile(String welcomeFile) {
		this.welcomeFile = welcomeFile;
	}

	public String getWelcomeFile() {
		return this.welcomeFile;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public byte[] getPhoto() {
		return this.photo;
	}

	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public boolean isActiveFlag() {
		return this.activeFlag;
	}

	@Override
	public String toString() {
		// Prints the nine stored fields by name; extendProperties is left out.
		return new ToStringBuilder(this).append("acdUserId", this.acdUserId)
				.append("acdLoginId", this.acdLoginId).append("acdUserName",
						this.acdUserName).append("password", this.password)
				.append("postProcessWeight", this.postProcessWeight).append(
						"welcomeFile", this.welcomeFile).append("photo",
						this.photo).append("helpInfo", this.helpInfo).append(
						"activeFlag", this.activeFlag).toString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AcdAuser))
			return false;
		AcdAuser castOther = (AcdAuser) other;
		// EqualsBuilder compares the float weights through their int bits, so two NaN weights
		// count as equal while 0.0f and -0.0f do not; photo and helpInfo are compared by content,
		// not by reference.
		return new EqualsBuilder().append(this.acdUserId, castOther.acdUserId)
				.append(this.acdLoginId, castOther.acdLoginId).append(
						this.acdUserName, castOther.acdUserName).append(
						this.password, castOther.password).append(
						this.postProcessWeight, castOther.postProcessWeight)
				.append(this.welcomeFile, castOther.welcomeFile).append(
						this.photo, castOther.photo).append(this.helpInfo,
						castOther.helpInfo).append(this.activeFlag,
						castOther.activeFlag).isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same nine fields as equals, with arrays hashed by content, and skips
		// extendProperties just as equals does, so equal users always get equal hashes.
		return new HashCodeBuilder().append(this.acdUserId).append(
				this.acdLoginId).append(this.acdUserName).append(this.password)
				.append(this.postProcessWeight).append(this.welcomeFile)
				.append(this.photo).append(this.helpInfo).append(
						this.activeFlag).toHashCode();
	}

	/**
	 * Returns the live map rather than a copy, so entries put through it stay on this user and are
	 * serialized with it.
	 */
	public Properties getExtendProperties() {
		return this.extendProperties;
	}

}
