/*
 * Singleton JNI bridge to a native Keygoe library. getInst creates the single instance and loads
 * the library on its first call. Every method except the getters and setters is native and
 * resolves against that library. The acs handle is kept here between calls so it can be passed to
 * the int acsHandle parameters. The native calls return int status or ids whose meaning is defined
 * on the native side.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlPlay_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlRecord_t;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PrivateData_t;
import com.dormelio.agent.ivr.dev.keygoe.c.RecordProperty_t;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class KeygoeApi {
	/**
	 * Created lazily by getInst and never reset, so it stays non-null even when the library failed
	 * to load.
	 */
	static private KeygoeApi inst = null;

	public static KeygoeApi getInst() {
		// The library load happens only inside this branch, so a failed load is not retried by
		// later calls.
		if (inst == null) {
			inst = new KeygoeApi();
			Log log = LogFactory.getLog();
			try {
				String libName;
				// The flag is read once, at the first call; changing it later does not switch
				// libraries.
				if(Kgtool.highDensityFlag)
					libName = "keygoe_javaapi_3";
				else
					libName = "keygoe_javaapi";
				log.info("KeygoeApi.loadLibrary(%s)....", new Object[]{libName});
				// Resolves a platform-specific file name, such as libkeygoe_javaapi.so on Linux or
				// keygoe_javaapi.dll on Windows, searched on java.library.path.
				System.loadLibrary(libName);
				log.info("KeygoeApi.loadLibrary(%s) ok.", new Object[]{libName});
			} catch (Exception | UnsatisfiedLinkError ex) {
				log.error("getInst err:" + ex.getMessage(), ex);
			}
		}
		return inst;
	}

	
	private KeygoeApi() {
	}

	/**
	 * getInst does not set this flag, so it stays false until a caller sets it and reflects that
	 * caller's decision rather than the loadLibrary result.
	 */
	private boolean loadOK = false;

	public void setLoadOK(boolean b) {
		loadOK = b;
	}

	public boolean isLoadOK() {
		return loadOK;
	}

	private int acsHandle = 0;

	public void setAcsHandle(int acsHandle) {
		this.acsHandle = acsHandle;
	}

	public int getAcsHandle() {
		return acsHandle;
	}

	/**
	 * The body lives in the loaded library, which is handed the callback object.
	 */
	public native boolean initKeygoePeer(String peerName,
			KeygoeEventCallback cb);

	public native boolean setKeygoeConfig(int configId, int value);

	public native boolean test(int type);

	public native boolean test2(int type, KeygoeEventCallback cb);

	public native void closeKeygoePeer();

	/**
	 * The handle is an int array rather than an int, so the native side can write into its
	 * elements and the caller sees the change. The other methods take the handle by value.
	 */
	public native int XMS_acsOpenStream(int[] ppAcsHandle,
			Keygo_ServerID_t serverID, int threadNo, int trunkCnt,
			int timeout, boolean flag, Keygoe_PrivateData_t sysData);

	public native int XMS_acsCloseStream(int acsHandle,
			Keygoe_PrivateData_t sysData);

	public native int XMS_acsGetDeviceList(int acsHandle,
			Keygoe_PrivateData_t sysData);

	// --------------------------------------------------------------

	public native void logText(String text);
	
	public native void setLogEnable(boolean enableFlag);

	public native int XMS_acsSetESR_bca(int acsHandle);

	public native int XMS_ctsOpenDevice(int acsHandle,
			DeviceID_t pDeviceID, int mode);

	public native int XMS_ctsCloseDevice(int acsHandle,
			DeviceID_t pDeviceID, int mode);

	public native int XMS_ctsPlay(int acsHandle,
			DeviceID_t pDeviceID, PlayProperty_t pPlay);

	public native int XMS_ctsControlPlay(int acsHandle,
			DeviceID_t pDeviceID, ControlPlay_t pControlPlay);
	
	public native int XMS_ctsLinkDevice(int acsHandle,
			DeviceID_t srcDeviceID, DeviceID_t dstDeviceID);

	public native int XMS_ctsUnlinkDevice(int acsHandle,
			DeviceID_t srcDeviceID, DeviceID_t dstDeviceID);

	public native int XMS_ctsAlertCall(int acsHandle,
			DeviceID_t pDeviceID);

	public native int XMS_ctsAnswerCallIn(int acsHandle,
			DeviceID_t pDeviceID);

	public native int XMS_ctsResetDevice(int acsHandle,
			DeviceID_t pDeviceID);
	
	public native int XMS_ctsGetDevState(int acsHandle,
			DeviceID_t pDeviceID);
	
	public native int XMS_ctsSetDevGroup(int acsHandle,
			DeviceID_t pDeviceID);

	public native int XMS_ctsMakeCallOut(int acsHandle,
			DeviceID_t pTrunkDeviceID,String caller, String called);
	
	/**
	 * Because this native method is overloaded, JNI looks for the long, signature-qualified symbol
	 * name in the library to tell the two versions apart.
	 */
	public native int XMS_ctsMakeCallOut(int acsHandle,
			DeviceID_t pTrunkDeviceID,String caller, String called,Object extData);

	public native int XMS_ctsClearCall(int acsHandle,
			DeviceID_t pDeviceID, int MotiveFlag);

	/**
	 * param is typed Object, so its actual class is checked only on the native side, and a wrong
	 * type is not caught at compile time.
	 */
	public native int XMS_ctsSetParam(int acsHandle,
			DeviceID_t pDeviceID, int MotiveFlag, Object param);

	public native int XMS_ctsGetParam(int acsHandle,
			DeviceID_t pDeviceID, int MotiveFlag, Object param);

	public native int XMS_ctsSendIOData(int acsHandle,
			DeviceID_t pDeviceID, int device, Object data);

	/**
	 * Initiate the voice name filed of PrivateData according to the DeviceID
	 */
	public native int XMS_ctsInitPlayIndex(
		int acsHandle, DeviceID_t pDeviceID, PrivateData_t sysData);

	/**
	 * Initiate variable and buffer information in PrivateData structure at the
	 * device side. It's mainly for PlayIndexBegin
	 */
	public native int XMS_ctsBuildPlayIndex(
		int acsHandle, DeviceID_t pDeviceID, PlayProperty_t pPlay,
		PrivateData_t sysData);

	public native int XMS_ctsRecord(int acsHandle,
			DeviceID_t pDeviceID, RecordProperty_t pRecord,
			PrivateData_t sysData);

	public native int XMS_ctsControlRecord(int acsHandle,
			DeviceID_t pDeviceID, ControlRecord_t pControlRecord,
			PrivateData_t sysData);

	/**
	 * The two device ids, faxDeviceID and deviceId, differ only by position, so swapping them
	 * still compiles.
	 */
	public native int XMS_ctsSendFax(int acsHandle,
			DeviceID_t faxDeviceID, DeviceID_t deviceId, String filename,
			String tsfid, PrivateData_t sysData);

	public native int XMS_ctsStopSendFax(int acsHandle,
			DeviceID_t pDeviceID, PrivateData_t sysData);

	public native int XMS_ctsReceiveFax(int acsHandle,
			DeviceID_t faxDeviceID, DeviceID_t deviceId, String filename,
			String tsfid, PrivateData_t sysData);

	public native int XMS_ctsStopReceiveFax(int acsHandle,
			DeviceID_t pDeviceID, PrivateData_t sysData);

	/**
	 * 实现voice高阻设置的参数接口
	 *
	 */
	public native int prepareVoxForAnalogTrunk(int acsHandle,
			DeviceID_t pDeviceID);

	/**
	 * 绑定语音与VoIP设备
	 *
	 * @param dspDeviceID
	 * @param device
	 * @param mode
	 */
	public native int bcaBindVox_Voip(int acsHandle,
			DeviceID_t dspDeviceID, DeviceID_t device, int mode);

	/**
	 * 加入会议
	 *
	 * @param acsHandle
	 * @param deviceID
	 * @param pConf_ConID
	 * @param cmdParamData_Conf_t
	 */
	public native int XMS_ctsJoinToConf(int acsHandle, DeviceID_t deviceID,
			DeviceID_t pConf_ConID, CmdParamData_Conf_t cmdParamData_Conf_t,
			PrivateData_t sysData);

	/**
	 * 退出会议
	 *
	 * @param acsHandle
	 * @param deviceID
	 * @param pConf_ConID
	 * @param cmdParamData_Conf_t
	 */
	public native int XMS_ctsLeaveFromConf(int acsHandle,
			DeviceID_t deviceID, DeviceID_t pConf_ConID,
			CmdParamData_Conf_t cmdParamData_Conf_t, PrivateData_t sysData);

	/**
	 * 清除会议
	 *
	 * @param acsHandle
	 * @param pDeviceID
	 */
	public native int XMS_ctsClearConf(int acsHandle,
			DeviceID_t pDeviceID, PrivateData_t sysData);

	public native int bcaSendFSK(int acsHandle, DeviceID_t pDeviceID,
			String fskData);

	/**
	 * Unlike the XMS_ calls, this takes no acs handle.
	 */
	public native int setTempConfig(int configID, float para1, float para2);

	public native int XMS_ctsSendSignalMsg(int acsHandle,
			DeviceID_t devID, int signalID);
}
