/*
 * Records a channel's audio to a file as an IVR activity. runInWorkThread reads the request
 * variables, resolves the file name, prepares directories, starts recording on the voice device
 * and registers the activity with a persistent-act thread. That thread then calls runPersistentAct
 * repeatedly; each pass checks cancel, hold, takeover, line voltage, the deadline, hangup and the
 * end key, and otherwise syncs recorded data. closePersistentAct stops the recording, deregisters
 * the activity, publishes the collected keys and commits. fileName, myRecTaskId and taskDeadLine
 * are set in the work thread and read later by the persistent thread.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.ConferenceManager;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.conf.BcaConferenceBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.api.pub.Ret;
import com.dormelio.kernel.util.BcaLocalSerialPool;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Systool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 录音活动
 */
public class TwActRecord extends AbstractIvrAct implements I_IvrPersistentAct {
    //录音文件名
    String fileName;
    /**
     * Keys collected while recording, capped near 100 characters, and published as "receivedDtmf"
     * on close.
     */
    final StringBuffer receivedDtmf = new StringBuffer();
    long maxRecLen;//最大录音时长
    /**
     * Absolute stop time in milliseconds, e.g. maxRecLen 60 gives Timetool.nowTime + 60000 at
     * start.
     */
    long taskDeadLine;//录音过长处理
    String dtmfEndKey;//录音停止时按下的按钮
    /**
     * A gate of 0 disables that voltage check.
     */
    int lineVoltageHighGate, lineVoltageLowGate;//停止录音的终止电压

    boolean autoCheckDir;//是否自动检查目录
    boolean recAGC;//是否录音自动增益

    boolean breakOnHangupDetect = true;//判断话务挂机
    boolean takeOverEnable;//是否运行坐席接管
    private boolean slapDetectEnable;//是否判断手柄事件
    long callSerial;//呼叫的流水编号
    private boolean appendModeEnable;//是否录音附加模式
    /**
     * Serial from the "rec" pool that identifies this recording to start, continue and stop calls.
     */
    private int myRecTaskId = 0;
    /**
     * Set lazily by hangupDetect_a once the channel is in conference mode; cleared by
     * initPersistentAct.
     */
    private BcaConferenceBean myConfBean = null;
    /**
     * Shared by every instance: a bounded FIFO of directories already created, so the forced
     * directory check does not call createPaths on every recording.
     */
    static final Queue<String> recentCheckedPaths = new ConcurrentLinkedQueue<>();

    IvrPersistentActThread myThread;

    @Override
    protected void runInWorkThread() {
        // Unlike the other flags, hangup breaking defaults to true when the variable is absent.
        breakOnHangupDetect = responsedVarList.getPropValAsBoolean("breakOnHangupDetect", true);
        takeOverEnable = responsedVarList.getPropValAsBoolean("takeOverEnable");
        slapDetectEnable = responsedVarList.getPropValAsBoolean("slapDetectEnable");
        callSerial = responsedVarList.getPropValAsLong("flow.bserial");

        // Cleared before any early return so values from an earlier activity never remain visible.
        updateVarList.setProp("rfilename", "");//清除录音文件名
        updateVarList.setProp("receivedDtmf", "");//清除按键
        // A hangup found here commits at once without starting a recording or registering a
        // thread.
        if (breakOnHangupDetect && hangupDetect()) {
            runRet = "remote-hangup";
            runInfo.append("remote hangup detected.");
            commitMe();
            return;
        }

        if (slapDetectEnable) channel.clearSlapBuffer();
        if (takeOverEnable) channel.clearTakeOverBuffer();

        fileName = responsedVarList.getPropValAsString("fileName");
        // An unparsable value falls back to 3600, and 0 is also turned into 3600, so zero means
        // one hour.
        maxRecLen = Numtool.parseInt(responsedVarList.getPropValAsString("maxRecLen"), 3600);
        if (maxRecLen == 0) maxRecLen = 3600;
        dtmfEndKey = responsedVarList.getPropValAsString("dtmfEndKey");
        if (dtmfEndKey == null) dtmfEndKey = "";
        dtmfEndKey = dtmfEndKey.trim();
        if (fileName.length() == 0) {
            runRet = "failure";
            runInfo.append("record file empty");
            commitMe();
            return;
        }
        // "<auto>" builds "<start dir>/ivrres/voice/rec/<channel>_yyyyMMddHHmmss.wav".
        if ("<auto>".equals(fileName)) {
            String path = Systool.getStartDir() + File.separator + "ivrres" + File.separator + "voice" + File.separator + "rec" + File.separator;
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName = path + getChannelName() + '_' + f.format(new Date()) + ".wav";
        } else {
            //文件配置方式
            if (fileName.indexOf('.') == -1) fileName = fileName + ".v";
            // Names without a dot already got ".v" appended, e.g. "greet" becomes "greet.v";
            // relative names are then mapped through VoiceItem.parseRealFileName.
            boolean absFilenameMode = Filetool.isFileNameAbsMode(fileName);
            if (!absFilenameMode) {
                //绝对路径模式之外，则为配置文件格式
                fileName = VoiceItem.parseRealFileName(Filetool.getOsSepaPath(fileName), 'r');
                //如果路径模式不对，则转换成标准路径
                if (fileName.indexOf(File.separatorChar) < 0) {
                    // A bare name with no separator is placed in the configured default record
                    // directory.
                    fileName = ws.configBean.getDefRecDir_sepaEnd() + fileName;
                }
            }
        }
        // Pending keys are drained only when an end key is set, so presses made before recording
        // cannot stop it at once.
        if (!dtmfEndKey.isEmpty()) {
            String clearedDtmf = getVoiceDevice().getDtmfString();//清键盘
            if (clearedDtmf.length() != 0 && SGlobal.debugLogEnable) {
                log.debug("cleared dtmf string %s", clearedDtmf);
            }
        }
        // Passed to startRecordFile here and again in retoreRecordSession.
        dchRecord = true;
        // Missing or unparsable gates become 0, which disables them.
        lineVoltageHighGate = Numtool.parseInt(responsedVarList.getPropVal("lineVoltageHighGate"), 0); //电压最大值，当超过此值结束录音
        lineVoltageLowGate = Numtool.parseInt(responsedVarList.getPropVal("lineVoltageLowGate"), 0);   //电压最小值，当低于此值结束录音
        autoCheckDir = responsedVarList.getPropValAsBoolean("autoCheckDir");
        recAGC = responsedVarList.getPropValAsBoolean("recAGC");
        appendModeEnable = responsedVarList.getPropValAsBoolean("appendModeEnable");

        if (SGlobal.debugLogEnable)
            log.debug("start record: <%s>lineVoltageGate:<%d-%s>", fileName, lineVoltageLowGate, lineVoltageHighGate);
        // With autoCheckDir the path is created on every call; otherwise only the forced check
        // below runs, using the cache.
        if (autoCheckDir) {
            Filetool.createPaths(Filetool.pickPathFromWholeFilename(fileName));//自动创建目录
        } else {
            if (ws.configBean.isRec_dirCheckForcelyEnable()) {
                String path = Filetool.pickPathFromWholeFilename(fileName);
                if (!recentCheckedPaths.contains(path)) {
                    try {
                        Filetool.createPaths(path);//自动创建目录
                        // Locked so the add and the trimming of the oldest entries happen
                        // together; poll drops the oldest until the size is within the configured
                        // buffer size.
                        synchronized (recentCheckedPaths) {
                            recentCheckedPaths.add(path);
                            while (recentCheckedPaths.size() > ws.configBean.getRec_dirCheckForcely_BufferSize())
                                recentCheckedPaths.poll();
                        }
                    } catch (Exception ex) {
                        // A failed path is not cached, so the next recording tries again.
                        log.error("create record dir failed: %s, %s", path, ex);
                    }
                }
            }
        }

        getVoiceDevice().setRecordAGC(recAGC);
        // A new id for each recording, so stop and continue calls reach only this one.
        myRecTaskId = BcaLocalSerialPool.getNextSerial("rec");
        IvrConst.VoiceFileFormat vfmt = ws.cfg.getCfgBean().getDefaultRecType();
        // Length is passed as Long.MAX_VALUE, so the time limit comes from taskDeadLine;
        // appendModeEnable selects appending to an existing file.
        getVoiceDevice().startRecordFile(myRecTaskId, fileName, 0, Long.MAX_VALUE, dchRecord, vfmt, appendModeEnable);
        taskDeadLine = Timetool.nowTime + maxRecLen * 1000;

        // Published before registration so the name is set even if registration fails.
        updateVarList.setProp("rfilename", fileName);//录音文件名
        // Resets the conference bean before the thread can start calling runPersistentAct.
        initPersistentAct();
        // The returned thread is kept so closePersistentAct can remove this activity from it.
        myThread = ws.regPersistentAct(this); //录音特殊线程处理
        if (myThread == null) {
            log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
            runRet = "failure";
            runInfo.append("regPersistentAct null");
            // Stops the recording already started and commits with the failure result.
            closePersistentAct("regPersistentAct null:" + this.getClass().getSimpleName());
        }
    }

    /**
     * Names every variable runInWorkThread reads from responsedVarList.
     */
    @Override
    public void setRequestVars() {
        requestVarList.add("fileName");
        requestVarList.add("maxRecLen");//最大时长
        requestVarList.add("dtmfEndKey");// 停止录音的按键
        requestVarList.add("lineVoltageHighGate");//录音电压控制大
        requestVarList.add("lineVoltageLowGate");//录音电压控制-小
        requestVarList.add("autoCheckDir");//自动检查并创建目录
        requestVarList.add("recAGC");//录音自动增益！
        requestVarList.add("breakOnHangupDetect");
        requestVarList.add("takeOverEnable");
        requestVarList.add("appendModeEnable");
        requestVarList.add("slapDetectEnable");
        requestVarList.add("flow.bserial");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public void beforeCommit() {
    }


    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    public int showChannelStatePriority() {
        // Fixed priority this activity reports for channel state display.
        return 72;
    }

    @Override
    public IvrPersitentActType getPersistentActType() {
        // Declares the fast type of persistent act to the registering thread.
        return IvrPersitentActType.Fast;
    }

    @Override
    public void initPersistentAct() {
        myConfBean = null;
    }

    long leftBytes = Integer.MAX_VALUE;
    String dtmf = "";
    boolean dchRecord;

    @Override
    public void runPersistentAct() {
        // Checks run in fixed order; the first one that fires sets runRet, closes and returns, so
        // a pass ends with at most one stop cause.
        if (cancelCommand.get()) {
            runRet = "canceled";
            closePersistentAct();
            return;
        }
        if (slapDetectEnable) {
            // Removing the call serial both detects the hold event and consumes it.
            boolean remove = channel.getHoldTasksBuffer().remove(this.callSerial);//当前正在运行hold
            if (remove) {
                runRet = "HoldDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: HoldDetected.");
                }
                closePersistentAct();
                return;
            }
        }
        if (takeOverEnable) {
            boolean takeOver = channel.takeOverDetect();//运行坐席接管
            if (takeOver) {
                runRet = "TakeOverDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: VL_TakeOverDetected.");
                }
                closePersistentAct();
                return;
            }
        }
        // The magnitude is used, e.g. a reading of -30 becomes 30 and stops recording with a high
        // gate of 25.
        float voltage = Math.abs(getVoiceDevice().getLineVoltage());
        ///////////////////////////////////////检查电压
        if (lineVoltageHighGate != 0) {
            if (voltage > lineVoltageHighGate) {
                runRet = "success";
                runInfo.append("电压超限, 录音终止:" + voltage);
                if (SGlobal.debugLogEnable) {
                    log.debug(runInfo.toString());
                }
                closePersistentAct();
                return;
            }
        }
        // E.g. a low gate of 5 and a reading of 3 stops recording, still with result "success".
        if (lineVoltageLowGate != 0) {
            if (voltage < lineVoltageLowGate) {
                runRet = "success";
                runInfo.append("电压超限, 录音终止:" + voltage);
                if (SGlobal.debugLogEnable) {
                    log.debug(runInfo.toString());
                }
                closePersistentAct();
                return;
            }
        }
        ///////////////////////////////////////检查时长
        if (Timetool.nowTime > taskDeadLine) {
            // Reaching the deadline counts as success, not failure.
            runRet = "success";
            runInfo.append("录音时长满，终止");
            if (SGlobal.debugLogEnable) {
                log.debug(runInfo.toString());
            }
            closePersistentAct();
            return;
        }

        // The same check as at start, repeated each pass; in conference mode it goes through
        // hangupDetect_a.
        if (breakOnHangupDetect && hangupDetect()) {
            runRet = "remote-hangup";
            runInfo.append("remote hangup detected.");
            if (SGlobal.debugLogEnable) {
                log.debug(runInfo.toString());
            }
            closePersistentAct();
            return;
        }
        //执行录音数据的同步！
        leftBytes = getVoiceDevice().continueRecordFile(myRecTaskId);
        if (!dtmfEndKey.isEmpty()) {
            // Only the newest key is read each pass and compared with the end key through
            // Toolfunc.isObjectEquals.
            dtmf = getVoiceDevice().getDtmfChar();//获得最新一个dtmf
            if (dtmfEndKey.length() != 0 && Toolfunc.isObjectEquals(dtmf, dtmfEndKey, true)) {
                runRet = "success";
                runInfo.append("end key [").append(dtmf).append("] pressed");
                if (SGlobal.debugLogEnable) {
                    log.debug(runInfo.toString());
                }
                closePersistentAct();
                return;
            }
            // Appending stops once 100 characters are held, bounding memory during long
            // recordings.
            if (receivedDtmf.length() < 100) receivedDtmf.append(dtmf);//避免内存用的过大
        }
    }


    @Override
    public void closePersistentAct(String cause) {
        // Logs the call stack to show which path closed the activity.
        channel.getLog().debug("closePersistentAct at :" + Toolfunc.getCallStack());
        // Recording stops before deregistration so no further continue call runs for this task id.
        getVoiceDevice().stopRecordFile(myRecTaskId);//停止录音
        if (myThread != null) {
            myThread.remove(this, cause);//删除！！！！
        } else {
            log.warn("closePersistentAct but myThread is null....");
        }
        // Keys are published just before commitMe ends the activity.
        updateVarList.setProp("receivedDtmf", receivedDtmf.toString());
        commitMe();
    }

    /**
     * Stops the device recording for this task id but leaves the activity registered so it can be
     * resumed.
     */
    public boolean pauseRecordSession() {
        log.debug("pauseRecordSession : %s", Timetool.getSysTime());
        getVoiceDevice().stopRecordFile(myRecTaskId);
        return true;
    }

    /**
     * Restarts with the same task id and append forced on, so resumed audio joins the same file
     * whatever appendModeEnable was.
     */
    public boolean retoreRecordSession() {
        log.debug("retoreRecordSession : %s", Timetool.getSysTime());
        IvrConst.VoiceFileFormat vfmt = ws.cfg.getCfgBean().getDefaultRecType();
        //继续录音
        getVoiceDevice().startRecordFile(myRecTaskId, fileName, 0, Long.MAX_VALUE, dchRecord, vfmt, true);
        return true;
    }

    private boolean hangupDetect() {
        // The configuration selects conference-aware hangup detection.
        if (ws.configBean.isHoldQuitLinOnConf()) return hangupDetect_a();
        return channel.hangupDetect();
    }

    /**
     * Ensures blockChannel is called only once per activity.
     */
    boolean blockedFlag = false;

    /**
     * First call in conference mode stores the conference bean and reports no hangup; later calls
     * report hangup if the conference has ended, otherwise block the channel once and report
     * hangup only when the chairman is missing or has hung up.
     */
    private boolean hangupDetect_a() {
        if (myConfBean != null) {
            if (!channel.hangupDetect()) return false;
            //检查当前会议状态
            ConferenceManager cm = ws.getConferenceManager();
            if (!cm.activeConferences.containsKey(myConfBean.confId)) {
                return true;
            }
            if (!blockedFlag) {
                channel.blockChannel("conferenceHold");
                blockedFlag = true;
            }
            IvrChannelRuntime chairman = myConfBean.chairmanChannel;
            boolean b = chairman == null || chairman.hangupDetect();
            if (b && blockedFlag) {
                // Hanging up the blocked channel releases it once the chairman is gone.
                channel.hangup("unblock:" + ninfo.sum_in());
            }
            return b;
        } else {
            if (channel.isNowConferenceMode()) {
                myConfBean = channel.getMyConfBean();
                channel.getLog().debug("isNowConferenceMode myConfBean is :%s", myConfBean);
                return false;
            } else {
                return channel.hangupDetect();
            }
        }
    }


}
