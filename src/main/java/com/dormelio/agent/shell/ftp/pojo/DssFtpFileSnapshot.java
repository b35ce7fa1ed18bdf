package com.dormelio.agent.shell.ftp.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps one row of DSS_FTP_FILE_SNAPSHOT. Equality and hash depend on hfilename alone, so snapshots
 * with the same name collapse to one entry in a Set. Two snapshots with a null name are also
 * equal.
 */
public class DssFtpFileSnapshot implements Serializable {

	/**
	 * This is the same number as in DssFtpFileMonLog. The ids are checked per class, so sharing
	 * the value causes no clash.
	 */
	private static final long serialVersionUID = 20090527L;

	/**
	 * This attribute maps to the column HFILENAME in the table DSS_FTP_FILE_SNAPSHOT.
	 */
	private String hfilename;
	/**
	 * Default constructor
	 */
	public DssFtpFileSnapshot()
	{
	}
	/**
	 * Constructor taking in all fields
	 */
	public DssFtpFileSnapshot(
			String hfilename)
	{
		this.hfilename = hfilename;
	}
	public void setHfilename(String hfilename)
	{
		this.hfilename = hfilename;
	}
	public String getHfilename()
	{
		return this.hfilename;
	}
	/**
	 * Returns a string representation of this object.
	 */
	public String toString()
	{
	    return new ToStringBuilder(this)
			    .append("hfilename",hfilename)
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
		if ( !(other instanceof DssFtpFileSnapshot) )
		{
			return false;
		}
        DssFtpFileSnapshot castOther = (DssFtpFileSnapshot) other;
		return new EqualsBuilder()
			.append(this.hfilename, castOther.hfilename)
			.isEquals();
	}
	/**
	 * Returns a hash code for this object.
	 *
	 * @return hash		code
	 */
	public int hashCode()
	{
		return new HashCodeBuilder()
			.append(hfilename)
   			.toHashCode();
	}
}
