/*
 * Event header, holding the handle the event belongs to, the device it concerns, its size, its
 * type and a parameter value. Each is stored exactly as passed to the constructor.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst;

public class Acs_Evt_t {
	public int		m_s32AcsHandle	= 0;

	public DeviceID_t	m_DeviceID;                         // 设备ID

	public int		m_s32EvtSize	= 0;

	public int		m_s32EventType	= 0;

	public int		m_u32EsrParam	= 0;

	public Acs_Evt_t(int m_s32AcsHandle, DeviceID_t m_DeviceID, int m_s32EvtSize, int m_s32EventType, int m_u32EsrParam) {
		super();
		this.m_s32AcsHandle = m_s32AcsHandle;
		this.m_DeviceID = m_DeviceID;
		this.m_s32EvtSize = m_s32EvtSize;
		this.m_s32EventType = m_s32EventType;
		this.m_u32EsrParam = m_u32EsrParam;
	}

	public static String getToStringDesc() {
		return "";
	}

	@Override
	public String toString() {
		StringBuilder	sbTmp	= new StringBuilder();
		// The event type is followed by the name KeygoeConst.getKeygoeEventTypeName gives for it.
		// The device is printed in braces through its own toString, or as null if it is null.
		// m_u32EsrParam is not printed.
		sbTmp.append("m_s32AcsHandle=").append(m_s32AcsHandle) /**< 操作的对象句柄 */
		      .append(",m_s32EvtSize=").append(m_s32EvtSize)
		      .append(",m_s32EventType=").append(m_s32EventType).append('(').append(KeygoeConst.getKeygoeEventTypeName(m_s32EventType)).append(')') /**< 事件类型 */
		      .append(",m_DeviceID={").append(m_DeviceID).append("}")
			;
		return sbTmp.toString();
	}
}
