/*
 * Receives events and log lines from the native Keygoe layer through one shared instance and
 * routes them. Call, media, IO, general, analog, fax, auxiliary-number and open-device events are
 * matched to a KeygoeDevice by looking up their DeviceID_t in the board set with setBoard, and are
 * dropped when no device matches. Device-query callbacks go to the reader set with setDevReader,
 * which collects one resource per reported device and is told when the list ends. Unifailure,
 * normal and plain query-head events are only logged.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_EVT_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_AnalogInterface_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_CallControl_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_Evt_t;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_FaxProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_GeneralProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_IO_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_MediaProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_UniFailure_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Dev_Head;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * Receives callbacks from the native (JNI) Keygoe layer and dispatches them to the devices.
 */
public class KeygoeEventCallback {
	protected static Log log = LogFactory.getLog();

	static KeygoeEventCallback inst = null;

	/**
	 * Creates the instance on first call; synchronizing on the class makes concurrent first calls
	 * get the same instance.
	 */
	public static synchronized KeygoeEventCallback getInst() {
		if (inst == null)
			inst = new KeygoeEventCallback();
		return inst;
	}

	private KeygoeEventCallback() {
	}

	/**
	 * Logs native text only when both the JNI log switch and the global trace flag are on.
	 */
	public void onLogToJava(int idx, String text) {
		if (LogSwitch_ivr.jniLogEnable && SGlobal.traceLogEnable) {
			log.debug("--klog<%d>:(%s)", idx, text);
		}
	}

	public void onLogEventToJava(int idx, int m_s32EventType, int m_s32EvtSize, int m_s16DeviceMain, int m_s16DeviceSub,
			int m_s8ModuleID, int m_s16ChannelID, String text) {
		if (LogSwitch_ivr.jniLogEnable) {
			// Both branches use the same two switches; unifailure events get their own prefix so
			// they stand apart in the log.
			switch (m_s32EventType) {
			case enum_XMS_EVT_TYPE.XMS_EVT_UNIFAILURE:
				if(SGlobal.traceLogEnable) log.debug("--k--XMS_EVT_UNIFAILURE<%d>:(m_s32EventType=%d, m_s32EvtSize=%d, m_s16DeviceMain=%d, m_s16DeviceSub=%d, m_s8ModuleID=%d, m_s16ChannelID=%d, text=%s)()",
					idx, m_s32EventType, m_s32EvtSize, m_s16DeviceMain, m_s16DeviceSub, m_s8ModuleID, m_s16ChannelID, text);
				break;
			default:
				if(SGlobal.traceLogEnable) log.debug("--kevt<%d>--:(m_s32EventType=%d, m_s32EvtSize=%d, m_s16DeviceMain=%d, m_s16DeviceSub=%d, m_s8ModuleID=%d, m_s16ChannelID=%d, text=%s)()",
					idx, m_s32EventType, m_s32EvtSize, m_s16DeviceMain, m_s16DeviceSub, m_s8ModuleID, m_s16ChannelID, text);
				break;
			}
		}
	}

	/**
	 * Only logged; no device is notified.
	 */
	public void onNormalEvent(Acs_Evt_t evt) {
		if(SGlobal.traceLogEnable) log.debug("--onNormalEvent:" + evt);
	}

	public void onCallEvent(Acs_Evt_t evt, Acs_CallControl_Data cctl, Object jcallPrivate_t) {
		if(SGlobal.traceLogEnable) log.debug("--onCallEvent:" + evt + "\n" + cctl);
		// board is dereferenced without a check, so setBoard must run before the native layer
		// delivers device events; an unknown device ID yields null and the event is ignored.
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onCallEvent(evt, cctl, jcallPrivate_t);
		}
	}

	public void onMediaEvent(Acs_Evt_t evt, Acs_MediaProc_Data media) {
		if(SGlobal.traceLogEnable) log.debug("--onMediaEvent:" + evt + "\n" + media);
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onMediaEvent(evt, media);
		}
	}

	public void onIoDataEvent(Acs_Evt_t evt, Acs_IO_Data iodata, String iostr) {
		if(SGlobal.traceLogEnable) log.debug("--onIoDataEvent:" + evt + "\n" + iodata);
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onIoDataEvent(evt, iodata, iostr);
		}
	}
	
	public void onGeneralProc_DataEvent(Acs_Evt_t evt, Acs_GeneralProc_Data gpdata) {
		if(SGlobal.traceLogEnable) log.debug("--onGeneralProc_DataEvent:" + evt + "\n" + gpdata);
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onGeneralProc_DataEvent(evt, gpdata);
		}
	}

	/**
	 * Logged only; the failure data is not passed to any device.
	 */
	public void onEventUnifailure(Acs_Evt_t evt, Acs_UniFailure_Data uniFailure) {
		if(SGlobal.traceLogEnable) log.debug("--onEventUnifailure:" + evt);
	}

	public void onAnalogInterfaceEvent(Acs_Evt_t evt, Acs_AnalogInterface_Data analogData) {
		if(SGlobal.traceLogEnable) log.debug("--onAnalogInterfaceEvent:" + evt + "\n" + analogData);
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onAnalogInterfaceEvent(evt, analogData);
		}
	}

	public void onFaxProcDataEvent(Acs_Evt_t evt, Acs_FaxProc_Data faxData) {
		if(SGlobal.traceLogEnable) log.debug("--onFaxProcDataEvent:" + evt + "\n" + faxData);
		KeygoeDevice faxDev = board.findKeygoeDevice(evt.m_DeviceID);
		if (faxDev != null) {
			faxDev.onFaxProcDataEvent(evt, faxData);
		}
	}

	public void onQueryDevice(Dev_Head h) {
		// Unlike the event handlers, the query callbacks log regardless of the trace flag.
		log.debug("--onQueryDevice: " + h);
	}

	/**
	 * Called for each device the native layer reports during a device query; each one is handed to
	 * the reader, and nothing is collected when no reader is set.
	 */
	public void onQureyDeviceU(Dev_Head h, DeviceID_t devId) {
		log.debug("--onQureyDeviceU: " + h + " / " + devId);
		if (devReader != null) {
			devReader.addDeviceRes(h, devId);
		}
	}

	/**
	 * The reader is told first, which ends its wait loop, and the log line follows.
	 */
	public void onQueryDeviceEnd() {
		if (devReader != null) {
			devReader.onQueryDeviceEnd();
		}
		log.debug("--onQueryDeviceEnd");
	}

	public void test(int i) {
		log.debug("--test:test called from jni:%d", i);
	}

	public void onOpenDeviceOK(DeviceID_t devId) {
		log.debug("--onOpenDeviceOK:%s", devId);
		// Looks up the device from the ID passed in directly rather than from an event structure.
		KeygoeDevice dev = board.findKeygoeDevice(devId);
		if (dev != null) {
			dev.onOpenDeviceOK(devId);
		}

	}

	/**
	 * Read by every device-event handler above.
	 */
	private KeygoeBoard board;

	public KeygoeBoard getBoard() {
		return board;
	}

	public void setBoard(KeygoeBoard board) {
		this.board = board;
	}

	/**
	 * May stay null; the query callbacks check for that.
	 */
	private I_KeygoeDevReader devReader;

	public void setDevReader(I_KeygoeDevReader devReader) {
		this.devReader = devReader;
	}

	public void onAuxCallNumber(Acs_Evt_t evt, int numtype, String auxNumber) {
		if(SGlobal.traceLogEnable) log.debug("--onAuxCallNumber:" + evt + "\n" + numtype+","+auxNumber);
		KeygoeDevice dev = board.findKeygoeDevice(evt.m_DeviceID);
		if (dev != null) {
			dev.onAuxCallNumber(evt, numtype, auxNumber);
		}
	}

}
