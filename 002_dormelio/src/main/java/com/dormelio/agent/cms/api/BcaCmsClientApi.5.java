package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.po.TfRouFact;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

/**
 * Client API wrappers that call the CMS service through the {@code cms} proxy,
 * copy each result into the caller's return object, and turn failures into
 * communication-failure results.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi {
    /**
     * Every method dereferences this proxy inside its try block, so while it is still null each
     * call ends in the catch branch and is reported as a communication failure rather than
     * throwing.
     */
    public I_BcaCms cms = null;

    /**
     * 重新加载VoIP电话OD路由配置
     */
    public I_DupKeyMap<Integer, String, CmsRouteRt> reloadRoutes(Ret retx) {
        // The caller's Ret must not be null. If it is, the copy below throws, and the handler's
        // own call on it then throws out of the method.
        try {
            // A reply that is not an SRDU fails this cast, and the error is reported as a
            // communication failure instead of a server result.
            SRDU ret = (SRDU) cms.reloadRoutes(); //SRDU(ret,info,retObject)
            // The reply is copied before the success check, so the caller sees the server's own
            // code and info even when null is returned.
            retx.copyFrom(ret);//Ret(ret,info)
            if (!ret.isRetSuccess()) {
                return null;
            }
            // This cast is unchecked because generic types are erased. Wrong key or value types
            // surface later, in the caller, not here.
            I_DupKeyMap<Integer, String, CmsRouteRt> ls = (I_DupKeyMap<Integer, String, CmsRouteRt>) ret.getRetObject();
            // A successful reply with a null map throws here, which turns a server success into a
            // communication failure.
            for (CmsRouteRt od : ls.values()) {
                // Every route gets checkLog before the map is handed back, so callers never
                // receive routes that skipped this call.
                od.checkLog();
            }
            return ls;
        } catch (Exception ex) {
            // The failure text is the exception plus its first four stack frames, which keeps it
            // short enough to pass back in a Ret.
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * 将指定通道设为已经摘机
     */
    public Ret answerOnTrunk(long serial, String chanelName, boolean chargeEnable) {
        try {
            SRDU ret = (SRDU) cms.answerOnTrunk(serial, chanelName, chargeEnable);
            // The SRDU is returned as a plain Ret. The cast only makes a non-SRDU reply fail into
            // the catch branch.
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            // This uses the exception overload, unlike most siblings, which build the text with
            // four stack frames themselves.
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 更新通道当前关联的连接的属性
     */
    public Ret updateActiveChannelProp(String chanelName, String propName, Object value) {
        try {
            Ret ret = cms.updateActiveChannelProp(chanelName, propName, value);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取通道当前关联的连接的属性
     */
    public Object getActiveChannelProp(String chanelName, String propName, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getActiveChannelProp(chanelName, propName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            // Only a Long passes this cast. Any other value type throws and is reported as a
            // communication failure, although the declared return type is Object.
            return (Long) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 这个API用于支持Java流程变量赋值动作
     * 这个API只支持POJO对象的更新、插入、删除。
     * </pre>
     */
    public Ret savePojo(Object pojo, PoUpdateAction action) {
        try {
            Ret ret = cms.savePojo(pojo, action);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * <pre>
     * 获取当前座席列表
     * </pre>
     *
     * @param onlyEnabled 是否只获取活动的座席
     * @param r           返回信息
     */
    public Set<String> getAcdUserList(boolean onlyEnabled, Ret r) {
        try {
            SRDU ret = (SRDU) cms.getAcdUserList(onlyEnabled);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            // The element type is not checked at runtime, so a set of non-String values fails only
            // when the caller reads it.
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席列表
     * </pre>
     *
     * @param acdGrpName 座席队列/组名称
     * @param r          返回信息
     */
    public Set<String> getAcdUserList(String acdGrpName, Ret r) {
        try {
            // This overload queries one named group. The boolean overload above filters by whether
            // the agent is enabled.
            SRDU ret = (SRDU) cms.getAcdUserList(acdGrpName);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取排队优先呼叫配置信息
     * </pre>
     */
    public Properties getQueueCallProperties(Ret r) {
        try {
            SRDU ret = (SRDU) cms.getQueueCallProperties();
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取指定分组的排队呼叫优先级配置信息
     * </pre>
     *
     * @param grpName 排队队列名称
     * @param r       返回码、信息
     */
    public Properties getQueueCallProperties(String grpName, Ret r) {
        try {
            SRDU ret = (SRDU) cms.getQueueCallProperties(grpName);
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席设置的分组(队列)名称
     * </pre>
     *
     * @param r 返回码
     */
    public Set<String> getAcdGrpNames(Ret r) {
        try {
            SRDU ret = (SRDU) cms.getAcdGrpNames();
            r.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set<String>) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前座席设置指定分组(队列)的排队队列大小
     * </pre>
     *
     * @param acdGrpName 座席分组(队列)名称
     * @param ret        返回码
     * @return 大小(在队列中呼叫的数量),-1表示失败。
     */
    public int getAcdGrpQueueSize(String acdGrpName, Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.getAcdGrpQueueSize(acdGrpName);
            ret.copyFrom(rdu);
            // -1 is returned both when the server reports failure and when communication fails.
            // The Ret tells the two apart.
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            // Unboxing a null result throws, and the caller then gets -1 with a communication
            // failure even though the server succeeded.
            return (Integer) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    /**
     * <pre>
     * 获取当前座席各分组(队列)的排队队列大小
     * </pre>
     *
     * @return 各分组名称对应的当前排队队列大小
     */
    public Properties getAcdGrpQueueSizes(Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getAcdGrpQueueSizes();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Properties) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * <pre>
     * 获取当前录音策略配置信息
     * </pre>
     */
    public Properties getRecordPolicyProperties(Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.getRecordPolicyProperties();
            ret.copyFrom(rdu);
            // This checks the copied status in the caller's Ret, not the reply object itself. Any
            // change to copyFrom affects this test.
            if (!ret.isRetSuccess()) {
                return null;
            }
            Properties p = (Properties) rdu.getRetObject();
            return p;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 依据当前录音策略(配置)，获取新呼叫的录音文件名称。
     *
     * @return 录音文件名称，失败时为空字符串
     */
    public String getRecordFileName(long callSerial, int callDir, String loginID, String callerNumber, String calledNumber, Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.getRecordFileName(callSerial, callDir, loginID, callerNumber, calledNumber);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                // On failure this returns an empty string, never null, so callers must check the
                // Ret rather than testing for null.
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * 从CMS获取OD数据
     *
     * @return 返回当前读取的OD数据队列
     */
    public Queue<TfRouFact> fetchRouSampleDatas(Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.fetchRouSampleDatas();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Queue<TfRouFact>) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * <pre>
     * 此API用于支持Java流程中删除IVR上文件的动作。
     * </pre>
     *
     * @param removeEmptyDir 是否删除空目录
     */
    public Ret deleteFileOnIVR(String channelName, String fileName, boolean removeEmptyDir) {
        try {
            Ret ret = cms.deleteFileOnIVR(channelName, fileName, removeEmptyDir);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持在通道指定的连接中播放DTMF按键。
     */
    public Ret playDtmf(String chanName, String dtmf) {
        try {
            Ret ret = cms.playDtmf(chanName, dtmf);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持在通道指定的连接中放音的API
     *
     * @param chanName     通道名称
     * @param textOrWFname 放音表达式
     */
    public Ret playVoice(String chanName, String textOrWFname) {
        try {
            Ret ret = cms.playVoice(chanName, textOrWFname);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于停止一个通道上当前正在播放的声音。
     */
    public Ret stopPlay(String chanName) {
        try {
            Ret ret = cms.stopPlay(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持IVR通道开始录音。
     */
    public Ret recordVoice(String chanName, String svFileName, int maxSeconds) {
        try {
            Ret ret = cms.recordVoice(chanName, svFileName, maxSeconds);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持IVR通道停止录音。
     */
    public Ret stopRecord(String chanName) {
        try {
            Ret ret = cms.stopRecord(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此API用于支持当前控制通道接入指定目标通道的通话。
     *
     * @param chanName 要接入通话的通道名称
     * @param targetCh 被接入的目标通道名称
     */
    public Ret takeOverTalk(String chanName, String targetCh) {
        try {
            Ret ret = cms.takeOverTalk(chanName, targetCh);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取指定通道上请求要接入通话的目的通道地址。
     *
     * @param chanName 发起接入通话的通道名称
     * @return 目的通道，调用不成功时为null，通信异常时为空字符串
     */
    public String getTakeOverDestCh(String chanName, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getTakeOverDestCh(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                // Failure reported by the server yields null, while a communication exception
                // below yields an empty string. Callers rely on this difference.
                return null;
            }
            return (String) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            // An empty string here marks a communication failure, as distinct from the null
            // returned above.
            return "";
        }
    }

    /**
     * 此API用于支持获取一个VoIP通道的SIP信息。
     *
     * @param chanName 通道名称
     * @return 通道信息
     */
    public SipChannelInfo getSipChannelInfo(String chanName, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getSipChannelInfo(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (SipChannelInfo) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * 重新向SIP服务器注册
     *
     * @param chanName 通道名称
     */
    public Ret sipRegister(String chanName) {
        try {
            Ret ret = cms.sipRegister(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 获取一个指定通道的SIP注册状态。
     *
     * @param chanName 通道名称
     * @return 是否注册完成
     */
    public boolean isSipRegReady(String chanName, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.isSipRegReady(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return false;
            }
            // false is returned both for a server failure and for a channel that is not
            // registered. Only the Ret distinguishes them.
            return (Boolean) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString());
            return false;
        }
    }

    /**
     * 获取一个在座席队列中被锁的座席之锁原因
     *
     * @param chanName 通道名称
     */
    public Ret getAgentBlockReason(String chanName) {
        try {
            Ret ret = cms.getAgentBlockReason(chanName);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * <pre>
     * 座席后处理动作
     * </pre>
     *
     * @param loginName         座席的登录标识
     * @param ownerId           所有者标识
     * @param postProcessEnable 是否启用后处理
     */
    public Ret freeAcdUser(String loginName, String ownerId, boolean postProcessEnable) {
        try {
            Ret ret = cms.freeAcdUser(loginName, ownerId, postProcessEnable);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 取消一个指定座席发起的定向座席请求。
     */
    public Ret cancelPrivateAUserReq(String masterLoginName, long tollNum) {
        try {
            Ret ret = cms.cancelPrivateAUserReq(masterLoginName, tollNum);
            return ret;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * 此方法用于获取一个指定通道上的指定扩展属性
     */
    public String getChannelExProperty(String channerlName, String attName, Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.getChannelExProperty(channerlName, attName);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                // As with the record file name, failure gives an empty string rather than null.
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * 获取CMS的当前配置信息。
     *
     * @return 当前配置信息bean
     */
    public BcaCmsConfigBean getCmsConfigBean(Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getCmsConfigBean();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (BcaCmsConfigBean) ret.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 手动关闭一个指定通道相关的所有连接。
     *
     * @param chanName 尝试关闭的通道名称
     */
    public Ret freeChannelConnections(String chanName) {
        try {
            Ret retx = cms.freeChannelConnections(chanName);
            return retx;
        } catch (Exception ex) {
            // The exception is reported only through the returned Ret. Unlike most methods here,
            // nothing is logged.
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 为一个呼叫申请一个会议服务资源
     *
     * @param chanName 当前通道名称
     * @param password 会议密码
     * @return 会议登记信息
     */
    public ConfReg_onCms createConference(long callSerial, String chanName, boolean serveByIvrJoin, String password, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.createConference(callSerial, chanName, serveByIvrJoin, password);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            // This handler logs nothing. The stack text reaches the caller only through retx.
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 邀请一个新通话到指定的会议中。
     *
     * @param callSerial    会议所属呼叫序号
     * @param number        被邀请的号码
     * @param callingNumber 主叫号码
     * @param speakEnable   是否允许发言
     * @param listenEnable  是否允许收听
     */
    public Ret inviteToConference(long callSerial, String number, String callingNumber, boolean speakEnable, boolean listenEnable) {
        try {
            Ret ret = cms.inviteToConference(callSerial, number, callingNumber, speakEnable, listenEnable);
            return ret;
        } catch (Exception ex) {
            // The conference methods from here on return the failure without logging it.
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 设置会议中指定成员通道是否允许发言
     *
     * @param confID    会议所属呼叫序号
     * @param memChanle 会议成员通道
     * @param speakable 是否允许发言
     */
    public Ret setConfMemberSpeakable(long confID, String memChanle, boolean speakable) {
        try {
            Ret ret = cms.setConfMemberSpeakable(confID, memChanle, speakable);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 让指定成员通道离开会议
     *
     * @param memChanle 当前要离开会议的成员通道名称
     */
    public Ret quitConference(String memChanle) {
        try {
            Ret ret = cms.quitConference(memChanle);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 关闭一个会议
     *
     * @param confID 要关闭的会议所属呼叫序号
     */
    public Ret closeConference(long confID) {
        try {
            Ret ret = cms.closeConference(confID);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 获取一个会议的当前成员。
     *
     * @return 当前会议的成员列表
     */
    public List<String> getConferenceMembers(long confID, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getConferenceMembers(confID);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (List<String>) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 获取当前CMS上的会议列表。
     *
     * @return ConfID列表
     */
    public List<Long> getConferenceList(Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getConferenceList();
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (List<Long>) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 通过CMS呼叫序号获取一个ConfReg_onCms
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @return ConfReg_onCms，失败时为null
     */
    public ConfReg_onCms getConfReg_onCms(long acdCallSerial, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getConfReg_onCms(acdCallSerial);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 给指定CMS呼叫的会议注册成员通道信息。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param number        会议成员号码
     * @param memChanle     会议成员通道
     */
    public Ret regChannelOnConfCall(long acdCallSerial, String number, String memChanle) {
        try {
            Ret ret = cms.regChannelOnConfCall(acdCallSerial, number, memChanle);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 通过指定的通道地址获取对应的会议成员通道信息。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param memberChanle  一个会议成员通道地址
     * @return ConfMemberBean
     */
    public ConfMemberBean getConfMemberBean(long acdCallSerial, String memberChanle, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getConfMemberBean(acdCallSerial, memberChanle);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfMemberBean) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * 设置指定CMS呼叫的会议中成员通道的状态。
     *
     * @param acdCallSerial CMS中记录的呼叫序号
     * @param number        会议成员号码
     * @param memberChanle  一个会议成员通道地址
     * @param confState     会议状态
     * @param callState     呼叫状态
     */
    public Ret setStateOnConfCall(long acdCallSerial, String number, String memberChanle, String confState, String callState) {
        try {
            Ret ret = cms.setStateOnConfCall(acdCallSerial, number, memberChanle, confState, callState);
            return ret;
        } catch (Exception ex) {
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 通过通道名称获取会议信息ConfReg_onCms
     *
     * @param chanName 一个ivr通道名称
     * @return 会议信息ConfReg_onCms
     */
    public ConfReg_onCms getConfSID_byChannelName(String chanName, Ret retx) {
        try {
            SRDU ret = (SRDU) cms.getConfSID_byChannelName(chanName);
            retx.copyFrom(ret);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (ConfReg_onCms) ret.getRetObject();
        } catch (Exception ex) {
            retx.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  流程引擎相关API
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 创建一个顶层流程实例。
     *
     * @return 流程实例号，-1表示调用不成功，-2表示通信异常
     */
    public int createTopInstance(String flowID, int saveIntervalMinute, int devolveType, WfProperties wfp, List<String> errorVarList, StringBuffer infoBuff) {
        try {
            // This method reports through the caller's StringBuffer instead of a Ret, so infoBuff
            // must not be null. A null buffer throws again inside the handler and escapes.
            SRDU ret = (SRDU) cms.createTopInstance(flowID, saveIntervalMinute, devolveType, wfp);
            // The server info is appended before the success check, so the buffer carries the
            // reason on both success and failure.
            infoBuff.append(ret.getInfoString());
            if (!ret.isRetSuccess()) {
                // -1 means the server refused, as distinct from -2 for a communication exception
                // below.
                return -1;
            }
            // objs[0]: 实例号, objs[1]: 赋值失败的变量列表
            Object[] objs = (Object[]) ret.getRetObject();
            // The reply must be an array of at least two elements, or the call ends with -2. A
            // null variable list is allowed and simply skipped.
            List<String> l = (List<String>) objs[1];
            if (l != null) {
                // Failed variable names are appended to the caller's list without clearing it, so
                // repeated calls accumulate. errorVarList must not be null whenever the server
                // sends a list.
                errorVarList.addAll(l);
            }
            // A null instance number cannot be unboxed here. Such a reply ends in the catch branch
            // as -2.
            return (Integer) objs[0];
        } catch (Exception ex) {
            infoBuff.append("cms.createTopInstance error:" + ex.toString());
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return -2;
        }
    }

    /**
     * 获取一个流程当前全局变量的值
     *
     * @param instanceId    流程实例id号
     * @param globalVarName 全局变量名
     * @return 当前执行流程实例的变量值
     */
    public Object getFlowVarValue(int instanceId, String globalVarName, Ret ret) {
        try {
            SRDU rdu = (SRDU) cms.getFlowVarValue(instanceId, globalVarName);
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            // The value is returned uncast and may be null even on success, so a null result alone
            // does not mean failure.
            return rdu.getRetObject();
        } catch (Exception ex) {
            // The -2 code and the info text are set directly instead of through setCommFailure,
            // which keeps the -2 meaning used by createTopInstance.
            ret.setRetVal(-2);
            ret.setInfo("cms.getVarValue error:" + ex.toString());
            // The Ret's string form is logged instead of the call location used by the other
            // methods.
            log.error(ret.toString(), ex);
            return null;
        }
    }

}
