package com.dormelio.agent.shell.ftp.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This maps one row of DSS_FTP_FILE_MON_LOG. Equality and hash cover all 21 fields, not just
 * serial. A changed field therefore makes a stored copy unequal, and an instance changed while it
 * is a HashSet member or HashMap key can no longer be found.
 */
public class DssFtpFileMonLog implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized forms readable after compatible edits.
	 * Change it when a field change breaks that compatibility.
	 */
	private static final long serialVersionUID = 20090527L;

	/**
	 * This attribute maps to the column SERIAL in the table DSS_FTP_FILE_MON_LOG.
	 */
	private long serial;
	/**
	 * This attribute maps to the column BUSI_TYPE in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String busiType;
	/**
	 * This attribute maps to the column PATH in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String path;
	/**
	 * This attribute maps to the column SFILENAME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String sfilename;
	/**
	 * This attribute maps to the column HFILENAME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String hfilename;
	/**
	 * This attribute maps to the column IS_DIR in the table DSS_FTP_FILE_MON_LOG.
	 */
	private boolean isDir;
	/**
	 * This attribute maps to the column IS_LINK in the table DSS_FTP_FILE_MON_LOG.
	 */
	private boolean isLink;
	/**
	 * This attribute maps to the column STATE in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String state;
	/**
	 * This attribute maps to the column ARRIVE_TIME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private java.sql.Timestamp arriveTime;
	/**
	 * This attribute maps to the column OWNER in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String owner;
	/**
	 * This attribute maps to the column PERMISSIONS in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String permissions;
	/**
	 * This attribute maps to the column CREATED_TIME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private java.sql.Timestamp createdTime;
	/**
	 * This attribute maps to the column GRP in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String grp;
	/**
	 * This attribute maps to the column LINK_COUNT in the table DSS_FTP_FILE_MON_LOG.
	 */
	private int linkCount;
	/**
	 * This attribute maps to the column LINKED_NAME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String linkedName;
	/**
	 * This attribute maps to the column CUR_STATE_NEXT_TRY_TIME in the table DSS_FTP_FILE_MON_LOG.
	 */
	private java.sql.Timestamp curStateNextTryTime;
	/**
	 * This attribute maps to the column CUR_STATE_MAX_TRY_TIMES in the table DSS_FTP_FILE_MON_LOG.
	 */
	private int curStateMaxTryTimes;
	/**
	 * This attribute maps to the column CUR_STATE_TRY_TIMES in the table DSS_FTP_FILE_MON_LOG.
	 */
	private int curStateTryTimes;
	/**
	 * This attribute maps to the column NOTE in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String note;
	/**
	 * This attribute maps to the column DEL_FLAG in the table DSS_FTP_FILE_MON_LOG.
	 */
	private boolean delFlag;
	/**
	 * This attribute maps to the column INTERFACE_CODE in the table DSS_FTP_FILE_MON_LOG.
	 */
	private String interfaceCode;
	/**
	 * Default constructor
	 */
	public DssFtpFileMonLog()
	{
	}
	/**
	 * Constructor taking in all fields
	 */
	public DssFtpFileMonLog(
			long serial,
			String busiType,
			String path,
			String sfilename,
			String hfilename,
			boolean isDir,
			boolean isLink,
			String state,
			java.sql.Timestamp arriveTime,
			String owner,
			String permissions,
			java.sql.Timestamp createdTime,
			String grp,
			int linkCount,
			String linkedName,
			java.sql.Timestamp curStateNextTryTime,
			int curStateMaxTryTimes,
			int curStateTryTimes,
			String note,
			boolean delFlag,
			String interfaceCode)
	{
		// Several neighbouring parameters share a type, such as sfilename/hfilename, isDir/isLink
		// and curStateMaxTryTimes/curStateTryTimes. Passing them out of order still compiles and
		// silently swaps values.
		this.serial = serial;
		this.busiType = busiType;
		this.path = path;
		this.sfilename = sfilename;
		this.hfilename = hfilename;
		this.isDir = isDir;
		this.isLink = isLink;
		this.state = state;
		this.arriveTime = arriveTime;
		this.owner = owner;
		this.permissions = permissions;
		this.createdTime = createdTime;
		this.grp = grp;
		this.linkCount = linkCount;
		this.linkedName = linkedName;
		this.curStateNextTryTime = curStateNextTryTime;
		this.curStateMaxTryTimes = curStateMaxTryTimes;
		this.curStateTryTimes = curStateTryTimes;
		this.note = note;
		this.delFlag = delFlag;
		this.interfaceCode = interfaceCode;
	}
	public void setSerial(long serial)
	{
		this.serial = serial;
	}
	public long getSerial()
	{
		return this.serial;
	}
	public void setBusiType(String busiType)
	{
		this.busiType = busiType;
	}
	public String getBusiType()
	{
		return this.busiType;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public String getPath()
	{
		return this.path;
	}
	public void setSfilename(String sfilename)
	{
		this.sfilename = sfilename;
	}
	public String getSfilename()
	{
		return this.sfilename;
	}
	public void setHfilename(String hfilename)
	{
		this.hfilename = hfilename;
	}
	public String getHfilename()
	{
		return this.hfilename;
	}
	public void setIsDir(boolean isDir)
	{
		this.isDir = isDir;
	}
	/**
	 * For the field isDir, JavaBeans introspection takes the property name "isDir" from
	 * isIsDir/setIsDir. Renaming this to isDir() would change the property to "dir" for anything
	 * that binds by property name.
	 */
	public boolean isIsDir()
	{
		return this.isDir;
	}
	public void setIsLink(boolean isLink)
	{
		this.isLink = isLink;
	}
	/**
	 * As with isIsDir, this keeps the bean property named "isLink".
	 */
	public boolean isIsLink()
	{
		return this.isLink;
	}
	public void setState(String state)
	{
		this.state = state;
	}
	public String getState()
	{
		return this.state;
	}
	public void setArriveTime(java.sql.Timestamp arriveTime)
	{
		this.arriveTime = arriveTime;
	}
	public java.sql.Timestamp getArriveTime()
	{
		return this.arriveTime;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	public String getOwner()
	{
		return this.owner;
	}
	public void setPermissions(String permissions)
	{
		this.permissions = permissions;
	}
	public String getPermissions()
	{
		return this.permissions;
	}
	public void setCreatedTime(java.sql.Timestamp createdTime)
	{
		this.createdTime = createdTime;
	}
	public java.sql.Timestamp getCreatedTime()
	{
		return this.createdTime;
	}
	public void setGrp(String grp)
	{
		this.grp = grp;
	}
	public String getGrp()
	{
		return this.grp;
	}
	public void setLinkCount(int linkCount)
	{
		this.linkCount = linkCount;
	}
	public int getLinkCount()
	{
		return this.linkCount;
	}
	public void setLinkedName(String linkedName)
	{
		this.linkedName = linkedName;
	}
	public String getLinkedName()
	{
		return this.linkedName;
	}
	public void setCurStateNextTryTime(java.sql.Timestamp curStateNextTryTime)
	{
		this.curStateNextTryTime = curStateNextTryTime;
	}
	public java.sql.Timestamp getCurStateNextTryTime()
	{
		return this.curStateNextTryTime;
	}
	public void setCurStateMaxTryTimes(int curStateMaxTryTimes)
	{
		this.curStateMaxTryTimes = curStateMaxTryTimes;
	}
	public int getCurStateMaxTryTimes()
	{
		return this.curStateMaxTryTimes;
	}
	public void setCurStateTryTimes(int curStateTryTimes)
	{
		this.curStateTryTimes = curStateTryTimes;
	}
	public int getCurStateTryTimes()
	{
		return this.curStateTryTimes;
	}
	public void setNote(String note)
	{
		this.note = note;
	}
	public String getNote()
	{
		return this.note;
	}
	public void setDelFlag(boolean delFlag)
	{
		this.delFlag = delFlag;
	}
	/**
	 * With isDelFlag/setDelFlag the bean property is named "delFlag".
	 */
	public boolean isDelFlag()
	{
		return this.delFlag;
	}
	public void setInterfaceCode(String interfaceCode)
	{
		this.interfaceCode = interfaceCode;
	}
	public String getInterfaceCode()
	{
		return this.interfaceCode;
	}
	/**
	 * Returns a string representation of this object.
	 */
	public String toString()
	{
	    // The output includes every field, including path, note and the permission and owner
	    // values.
	    return new ToStringBuilder(this)
			    .append("serial",serial)
			    .append("busiType",busiType)
			    .append("path",path)
			    .append("sfilename",sfilename)
			    .append("hfilename",hfilename)
			    .append("isDir",isDir)
			    .append("isLink",isLink)
			    .append("state",state)
			    .append("arriveTime",arriveTime)
			    .append("owner",owner)
			    .append("permissions",permissions)
			    .append("createdTime",createdTime)
			    .append("grp",grp)
			    .append("linkCount",linkCount)
			    .append("linkedName",linkedName)
			    .append("curStateNextTryTime",curStateNextTryTime)
			    .append("curStateMaxTryTimes",curStateMaxTryTimes)
			    .append("curStateTryTimes",curStateTryTimes)
			    .append("note",note)
			    .append("delFlag",delFlag)
			    .append("interfaceCode",interfaceCode)
	    	.toString();
	}
	/**
	 * Returns true if the given object is "equal to" this object.
	 *
	 * @param other		reference object with which to compare
	 * @return true		if the object passed in is "equal to" this object
	 */
	public boolean equals(Object other)
	{
		// Null fails instanceof, so equals(null) returns false. A subclass instance passes this
		// check as well.
		if ( !(other instanceof DssFtpFileMonLog) )
		{
			return false;
		}
        DssFtpFileMonLog castOther = (DssFtpFileMonLog) other;
		// Timestamp fields are compared with Timestamp.equals, which includes nanoseconds. Two
		// rows that differ only in sub-millisecond time are therefore unequal. Two null values
		// count as equal.
		return new EqualsBuilder()
			.append(this.serial, castOther.serial)
			.append(this.busiType, castOther.busiType)
			.append(this.path, castOther.path)
			.append(this.sfilename, castOther.sfilename)
			.append(this.hfilename, castOther.hfilename)
			.append(this.isDir, castOther.isDir)
			.append(this.isLink, castOther.isLink)
			.append(this.state, castOther.state)
			.append(this.arriveTime, castOther.arriveTime)
			.append(this.owner, castOther.owner)
			.append(this.permissions, castOther.permissions)
			.append(this.createdTime, castOther.createdTime)
			.append(this.grp, castOther.grp)
			.append(this.linkCount, castOther.linkCount)
			.append(this.linkedName, castOther.linkedName)
			.append(this.curStateNextTryTime, castOther.curStateNextTryTime)
			.append(this.curStateMaxTryTimes, castOther.curStateMaxTryTimes)
			.append(this.curStateTryTimes, castOther.curStateTryTimes)
			.append(this.note, castOther.note)
			.append(this.delFlag, castOther.delFlag)
			.append(this.interfaceCode, castOther.interfaceCode)
			.isEquals();
	}
	/**
	 * Returns a hash code for this object.
	 *
	 * @return hash		code
	 */
	public int hashCode()
	{
		// This must hash the same fields that equals compares. Adding a field to one list and not
		// the other breaks hash-based collections.
		return new HashCodeBuilder()
			.append(serial)
			.append(busiType)
			.append(path)
			.append(sfilename)
			.append(hfilename)
			.append(isDir)
			.append(isLink)
			.append(state)
			.append(arriveTime)
			.append(owner)
			.append(permissions)
			.append(createdTime)
			.append(grp)
			.append(linkCount)
			.append(linkedName)
			.append(curStateNextTryTime)
			.append(curStateMaxTryTimes)
			.append(curStateTryTimes)
			.append(note)
			.append(delFlag)
			.append(interfaceCode)
   			.toHashCode();
	}
}
