package com.dormelio.agent.ivr.ch;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.I_AsyncChannelTask;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrEventConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.activity.tw.TwActRecord;
import com.dormelio.agent.ivr.activity.tw.TwActRingWait;
import com.dormelio.agent.ivr.bean.IvrChannelReg;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.ch.sip.SipBridgeBean;
import com.dormelio.agent.ivr.conf.BcaConferenceBean;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.csta.I_SignallingDelegateChannel;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.rt.AbstractSignallingDelegate;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.dyn.ChannelConnectionMode;
import com.dormelio.agent.ivr.rt.dyn.IvrConnectionState;
import com.dormelio.agent.ivr.rt.dyn.IvrDynChannelStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrTransientSoftEvent;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个IVR通道的运行主体：流程节点（活动）和远程调用都经过它。
 * 活动交给工作区的 loadAct 执行；呼叫控制在设有信令委托时交给委托通道，否则交给通道的语音设备。
 * 通道的占用、软摘挂机、连接、保持和各种瞬态事件的状态记在这里（动态部分在 IvrDynChannelStateBean 中）。
 */
public class IvrChannelRuntime extends AbstractAgentRuntimeSubject {
	public final IvrWorkSpace ws;
	private final IvrChannelRt chBean;
	private final IvrDynChannelStateBean dynState;
	private final IvrTransientSoftEvent transientEvent = new IvrTransientSoftEvent();
	private AbstractIvrBoard board;
	private I_VoiceDevice chDevice;
	private I_CstaChannel cstaBean;
	private AbstractSignallingDelegate signallingDelegate;
	/** 信令委托通道，设置后呼叫控制经由它 */
	public I_SignallingDelegateChannel signallingDelegateChannel;
	public volatile boolean hookDebugFlag = false;
	/** 坐席桥接事件（postMessage 设置，振铃等待节点取走） */
	public volatile SipBridgeBean sipBridgeBean;
	private final SipAgent_BridgeState bridgeState = new SipAgent_BridgeState(log);

	private final Map<Integer, AbstractIvrAct> runningActs = new ConcurrentHashMap<Integer, AbstractIvrAct>();
	private final Map<Integer, I_AsyncChannelTask> asynTasks = new ConcurrentHashMap<Integer, I_AsyncChannelTask>();
	private final Map<Long, IvrHoldEventDataBean> holdEventByCallSerial = new ConcurrentHashMap<Long, IvrHoldEventDataBean>();
	private final Set<Long> holdTasksBuffer = ConcurrentHashMap.newKeySet();
	private final List<TwActRingWait> ringDetecters = new CopyOnWriteArrayList<TwActRingWait>();
	private volatile NInfo ringDetectLockNode;
	private final AtomicBoolean listenerShutdownFlag = new AtomicBoolean(false);
	private final AtomicBoolean ringDetectSleepFlag = new AtomicBoolean(false);
	private final AtomicBoolean hookDetectSleepFlag = new AtomicBoolean(false);
	private volatile CmsRingBean ringBean;
	private volatile String ringIntercepter = "";
	private volatile String dialListenerBuffer = "";
	private volatile boolean cstaStateMonEnable = true;
	/** 呼叫方向：0 无，1 呼出，2 呼入 */
	private volatile int callDir = 0;
	/** 当前呼叫的对方号码 */
	private volatile String remoteNumber = "";
	private volatile int hangupCounter = 0;
	private long lastHangupTime = 0;
	private IvrConst.HookStatus recentHookStatus = IvrConst.HookStatus.OnHook;
	private volatile long watchDogTime = Timetool.nowTime;

	public IvrChannelRuntime(IvrWorkSpace ws, IvrChannelRt chBean) {
		super(chBean.getK1(), chBean.getChannelName(), true);
		this.ws = ws;
		this.chBean = chBean;
		this.dynState = new IvrDynChannelStateBean(chBean.getChannelName());
	}

	/** 本通道的活动都交给工作区加载运行 */
	@Override
	public void processActivity(AbstractAgentRuntimeActivity runtimeActivity) {
		ws.loadAct(this, (AbstractIvrAct) runtimeActivity);
	}

	////////////////////////////////<设备>

	public void setBoard(AbstractIvrBoard board) {
		this.board = board;
	}

	public AbstractIvrBoard getBoard() {
		return board;
	}

	public boolean isChannelInstalled() {
		return board != null && board.isChannelInstalled(chBean.getCardtype(), chBean.getChno());
	}

	/**
	 * 建立通道设备（板卡的设备类）并初始化；CSTA 信令的通道还装载配置的 CSTA 通道类。
	 */
	public boolean init(StringBuffer info) {
		chDevice = board.getChannelDevice(this);
		if (chDevice == null) {
			info.append("channel device not created.");
			return false;
		}
		chDevice.loadHardParameters(chBean.getChannelParameters());
		if (chBean.getSignalling() == IvrConst.CallSignalling.Csta) {
			String cls = ws.configBean.getCstaChannelBeanClass();
			Object o = ws.appx.getClassPool().getNewInstance(cls, info, log);
			if (!(o instanceof I_CstaChannel)) {
				info.append(String.format("csta channel class <%s> error.", cls));
				return false;
			}
			cstaBean = (I_CstaChannel) o;
			cstaBean.setCh(this);
			Ret r = cstaBean.load();
			info.append(r.getInfoString());
		}
		boolean b = chDevice.initExtensionChannel(chBean.checkChannelExtPara().isPoleReverse());
		info.append(String.format("device=%s(%s)", chDevice.getClass().getSimpleName(), chDevice.getDeviceProvider()));
		return b;
	}

	public void startChannel() {
		chDevice.startDevice();
		resetWatchDog();
	}

	public void stopDevice() {
		if (chDevice != null) {
			closeAsynTasks();
			chDevice.hangup("stopDevice");
		}
		if (cstaBean != null) {
			cstaBean.unload();
		}
	}

	public String overview() {
		return Wftool.overviewObjectFields(this, "*", "    ", "; ", false, null);
	}

	public IvrChannelRt getChannelBean() {
		return chBean;
	}

	public String getChannelName() {
		return chBean.getChannelName();
	}

	public I_VoiceDevice getChDevice() {
		return chDevice;
	}

	public I_CstaChannel getCstaBean() {
		return cstaBean;
	}

	public IvrDynChannelStateBean getDynChannelStateBean() {
		return dynState;
	}

	public Log getLog() {
		return log;
	}

	/** 通道的轮询间隔（毫秒）：通道自己的设置优先 */
	public int getChannelSleepLen() {
		int len = chBean.getPojo().getThreadSleepLen();
		return len > 0 ? len : ws.configBean.getChannelSleepLen();
	}

	public void sleepDefaultLen() {
		Toolfunc.sleep(getChannelSleepLen());
	}

	public void setSignallingDelegate(AbstractSignallingDelegate delegate, I_SignallingDelegateChannel delegateChannel) {
		this.signallingDelegate = delegate;
		this.signallingDelegateChannel = delegateChannel;
		log.info("ch<%s> signalling delegate: %s", getChannelName(), delegate);
	}

	public String getExtNumber() {
		return chBean.getAphoneNumber();
	}

	public boolean isSipChannel() {
		return chBean.getSignalling() == IvrConst.CallSignalling.SIP;
	}

	public boolean isChannelInDebugList() {
		return ws.configBean.getChannelDebugList().contains(getChannelName());
	}

	public int getMyCityNetId() {
		IvrChannelGrpRt g = ws.getIvrPoolNT().getChGrp_byChName(getChannelName());
		return g == null ? 0 : g.getPojo().getLocalNetId();
	}

	/** 按拨号找出局路由：先本地网的，再缺省的（前导号码完全相同） */
	public CmsRouteSelect getRouteNameOnDial(String dtmf) {
		CmsCityLocalNetRt lnet = ws.getIvrPoolNT().getCityLocalNets().getByK1(getMyCityNetId());
		CmsRouteSelect s = lnet == null ? null : lnet.getRouteSelectMaps().get(dtmf);
		return s != null ? s : ws.getIvrPoolNT().getRouteOnPrefix(dtmf);
	}

	public Ret updateDynPhoneNumber(String newNumber) {
		return ws.getIvrPoolNT().changeChannelDynPhoneNumber(getChannelName(), newNumber);
	}

	public SRDU reloadChannelBean() {
		Ret r = ws.getIvrPoolNT().reloadChannel(chBean.getK1());
		chBean.parseSignalling();
		return new SRDU(r);
	}

	////////////////////////////////<活动>

	public void addRunningAct(AbstractIvrAct act) {
		runningActs.put(act.runtimeActId, act);
	}

	public void removeRunningAct(int runtimeActId) {
		runningActs.remove(runtimeActId);
	}

	public void cancelRunningNode(NInfo ninfo) {
		for (AbstractIvrAct act : runningActs.values()) {
			NInfo n = act.getNinfo();
			if (n.instanceId == ninfo.instanceId && n.nodeId == ninfo.nodeId) {
				act.cancelRunning();
			}
		}
	}

	/** 实例结束：撤销其在本通道上运行的节点，解除其保持、监听锁定和振铃锁定 */
	public void onInstanceDestroyed(NInfo ninfo) {
		for (AbstractIvrAct act : runningActs.values()) {
			if (act.getNinfo().instanceId == ninfo.instanceId) {
				act.cancelRunning();
			}
		}
		if (dynState.getHoldChannelInstId() == ninfo.instanceId) {
			restOwnerWordFromHold();
		}
		if (dynState.getListenerLockInst() == ninfo.instanceId) {
			dynState.setListenerLockInst(0);
		}
		NInfo lock = ringDetectLockNode;
		if (lock != null && lock.instanceId == ninfo.instanceId) {
			ringDetectLockNode = null;
		}
	}

	public void onRuntimePathDestroyed(NInfo ninfo) {
		for (AbstractIvrAct act : runningActs.values()) {
			NInfo n = act.getNinfo();
			if (n.instanceId == ninfo.instanceId && n.pathID == ninfo.pathID) {
				act.cancelRunning();
			}
		}
	}

	public void regAsynTask(I_AsyncChannelTask task) {
		asynTasks.put(task.getTaskId(), task);
	}

	public void unregAsynTask(I_AsyncChannelTask task) {
		asynTasks.remove(task.getTaskId());
	}

	private void closeAsynTasks() {
		for (I_AsyncChannelTask t : asynTasks.values()) {
			log.debug("ch<%s> closeAsynTask %d(%s)", getChannelName(), t.getTaskId(), t.getActName());
			t.closeAsynTask();
		}
	}

	/** 本通道上的录音节点继续录音 */
	public boolean retoreRecordSession() {
		for (AbstractIvrAct act : runningActs.values()) {
			if (act instanceof TwActRecord) {
				return ((TwActRecord) act).retoreRecordSession();
			}
		}
		return false;
	}

	public void restoreRecording() {
		chDevice.restoreLastRecording();
	}

	public IvrChannelReg getChannelReg() {
		return new IvrChannelReg(getChannelName());
	}

	/** 通道状态摘要：节点为显示优先级最高的运行中活动 */
	public IvrChannelStateSummary getStateSummary() {
		AbstractIvrAct top = null;
		for (AbstractIvrAct act : runningActs.values()) {
			if (top == null || act.showChannelStatePriority() > top.showChannelStatePriority()) {
				top = act;
			}
		}
		IvrChannelStateSummary s = new IvrChannelStateSummary(getChannelName(), top == null ? null : top.getNinfo());
		s.channelSeizedFlag = dynState.getChannelSeizedFlag();
		s.channelSeizeOwner = getCurrentSeizerId();
		s.nodeLabel = top == null ? "" : top.getNinfo().nodeName;
		return s;
	}

	public SRDU getDynChannelState() {
		dynState.channelStateOnDev = chDevice == null ? 0 : chDevice.getChannelStateOnDev();
		dynState.runningActivities = runningActs.size();
		dynState.actFifoSize = asynTasks.size();
		dynState.runningActDescBeans.clear();
		for (AbstractIvrAct act : runningActs.values()) {
			dynState.runningActDescBeans.add(act.getActDescBean());
		}
		return SRDU.getSuccessRDU(dynState);
	}

	public SRDU getChannelPhysicState() {
		return SRDU.getSuccessRDU((Object) String.format("%s,state=%d", chDevice.hookStatus(), chDevice.getChannelStateOnDev()));
	}

	public SRDU getChannelVoltage() {
		return SRDU.getSuccessRDU(chDevice.getLineVoltage());
	}

	/** 呼叫方向：0 无，1 呼出，2 呼入 */
	public int getCallDir() {
		return callDir;
	}

	/** 通道服务的号码：坐席为其电话号码，中继为当前呼叫的对方号码 */
	public String getChannelServedNumber() {
		return chBean.isAgent() ? chBean.getAphoneNumber() : remoteNumber;
	}

	////////////////////////////////<看门狗>

	public void resetWatchDog() {
		watchDogTime = Timetool.nowTime;
	}

	/**
	 * 工作区每秒调用：设备看门狗、挂机计数、占用时长和过期的监听登记；
	 * 振铃等待节点超过 maxChannelSilenceLen_toReset 秒未复位看门狗时复位设备。
	 */
	public void runWatchDog() {
		if (chDevice == null) {
			return;
		}
		chDevice.runWatchDog();
		IvrConst.HookStatus hs = chDevice.hookStatus();
		if (hs == IvrConst.HookStatus.OnHook && recentHookStatus == IvrConst.HookStatus.OffHook) {
			hangupCounter = Timetool.nowTime - lastHangupTime > ws.configBean.getTimelenToResetHangupCounter() ? 1 : hangupCounter + 1;
			lastHangupTime = Timetool.nowTime;
		}
		recentHookStatus = hs;
		if (dynState.getChannelSeizedFlag()) {
			dynState.getSeizeTimeLen().incrementAndGet();
		} else {
			dynState.getSeizeTimeLen().set(0);
		}
		dynState.connectionState.clearOvertimeListenerReg();
		if (ws.configBean.isWatchDogEnable() && !ringDetecters.isEmpty()
				&& Timetool.nowTime - watchDogTime > ws.configBean.getMaxChannelSilenceLen_toReset() * 1000L) {
			log.warn("ch<%s> watchdog: no ring detecting for %d s, device reset.", getChannelName(), ws.configBean.getMaxChannelSilenceLen_toReset());
			resetWatchDog();
			chDevice.resetDevice();
		}
	}

	public void clearHangupCounter() {
		hangupCounter = 0;
	}

	public int getHangupCounter_i() {
		return hangupCounter;
	}

	public SRDU resetChannel() {
		closeAsynTasks();
		chDevice.resetDevice();
		dynState.unseize();
		dynState.setSoftHookControler(false, "resetChannel");
		dynState.setSoftHookStatus(IvrConst.HookStatus.OnHook);
		clearConnectedChannelsReg();
		return SRDU.getSuccessRDU();
	}

	////////////////////////////////<占用>

	/** 流程实例在通道上的占用者名 */
	public String getSeizeOwnerId(NInfo ninfo) {
		return String.format("inst:%d", ninfo.instanceId);
	}

	/**
	 * 占用通道。结果对象为 {SeizeDevErrCode, 占用者}；已被 ownerId 占用时也成功，被 kickableOwnerId 占用时改由 ownerId 占用。
	 * seizedThisTime[0] 表示本次是否新占用。
	 */
	public synchronized SRDU seizeDevice(String ownerId, String kickableOwnerId, boolean[] seizedThisTime) {
		seizedThisTime[0] = false;
		String owner = getCurrentSeizerId();
		SRDU rdu;
		StringBuffer blockInfo = new StringBuffer();
		if (chDevice == null) {
			rdu = SRDU.getFailureRDU("device not loaded: " + getChannelName());
			rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist, ""});
		} else if (chDevice.isChannelBlocked(blockInfo)) {
			rdu = SRDU.getFailureRDU("channel blocked: " + blockInfo);
			rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevBlocked, owner});
		} else if (dynState.getChannelSeizedFlag() && !owner.equals(ownerId)
				&& (kickableOwnerId == null || kickableOwnerId.isEmpty() || !owner.equals(kickableOwnerId))) {
			rdu = SRDU.getFailureRDU("channel %s is seized by <%s>", getChannelName(), owner);
			rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevBusy, owner});
		} else {
			seizedThisTime[0] = !owner.equals(ownerId) || !dynState.getChannelSeizedFlag();
			dynState.seize(ownerId);
			rdu = SRDU.getSuccessRDU();
			rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.SeizeOK, ownerId});
		}
		return rdu;
	}

	public SRDU seizeByInst(NInfo ninfo, boolean[] seizedThisTime) {
		return seizeDevice(getSeizeOwnerId(ninfo), "", seizedThisTime);
	}

	/** 由占用者释放：未占用时成功，被他人占用时失败 */
	public synchronized SRDU freeDevice(String ownerId) {
		if (!dynState.getChannelSeizedFlag()) {
			return SRDU.getSuccessRDU("channel not seized.");
		}
		if (!getCurrentSeizerId().equals(ownerId)) {
			return SRDU.getFailureRDU("channel %s is seized by <%s>, not <%s>", getChannelName(), getCurrentSeizerId(), ownerId);
		}
		dynState.unseize();
		return SRDU.getSuccessRDU();
	}

	public synchronized SRDU forcelyFreeDevice(String cause) {
		log.info("ch<%s> forcelyFreeDevice <%s>: %s", getChannelName(), getCurrentSeizerId(), cause);
		dynState.unseize();
		return SRDU.getSuccessRDU();
	}

	public Ret unseizeChannel(String ownerId) {
		return freeDevice(ownerId);
	}

	/** 释放占用，返回原占用者 */
	public synchronized String releaseChannelSeizer() {
		String owner = getCurrentSeizerId();
		dynState.unseize();
		return owner;
	}

	public synchronized Ret changeChannelOwnerId(String ownerId) {
		if (!dynState.getChannelSeizedFlag()) {
			return Ret.getFailureRet("channel %s not seized.", getChannelName());
		}
		dynState.setChannelSeizeOwner(ownerId);
		return Ret.getSuccessRet();
	}

	/** 监听流程结束时释放实例的监听锁定和保持 */
	public void freeByInst() {
		dynState.setListenerLockInst(0);
		dynState.setHoldChannelInstId(0);
	}

	public boolean isChannelSeized() {
		return dynState.getChannelSeizedFlag();
	}

	public String getCurrentSeizerId() {
		String owner = dynState.getChannelSeizeOwner();
		return dynState.getChannelSeizedFlag() && owner != null ? owner : "";
	}

	public boolean isChannelSeizedByOther(String myOwnerId, StringBuffer logInfo) {
		boolean b = dynState.getChannelSeizedFlag() && !getCurrentSeizerId().equals(myOwnerId);
		if (b) {
			logInfo.append("seized by ").append(getCurrentSeizerId());
		}
		return b;
	}

	/** 监听节点（振铃和摘机等待）只在通道未被占用时工作 */
	public boolean isListenerActEnableNow(StringBuffer logInfo) {
		if (dynState.getChannelSeizedFlag()) {
			logInfo.append("seized by ").append(getCurrentSeizerId());
			return false;
		}
		return true;
	}

	////////////////////////////////<保持>

	/** 内线保持：记下当前占用者和保持的实例，监听锁定到 listenerLockInstId */
	public void holdCurrentOwner(NInfo ninfo, int listenerLockInstId) {
		dynState.holdChannelSeizeOwner = getCurrentSeizerId();
		dynState.setHoldChannelInstId(ninfo.instanceId);
		dynState.setListenerLockInst(listenerLockInstId);
	}

	public boolean isMyInstHold(int instanceId) {
		return instanceId != 0 && dynState.getHoldChannelInstId() == instanceId;
	}

	/** 恢复被保持前的占用者并解除保持 */
	public void restOwnerWordFromHold() {
		if (dynState.holdChannelSeizeOwner != null && !dynState.holdChannelSeizeOwner.isEmpty()) {
			dynState.setChannelSeizeOwner(dynState.holdChannelSeizeOwner);
		}
		dynState.setHoldChannelInstId(0);
		dynState.holdChannelSeizeOwner = "";
	}

	/** 保持呼叫 callSerial：本通道或与它接通的通道上通话中的节点见到后结束（HoldDetected） */
	public SRDU holdLine(long callSerial) {
		holdTasksBuffer.add(callSerial);
		for (String name : getConnectedChannels()) {
			IvrChannelRuntime other = ws.getChannel(name);
			if (other != null) other.holdTasksBuffer.add(callSerial);
		}
		return SRDU.getSuccessRDU();
	}

	public Set<Long> getHoldTasksBuffer() {
		return holdTasksBuffer;
	}

	/** 激活呼叫 callSerial：撤销对它的保持，本通道上等保持事件的节点收到 ActivateHoldCall */
	public SRDU activeCall(long callSerial) {
		holdTasksBuffer.remove(callSerial);
		fireChannelEvent("EventType_Hold", "ActivateHoldCall", "", callSerial, null);
		return new SRDU(retrieHeldCall());
	}

	public void destroyActiveCall(long callSerial) {
		holdTasksBuffer.remove(callSerial);
		holdEventByCallSerial.remove(callSerial);
	}

	public Map<Long, IvrHoldEventDataBean> getHoldEventByCallSerial() {
		return holdEventByCallSerial;
	}

	/**
	 * 软事件：保持事件按呼叫序号 targetCallSerial 交给本通道上等待事件的节点，datas 为 {本通道名, 新占用者, 是否停止保持音乐}；放音按键事件的 StopPlay 结束异步放音，VirRecvDtmf 把 paraString 作为按键。
	 */
	public Ret fireChannelEvent(String eventType, String softEvent, String paraString, long targetCallSerial, NInfo ninfo) {
		Ret ret = new Ret();
		IvrEventConst.IvrSoftEventType type = IvrEventConst.parseEventType(eventType, ret);
		if (type == null) {
			return ret;
		}
		switch (type) {
			case EventType_Hold: {
				IvrEventConst.IvrSoftEvent_Hold e = IvrEventConst.parseHoldEvent(softEvent, ret);
				if (e == null) {
					return ret;
				}
				String[] ss = paraString == null ? new String[0] : paraString.split("=");
				boolean stopPlayHoldMusic = !(ss.length > 1 && "stopPlayHoldMusic".equals(ss[0]) && !"true".equals(ss[1]));
				String owner = ninfo == null ? getCurrentSeizerId() : getSeizeOwnerId(ninfo);
				holdEventByCallSerial.put(targetCallSerial, new IvrHoldEventDataBean(e, getChannelName(), owner, stopPlayHoldMusic));
				return Ret.getSuccessRet("%s on call %d", e, targetCallSerial);
			}
			case EventType_PlayAndDtmf: {
				IvrEventConst.IvrSoftEvent_PlayAndDtmf e = IvrEventConst.parsePlayAndDtmfEvent(softEvent, ret);
				if (e == null) {
					return ret;
				}
				if (e == IvrEventConst.IvrSoftEvent_PlayAndDtmf.StopPlay) {
					closeAsynTasks();
				} else {
					transientEvent.setPreparedDtmf(paraString == null ? "" : paraString);
				}
				return Ret.getSuccessRet(e.toString());
			}
			default:
				return Ret.getFailureRet("event type %s cannot be fired.", type);
		}
	}

	////////////////////////////////<软摘挂机与振铃>

	/** 打开软摘挂机控制，结果对象为正在振铃的 CmsRingBean（没有时为 null） */
	public SRDU setSoftHookControler(String cause) {
		dynState.setSoftHookControler(true, cause);
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(ringBean);
		return rdu;
	}

	public SRDU releaseSoftHookControler(String cause) {
		dynState.setSoftHookControler(false, cause);
		return SRDU.getSuccessRDU();
	}

	public boolean isSoftHookControlerOpen() {
		return dynState.getSoftHookControler();
	}

	public void setChannelSoftHook(IvrConst.HookStatus hookStatus, String cause) {
		log.debug("ch<%s> setChannelSoftHook(%s): %s", getChannelName(), hookStatus, cause);
		dynState.setSoftHookStatus(hookStatus);
	}

	/** 摘挂机状态：软摘挂机控制打开时为软状态，否则为设备的；摘机检测被关闭时总是挂机 */
	public IvrConst.HookStatus getHookStatus() {
		return getHookStatus(false);
	}

	public IvrConst.HookStatus getHookStatus(boolean ignoreSoftHook) {
		if (!chBean.isOffhookDetectEnable()) {
			return IvrConst.HookStatus.OnHook;
		}
		if (!ignoreSoftHook && isSoftHookControlerOpen()) {
			return dynState.getSoftHookStatus();
		}
		return chDevice.hookStatus();
	}

	/** 软摘挂机状态：软摘挂机控制未打开时为 null */
	public IvrConst.HookStatus getSoftChannelStatus() {
		return isSoftHookControlerOpen() ? dynState.getSoftHookStatus() : null;
	}

	public void channelActionSleeper(boolean hookDetectSleep, boolean ringDetectSleep) {
		hookDetectSleepFlag.set(hookDetectSleep);
		ringDetectSleepFlag.set(ringDetectSleep);
	}

	public AtomicBoolean getRingDetectSleepFlag() {
		return ringDetectSleepFlag;
	}

	public void setChannelListenerShutdownFlag(boolean shutdownFlag) {
		listenerShutdownFlag.set(shutdownFlag);
	}

	public AtomicBoolean getListenerShutdownFlagFlag() {
		return listenerShutdownFlag;
	}

	/**
	 * 对坐席通道振铃：软摘挂机控制打开时经 CMS 向坐席软电话振铃，否则由设备振铃（有主叫号码时一并送出）。
	 */
	public void ring(IvrConst.RingBusinessType businessType, IvrConst.CallerSendMode callerSendMode, String caller,
			String called, String origCalled, int instanceId, long callSerial) {
		ringBean = new CmsRingBean(getChannelName(), instanceId, callSerial, businessType, caller, called, origCalled);
		remoteNumber = caller;
		if (isSoftHookControlerOpen()) {
			BcaCmsClientApi cms = ws.checkCmsApiReady();
			if (cms != null) {
				cms.ringChannel(ringBean);
			}
		} else if (callerSendMode == IvrConst.CallerSendMode.NotSend) {
			chDevice.ringInternalChannel();
		} else {
			chDevice.ringAndSendCaller(callerSendMode, caller);
		}
	}

	public void stopRing(String cause) {
		if (ringBean == null) {
			return;
		}
		ringBean = null;
		if (isSoftHookControlerOpen()) {
			BcaCmsClientApi cms = ws.checkCmsApiReady();
			if (cms != null) {
				cms.stopRingChannel(getChannelName(), cause);
			}
		} else {
			chDevice.stopRingInternalChannel();
		}
	}

	public void regRingDetecter(TwActRingWait node) {
		ringDetecters.add(node);
		resetWatchDog();
	}

	public void unregRingDetecter(TwActRingWait node) {
		ringDetecters.remove(node);
	}

	/** 振铃由哪个等待节点检测：锁定的节点，否则优先级最高（同级时先登记）的 */
	public boolean canRingDetectByNode(TwActRingWait node) {
		NInfo lock = ringDetectLockNode;
		if (lock != null) {
			return lock.instanceId == node.getNinfo().instanceId && lock.nodeId == node.getNinfo().nodeId;
		}
		TwActRingWait first = null;
		for (TwActRingWait w : ringDetecters) {
			if (first == null || w.getPriority() > first.getPriority()) {
				first = w;
			}
		}
		return first == null || first == node;
	}

	public void lockRingDetectToNode(NInfo ninfo) {
		ringDetectLockNode = ninfo;
	}

	public void unlockRingDetectNode() {
		ringDetectLockNode = null;
	}

	/** 代接：振铃被 channelName 截走 */
	public void setRingIntercepter(String channelName) {
		ringIntercepter = channelName;
	}

	public String fetchRingIntercepter() {
		String s = ringIntercepter;
		ringIntercepter = "";
		return s;
	}

	public void setDialListenerBuffer(String dtmf) {
		dialListenerBuffer = dtmf;
	}

	////////////////////////////////<呼叫控制：信令委托或设备>

	public int ringDetect() {
		return signallingDelegateChannel != null ? signallingDelegateChannel.ringDetect() : chDevice.ringDetect();
	}

	public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled, StringBuffer callingAcct, StringBuffer calledAcct) {
		boolean b = signallingDelegateChannel != null ? signallingDelegateChannel.getTeleNo(calling, called, origCalled)
				: chDevice.getTeleNo(calling, called, origCalled);
		chDevice.getTeleAcct(callingAcct, calledAcct);
		callDir = 2;
		remoteNumber = calling.toString();
		return b;
	}

	public boolean hangupDetect() {
		return signallingDelegateChannel != null ? signallingDelegateChannel.hangupDetect() : chDevice.hangupDetect();
	}

	/** 远程挂机检测，结果对象为 Boolean */
	public SRDU hangupDetectx() {
		return SRDU.getSuccessRDU(hangupDetect());
	}

	public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
		callDir = 1;
		remoteNumber = called;
		return signallingDelegateChannel != null ? signallingDelegateChannel.call(calling, called, origCalled, privateObj)
				: chDevice.call(calling, called, origCalled, useAppendNumMode, privateObj);
	}

	public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
		return signallingDelegateChannel != null ? signallingDelegateChannel.continueCall(succFlag, errorInfo, callStatus)
				: chDevice.continueCall(succFlag, errorInfo, callStatus);
	}

	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		return signallingDelegateChannel != null ? signallingDelegateChannel.checkRemoteAnswered() : chDevice.checkRemoteAnswered();
	}

	public boolean checkRemoteBusy(int minBusyDecideCounts) {
		return chDevice.checkRemoteBusy(minBusyDecideCounts);
	}

	public Ret appendCalledNum(String calledNum) {
		return chDevice.appendCalledNum(calledNum);
	}

	/** 应答；软摘挂机控制打开时（坐席软电话）软摘机 */
	public void answer(boolean chargeEnable, String cause) {
		log.debug("ch<%s> answer: %s", getChannelName(), cause);
		if (isSoftHookControlerOpen()) {
			dynState.setSoftHookStatus(IvrConst.HookStatus.OffHook);
		}
		if (signallingDelegateChannel != null) {
			signallingDelegateChannel.answer();
		} else {
			chDevice.answer(chargeEnable);
		}
	}

	/** 挂机：结束异步任务、振铃和通道连接 */
	public void hangup(String reason) {
		closeAsynTasks();
		stopRing(reason);
		if (dynState.connectionState.getConnectionMode() == ChannelConnectionMode.NormalConnection) {
			disConnectToAllChannels();
		}
		callDir = 0;
		if (signallingDelegateChannel != null) {
			signallingDelegateChannel.hangup(reason);
		} else {
			chDevice.hangup(reason);
		}
	}

	/** generalHangup 时按 hangup 挂机，devHangup 时只挂设备 */
	public void hangupx(boolean generalHangup, boolean devHangup, String cause) {
		if (generalHangup) {
			hangup(cause);
		}
		if (devHangup) {
			chDevice.hangup(cause);
		}
	}

	public SRDU refuseCall() {
		return chDevice.refuseCall();
	}

	/** 等线路空闲，最多 maxWaitLen 毫秒 */
	public boolean waitLineFree(int maxWaitLen) {
		for (int i = maxWaitLen; i > 0 && !chDevice.isLineFree(); i -= getChannelSleepLen()) {
			sleepDefaultLen();
		}
		return chDevice.isLineFree();
	}

	public Ret holdCurrentCall() {
		if (signallingDelegateChannel != null) {
			return signallingDelegateChannel.holdCurrentCall();
		}
		return Ret.getRet(chDevice.holdCall(), "holdCall");
	}

	public Ret retrieHeldCall() {
		if (signallingDelegateChannel != null) {
			return signallingDelegateChannel.retrieHeldCall();
		}
		return Ret.getRet(chDevice.unholdCall(), "unholdCall");
	}

	public Ret transferCall(String extPhone, String origCaller, String destCalled, StringBuffer sbRetCode) {
		return signallingDelegateChannel != null ? signallingDelegateChannel.transferCall(extPhone, origCaller, destCalled, sbRetCode)
				: chDevice.transferCall(extPhone, origCaller, destCalled, sbRetCode);
	}

	/** 把呼叫 callSerial 转到 destCalled */
	public SRDU callForward(long callSerial, String destCalled, boolean singleStepForward, StringBuffer sbRetCode) {
		return new SRDU(transferCall(getExtNumber(), remoteNumber, destCalled, sbRetCode));
	}

	/** 转到外线：经信令委托时同 callForward，否则由本通道呼出目标后转移 */
	public SRDU callForwardExternal(long callSerial, String destCalled, boolean singleStepForward, StringBuffer sbRetCode) {
		if (!singleStepForward && signallingDelegateChannel == null) {
			Ret r = holdCurrentCall();
			if (!r.isRetSuccess()) {
				return new SRDU(r);
			}
		}
		return callForward(callSerial, destCalled, singleStepForward, sbRetCode);
	}

	public Ret sipRegister() {
		return chDevice.sipRegOnChannel();
	}

	public boolean isSipRegReady(Ret ret) {
		Ret r = chDevice.isSipRegReady();
		if (!r.isRetSuccess()) {
			ret.setFailure(r.getInfoString());
		}
		return r.isRetSuccess();
	}

	public boolean isChannelBlocked(StringBuffer blockInfo) {
		return chDevice.isChannelBlocked(blockInfo);
	}

	public String getBlockReason() {
		return chDevice.getBlockReason();
	}

	public void blockChannel(String reason) {
		chDevice.setBlockReason(reason);
		chDevice.blockChannel(reason);
	}

	////////////////////////////////<CSTA>

	public SRDU setCstaAgentState(int cstaState, CstaLoginInfo loginInfo) {
		if (cstaBean == null) {
			return SRDU.getFailureRDU("csta == null");
		}
		return new SRDU(cstaBean.setCstaAgentState(loginInfo, cstaState));
	}

	public void setCstaStateMonEnable(boolean enable) {
		cstaStateMonEnable = enable;
	}

	public boolean isCstaStateMonEnable() {
		return cstaStateMonEnable;
	}

	////////////////////////////////<坐席桥接>

	/** 登记本通道作为坐席 loginId 的桥接通道 */
	public void regSipBridge(String loginId) {
		chBean.setSipAgentBridgeFlag(true);
		bridgeState.activeBridge(loginId);
	}

	public void unregSipBridge(String loginId) {
		if (loginId == null || loginId.isEmpty() || loginId.equals(bridgeState.getLoginId())) {
			bridgeState.releaseBridge();
			chBean.setSipAgentBridgeFlag(false);
		}
	}

	public boolean isAgentBridgeWorkingFlag() {
		return bridgeState.isBridgeWorkingFlag();
	}

	/** 本通道登记为桥接通道时，摘机等待要检查桥接链路 */
	public boolean isChkBridgeEnable() {
		return chBean.isSipAgentBridgeFlag();
	}

	/** 桥接事件：args 为 {对方号码(被叫), 坐席工号(主叫)} */
	public void postMessage(IvrConst.PostMessageOnChannel msg, String user, String loginId) {
		switch (msg) {
			case SipAgentBridgeEvent:
				bridgeState.activeBridge(loginId);
				sipBridgeBean = new SipBridgeBean(true, new Object[]{user, loginId});
				break;
		}
	}

	public void clearSipBridgeBean() {
		sipBridgeBean = null;
	}

	////////////////////////////////<瞬态事件>

	public void clearSlapBuffer() {
		transientEvent.fetchSlapEvent();
		chDevice.clearSlapBuffer();
	}

	public boolean slapDetect() {
		return transientEvent.fetchSlapEvent() || chDevice.slapDetect();
	}

	public void clearTakeOverBuffer() {
		transientEvent.fetchTakeOverEventt();
		transientEvent.getTakeOverDestCh();
	}

	/** 坐席 channelName 接管本通道的通话：本通道或与它接通的通道上通话中的节点见到后结束（TakeOverDetected） */
	public SRDU takeOverTalk(String channelName) {
		transientEvent.setTakeOverDestCh(channelName);
		transientEvent.setTakeOverEvent(true);
		for (String name : getConnectedChannels()) {
			IvrChannelRuntime other = ws.getChannel(name);
			if (other != null) {
				other.transientEvent.setTakeOverDestCh(channelName);
				other.transientEvent.setTakeOverEvent(true);
			}
		}
		return SRDU.getSuccessRDU();
	}

	public boolean takeOverDetect() {
		return transientEvent.fetchTakeOverEventt();
	}

	public String getTakeOverDestCh() {
		return transientEvent.getTakeOverDestCh();
	}

	public void clearBreakBuffer() {
		transientEvent.fetchBreakEvent();
		transientEvent.fetchBreakPara();
	}

	public void sendAgentBreak(String breakPara) {
		transientEvent.setBreakPara(breakPara);
		transientEvent.setBreakEvent(true);
	}

	public boolean breakDetect() {
		return transientEvent.fetchBreakEvent();
	}

	public String fetchBreakPara() {
		return transientEvent.fetchBreakPara();
	}

	public String fetchPreparedDtmf() {
		return transientEvent.fetchPreparedDtmf();
	}

	/** 按键：先是软事件送来的，再是设备收到的 */
	public String getDtmfString() {
		return transientEvent.fetchPreparedDtmf() + chDevice.getDtmfString();
	}

	////////////////////////////////<连接与会议>

	public boolean connectToChannel(IvrChannelRuntime other, char direction, StringBuffer info, int myVol_db, int targetChVol_db) {
		boolean b = chDevice.connectToChannel(other, direction, info, myVol_db, targetChVol_db);
		if (b) {
			regConnection(this, other);
			regConnection(other, this);
		}
		return b;
	}

	private static void regConnection(IvrChannelRuntime a, IvrChannelRuntime b) {
		IvrConnectionState cs = a.dynState.connectionState;
		if (!cs.connectedChannels.contains(b.getChannelName())) {
			cs.connectedChannels.add(b.getChannelName());
		}
		if (cs.getConnectionMode() == ChannelConnectionMode.NoConnection) {
			cs.setConnectionMode(ChannelConnectionMode.NormalConnection);
		}
	}

	private static void unregConnection(IvrChannelRuntime a, String b) {
		IvrConnectionState cs = a.dynState.connectionState;
		cs.connectedChannels.remove(b);
		if (cs.connectedChannels.isEmpty() && cs.getConnectionMode() == ChannelConnectionMode.NormalConnection) {
			cs.setConnectionMode(ChannelConnectionMode.NoConnection);
		}
	}

	public boolean disConnectToChannel(IvrChannelRuntime other, StringBuffer info) {
		boolean b = chDevice.disConnectToChannel(other, info);
		unregConnection(this, other.getChannelName());
		unregConnection(other, getChannelName());
		return b;
	}

	/** 拆开与本通道接通的各通道，并停止本通道的监听 */
	public Ret disConnectToAllChannels() {
		StringBuffer info = new StringBuffer();
		boolean ok = dynState.connectionState.myListenTargetChannel.isEmpty() || stopVoiceListen().isRetSuccess();
		for (String name : getConnectedChannels()) {
			IvrChannelRuntime other = ws.getChannel(name);
			if (other == null) {
				unregConnection(this, name);
			} else {
				ok &= disConnectToChannel(other, info);
			}
		}
		return Ret.getRet(ok, info.toString());
	}

	public List<String> getConnectedChannels() {
		return new ArrayList<String>(dynState.connectionState.connectedChannels);
	}

	public void clearConnectedChannelsReg() {
		dynState.connectionState.connectedChannels.clear();
		dynState.connectionState.setConnectionMode(ChannelConnectionMode.NoConnection);
	}

	public Ret freeChannelConnections() {
		Ret r = chDevice.freeChannelConnections();
		for (String name : getConnectedChannels()) {
			IvrChannelRuntime other = ws.getChannel(name);
			if (other != null) {
				unregConnection(other, getChannelName());
			}
		}
		clearConnectedChannelsReg();
		return r;
	}

	/** 通道 listenerChannel 监听本通道（speakEnable 时可插话）；结果对象为呼叫序号，IVR 不记呼叫序号，为 0 */
	public SRDU addVoiceListener(String listenerChannel, boolean speakEnable, boolean alwaysListenFlag) {
		IvrChannelRuntime listener = ws.getChannel(listenerChannel);
		if (listener == null) {
			return SRDU.getFailureRDU("channel " + listenerChannel + " not found.");
		}
		StringBuffer info = new StringBuffer();
		if (!listener.chDevice.connectToChannel(this, speakEnable ? 'b' : 'h', info, 0, 0)) {
			return SRDU.getFailureRDU(info.toString());
		}
		dynState.connectionState.addListenerChannel(listenerChannel, speakEnable, alwaysListenFlag);
		listener.dynState.connectionState.myListenTargetChannel = getChannelName();
		return SRDU.getSuccessRDU(0L);
	}

	/** 本通道停止监听 */
	public SRDU stopVoiceListen() {
		IvrConnectionState cs = dynState.connectionState;
		IvrChannelRuntime target = ws.getChannel(cs.myListenTargetChannel);
		if (target == null) {
			return SRDU.getFailureRDU("not listening.");
		}
		StringBuffer info = new StringBuffer();
		boolean b = chDevice.disConnectToChannel(target, info);
		target.dynState.connectionState.removeListenserChannel(getChannelName());
		cs.myListenTargetChannel = "";
		return SRDU.getRDU(b, info.toString());
	}

	public boolean isNowConferenceMode() {
		return dynState.connectionState.getConnectionMode() == ChannelConnectionMode.Conference;
	}

	public BcaConferenceBean getMyConfBean() {
		BcaConferenceBean bean = ws.getConferenceManager().activeConferences.get(dynState.connectionState.activeConferenceId);
		if (bean != null) {
			return bean;
		}
		for (BcaConferenceBean b : ws.getConferenceManager().activeConferences.values()) {
			if (b.members.containsKey(getChannelName())) {
				return b;
			}
		}
		return null;
	}

	/** 以本通道为主持建立会议，结果对象为会议号 */
	public SRDU createConference(long callSerial, boolean ivrJoinEnable, String password) {
		Ret ret = new Ret();
		int confId = ws.getConferenceManager().createConferenceGroup(this, ivrJoinEnable, password, ret);
		if (confId == -1) {
			return new SRDU(ret);
		}
		dynState.connectionState.activeConferenceId = confId;
		return SRDU.getSuccessRDU(confId);
	}

	/** 在会议中放音：文件在本通道上播放（会议成员都能听到），从 startSec 秒处开始 */
	public SRDU confPlay(long callSerial, String voiceFile, int startSec) {
		long r = startSec > 0 ? chDevice.startPlayFile(voiceFile, startSec * 8000L, -1L) : chDevice.startPlayFile(voiceFile);
		return SRDU.getRDU(r >= 0, String.format("confPlay(%s)=%d", voiceFile, r));
	}

	public SRDU stopConfPlay(long callSerial) {
		chDevice.stopPlayFile();
		return SRDU.getSuccessRDU();
	}

	@Override
	public String toString() {
		return "IvrChannelRuntime{" + getChannelName() + '}';
	}
}
