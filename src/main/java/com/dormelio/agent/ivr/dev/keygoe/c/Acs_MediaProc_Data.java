/*
 * Holds media process event data, such as the task ID, a GTD value, and the current file index and
 * position, all set from the constructor. The padding array is stored by reference as passed and
 * may be null.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

/** CTAESRV media process data*/
public class Acs_MediaProc_Data {

	public int	m_s32AcsEvtState	= 0;

	public int	m_s32AcsEvtErrCode	= 0;

	public int	m_u8TaskID		= 0;

	public int	m_u8GTD			= 0;

	public int[]	m_s8Rfu;	/*add for align*/

	public int	m_u32CurFileIndex	= 0;

	public int	m_u32CurFilePos		= 0;

	public Acs_MediaProc_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_u8TaskID, int m_u8GTD, int[] m_s8Rfu, int m_u32CurFileIndex, int m_u32CurFilePos) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		this.m_u8TaskID = m_u8TaskID;
		this.m_u8GTD = m_u8GTD;
		this.m_s8Rfu = m_s8Rfu;
		this.m_u32CurFileIndex = m_u32CurFileIndex;
		this.m_u32CurFilePos = m_u32CurFilePos;
	}
	
	public static String getToStringDesc() {
		return "";
	}
	
	@Override
	public String toString() {
		// Prints every field except the padding array, separating fields with a comma and a space,
		// unlike the comma-only style of the other event classes.
		StringBuffer sbTmp = new StringBuffer();
		sbTmp.append("m_s32AcsEvtState=").append(m_s32AcsEvtState);
		sbTmp.append(", m_s32AcsEvtErrCode=").append(m_s32AcsEvtErrCode);
		sbTmp.append(", m_u8TaskID=").append(m_u8TaskID);
		sbTmp.append(", m_u8GTD=").append(m_u8GTD);
		sbTmp.append(", m_u32CurFileIndex=").append(m_u32CurFileIndex);
		sbTmp.append(", m_u32CurFilePos=").append(m_u32CurFilePos);
		return sbTmp.toString();
	}
}
