/*
 * Holds the settings and state of one IVR channel as a serializable JavaBean: plain getters and
 * setters over nineteen fields, and three constructors that set no field, only the id, or all of
 * them. equals, hashCode and toString are value-based and built with commons-lang builders over
 * every field. Among the setters, only setIsTrunk does more than assign. Because equality and
 * hashing cover every mutable field, an instance held in a hash-based collection must not be
 * changed while it is there.
 */
package com.dormelio.agent.ivr.po;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrChannel implements java.io.Serializable {

	/**
	 * The explicit serial version stops the runtime from deriving one from the class shape, so
	 * serialized instances stay readable across builds that keep this value.
	 */
	private static final long serialVersionUID = 20090527L;

	private int ivrChannelId;
	private int boardId;
	private int ivrHostId;
	private int ivrChGrpId;
	private String channelName;
	private int channelNo;
	private int threadSleepLen;
	private boolean isTrunk;
	private String signalingType;
	private int minRingTimes;
	private String ahostIp;
	private String aphoneNumber;
	private int channelActType;
	private String status;
	private String dynAphoneNumber;
	/**
	 * This array and helpInfo are stored and returned by reference, with no copy in the
	 * constructor, setter or getter, so a caller who changes the array changes this channel's
	 * equality and hash.
	 */
	private byte[] posDescXml;
	private byte[] helpInfo;
	private String chAddrInfo;
	private boolean listenerEnable;

	/**
	 * Leaves every int at 0, both booleans false and every reference null; equals treats a null
	 * field as equal to another null.
	 */
	public IvrChannel() {
	}

	/**
	 * Sets only the channel id, so two channels built this way with the same id compare equal,
	 * because every other field keeps its default.
	 */
	public IvrChannel(int ivrChannelId) {
		this.ivrChannelId = ivrChannelId;
	}

	public IvrChannel(int ivrChannelId, int boardId, int ivrHostId,
			int ivrChGrpId, String channelName, int channelNo,
			int threadSleepLen, boolean isTrunk, String signalingType,
			int minRingTimes, String ahostIp, String aphoneNumber,
			int channelActType, String status, String dynAphoneNumber,
			byte[] posDescXml, byte[] helpInfo, String chAddrInfo,
			boolean listenerEnable) {
		this.ivrChannelId = ivrChannelId;
		this.boardId = boardId;
		this.ivrHostId = ivrHostId;
		this.ivrChGrpId = ivrChGrpId;
		this.channelName = channelName;
		this.channelNo = channelNo;
		this.threadSleepLen = threadSleepLen;
		this.isTrunk = isTrunk;
		this.signalingType = signalingType;
		this.minRingTimes = minRingTimes;
		this.ahostIp = ahostIp;
		this.aphoneNumber = aphoneNumber;
		this.channelActType = channelActType;
		this.status = status;
		this.dynAphoneNumber = dynAphoneNumber;
		this.posDescXml = posDescXml;
		this.helpInfo = helpInfo;
		this.chAddrInfo = chAddrInfo;
		this.listenerEnable = listenerEnable;
	}

	public void setIvrChannelId(int ivrChannelId) {
		this.ivrChannelId = ivrChannelId;
	}

	public int getIvrChannelId() {
		return this.ivrChannelId;
	}

	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}

	public int getBoardId() {
		return this.boardId;
	}

	public void setIvrHostId(int ivrHostId) {
		this.ivrHostId = ivrHostId;
	}

	public int getIvrHostId() {
		return this.ivrHostId;
	}

	public void setIvrChGrpId(int ivrChGrpId) {
		this.ivrChGrpId = ivrChGrpId;
	}

	public int getIvrChGrpId() {
		return this.ivrChGrpId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public int getChannelNo() {
		return this.channelNo;
	}

	public void setThreadSleepLen(int threadSleepLen) {
		this.threadSleepLen = threadSleepLen;
	}

	public int getThreadSleepLen() {
		return this.threadSleepLen;
	}

	/*
	 * Only real changes are applied; with trace logging enabled each change
	 * is logged together with the caller's stack.
	 */
	public void setIsTrunk(boolean isTrunk) {
		// Comparing first means the logging work, including the call-stack lookup, is done only
		// when the value actually flips.
		if( this.isTrunk == isTrunk) {
			return;
		}
		// The static flag is read on each real change, so its value at that moment decides whether
		// the change is logged.
		if( SGlobal.traceLogEnable ) {
			Log log = LogFactory.getLog();
			// The log call comes before the assignment so the message can show the old value and
			// then the new one, e.g. false->true when a non-trunk channel becomes a trunk.
			log.debug("[%s]setIsTrunk:%b->%b at:%s", new Object[] { this.channelName, this.isTrunk, isTrunk, Toolfunc.getCallStack() });
		}
		this.isTrunk = isTrunk;
	}

	/**
	 * The doubled "is" follows the bean convention for a boolean property named isTrunk.
	 */
	public boolean isIsTrunk() {
		return this.isTrunk;
	}

	public void setSignalingType(String signalingType) {
		this.signalingType = signalingType;
	}

	public String getSignalingType() {
		return this.signalingType;
	}

	public void setMinRingTimes(int minRingTimes) {
		this.minRingTimes = minRingTimes;
	}

	public int getMinRingTimes() {
		return this.minRingTimes;
	}

	public void setAhostIp(String ahostIp) {
		this.ahostIp = ahostIp;
	}

	public String getAhostIp() {
		return this.ahostIp;
	}

	public void setAphoneNumber(String aphoneNumber) {
		this.aphoneNumber = aphoneNumber;
	}

	public String getAphoneNumber() {
		return this.aphoneNumber;
	}

	public void setChannelActType(int channelActType) {
		this.channelActType = channelActType;
	}

	public int getChannelActType() {
		return this.channelActType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setDynAphoneNumber(String dynAphoneNumber) {
		this.dynAphoneNumber = dynAphoneNumber;
	}

	public String getDynAphoneNumber() {
		return this.dynAphoneNumber;
	}

	public void setPosDescXml(byte[] posDescXml) {
		this.posDescXml = posDescXml;
	}

	public byte[] getPosDescXml() {
		return this.posDescXml;
	}

	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	public void setChAddrInfo(String chAddrInfo) {
		this.chAddrInfo = chAddrInfo;
	}

	public String getChAddrInfo() {
		return this.chAddrInfo;
	}

	public void setListenerEnable(boolean listenerEnable) {
		this.listenerEnable = listenerEnable;
	}

	public boolean isListenerEnable() {
		return this.listenerEnable;
	}

	/**
	 * The byte arrays are appended as objects, which the default commons-lang style prints as
	 * their contents rather than as an identity string.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("ivrChannelId", ivrChannelId)
				.append("boardId", boardId).append("ivrHostId", ivrHostId)
				.append("ivrChGrpId", ivrChGrpId).append("channelName",
						channelName).append("channelNo", channelNo).append(
						"threadSleepLen", threadSleepLen).append("isTrunk",
						isTrunk).append("signalingType", signalingType).append(
						"minRingTimes", minRingTimes).append("ahostIp", ahostIp)
				.append("aphoneNumber", aphoneNumber).append("channelActType",
						channelActType).append("status", status).append(
						"dynAphoneNumber", dynAphoneNumber).append("posDescXml",
						posDescXml).append("helpInfo", helpInfo).append(
						"chAddrInfo", chAddrInfo).append("listenerEnable",
						listenerEnable).toString();
	}

	public boolean equals(Object other) {
		// A null argument fails the instanceof test and yields false, while a subclass instance
		// can pass it.
		if (!(other instanceof IvrChannel)) {
			return false;
		}
		IvrChannel castOther = (IvrChannel) other;
		// Fields are compared in declaration order, and once one differs the builder skips the
		// rest; byte arrays are compared by content, not identity.
		return new EqualsBuilder().append(ivrChannelId, castOther.ivrChannelId)
				.append(boardId, castOther.boardId).append(ivrHostId,
						castOther.ivrHostId).append(ivrChGrpId,
						castOther.ivrChGrpId).append(channelName,
						castOther.channelName).append(channelNo,
						castOther.channelNo).append(threadSleepLen,
						castOther.threadSleepLen).append(isTrunk,
						castOther.isTrunk).append(signalingType,
						castOther.signalingType).append(minRingTimes,
						castOther.minRingTimes).append(ahostIp,
						castOther.ahostIp).append(aphoneNumber,
						castOther.aphoneNumber).append(channelActType,
						castOther.channelActType).append(status, castOther.status)
				.append(dynAphoneNumber, castOther.dynAphoneNumber).append(
						posDescXml, castOther.posDescXml).append(helpInfo,
						castOther.helpInfo).append(chAddrInfo,
						castOther.chAddrInfo).append(listenerEnable,
						castOther.listenerEnable).isEquals();
	}

	public int hashCode() {
		// Uses the same fields as equals, so equal channels always hash alike; the byte arrays add
		// their contents, which matches the content comparison in equals.
		return new HashCodeBuilder().append(ivrChannelId).append(boardId)
				.append(ivrHostId).append(ivrChGrpId).append(channelName)
				.append(channelNo).append(threadSleepLen).append(isTrunk)
				.append(signalingType).append(minRingTimes).append(ahostIp)
				.append(aphoneNumber).append(channelActType).append(status)
				.append(dynAphoneNumber).append(posDescXml).append(helpInfo)
				.append(chAddrInfo).append(listenerEnable).toHashCode();
	}

}
