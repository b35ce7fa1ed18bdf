package com.dormelio.agent.shell.ftp.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps one row of FTP_FILE_SCAN. With no serialVersionUID declared, the JVM computes one from the
 * class shape, so any member change makes earlier serialized instances unreadable.
 */
public class FtpFileScan implements Serializable {

	/**
	 * This attribute maps to the column FTP_SCAN_SERIAL in the table FTP_FILE_SCAN.
	 */
	private long ftpScanSerial;
	/**
	 * This attribute maps to the column BUSI_NAME in the table FTP_FILE_SCAN.
	 */
	private String busiName;
	/**
	 * This attribute maps to the column SCAN_BATCH_ID in the table FTP_FILE_SCAN.
	 */
	private int scanBatchId;
	/**
	 * This attribute maps to the column FTP_DIR in the table FTP_FILE_SCAN.
	 */
	private String ftpDir;
	/**
	 * This attribute maps to the column FILE_NAME in the table FTP_FILE_SCAN.
	 */
	private String fileName;
	/**
	 * This attribute maps to the column FILE_SIZE in the table FTP_FILE_SCAN.
	 */
	private long fileSize;
	/**
	 * This attribute maps to the column LAST_MODI in the table FTP_FILE_SCAN.
	 */
	private java.sql.Timestamp lastModi;
	/**
	 * This attribute maps to the column CREATE_TIME in the table FTP_FILE_SCAN.
	 */
	private java.sql.Timestamp createTime;
	/**
	 * This attribute maps to the column OWNER in the table FTP_FILE_SCAN.
	 */
	private String owner;
	/**
	 * This attribute maps to the column PERMISSIONS in the table FTP_FILE_SCAN.
	 */
	private String permissions;
	/**
	 * This attribute maps to the column DIR_FLAG in the table FTP_FILE_SCAN.
	 */
	private boolean dirFlag;
	/**
	 * This attribute maps to the column LINK_FLAG in the table FTP_FILE_SCAN.
	 */
	private boolean linkFlag;
	/**
	 * This attribute maps to the column SCAN_TIME in the table FTP_FILE_SCAN.
	 */
	private java.sql.Timestamp scanTime;
	/**
	 * This attribute maps to the column BUSI_PROCESS_FLAG in the table FTP_FILE_SCAN.
	 */
	private boolean busiProcessFlag;
	/**
	 * This attribute maps to the column BUSI_NOTE in the table FTP_FILE_SCAN.
	 */
	private String busiNote;
	/**
	 * This attribute maps to the column ORIG_TEXT in the table FTP_FILE_SCAN.
	 */
	private String origText;
	/**
	 * Default constructor
	 */
	public FtpFileScan()
	{
	}

	/**
	 * Constructor taking in the serial only
	 */
	public FtpFileScan(
			long ftpScanSerial)
	{
		// All other fields stay at null, 0 or false. Because equals compares every field, this
		// object will not match a fully loaded row with the same serial.
		this.ftpScanSerial = ftpScanSerial;
	}

	/**
	 * Constructor taking in all fields
	 */
	public FtpFileScan(
			long ftpScanSerial,
			String busiName,
			int scanBatchId,
			String ftpDir,
			String fileName,
			long fileSize,
			java.sql.Timestamp lastModi,
			java.sql.Timestamp createTime,
			String owner,
			String permissions,
			boolean dirFlag,
			boolean linkFlag,
			java.sql.Timestamp scanTime,
			boolean busiProcessFlag,
			String busiNote,
			String origText)
	{
		// Same-type neighbours are easy to swap without a compile error: ftpDir/fileName,
		// lastModi/createTime, and the three booleans dirFlag, linkFlag and busiProcessFlag.
		this.ftpScanSerial = ftpScanSerial;
		this.busiName = busiName;
		this.scanBatchId = scanBatchId;
		this.ftpDir = ftpDir;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.lastModi = lastModi;
		this.createTime = createTime;
		this.owner = owner;
		this.permissions = permissions;
		this.dirFlag = dirFlag;
		this.linkFlag = linkFlag;
		this.scanTime = scanTime;
		this.busiProcessFlag = busiProcessFlag;
		this.busiNote = busiNote;
		this.origText = origText;
	}

	public void setFtpScanSerial(long ftpScanSerial)
	{
		this.ftpScanSerial = ftpScanSerial;
	}
	public long getFtpScanSerial()
	{
		return this.ftpScanSerial;
	}

	public void setBusiName(String busiName)
	{
		this.busiName = busiName;
	}
	public String getBusiName()
	{
		return this.busiName;
	}

	public void setScanBatchId(int scanBatchId)
	{
		this.scanBatchId = scanBatchId;
	}
	public int getScanBatchId()
	{
		return this.scanBatchId;
	}

	public void setFtpDir(String ftpDir)
	{
		this.ftpDir = ftpDir;
	}
	public String getFtpDir()
	{
		return this.ftpDir;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public String getFileName()
	{
		return this.fileName;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	public long getFileSize()
	{
		return this.fileSize;
	}

	public void setLastModi(java.sql.Timestamp lastModi)
	{
		this.lastModi = lastModi;
	}
	public java.sql.Timestamp getLastModi()
	{
		return this.lastModi;
	}

	public void setCreateTime(java.sql.Timestamp createTime)
	{
		this.createTime = createTime;
	}
	public java.sql.Timestamp getCreateTime()
	{
		return this.createTime;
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

	public void setDirFlag(boolean dirFlag)
	{
		this.dirFlag = dirFlag;
	}
	/**
	 * The isDirFlag/setDirFlag pair gives the bean property "dirFlag". The same holds for linkFlag
	 * and busiProcessFlag.
	 */
	public boolean isDirFlag()
	{
		return this.dirFlag;
	}

	public void setLinkFlag(boolean linkFlag)
	{
		this.linkFlag = linkFlag;
	}
	public boolean isLinkFlag()
	{
		return this.linkFlag;
	}

	public void setScanTime(java.sql.Timestamp scanTime)
	{
		this.scanTime = scanTime;
	}
	public java.sql.Timestamp getScanTime()
	{
		return this.scanTime;
	}

	public void setBusiProcessFlag(boolean busiProcessFlag)
	{
		this.busiProcessFlag = busiProcessFlag;
	}
	public boolean isBusiProcessFlag()
	{
		return this.busiProcessFlag;
	}

	public void setBusiNote(String busiNote)
	{
		this.busiNote = busiNote;
	}
	public String getBusiNote()
	{
		return this.busiNote;
	}

	public void setOrigText(String origText)
	{
		this.origText = origText;
	}
	public String getOrigText()
	{
		return this.origText;
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString()
	{
	    // The output includes origText and busiNote in full, so it can be long.
	    return new ToStringBuilder(this)
			    .append("ftpScanSerial",ftpScanSerial)
			    .append("busiName",busiName)
			    .append("scanBatchId",scanBatchId)
			    .append("ftpDir",ftpDir)
			    .append("fileName",fileName)
			    .append("fileSize",fileSize)
			    .append("lastModi",lastModi)
			    .append("createTime",createTime)
			    .append("owner",owner)
			    .append("permissions",permissions)
			    .append("dirFlag",dirFlag)
			    .append("linkFlag",linkFlag)
			    .append("scanTime",scanTime)
			    .append("busiProcessFlag",busiProcessFlag)
			    .append("busiNote",busiNote)
			    .append("origText",origText)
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
		// Null fails instanceof, so equals(null) is false. A subclass instance passes this check.
		if ( !(other instanceof FtpFileScan) )
		{
			return false;
		}
        FtpFileScan castOther = (FtpFileScan) other;
		// All 16 fields take part. Timestamps are compared with Timestamp.equals, nanoseconds
		// included, and two nulls count as equal. Two scans of the same file in different batches
		// are therefore unequal.
		return new EqualsBuilder()
			.append(this.ftpScanSerial, castOther.ftpScanSerial)
			.append(this.busiName, castOther.busiName)
			.append(this.scanBatchId, castOther.scanBatchId)
			.append(this.ftpDir, castOther.ftpDir)
			.append(this.fileName, castOther.fileName)
			.append(this.fileSize, castOther.fileSize)
			.append(this.lastModi, castOther.lastModi)
			.append(this.createTime, castOther.createTime)
			.append(this.owner, castOther.owner)
			.append(this.permissions, castOther.permissions)
			.append(this.dirFlag, castOther.dirFlag)
			.append(this.linkFlag, castOther.linkFlag)
			.append(this.scanTime, castOther.scanTime)
			.append(this.busiProcessFlag, castOther.busiProcessFlag)
			.append(this.busiNote, castOther.busiNote)
			.append(this.origText, castOther.origText)
			.isEquals();
	}

	/**
	 * Returns a hash code for this object.
	 *
	 * @return hash		code
	 */
	public int hashCode()
	{
		// This must list the same fields as equals, or equal objects could hash differently and
		// hash-based collections would break.
		return new HashCodeBuilder()
			.append(ftpScanSerial)
			.append(busiName)
			.append(scanBatchId)
			.append(ftpDir)
			.append(fileName)
			.append(fileSize)
			.append(lastModi)
			.append(createTime)
			.append(owner)
			.append(permissions)
			.append(dirFlag)
			.append(linkFlag)
			.append(scanTime)
			.append(busiProcessFlag)
			.append(busiNote)
			.append(origText)
   			.toHashCode();
	}

}
