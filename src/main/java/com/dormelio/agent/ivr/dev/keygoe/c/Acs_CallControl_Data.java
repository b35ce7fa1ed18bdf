/*
 * Carries the call-control part of an event: result state and error code, clear cause, caller
 * category and address indicators, both numbers and a direct-call flag. The constructor stores
 * each argument unchanged, including both padding arrays. toString builds one comma-separated line
 * for logging.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

import com.dormelio.agent.ivr.dev.keygoe.Kgtool;

/** CTAESRV call control information data*/
public class Acs_CallControl_Data {
	public int	m_s32AcsEvtState = 0;			/**< 状态返回 */
	
	public int	m_s32AcsEvtErrCode = 0;		/**<  错误码 */
	
	public int	m_s32CallClearCause = 0;		/**<  释放原因值*/
	
	public byte	m_u8CallingCategory = 0;		/**<  主叫类别 */

	public byte	m_u8CallingAddressIndicator = 0;	/**<  主叫地址指示 */

	public byte	m_u8CalledAddressIndicator = 0;	/**<  被叫号码指示*/
	
	/**
	 * Padding array. It is stored by reference as passed, may be null, and is not printed.
	 */
	public byte[]	m_s8Rfu1;		       /*add for align*/
	
	public String m_s8CallingNum = "";	/**<  主叫号码*/
	
	public String m_s8CalledNum = "";	/**<  被叫号码*/
	
	public byte	m_u8DRSCallDirectFlag = 0;

	public byte[]	m_s8Rfu2;
	
	public Acs_CallControl_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_s32CallClearCause, byte m_u8CallingCategory, byte m_u8CallingAddressIndicator, byte m_u8CalledAddressIndicator, byte[] m_s8Rfu1, String m_s8CallingNum, String m_s8CalledNum, byte m_u8DRSCallDirectFlag, byte[] m_s8Rfu2) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		this.m_s32CallClearCause = m_s32CallClearCause;
		this.m_u8CallingCategory = m_u8CallingCategory;
		this.m_u8CallingAddressIndicator = m_u8CallingAddressIndicator;
		this.m_u8CalledAddressIndicator = m_u8CalledAddressIndicator;
		this.m_s8Rfu1 = m_s8Rfu1;
		this.m_s8CallingNum = m_s8CallingNum;
		this.m_s8CalledNum = m_s8CalledNum;
		this.m_u8DRSCallDirectFlag = m_u8DRSCallDirectFlag;
		this.m_s8Rfu2 = m_s8Rfu2;
	}
	
	/**
	 * Returns an empty string. The key classes in this package return their field names here
	 * instead.
	 */
	public static String getToStringDesc() {
		return "";
	}
	
	@Override
	public String toString() {
		StringBuilder	sbTmp	= new StringBuilder();
		// After the raw error code, the text from Kgtool.getErrCodeDef for that code is added in
		// parentheses. Neither padding array is printed.
		sbTmp.append("m_s32AcsEvtState=").append(m_s32AcsEvtState)
		          .append(",m_s32AcsEvtErrCode=").append(m_s32AcsEvtErrCode).append('(').append(Kgtool.getErrCodeDef(m_s32AcsEvtErrCode)).append(')')
		          .append(",m_s32CallClearCause=").append(m_s32CallClearCause)
		          .append(",m_u8CallingCategory=").append(m_u8CallingCategory)
	          .append(",m_u8CallingAddressIndicator=").append(m_u8CallingAddressIndicator)
	          .append(",m_u8CalledAddressIndicator=").append(m_u8CalledAddressIndicator)
	          .append(",m_s8CallingNum=").append(m_s8CallingNum)
	          .append(",m_s8CalledNum=").append(m_s8CalledNum)
		          .append(",m_u8DRSCallDirectFlag=").append(m_u8DRSCallDirectFlag)
		;
		return sbTmp.toString();
	}
}
