/*
 * Runs a transfer-dial step: it collects a number dialled as DTMF on a bound channel, starts an
 * outbound call on this activity's own channel, forwards any later digits, and polls that call
 * until it ends. runTransCallProc is the loop that drives everything, reading the bound channel's
 * DTMF, playing the dial-tone prompt through startPlayExpression and continuePlaying, and calling
 * startCall, appendCalledNum and isCallFinished. The collected number in inputDtmfString, the
 * sticky dial-complete flag and the queued-digit buffer are shared by these methods.
 * fetchRequestVars must fill logBean before runInWorkThread runs, because the loop reads every
 * setting from it. The outcome goes to runRet and runInfo, and the number goes to the calledNum
 * variable.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrMixedPlayOrRecord;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.logbeans.TransCall_LogBean;
import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.regex.Pattern;

public class TransCall_Impl extends AbstractIvrAct {

    public static final IvrConfig cfg = IvrConfig.getConfig();
    /**
     * Holds the settings that fetchRequestVars copies from the workflow and is returned as this
     * activity's log bean.
     */
    final TransCall_LogBean logBean = new TransCall_LogBean();
    /**
     * Digits dialled after an extension call has started are queued here and sent by
     * isCallFinished_extension once the previous DTMF send has finished. Every read and write of
     * it takes the buffer's own lock.
     */
    final StringBuffer appendDtmfBuffer = new StringBuffer();
    /**
     * Sticky: once addDtmfToInputBuf reports the number complete, later calls return true at once.
     * On non-trunk extensions it is also the success condition in isCallFinished_extension.
     */
    private boolean dialLenLimitArriveFlag = false;
    /**
     * Starts as preparedDtmf and grows with every digit read from the bound channel. startCall may
     * cut digits off its front, and the result is written to calledNum.
     */
    String inputDtmfString;

    /**
     * The parsed prompt and the item now playing. A null playingVoiceItem means there is nothing
     * left to play, so the play methods return 0.
     */
    IvrVoice voiceList;
    VoiceItem playingVoiceItem;
    protected Pattern regPattern;
    /**
     * Wall-clock time in milliseconds at which the current silence item ends.
     */
    long silenceEndTime;

    @Override
    protected void runInWorkThread() {
        // The workspace is expected to be an IvrWorkSpace, which isAgentWorkspaceLegal enforces,
        // and it is needed to look up the bound channel by name.
        IvrWorkSpace ws = (IvrWorkSpace) super.workSpace;

        IvrChannelRuntime bindedCh;

        try {
            // The bound channel is the one the caller dials on and hears the prompt on. The call
            // itself is placed on getChannel().
            bindedCh = ws.getChannel(logBean.getBindTargetCh());
            if (bindedCh == null) {
                runRet = "failure";
                runInfo.append("BindTargetCh not exit:" + logBean.getBindTargetCh());
                return;
            }

            runTransCallProc(bindedCh);

            // Runs after every normal return from runTransCallProc, including cancel, hangup and
            // failure, so calledNum holds whatever had been collected by then.
            updateVarList.setProp("calledNum", inputDtmfString);
        } catch (Exception ex) {
            // Any exception turns the run into a failure and puts the exception text in runInfo.
            // calledNum is then not updated.
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            runRet = "failure";
            runInfo.append(ex.toString());
        }
    }

    @Override
    public void setRequestVars() {
        // These names must match the keys read in fetchRequestVars and startCall.
        requestVarList.add("bindTargetCh");

        requestVarList.add("callingNum");

        requestVarList.add("clearDtmfBuffer");

        requestVarList.add("minDtmfLen");
        requestVarList.add("maxDtmfLen");

        requestVarList.add("dialtoneFile");
        requestVarList.add("nextDialWait");

        requestVarList.add("preparedDtmf");

        requestVarList.add("maxCallLen");
        requestVarList.add("dialLenGrp");
        requestVarList.add("dtmfEndKey");

        requestVarList.add("calledPrefix");

        requestVarList.add("origCalled");

        // Not copied into logBean. startCall reads it straight from responsedVarList.
        requestVarList.add("calledTruncLen");

    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    @Override
    public boolean fetchRequestVars() {
        // Each value goes into logBean, which the dial loop reads from then on. Always returns
        // true, so no value is rejected here.
        logBean.setBindTargetCh(responsedVarList.getPropValAsString("bindTargetCh"));

        logBean.setCallingNum(responsedVarList.getPropValAsString("callingNum"));

        logBean.setClearDtmfBuffer(responsedVarList.getPropValAsBoolean("clearDtmfBuffer"));

        logBean.setMinDtmfLen(responsedVarList.getPropValAsInt("minDtmfLen"));
        logBean.setMaxDtmfLen(responsedVarList.getPropValAsInt("maxDtmfLen"));

        logBean.setDialtoneFile(responsedVarList.getPropValAsString("dialtoneFile"));
        logBean.setNextDialWait(responsedVarList.getPropValAsInt("nextDialWait"));

        logBean.setPreparedDtmf(responsedVarList.getPropValAsString("preparedDtmf"));

        logBean.setMaxCallLen(responsedVarList.getPropValAsInt("maxCallLen"));
        logBean.setDialLenGrp(responsedVarList.getPropValAsString("dialLenGrp"));
        logBean.setDtmfEndKey(responsedVarList.getPropValAsString("dtmfEndKey"));
        // Prefix and original called number are trimmed so stray spaces do not reach the dialled
        // string.
        logBean.setCalledPrefix(responsedVarList.getPropValAsString("calledPrefix").trim());
        logBean.setOrigCalled(responsedVarList.getPropValAsString("origCalled").trim());

        return true;
    }

    public void beforeCommit() {
        // Undoes the recording that startCall started on device channel 0. The flag stays false if
        // no call was started.
        if (recordOnCallout) {
            IvrMixedPlayOrRecord.getInst().removeRecChannel(this.getVoiceDevice());
            this.getVoiceDevice().stopRecordFile(0);
        }
    }

    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {

    }

    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(TransCall_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        // This activity has no asynchronous callback, so it always answers with a failure RDU.
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    @Override
    public int showChannelStatePriority() {
        return 100;
    }

    /**
     * Main loop, one pass per default channel sleep, which stops only on cancel, hangup, a
     * finished call or application shutdown. It plays a prompt, gathers digits, starts the call
     * once minDtmfLen is reached and then relays the rest. Each exit sets runRet, either here or
     * in the call helpers.
     */
    private void runTransCallProc(IvrChannelRuntime bindedCh) {
        assert bindedCh != null;

        // The string read here is dropped, so digits pressed before this step do not count. The
        // loop relies on every getDtmfString call giving only new digits.
        if (logBean.isClearDtmfBuffer()) {
            String clearedDtmf = bindedCh.getChDevice().getDtmfString();
            if (clearedDtmf.length() != 0 && SGlobal.debugLogEnable) {
                log.debug("cleared dtmf string on ch %s : %s", bindedCh.getChannelBean().getChannelName(),
                        clearedDtmf);
            }
        }
        if (bindedCh.hangupDetect()) {
            runRet = "local-hangup";
            runInfo.append("bindedCh hangup detected.");
            if (SGlobal.debugLogEnable) {
                log.debug("return at : " + Toolfunc.getCurrentFunctionName());
            }
            return;
        }

        // A prepared number is kept as the start of the input. The check that starts the call runs
        // only when new DTMF arrives, so even a prepared number of full length waits for one more
        // key.
        inputDtmfString = logBean.getPreparedDtmf();// 保存已输入的号码串

        // The dial tone is played only when nothing is prepared. With an empty expression,
        // bytesToPlay stays 0 and nothing is played.
        String playingVoiceExpress = (inputDtmfString.length() == 0) ? logBean.getDialtoneFile() // 播报音串
                : "";

        // nextDialWait is in seconds, so 5 gives 5000 ms. The wait is decremented only while no
        // prompt is playing and is only read by the extension exit check.
        int dialWaitLen =  logBean.getNextDialWait() * 1000;
        // Once the number is complete, or a relayed digit fails, the remaining wait drops to a
        // fixed 3 seconds.
        int dialWaitLen_afterDialComplete = 3000;
        // Positive means a prompt is still playing and 0 means none. A negative value is a failed
        // start result, which is treated as not playing when waits are counted, yet still triggers
        // the stop calls.
        long bytesToPlay = 0;
        if (playingVoiceExpress.length() != 0) {
            bytesToPlay = startPlayExpression(bindedCh, playingVoiceExpress);// 返回 bytesToPlay, 表示需要播放多长时间才结束
        }
        // Set once startCall is tried, and then stays set. Later digits are relayed to the live
        // call instead of starting a new one.
        boolean trunkStartCallFlag = false;

        do {
            // Pacing for the whole loop. Wait times below are reduced by getChannelSleepLen on
            // each idle pass.
            getChannel().sleepDefaultLen();
            // A cancel stops any prompt and ends with canceled, whether or not the call has
            // started.
            if (cancelCommand.get()) {
                if (bytesToPlay != 0) {
                    this.stopPlaying(bindedCh);
                }
                runRet = "canceled";
                if (SGlobal.debugLogEnable) {
                    log.debug("return at : " + Toolfunc.getCurrentFunctionName());
                }
                return;
            }

            // A key press interrupts the prompt and restarts or shortens the dial wait.
            String dtmf = bindedCh.getChDevice().getDtmfString();
            if (dtmf.length() != 0) {// detect dtmf input
                if (bytesToPlay != 0) {//如果提示音还未播放完成, 则停止播放
                    this.stopPlaying(bindedCh);
                    bytesToPlay = 0;
                }
                // True means the number is complete, because the end key was seen, maxDtmfLen was
                // reached or the pool rule matched, and the wait shrinks to 3000 ms. Otherwise a
                // full nextDialWait starts again.
                if (addDtmfToInputBuf(dtmf)) {
                    dialLenLimitArriveFlag = true;
                    dialWaitLen = dialWaitLen_afterDialComplete;
                } else {
                    dialWaitLen = logBean.getNextDialWait() * 1000;
                }

                if (trunkStartCallFlag) {
                    // Only the digits of this read are sent, with every end-key occurrence
                    // removed. With end key "#" and read "5#", only "5" is appended.
                    String newDigits = logBean.getDtmfEndKey().isEmpty() ? dtmf : dtmf.replace(logBean.getDtmfEndKey(), "");
                    // appendCalledNum returns false only after it has ended the call and set
                    // runRet to failure. The loop keeps running until a later exit check fires.
                    if (newDigits.length() != 0 && !appendCalledNum(newDigits)) {
                        dialWaitLen = dialWaitLen_afterDialComplete;
                    }
                } else if (inputDtmfString.length() >= logBean.getMinDtmfLen()) {
                    trunkStartCallFlag = true;
                    if (!startCall()) {
                        if (SGlobal.debugLogEnable) {
                            log.debug("return at : " + Toolfunc.getCurrentFunctionName());
                        }
                        return;
                    }
                }
            } else {
                // While a prompt plays, the wait is not counted. When the last item ends, the full
                // nextDialWait starts again.
                if (bytesToPlay > 0) {
                    bytesToPlay = continuePlaying(bindedCh);
                    //如果提示音播放完成, 则重置拨号等待时间
                    if (bytesToPlay == 0) {
                        dialWaitLen = logBean.getNextDialWait() * 1000;
                    }
                } else {
                    // Idle and silent: time is taken off the wait for the extension exit check.
                    dialWaitLen -= bindedCh.getChannelSleepLen();
                }
            }
            // isCallFinished runs before the signalling test, so on extensions it is still called
            // on each pass after the call starts, which sends queued DTMF. Only non-extension
            // calls leave here, with runRet already set by isCallFinished_trunk.
            if (trunkStartCallFlag && isCallFinished() && getChannel().getChannelBean().getSignalling() != IvrConst.CallSignalling.Extension) {
                if (bytesToPlay != 0) {
                    stopPlaying(bindedCh);
                }
                if (SGlobal.debugLogEnable) {
                    log.debug("return at : " + Toolfunc.getCurrentFunctionName());
                }
                return;
            }

            // 分机: 拨号等待超时且号码已全部送出时结束本流程
            if (bytesToPlay <= 0 && dialWaitLen <= 0 && getChannel().getChannelBean().getSignalling() == IvrConst.CallSignalling.Extension && appendDtmfBuffer.length() == 0 && isCallFinished_extension()) {
                // Reached only on an extension once the wait has run out, nothing is queued, the
                // prompt is over and isCallFinished_extension reports done. For non-trunk devices
                // that needs the dial-complete flag, and for the other provider it needs a
                // finished call.
                if (bytesToPlay != 0) {
                    stopPlaying(bindedCh);
                }
                runRet = "success";
                runInfo.append("Extension trunk: number len not enough.");
                if (SGlobal.debugLogEnable) {
                    log.debug("return at : " + Toolfunc.getCurrentFunctionName());
                }
                return;
            }

            // A hangup of the bound channel ends the step at any stage, including after the
            // outbound call has started.
            if (bindedCh.hangupDetect()) {
                if (bytesToPlay != 0) {
                    stopPlaying(bindedCh);
                }
                this.runRet = "local-hangup";
                runInfo.append("binded channel hangup detected.");
                if (SGlobal.debugLogEnable) {
                    log.debug("return at : " + Toolfunc.getCurrentFunctionName());
                }
                return;
            }
        } while (!isAppShutdown());
        // Reached only when isAppShutdown turned true before any other exit.
        runRet = "failure";
        runInfo.append("IVR shutdown.");
        if (SGlobal.debugLogEnable) {
            log.debug("return at : " + Toolfunc.getCurrentFunctionName());
        }
    }

    public long startPlayExpression(IvrChannelRuntime bindedCh, String voiceExpress) {
        // The expression is parsed against the bound device's API. The first item is taken and
        // started at once, and its return value becomes bytesToPlay.
        voiceList = new IvrVoice(voiceExpress, bindedCh.getChDevice().getTwApi());
        if (SGlobal.debugLogEnable) log.debug("start play voiceExpress:" + voiceExpress);

        playingVoiceItem = voiceList.getNextVoiceItem();
        return startPlayCurrentVoiceItem(bindedCh);

    }

    public void stopPlaying(IvrChannelRuntime bindedCh) {
        // Only file and sentence items need a device stop. A silence item or a finished list needs
        // nothing.
        if (playingVoiceItem != null) {
            if (playingVoiceItem.itemType == 'f') {
                bindedCh.getChDevice().stopPlayFile();
            } else if (playingVoiceItem.itemType == 's') {
                bindedCh.getChDevice().stopPlaySentence();
            }
        }
    }

    /**
     * 
     * @param newDtmfString
     * @return true: 表示拨号已完成
     */
    public boolean addDtmfToInputBuf(String newDtmfString) {
        // Any new digit clears the cached finished flag. isCallFinished sets it again on its next
        // poll.
        callFinishedFlag = false;
        // If the end key is present, the number is complete no matter its length. Example: end key
        // "#", input "12" plus new "3#" gives "123" and true.
        if (!logBean.getDtmfEndKey().isEmpty() && newDtmfString.indexOf(logBean.getDtmfEndKey()) >= 0) {
            //存在结束符
            newDtmfString = newDtmfString.replace(logBean.getDtmfEndKey(), "");//拨号结束符不应该出现在拨号号码里面, 所以删掉
            inputDtmfString += newDtmfString;
            return true;
        } else {
            // Without an end key, the number is complete at maxDtmfLen, or if it was already
            // complete, or when the workspace pool judges it full for this channel's city network
            // id.
            inputDtmfString += newDtmfString;
            if (inputDtmfString.length() >= logBean.getMaxDtmfLen()) {
                return true;
            } else if (dialLenLimitArriveFlag) {
                return true;
            }
            // Example: maxDtmfLen 8, input "1234567" plus "8" gives length 8 and true before the
            // pool is asked.
            IvrWorkSpace ws = (IvrWorkSpace) getWorkspace();
            if (ws.getIvrPoolNT().isTransCallDialsFinish(getChannel().getMyCityNetId(), inputDtmfString)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 开始播放当前的VoiceItem, 返回需要播放的长度, 无可播放项时返回0。
     */
    public long startPlayCurrentVoiceItem(IvrChannelRuntime bindedCh) {
        if (playingVoiceItem != null) {
            if (playingVoiceItem.itemType == 'f') {
                // A resolved name with neither '/' nor '\\' is taken as bare. The default play
                // directory is then joined with the item's own filename.
                String file = IvrUtil.getRealFileName(playingVoiceItem.filename, bindedCh);
                if (file.indexOf("/") < 0 && file.indexOf("\\") < 0) {
                    file = this.ws.cfg.getCfgBean().getDefPlayDir_sepaEnd() + playingVoiceItem.filename;
                }
                long i = bindedCh.getChDevice().startPlayFile(file);
                // A negative start result is only logged as a warning and is returned as is, so
                // the caller sees a value below zero.
                if (i < 0)
                    log.warn(bindedCh.getChannelBean().getChannelName() + " startPlayFile " + file
                        + " error: " + i);
                else {
                    if (SGlobal.debugLogEnable) {
                        log.debug(bindedCh.getChannelBean().getChannelName() + " startPlayFile " + file
                            + " return: " + i);
                    }
                }
                return i;
            } else if (playingVoiceItem.itemType == 's') {
                long i = bindedCh.getChDevice().startPlaySentence(playingVoiceItem.sentence);
                if (i < 0)
                    log.warn(bindedCh.getChannelBean().getChannelName() + " startPlaySentence "
                        + Toolfunc.listByteArray(playingVoiceItem.sentence, true) + " error: " + i);
                else {
                    if (SGlobal.debugLogEnable) {
                        log.debug(bindedCh.getChannelBean().getChannelName() + " startPlaySentence "
                            + Toolfunc.listByteArray(playingVoiceItem.sentence, true) + " return: " + i);
                    }
                }
                return i;
            }
            else if (playingVoiceItem.itemType == 'i') {
                // A silence item plays nothing. Its length is returned so bytesToPlay stays
                // positive, and continuePlaying watches silenceEndTime.
                silenceEndTime = System.currentTimeMillis() + playingVoiceItem.silcenceLen;
                return playingVoiceItem.silcenceLen;
            }
        }
        // Reached for a null item or an unknown type. Returning 0 tells the loop the prompt is
        // over.
        return 0; //all finished, no need to play next item
    }

    /**
     * 
     * @param bindedCh
     * @return bytesToPlay, 表示需要播放多长时间后可继续播放下一个VoiceItem
     */
    public long continuePlaying(IvrChannelRuntime bindedCh) {
        if (playingVoiceItem != null) {
            if (playingVoiceItem.itemType == 'f') {
                long l = bindedCh.getChDevice().continuePlayFile();
                // An ended or failed item moves straight to the next one. The chain ends when
                // getNextVoiceItem yields an item that startPlayCurrentVoiceItem turns into 0.
                if (l <= 0) {//当VoiceItem播放出错或者播放结束, 继续播放下一个VoiceItem
                    playingVoiceItem = (voiceList.getNextVoiceItem());
                    return startPlayCurrentVoiceItem(bindedCh);
                }
                return l;//还在播放中, 返回bytesToPlay
            } else if (playingVoiceItem.itemType == 's') {
                long l = bindedCh.getChDevice().continuePlaySentence();
                if (l <= 0) {//当VoiceItem播放出错或者播放结束, 继续播放下一个VoiceItem
                    playingVoiceItem = (voiceList.getNextVoiceItem());
                    return startPlayCurrentVoiceItem(bindedCh);
                }
                return l;//还在播放中, 返回bytesToPlay
            }
            // 静音项: 静音时间到后播放下一个VoiceItem
            else if (playingVoiceItem.itemType == 'i') {
                // Until the silence time passes, 1 is returned so the loop keeps seeing the prompt
                // as running.
                if (System.currentTimeMillis() > silenceEndTime) {
                    playingVoiceItem = (voiceList.getNextVoiceItem());
                    return startPlayCurrentVoiceItem(bindedCh);
                }
                return 1;
            }

        }
        return 0;//播放结束
    }

    /**
     * Cached result of the last isCallFinished poll. addDtmfToInputBuf clears it.
     */
    private boolean callFinishedFlag = false;

    public boolean isCallFinished() {
        // Each poll is sent to the trunk or extension check by the channel's signalling. Both may
        // end the call and set runRet.
        switch (getChannel().getChannelBean().getSignalling()) {
            case Tapi:
            case Csta:
            case Ss7Mix:
            case Cas:
            case CasEx:
            case IsdnPRI:
            case SIP:
            case H323:
                setCallFinishedFlag(isCallFinished_trunk());
                return callFinishedFlag;
            case Extension:
                setCallFinishedFlag(isCallFinished_extension());
                return callFinishedFlag;
            // An unknown signalling counts as finished so the loop cannot wait forever. runRet is
            // not changed here.
            default:
                String s = String.format("Unknown signalling<%s>. channel <%s> call failure.",
                        getChannel().getChannelBean().getSignalling(), this.getChannelName());
                log.error(s);
                setCallFinishedFlag(true);
                return true;
        }
    }
    /**
     * Records whether startCall began an outbound recording, so that beforeCommit stops only what
     * was started.
     */
    boolean recordOnCallout = false;

    private boolean startCall() {
        // Read from the IVR-wide switch when the call starts. The recording goes to device channel
        // 0, in the record directory, named after this channel.
        recordOnCallout = IVR.recordOnCallout;
        if (recordOnCallout) {
            IvrConst.VoiceFileFormat vfmt = ws.cfg.getCfgBean().getDefaultRecType();
            this.getVoiceDevice().startRecordFile(0, IvrConfig.getConfig().getCfgBean().getDefRecDir_sepaEnd() + "_callout_" + this.getChannelName() + ".wav", 0, -1, true, vfmt, false);
            IvrMixedPlayOrRecord.getInst().addRecChannel(this.getVoiceDevice());
        }
        // A positive value drops that many leading digits from the collected number before
        // dialling. The shortened number is also what ends up in calledNum.
        int calledTruncLen = responsedVarList.getPropValAsInt("calledTruncLen");
        if (calledTruncLen > 0) {
            if (SGlobal.debugLogEnable) {
                log.debug("calledNumber<%s> trunc %d bits.", inputDtmfString, calledTruncLen);
            }
            inputDtmfString = Stringtool.substringX(inputDtmfString, calledTruncLen, inputDtmfString.length());
        }
        Ret ret;
        switch (getChannel().getChannelBean().getSignalling()) {
            case Tapi:
            case Csta:
            case Ss7Mix:
            case Cas:
            case IsdnPRI:
            case SIP:
            case H323:
                // Trunk signalling sends prefix plus number and the original called number in one
                // request. Progress is then polled by isCallFinished_trunk.
                ret = channel.call(logBean.getCallingNum(), logBean.getCalledPrefix() + inputDtmfString, logBean.getOrigCalled(), true, null);
                break;
            case CasEx:
                // CasEx goes off-hook first and waits 100 ms before the same call request.
                this.getVoiceDevice().offhook();
                Toolfunc.sleep(100);
                ret = channel.call(logBean.getCallingNum(), logBean.getCalledPrefix() + inputDtmfString, logBean.getOrigCalled(), true, null);
                break;
            case Extension:
                // Extensions go off-hook and may first send the configured pre-dial string. The
                // wait is 1 second before it, and then up to 100 polls one sleep apart; dialling
                // goes ahead even if sending has not finished.
                this.getVoiceDevice().offhook();
                if (!ws.configBean.getDialBeforeDiatone().isEmpty()) {
                    Toolfunc.sleep(1000);
                    this.getVoiceDevice().startSendDTMF(ws.configBean.getDialBeforeDiatone());
                    // Polls the pre-dial string at most 100 times, one channel sleep length apart,
                    // and dials on whether or not it finished.
                    for (int i = 0; i < 100; i++) {
                        if (this.getVoiceDevice().continueSendDtmf() == 0) {
                            break;
                        }
                        getChannel().sleepDefaultLen();
                    }
                }
                // For the provider matched here, the extension is dialled through channel.call
                // with no original called number and false in place of true. Other providers dial
                // by detecting the dial tone and sending DTMF.
                if (this.getVoiceDevice().getDeviceProvider().equals("Synway")) {
                    this.getVoiceDevice().offhook();
                    ret = channel.call(logBean.getCallingNum(), logBean.getCalledPrefix() + inputDtmfString, "", false, null);
                } else {
                    ret = startCallUseExtension();
                }
                break;
            default:
                String s = String.format("Unknown signalling<%s>. channel <%s> call failure.",
                        getChannel().getChannelBean().getSignalling(), this.getChannelName());
                log.error(s);
                ret = Ret.getFailureRet(s);
        }
        // On failure the device call is closed and runRet becomes failure. That replaces canceled
        // or no-dial-tone if startCallUseExtension had set them.
        if (!ret.isRetSuccess()) {
            this.getVoiceDevice().finishCallProc();
            this.runRet = "failure";
            runInfo.append(ret.getInfo());
            return false;
        }
        return true;
    }

    private Ret startCallUseExtension() {
        // Goes off-hook and waits 200 ms before looking for the dial tone.
        this.getVoiceDevice().offhook();
        Toolfunc.sleep(200);//摘机后稍等再检测拨号音

        // Budget in milliseconds, reduced by one channel sleep length per check. With a 50 ms
        // sleep that is about 200 checks.
        int daitoneWaitLen = 10000;//10秒内未检测到拨号音, 则外呼失败
        while (daitoneWaitLen > 0) {
            getChannel().sleepDefaultLen();
            if (this.cancelCommand.get()) {
                this.runRet = "canceled";
                return Ret.getFailureRet("canceled.");
            }
            // Leaves the loop with budget left, which the check after the loop uses to tell
            // success from timeout.
            if (this.getVoiceDevice().checkDialtone(2)) {
                if (SGlobal.debugLogEnable) {
                    log.debug("Dial tone detected.");
                }

                break;
            } else {
                if (this.isAppShutdown()) {
                    this.runRet = "failure";
                    return Ret.getFailureRet("shutdown.");
                }
                daitoneWaitLen -= getChannel().getChannelSleepLen();
            }
        }
        // Running out of budget fails with no-dial-tone and logs the channel name with runInfo.
        if (daitoneWaitLen <= 0) {
            this.runRet = "no-dial-tone";
            runInfo.append("call failed: no dialtone.");
            log.info(getChannelName() + " " + runInfo);
            return Ret.getFailureRet("no dialtone.");
        }
        // Only starts the DTMF send. isCallFinished_extension drives it to the end with
        // continueSendDtmf.
        this.getVoiceDevice().startSendDTMF(logBean.getCalledPrefix() + inputDtmfString);

        return Ret.getSuccessRet();
    }

    private boolean appendCalledNum(String dtmf) {
        Ret ret;
        // Trunk signalling and the matched extension provider pass digits to the live call at
        // once, and a failure there ends the call. Other extensions queue the digits.
        switch (getChannel().getChannelBean().getSignalling()) {
            case Tapi:
            case Csta:
            case Ss7Mix:
            case Cas:
            case CasEx:
            case IsdnPRI:
            case SIP:
            case H323:
                ret = channel.appendCalledNum(dtmf);
                if (!ret.isRetSuccess()) {
                    this.getVoiceDevice().finishCallProc();
                    runRet = "failure";
                    runInfo.append(ret.getInfo());
                    return false;
                }
                break;
            case Extension:
                if (this.getVoiceDevice().getDeviceProvider().equals("Synway")) {
                    ret = channel.appendCalledNum(dtmf);
                    if (!ret.isRetSuccess()) {
                        this.getVoiceDevice().finishCallProc();
                        runRet = "failure";
                        runInfo.append(ret.getInfo());
                        return false;
                    }
                } else {
                    // Queued digits are sent by isCallFinished_extension after the current send
                    // has finished.
                    synchronized (appendDtmfBuffer) {
                        appendDtmfBuffer.append(dtmf);
                    }
                }
                break;
            default:
                String s = String.format("Unknown signalling<%s>. channel <%s> call failure.",
                        getChannel().getChannelBean().getSignalling(), this.getChannelName());
                log.error(s);
                ret = Ret.getFailureRet(s);
                // An unknown signalling is logged and reported as false without changing runRet or
                // closing the call.
                return false;
        }
        return true;
    }
    /**
     * Output buffers filled by continueCall on each poll and emptied at the start of every
     * isCallFinished_trunk call.
     */
    final StringBuffer succFlag = new StringBuffer();
    final StringBuffer errorInfo = new StringBuffer();
    final StringBuffer callStatus = new StringBuffer();

    private boolean isCallFinished_trunk() {
        // runInfo is emptied too, so each poll's report replaces whatever was written earlier.
        runInfo.setLength(0);
        succFlag.setLength(0);
        errorInfo.setLength(0);
        callStatus.setLength(0);
        // Every outcome other than CallContinue, and other than a failure or timeout whose status
        // begins with '0', closes the device call and sets runRet.
        IvrConst.CallProcState callRet = this.getVoiceDevice().continueCall(succFlag, errorInfo, callStatus);
        switch (callRet) {
            case CallContinue:
                return false;
            case CallSuccess:
                this.getVoiceDevice().finishCallProc();
                updateVarList.setProp("commString", this.getVoiceDevice().getCommString(), 's');
                this.runRet = "success";
                this.runInfo.append("call sucess. " + callStatus);
                return true;
            case CallFailure:
            case CallTimeout:
                // A failure or timeout whose call status begins with '0' counts as still running,
                // and the call is kept open for more polls.
                if (callStatus.length() > 0 && callStatus.charAt(0) == '0') {
                    return false;
                }
                this.getVoiceDevice().finishCallProc();
                this.runRet = "failure";
                this.runInfo.append(errorInfo + ". " + callStatus);
                updateVarList.setProp("commString", this.getVoiceDevice().getCommString(), 's');
                log.warn(getChannelName() + " call failed. " + errorInfo);
                return true;
            case RemoteBusy:
                this.getVoiceDevice().finishCallProc();
                updateVarList.setProp("commString", this.getVoiceDevice().getCommString(), 's');
                this.runRet = "remote-busy";
                this.runInfo.append("remote busy. " + callStatus);
                log.warn(getChannelName() + runInfo);
                return true;
            default:
                this.getVoiceDevice().finishCallProc();
                updateVarList.setProp("commString", this.getVoiceDevice().getCommString(), 's');
                this.runRet = "failure";
                this.runInfo.append("Program should not run to here. getVoiceDevice().continueCall must has some errors. callStatus:" + callStatus);
                log.info(getChannelName() + runInfo);
                return true;
        }
    }

    private boolean isCallFinished_extension() {
        long ll;
        // For the matched provider, the extension call is placed like a trunk call, so the trunk
        // result checks are used.
        if (this.getVoiceDevice().getDeviceProvider().equals("Synway")) {
            return isCallFinished_trunk();
        } else {//话机内线: 逐段发送号码
            // A positive result means the DTMF send is still running, so the call is not finished
            // yet.
            ll = this.getVoiceDevice().continueSendDtmf();
            if (ll > 0) {
                return false;
            }
            // For this provider, wait 200 ms after a send finishes before the next send or the
            // final answer.
            if ("Telewind".equals(this.getVoiceDevice().getDeviceProvider())) {
                Toolfunc.sleep(200);
            }
            // Queued digits are sent in one batch and the queue is emptied. The call stays
            // unfinished until that send ends too.
            synchronized (appendDtmfBuffer) {
                if (appendDtmfBuffer.length() > 0) {
                    this.getVoiceDevice().startSendDTMF(appendDtmfBuffer.toString());//再次提交
                    appendDtmfBuffer.setLength(0);
                    return false;
                } else {
                    // Nothing left to send: the call counts as finished, with success, only once
                    // the number was marked complete. Until then it keeps returning false.
                    if (dialLenLimitArriveFlag) {
                        this.runRet = "success";
                        this.runInfo.setLength(0);
                        this.runInfo.append("call sucess : Extension dial.");
                    }
                    return dialLenLimitArriveFlag;
                }
            }
        }
    }

    public void setCallFinishedFlag(boolean callFinishedFlag) {
        // Unchanged values return early, so the trace line is logged only when the flag actually
        // flips.
        if (this.callFinishedFlag == callFinishedFlag) {
            return;
        }
        if (SGlobal.traceLogEnable) {
            log.debug("callFinishedFlag:%b->%b at:%s", this.callFinishedFlag, callFinishedFlag, Timetool.getSysTimestamp());
        }
        this.callFinishedFlag = callFinishedFlag;
    }
}
