/*
 * Gives IVR flow code one static entry point for channel, call, ACD agent, conference, recording
 * and SIP-bridge operations. Most methods forward to a single shared IvrtoolExecuter inside a try
 * block. On any exception that block logs the call location and message, stores ex.toString() in
 * the class-wide lastExceptionMsg, and returns a fallback suited to the return type (false, empty
 * string, null, -1, a failure Ret or an Error: string) instead of throwing. Callers therefore
 * check the return value, and when it looks like a failure they read getLastExceptionMsg for the
 * cause. Separately, a static table maps call-failure causes to prompt voice strings, with voice
 * mail gated by a global switch.
 */
package com.dormelio.agent.ivr.tools;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.templates.AbstractRuntimeFlow;
import com.dormelio.pub.tools.Ooptool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 语音流程中，使用的相关工具。
 */
public class Ivrtools {
    /**
     * Shared logger for the whole class. Its methods take printf-style format strings with
     * arguments, as the %s and %d calls further down show.
     */
    static final Log log = LogFactory.getLog();
    /**
     * Fetched once when the class initializes and never reassigned in this class, so every
     * delegating method talks to the same executor object.
     */
    private static IvrtoolExecuter inst = IvrtoolExecuter.getInst();
    
	/**
	 * 将ivr主体的变量对象加载到主流程对象。
	 * @param rflow 主流程对象
	 * @param ivrSubj ivr主体的变量对象。
	 * @return 加载结果。
	 */
	public static Ret loadIvrSubjProp(AbstractRuntimeFlow rflow,
			AbstractRuntimeFlow.AbstractSubject ivrSubj) {
		try {
			// Returns whatever Ret the executor produces. Only a thrown exception reaches the
			// fallback path below.
			return inst.loadIvrSubjProp(rflow, ivrSubj);
		} catch (Exception ex) {
			// Failure handling repeated throughout the class: Toolfunc.getCallLocation turns the
			// stack trace into a location prefix for the message, and passing ex as well lets the
			// logger keep the full trace.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			// Overwrites the single class-wide message. Nothing resets it on success, so after a
			// later call succeeds getLastExceptionMsg can still report an older failure.
			lastExceptionMsg = ex.toString();
			// A plain failure Ret carrying the exception text. The call-registration and mapping
			// methods further down use the communication-failure kind instead.
			return Ret.getFailureRet(ex.toString()); 
		}
	}//public static Ret loadIvrSubjProp(
  /**
   * 将ACD类对象的变量加载到目标对象。
   * @param rflow 主流程的rflow对象。
   * @param acdSubj ACD的变量对象。
   * @return 加载结果。
   */
  public static Ret loadAcdSubjProp(AbstractRuntimeFlow rflow,
      AbstractRuntimeFlow.AbstractSubject acdSubj) {
    try {
      // Same shape as loadIvrSubjProp, but loads the ACD subject into the flow instead of the IVR
      // subject.
      return inst.loadAcdSubjProp(rflow, acdSubj);
    } catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      lastExceptionMsg = ex.toString();
      return Ret.getFailureRet(ex.toString()); 
    }
  }

	/**
	 * 更新Channel的CallState字符
	 * @param channelName
	 * @param callState
	 */
	public static Ret updateChannelCallState(String channelName, String callState) {
		try {
			// Channel name and state string pass through unchecked. An exception becomes a failure
			// Ret instead of propagating into the flow.
			return inst.updateChannelCallState(channelName, callState);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getFailureRet(ex.toString()); 
		}		
	}
	/**
	 * 更新通道属性
	 * @param channelName
	 */
	public static Ret updateActiveChannelProp(String channelName, 
			String prop, Object val) {
		try {
			// prop and val are forwarded unchecked. The value is an Object here, unlike
			// updateActiveCallProp, which takes strings only.
			return inst.updateActiveChannelProp(channelName, prop, val);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getFailureRet(ex.toString()); 
		}		
	}
	/**
	 * 判断是否是移动号码。
	 * 
	 * @return true 是移动号码， false 固定号码或异常。
	 */
	public static boolean isNumberMovable(String phoneNumber) {
		try {
			// false covers both a fixed-line number and a failed lookup. Only the failure case
			// also updates lastExceptionMsg.
			return inst.isNumberMovable(phoneNumber);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 号码是否是内部号码。
	 * @param phoneNumber
	 * @return true: 是内部号码,false:外部号码或异常。
	 */
	public static boolean isNumberInternal(String phoneNumber) {
		try {
			// As with isNumberMovable, false covers both an external number and a failed check.
			return inst.isNumberInternal(phoneNumber);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
    /**
     * 外号映射成内号。
     * @param phoneNumber 外号
     * @return 内部号码。异常时返回空字符串。
     */
    public static String getNumberMap_ex2in(String phoneNumber) {
        try {
            // An empty string is the failure marker. A caller cannot tell an empty mapping from an
            // error without consulting getLastExceptionMsg.
            return inst.getNumberMap_ex2in(phoneNumber);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }   	  
    }
    /**
     * 内号映射成外号。
     * @param phoneNumber 内号
     * @return 外部号码。异常时返回空字符串。
     */
    public static String getNumberMap_in2ex(String phoneNumber) {
        try {
            // Reverse of getNumberMap_ex2in, with the same empty-string fallback.
            return inst.getNumberMap_in2ex(phoneNumber);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }       
    }	
	/**
	 * 获取CallSerial。
	 * @return 下一个呼叫序列号，异常时返回-1。
	 */
	public static long getNextCallSerial() {
		try {
			// -1 is reserved as the error value. Check for it before passing the serial to
			// regActiveCall, putInstCallMap or any other serial-keyed method.
			return inst.getNextCallSerial();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return -1; 
		}
	}
	/**
	 * 注册ActiveCall信息。
	 * 
	 * @return 注册结果。
	 */
	public static Ret regActiveCall(long callSerial, int instId, 
			String callerChannel) {
		try {
			// Links the call serial with the service instance id and the caller channel in one
			// request. destroyActiveCall later removes it by serial alone.
			return inst.regActiveCall(callSerial, instId, callerChannel);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			// getLastExceptionMsg is read after the assignment just above, so the
			// communication-failure Ret carries exactly ex.toString() of this failure. Swapping
			// the two lines would attach the previous failure's text.
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}
	/**
	 * 卸载ActiveCall信息。
	 * @return 卸载结果，通信故障时为失败。
	 */
	public static Ret destroyActiveCall(long callSerial) {
		try {
			// The current name for removing an active call. The deprecated unregActiveCall
			// forwards here.
			return inst.destroyActiveCall(callSerial);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}
    /**
     * 卸载ActiveCall信息。
     * @deprecated  由 {@link Ivrtools#destroyActiveCall(long) destroyActiveCall}代替
     */
    @Deprecated
    public static Ret unregActiveCall(long callSerial) {
        // Kept for older callers. Behaviour, including the fallback Ret, is identical to
        // destroyActiveCall.
        return destroyActiveCall(callSerial);
    }	
	/**
	 * 更新ActiveCall属性值。
	 * 
	 * @return Ret 更新返回结果。
	 */
	public static Ret updateActiveCallProp(long callSerial,
			String key, String val) {
		try {
			// Both key and val are strings. A failure yields the same communication-failure Ret as
			// the other call-keyed updates.
			return inst.updateActiveCallProp(callSerial, key, val);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}
	/**
	 * 建立服务实例与当前呼叫的一对一的映射。
	 * @param instId
	 * @param callSerial
	 */
	public static Ret putInstCallMap(int instId, long callSerial) {
		try {
			// Links an instance id to a call serial. removeInstCallMap undoes the link using the
			// instance id only, so no serial is needed at removal time.
			return inst.putInstCallMap(instId, callSerial);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}
	/**
	 * 移除服务实例上的当前呼叫。
	 * @param instId
	 */
	public static Ret removeInstCallMap(int instId) {
		try {
			// Removal is keyed by instance id alone. An exception gives a communication-failure
			// Ret with this failure's text.
			return inst.removeInstCallMap(instId);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}		
	}
	/**
	 * 对Channel发起的一个事件。
	 * @param channelName target channelName
	 * @param eventType 事件大类
	 * @param eventName 具体事件名称
	 * @param paraString 参数
	 * @return 事件发起结果。 
	 */
	public static Ret fireChannelEvent(
			String channelName, long targetCallSerial, String eventType, String eventName, String paraString) {
		try {
			// targetCallSerial is forwarded with the channel name. eventType is the broad category
			// and eventName the specific event. paraString passes through as one unparsed string.
			return inst.fireChannelEvent(
					channelName, targetCallSerial, eventType, eventName, paraString);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}
	/**
	 * 判断通道是否软挂机。
	 * 通信故障也返回false，仅仅表示当前不可用于下一步处理。
	 * @param channelName 通道名称
	 * @return false： 不是软挂机或通信故障。true： 是软挂机。
	 */
	public static boolean isChannelHookBySoft(String channelName) {
		try {
			// false here means the channel cannot be used for the next step, not strictly that it
			// is off soft hook, because a communication failure also yields false.
			return inst.isChannelHookBySoft(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 判断通道是否被阻塞。
	 * @return false表示不阻塞或者通信故障。
	 */
	public static boolean isChannelBlocked(String channelName) {
		try {
			// Not blocked and communication failure both give false. During a fault the flow
			// therefore sees the channel as unblocked unless it checks the last message.
			return inst.isChannelBlocked(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 判断线路是否处在空闲状态。
	 *  通信故障也返回false，仅仅表示当前不可用于下一步处理。
	 * @param channelName 通道名称
	 * @return 返回true表示线路空闲
	 */
	public static boolean isChannelFree(String channelName) {
		try {
			// A fault yields false, so while the executor is unreachable every channel reads as
			// not free.
			return inst.isChannelFree(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
	/**
	 * 侦测线路是否释放，即挂机指示。
	 * 通信故障返回false。
	 * @param channelName 通道名称
	 * @return true : 是挂机指示。false 不是或通信故障。
	 */
	public static boolean handupDetect(String channelName) {
		try {
			// Returns the executor's boolean as is. Compare hangupDetect further down, which
			// returns the success flag of a Ret instead.
			return inst.handupDetect(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
    /**
     * 获得线路（channel）物理状态。
     * 
     * @param channelName 通道名称
     * @return 物理状态，异常时返回空字符串。
     */
    public static String getChannelPhysicState(String channelName) {
         try {
             // An empty string marks failure, so test isEmpty before matching against physical
             // state names.
             return inst.getChannelPhysicState(channelName);
         } catch (Exception ex) {
             log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage() , ex);
             lastExceptionMsg = ex.toString();
             return "";
         }       
    }
    /**
     * 获得线路电压值
     * @param channelName
     * @return 线路电压值,失败返回-1f
     */
    public static float getChannelVoltage(String channelName){
         try {
             // -1f marks a failed reading. getLastExceptionMsg holds the reason.
             return inst.getChannelVoltage(channelName);
         } catch (Exception ex) {
             log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage() , ex);
             lastExceptionMsg = ex.toString();
             return -1f;
         }    	
    }
	/**
	 * 获得录音文件名。
	 * @param callSerial 呼叫序列号
     * @param callDir 呼叫方向
	 * @param loginId 分机号码
     * @param customerNumber 主叫号码
     * @param allNumber 被叫号码
	 * @return 返回文件名称，异常时返回空字符串。
	 */
    public static String getRecordFileName(long callSerial, int callDir, String loginId, String customerNumber, 
        String allNumber) {
        try {
            // All five inputs are forwarded in order. The file name is built by the executor from
            // them.
            return inst.getRecordFileName(callSerial, callDir, loginId, customerNumber, allNumber);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage() , ex);
            lastExceptionMsg = ex.toString();
            return "";
        }       
    }
    /**
     * 获得当前ActiveCall的属性值。 
     * @param callSerial
     * @param key
     * @return 返回结果，依key的内容，可能由不同的类型。异常时返回异常描述字符串。
     */
    public static Object getActiveCallProp(long callSerial, String key) {
         try {
            // Logged at info level on every call, before the lookup, so each read appears in the
            // log with the executor, serial and key even when it succeeds.
            log.info("%s: getActiveCallProp(%d,%s)...", inst, callSerial, key);
            return inst.getActiveCallProp(callSerial, key);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            // Returns the exception text itself as the property value. A failed read can look like
            // a String property, so callers reading string keys should confirm success some other
            // way.
            return ex.toString();
        }      
    }
    /**
     * 获得通道的属性值。
     * @param channel
     * @param key
     * @return 返回结果，依key的内容，可能由不同的类型。
     */
    public static Object getActiveChannelProp(String channel, String key) {
        try {
            // Unlike getActiveCallProp, a failure here returns a communication-failure Ret object,
            // so the Object result may be a Ret rather than a property value. Test with instanceof
            // before casting.
            return inst.getActiveChannelProp(channel, key);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return Ret.getCommFailureRet(getLastExceptionMsg());
        }
    }
    /**
     * 获取Channel的占用者ID。
     * @param channelName
     * @return 占用者ID。异常时返回空字符串。
     */
    public static String getChannelSeizer(String channelName){
        try {
            // Out-parameter: the executor writes its status into ret, and the owner id comes back
            // as the return value.
            Ret ret = new Ret();
            String ownerId = inst.getChannelSeizer(channelName, ret);
            // A failure reported through ret without an exception is logged and its info string
            // saved as the last message. The id is still returned as the executor gave it, so an
            // empty or null id alone does not prove failure.
            if (!ret.isRetSuccess()) {
                log.error(ret.toString());
                lastExceptionMsg = ret.getInfoString();
            }
            return ownerId;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }
    }
    /**
     * 给Channel标记占用Flag。
     * @param channelName
     * @param ownerId
     * @return true : 标记成功
     */
    public static boolean seizeChannel(String channelName, String ownerId) {
        try {
            // Only Ret.isRetSuccess of the executor's result is kept. The detail text is dropped
            // and not stored in lastExceptionMsg.
            return inst.seizeChannel(channelName, ownerId).isRetSuccess();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
    }
	/**
	 * 更改Channel的占用者ID。
	 * @param channelName
	 * @param ownerId
	 * @return true : 更改成功
	 */
	public static boolean changeChannelOwnerId(String channelName, String ownerId) {
        try {
            // Returns the success flag of the executor's Ret. An exception gives false and records
            // its text.
            return inst.changeChannelOwnerId(channelName, ownerId).isRetSuccess();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
	}
    /**
     * 给Channel解除占用标记。
     * @param channelName
     * @return true: 标记已成功。
     */
    public static boolean unseizeChannel(String channelName, String ownerId) {
        try {
            // The ownerId goes with the channel name, so the release is requested for that
            // particular owner.
            return inst.unseizeChannel(channelName, ownerId).isRetSuccess();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
    }
    /**
     * 挂机检测。
     * @param channelName 线路名称。
     * @return true: 执行成功。
     */
    public static boolean hangupDetect(String channelName) {
        try {
            // The boolean is the executor Ret's success flag. handupDetect above returns the
            // executor's own boolean instead.
            return inst.hangupDetect(channelName).isRetSuccess();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }        
    }
    /**
     * 给Channel发挂机信令。
     * @param channelName
     */
	public static boolean hangupChannel(String channelName) {
		// Supplies Toolfunc.getUpFunctionName() as the cause, so the caller does not have to name
		// a release reason.
		return hangupChannel(channelName, Toolfunc.getUpFunctionName());
	}
	/**
	 * 给Channel发挂机信令，并可人工注明释放原因。
	 * @param channelName 通道名称
	 * @param cause 外部引导的原因，建议使用getUpFunctionName()形式。
	 */
    public static boolean hangupChannel(String channelName, String cause) {
        try {
            // The cause string is forwarded unchanged. Only the Ret's success flag is returned.
            return inst.hangupChannel(channelName, cause).isRetSuccess();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }        
    }
    /**
     * 获得Channel的LoginInfo信息。
     * @param channelName
     * @return 返回信息Property表，异常时返回null。
     */
    public static Properties getChannelLoginInfo(String channelName){
        try {
            // Returns null on failure, so null-check the Properties before reading keys.
            return inst.getChannelLoginInfo(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }        
    }
    
    /**
     * 获得acd用户状态字符串。
     * @param loginId 用户登录号码
     * @return 状态字符串，异常时返回null。
     */
    public static String getAcdUserStateS(String loginId) {
        try {
            // ret is created for the executor's signature, and its status is not read afterwards.
            // Only the returned string, or null on exception, reaches the caller.
            Ret ret = new Ret();
            return inst.getAcdUserStateS(loginId, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }        
    }
	/**
	 * 获得acd用户状态。
	 * @param loginId 用户登录号码
	 * @return null 无效，非null为有效.
	 */
    public static Properties getAcdUserState(String loginId) {
        try {
            Ret ret = new Ret();
            // Same out-parameter shape as getAcdUserStateS: ret is not examined. Null on
            // exception.
            return inst.getAcdUserState(loginId, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }
    }
	/**
	 * 获得ACD组合状态。
	 * @param acdGrpName 组合名称字符串。
	 * @return 组合状态属性表，异常时返回null。
	 */
    public static Properties getAcdGrpState(String acdGrpName) {
        try {
            Ret ret = new Ret();
            // Group state comes back as Properties. Null on exception, and ret is not read.
            return inst.getAcdGrpState(acdGrpName, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }
    }
	/**
	 * 获得ACD组合空闲坐席数。
	 * @param acdGrpName 组合名的字符串。
	 * @return 返回空闲数，异常时返回-1。
	 */
    public static int getAcdIdleUserSize(String acdGrpName) {
        try {
            Ret ret = new Ret();
            // -1 marks failure and stays distinct from a real count of zero idle agents.
            return inst.getAcdIdleUserSize(acdGrpName, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return -1;
        }
    }
	/**
	 * 判断用户是否空闲可排。
	 * @param loginid 登录号码字符串。
	 * @return true表示可排，false表示不可排或通信故障。
	 */
    public static boolean canAcdUserQueue(String loginid) {
        try {
            Ret ret = new Ret();
            // false covers both a queue-blocked agent and a communication failure.
            return inst.canAcdUserQueue(loginid, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
    }
	/**
	 * 判断组合是否存在空闲的资源可排。
	 * @param acdGrpName 组合名称字符串。
	 * @return true可排，false表示通信故障，或不可排。
	 */
    public static boolean canAcdQueue(String acdGrpName) {
        try {
            Ret ret = new Ret();
            // Same fallback as canAcdUserQueue, but for a whole group looked up by name.
            return inst.canAcdQueue(acdGrpName, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
    }
	/**
	 * 按组合号码，判断组合是否存在空闲的资源可排。
	 * @param acdGrpNumber 组合号码。
	 * @return true可排，false表示通信故障，或不可排。
	 */
    public static boolean canAcdQueue_byNumber(String acdGrpNumber) {
        try {
            Ret ret = new Ret();
            // Same check as canAcdQueue, keyed by the group's number instead of its name.
            return inst.canAcdQueue_byNumber(acdGrpNumber, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }
    }
    /**
     * 获得通道的扩展属性值。
     * @param channelName 通道名称。
     * @param propertyName 属性名称。
     * @return     通道属性。出现异常返回null。需要判断null
     */
    public static String getChannelExProperty(String channelName, 
            String propertyName) {
        try {
            // Returns null rather than an empty string on failure, so the result must be
            // null-checked before use.
            return inst.getChannelExProperty(channelName, propertyName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }        
    }
    /**
     * 定位Route信息。
     */
    public static Properties locateRoute(String callerChannel, String callerNumber,
    		String calledNumber) {
        try {
            // The caller channel, caller number and called number are forwarded together. Null on
            // exception.
            return inst.locateRoute(callerChannel, callerNumber, calledNumber);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }         
    }
    /**
     * 获得被叫号码对应的自定义流程属性。
     */
    public static Properties getDiyFlowProperties(String calledNumber) {
        try {
            // Keyed only by the called number. Null on exception.
            return inst.getDiyFlowProperties(calledNumber);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return null;
        }         
    }    
    /**
     * Class-wide record of the last failure, written by every catch block and by getChannelSeizer.
     * It starts empty and is only ever overwritten, never cleared.
     */
    private static String lastExceptionMsg = "";
    /**
     * 获得上一次异常的内容。
     */
    public static String getLastExceptionMsg(){
    	// Returns this class's own record. The executor keeps a separate one, read through
    	// getLastErrMsg.
    	return lastExceptionMsg;
    }
    
	/**
	 * Reads the executor's error message with no try block, so an exception here propagates to the
	 * caller, unlike the other methods.
	 */
	public static String getLastErrMsg() {
		return inst.getLastErrMsg();
	}
	/**
	 * 删除文件。
	 * @param filename
	 */
	public static Ret deleteFile(String channelName, String filename) {
		// Delegates with removeEmptyDir false, so directories left empty by the deletion are kept.
		return deleteFile(channelName, filename, false);
	}
	
	/**
	 * 删除文件。
	 * @param filename
	 * @param removeEmptyDir 删除空目录。
	 */
	public static Ret deleteFile(String channelName, String filename, 
			boolean removeEmptyDir) {
		try {
			// channelName, filename and the directory flag are forwarded unchanged. An exception
			// yields a plain failure Ret.
			return inst.deleteFile(channelName, filename, removeEmptyDir);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getFailureRet(ex.toString());
		}
	}
    /**
     * Off by default. Until setGlobalVoiceMailEnable(true) is called, every bean built by
     * getCauseMappedVoice has voice mail disabled, whatever the per-cause flag says.
     */
    private static boolean globalVoiceMailEnable = false;
    // 呼叫失败原因与提示语音的映射。
    final static Map <String, CauseMappedVoiceBean> causeVoiceMap 
		= new HashMap<String, CauseMappedVoiceBean>();
    static {
    	// Filled once when the class initializes. Each entry pairs a cause key with its prompt
    	// voice and a per-cause voice-mail flag, and keys must match exactly, case included, for
    	// HashMap.get to find them.
    	causeVoiceMap.put("CallFailure", new CauseMappedVoiceBean("Voice(CallFailure.wav)", false));
    	// The per-cause flag is true here, so an unanswered call can offer voice mail when the
    	// global switch is also on.
    	causeVoiceMap.put("NoAnswer", new CauseMappedVoiceBean("Voice(NoAnswer.wav)", true));
    	causeVoiceMap.put("NullNumber", new CauseMappedVoiceBean("Voice(NullNumber.wav)", false));
    	causeVoiceMap.put("CalledBusy", new CauseMappedVoiceBean("Voice(CalledBusy.wav)", true));
    	causeVoiceMap.put("OffLine", new CauseMappedVoiceBean("Voice(Offline.wav)", true));
    }
    /**
     * 根据进入原因生成对应的提示语音。
     * @param enterCause 进入原因
     * @param lastTargetCalled 最后呼叫的目标号码。
     * @return 语音组合，原因未注册时返回null。
     */
    public static CauseMappedVoiceBean getCauseMappedVoice(final String enterCause, 
    		String lastTargetCalled) {
    	// Looks up the stored template. The template itself is never returned or changed, because
    	// a fresh bean is built below.
    	CauseMappedVoiceBean v = causeVoiceMap.get(enterCause);
    	// A null or unregistered cause both give null from get. The method logs the cause and
    	// returns null, so callers must check before playing.
    	if (v == null) {
    		log.error("getCauseMappedVoice(%s) 未注册。找语音文件失败", enterCause);
    		return null;
    	}	// if
    	// Example: cause NoAnswer, target 8001, global switch on gives voice
    	// Voice(PhoneYouCalled.wav)Code(8001)Voice(NoAnswer.wav) and voice mail true & true, which
    	// is true. With the switch off, or with cause CallFailure, voice mail is false. A null
    	// target is concatenated as the text null.
    	return new CauseMappedVoiceBean("Voice(PhoneYouCalled.wav)Code(" + lastTargetCalled + ")" + v.enterCauseVoice,
    			v.isVoiceMailEnable() & globalVoiceMailEnable
    			);
    }

	/**
	 * Reports the switch that getCauseMappedVoice combines with each cause's own flag.
	 */
	public static boolean isGlobalVoiceMailEnable() {
		return globalVoiceMailEnable;
	}
	/**
	 * Takes effect for beans built afterwards. Beans already returned keep the voice-mail value
	 * they were built with.
	 */
	public static void setGlobalVoiceMailEnable(boolean aGlobalVoiceMailEnable) {
		globalVoiceMailEnable = aGlobalVoiceMailEnable;
	}
	/**
	 * 请求停止放音播放。
	 * @param channelName
	 * @return Ret.isSuccess判断是否停止放音成功。
	 */
	public static Ret stopPlay(String channelName) {
		try {
			// Only the request to stop is forwarded. An exception yields a plain failure Ret with
			// its text.
			return inst.stopPlay(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getFailureRet(ex.toString());
		}        		
	}
	/**
	 * 请求停止录音。
	 * @param channelName
	 * @return Ret.isSuccess判断是否停止录音成功。
	 */
	public static Ret stopRecord(String channelName) {
		try {
			// Same pattern as stopPlay, for recording.
			return inst.stopRecord(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getFailureRet(ex.toString());
		}        		
	}
	/**
	 * 获得被代接的目标通道。
	 * @param channelName
	 */
	public static String getTakeOverDestCh(String channelName) {
		try {
			// Returns the channel being taken over. An empty string means failure.
			return inst.getTakeOverDestCh(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return "";
		}   		
	}
	/**
	 * 释放组合资源。
	 * @param loginId
	 * @param ownerId
	 * @param postProcessEnable 
	 * @return 释放结果。不为OK表示失败。
	 */
	public static String freeAcdUser(String loginId, String ownerId,
			boolean postProcessEnable) {
		try {
			// Failure is reported in-band as a string starting with Error: followed by the
			// exception message. Any other text comes from the executor.
			return inst.freeAcdUser(loginId, ownerId, postProcessEnable);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return "Error:" + ex.getMessage();
		}   			
	}
	/**
	 * 释放组合资源。无占用人，默认为"<all>"。
	 * @param loginId
	 * @param postProcessEnable 
	 * @return 释放结果。不为OK表示失败。
	 */
	public static String freeAcdUser(String loginId,
			boolean postProcessEnable) {
		try {
			// Uses the literal owner id <all>. Otherwise it behaves like the three-argument
			// overload.
			return inst.freeAcdUser(loginId, "<all>", postProcessEnable);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return "Error:" + ex.getMessage();
		}
	}
	/**
	 * 取消私有排队。
	 * @param loginId 坐席登录号
	 * @param reqSerial 排队请求序列号
	 * @return true表示成功取消排队。
	 */
	public static boolean cancelPrivateAUserReq(String loginId,
			long reqSerial) {
		try {
			// Cancels by agent login id and request serial together. false covers both a refusal
			// and a failure.
			return inst.cancelPrivateAUserReq(loginId, reqSerial);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 释放线路的Channel数据。
	 * @param channelName
	 * @return 释放成功，返回true。否则返回false
	 */
	public static boolean freeChannelConnections(String channelName) {
		try {
			// Returns the executor's boolean. An exception gives false.
			return inst.freeChannelConnections(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 注册会议成员。
	 * @param callSerial
	 * @param number
	 * @param channel
	 */
	public static boolean regChannelOnConfCall(long callSerial, String number,
			String channel) {
		try {
			// Registers the number and channel against the conference's call serial.
			// setStateOnConfCall later updates that member's state.
			return inst.regChannelOnConfCall(callSerial, number, channel);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
	/**
	 * 设置会议成员状态。
	 * @param callSerial
	 * @param number
	 * @param channel
	 * @param confState
	 * @param callState
	 */
	public static boolean setStateOnConfCall(long callSerial,
			String number, String channel, 
			String confState, String callState) {
		try {
			// confState and callState are forwarded as separate strings for the member identified
			// by serial, number and channel.
			return inst.setStateOnConfCall(callSerial, number, channel, confState, callState);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
    /**
     * 设置Csta的StateEvent监控开关。<br />
     * 
     * @param channelName    通道名称
     * @param cstaStateMonEnable   true:启用csta过程中的状态监控 <br />
     * false:禁止csta过程中的状态监控
     */
    public static Ret setCstaStateMonEnable (String channelName,
        boolean cstaStateMonEnable) {
        try {
            // The switch value is forwarded as is. A failure gives a plain failure Ret with the
            // exception text.
            return inst.setCstaStateMonEnable(channelName, cstaStateMonEnable);
            
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return Ret.getFailureRet(ex.toString());
        }    
    }
    /**
     * 清除agent的挂机检测。
     * @param channelName
     * @return 返回结果。
     */
    public static Ret clearCstaHangupDetectFlag (String channelName){
    	try {
    		// Only the channel name is needed. An exception yields a plain failure Ret.
    		return inst.clearCstaHangupDetectFlag(channelName);
    		
    	} catch (Exception ex) {
    		log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    		lastExceptionMsg = ex.toString();
    		return Ret.getFailureRet(ex.toString());
    	}   		
    }
	/**
	 * 获得活动呼叫信息。
	 * @param channelName
	 * @return 活动呼叫信息，异常时返回null。
	 */
	public static Properties getCstaActiveCallInfo(String channelName) {
		try {
			Ret ret = new Ret();
			// ret is not examined after the call. Null on exception.
			return inst.getCstaActiveCallInfo(channelName, ret);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return null;
		}   	
	}
	/**
	 * 获得agent的服务器端录音模式。
	 * @param channelName
	 * @return 参照IvrConst常数类定义。
	 */
	public static String getAgentRecordMode(String channelName) {
		try {
			Ret ret = new Ret();
			return inst.getAgentRecordMode(channelName, ret);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			// Falls back to the NoRec mode string, so the flow proceeds as if no server-side
			// recording applies instead of receiving null.
			return IvrConst.CstaRecMode.NoRec.toString();
		}   	
	}
    /**
     * 读取ivr配置参数。
     * @param channelName
     * @param sysPrarKey  配置参数关键字
     * @return  sysPrarKey对应键的值，异常时返回空字符串。
     */
    public static String getIvrConfigVal(String channelName,
            String sysPrarKey){
        try {
            Ret ret = new Ret();
            // The configuration value for sysPrarKey on this channel. An empty string on
            // exception, and ret is not read.
            return inst.getIvrConfigVal(channelName, sysPrarKey, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }          
    }
	public static void regSipBridge(String channelName, String loginId) {
		try {
			Ret ret = new Ret();
			// The outcome in ret is used only by the trace log below. The method is void, and the
			// status is neither returned nor stored in lastExceptionMsg.
			inst.regSipBridge(channelName, loginId, ret);
			// Trace output appears only when SGlobal.traceLogEnable is set. It includes the call
			// stack from Toolfunc.getCallStack to show who registered the bridge.
			if (SGlobal.traceLogEnable) {
				log.debug("regSipBridge <%s,%s>=(%s) at:%s",
						channelName, loginId, ret, Toolfunc.getCallStack());
			}	// if	
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
		}   
	}
	/**
	 * 取消注册。
	 * @param channelName Bridge通道。
	 * @param loginId
	 */
    public static void unregSipBridge(String channelName, String loginId) {
        // Defaults the release reason to Toolfunc.getUpFunctionName().
        unregSipBridge(channelName, loginId, Toolfunc.getUpFunctionName());
    }
	/**
	 * 取消注册。
     * @param channelName Bridge通道。
	 * @param loginId
	 * @param unregBy 释放原因。
	 */
    public static void unregSipBridge(String channelName, String loginId, 
    		String unregBy) {		
		try {
			Ret ret = new Ret();
			// unregBy is forwarded unchanged, even when null or empty. freeSipAARouDevice, by
			// contrast, substitutes a default cause.
			inst.unregSipBridge(channelName, loginId, unregBy, ret);
			if (SGlobal.traceLogEnable) {
				log.debug("unregSipBridge <%s,%s>=(%s) at:%s",
						channelName, loginId, ret, Toolfunc.getCallStack());
			}	// if	
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
		}
	}
	/**
	 * 判断通道是否是SIP坐席的Bridge通道。
	 * @param channel
	 * @return true: 是 Bridge通道。false:不是Bridge通道或通信故障。
	 */
	public static boolean isChannelSipAgentBridge(String channel) {
		try {
			Ret ret = new Ret();
			// false covers both a non-bridge channel and a communication failure.
			return inst.isChannelSipAgentBridge(channel, ret);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
	/**
	 * 获得通道占用者ID，并解除该占用。
	 * @param channelName
	 * @return 占用者ID.
	 */
	public static String releaseChannelSeizer(String channelName) {
		try {
			Ret ret = new Ret();
			// Fetches the owner and clears it in one request. An empty string on exception, so an
			// empty result may mean no owner or a fault.
			return inst.releaseChannelSeizer(channelName, ret);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return "";
		}		
	}
	/**
	 * @param channelName
	 * @return 返回工作标记
	 */
	public static boolean isAgentBridgeWorkingFlag(String channelName) {
		try {
			Ret ret = new Ret();
			// false covers both the flag being unset and a failure.
			return inst.isAgentBridgeWorkingFlag(channelName, ret);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
    /**
     * 检测传真格式转换是否就绪。
     * @return 通信故障默认为false，true为就绪。
     */
    public static boolean isFaxFormatterReady(){
        try {
            Ret ret = new Ret();
            // Takes no channel. false covers both not ready and a communication fault.
            return inst.isFaxFormatterReady(ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }       
    }
    /**
     * 获得呼叫转移的目标。
     * @param called 被叫号码
     * @param transferReason 转移原因
     * @return 转移目标，异常时返回空字符串。
     */
    public static String getCallTransferTarget(
            String called, int transferReason){
        try {
            Ret ret = new Ret();
            // called and transferReason are forwarded unchanged. An empty string on exception.
            return inst.getCallTransferTarget(
                    called, transferReason, ret);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }       
    }
	/**
	 * 设置动态属性。
	 * @param callSerial
	 * @return Ret结构。
	 */
	public static Ret setCallRuntimeValue(long callSerial, String k, String v) {
		try {
			// Writes one value into a per-call table keyed by call serial. getCallRuntimeValue
			// reads it back, and copyCallRuntimeValues copies the whole table.
			return inst.setCallRuntimeValue(callSerial, k, v);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return Ret.getCommFailureRet(getLastExceptionMsg());
		}
	}

	/**
	 * 获得动态属性。
	 * @param callSerial
	 * @return 属性值，异常时返回null。
	 */
	public static String getCallRuntimeValue(long callSerial, String k) {
		try {
			// Returns null on exception. Compare with an absent value only through
			// getLastExceptionMsg.
			return inst.getCallRuntimeValue(callSerial, k);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return null;
		}		
	}
	/**
	 * 开启回声抑制器。
	 * @param channels
	 */
	public static boolean openEchoSuppresor(String ...channels) {
		try {
			Ret ret = new Ret();
			// Varargs: channels may be empty or hold several names, and they reach the executor as
			// one array. ret is not read afterwards.
			return inst.openEchoSuppresor(ret, channels);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
	/**
	 * 关闭回声抑制器。
	 * @param channels 通道名称
	 */
	public static boolean closeEchoSuppresor(String ...channels) {
		try {
			Ret ret = new Ret();
			// Mirror of openEchoSuppresor with the same varargs and fallback.
			return inst.closeEchoSuppresor(ret, channels);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
    /**
     * SipAARouDevice释放接口。 <br />
     * 
     * @param channelName 通道名称
     * @deprecated 由 {@link Ivrtools#freeSipAARouDevice(String, String) freeSipAARouDevice(String, String)}代替
     */
    @Deprecated
    public static void freeSipAARouDevice (String channelName) {
        // This overload only logs an error. It never calls the executor, so nothing is released.
        log.error("----freeSipAARouDevice is Deprecated! please use freeSipAARouDevice(String channelName, String loginId).");
    }
    /**
     * SipAARouDevice释放接口。 <br />
     * 
     * @param channelName 通道名称
     * @param loginId 坐席号码。
     */
    public static void freeSipAARouDevice (String channelName, String loginId) {
        // Default cause from Toolfunc.getUpFunctionName(). The three-argument form repeats this
        // substitution if the value is null or empty.
        freeSipAARouDevice(channelName, loginId, Toolfunc.getUpFunctionName());
    }
    /**
     * SipAARouDevice释放接口。 <br />
     * 
     * @param channelName 通道名称
     * @param loginId 坐席号码。 
     * @param cause 释放原因。为空时使用调用者方法名。
     */
    public static void freeSipAARouDevice (String channelName, String loginId, String cause) {
        try {
            // A null or empty cause is replaced before delegation, so the executor does not
            // receive a blank cause from this path.
            if (cause == null || cause.isEmpty()){
                cause = Toolfunc.getUpFunctionName();
            }
            inst.freeSipAARouDevice(channelName, loginId, cause);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
        }    
    }    

    
    /**
     * 坐席签退。<br />
     * 
     * @param logicAgentId 登录ID
     * @param agentChannelName     坐席通道
     */
    public static boolean agentLogoff(String logicAgentId,
        String agentChannelName) {
        try {
            // The cause is not a parameter here. Toolfunc.getUpFunctionName() supplies it.
            return inst.agentLogoff(logicAgentId, agentChannelName,
                Toolfunc.getUpFunctionName());
            
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }      
    }
    /**
     * 等待坐席的通道注册完成。<br />
     * @param logicAgentId    坐席ID
     * @param maxWait 最大等待时间
     * @return  true : 通道已注册。false : 等待超时或异常。
     */
    public static boolean agentChannelActiveWait(String logicAgentId, int maxWait) {
        try {
            // maxWait is forwarded unchanged, and the executor applies it. false covers both a
            // timeout and a failure.
            return inst.agentChannelActiveWait(logicAgentId, maxWait);
            
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }       
    }
    /**
     * 获得通道对应的三个号码。
     * @param channelName  通道名称
     * @return 三个号码，异常时返回三个空字符串。
     */
    public static String[] getCallNumbers (String channelName){
        try {
            return inst.getCallNumbers(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            // A fresh array of three empty strings on failure, so callers can read indexes 0 to 2
            // without a null check.
            return new String[] { "", "", "" };
        }   
    }    
    /**
     * 获得呼叫方向。
     * @param channelName  通道名称
     * @return 呼叫方向，异常时返回-1。
     */
    public static int getCallDir (String channelName){
        try {
            // -1 marks failure.
            return inst.getCallDir(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return -1;
        }   
    }

	/**
	 * 给录音模块发送通知。
     * 
     * @param callSerial
	 */
	public static void notifyRecStart(long callSerial) {
		try {
			// Fire and forget: a failure is only logged and recorded in lastExceptionMsg, and the
			// caller gets no result.
			inst.notifyRecStart(callSerial);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
		}
	}

	
	/**
	 * 坐席置忙。
	 * @param loginId
	 */
	public static boolean agentSetPause(String loginId, String reason) {
		try {
			// The reason string is forwarded unchanged. false covers both refusal and failure.
			return inst.agentSetPause(loginId, reason);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}

	/**
	 * 坐席置闲。
	 * @param loginId
	 */
	public static boolean agentSetReady(String loginId) {
		try {
			// Only the login id is needed. An exception gives false.
			return inst.agentSetReady(loginId);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}

	
	/**
	 * 坐席放下。
	 * @param loginId
	 * @param postProcessEnable 是否启动事后处理
	 * @return true 成功，false 失败或异常。
	 */
	public static boolean agentFree(String loginId, boolean postProcessEnable) {
		try {
			// postProcessEnable is forwarded unchanged. An exception gives false.
			return inst.agentFree(loginId, postProcessEnable);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
    /**
     * 获得座席的状态语音
     * @param channelName
     * @return 座席状态语音，异常时返回空字符串。
     */
    public static String getAcdStateVoiceByChannel(String channelName){
        try {
            // An empty string on exception.
            return inst.getAcdStateVoiceByChannel(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }  
    }
	
    /**
     * 获得通道对应的座席登录号
     * @param channelName
     * @return 座席登录号
     */
    public static String getAcdLoginIdByChannel(String channelName){
        try {
            // An empty string on exception, which also reads as no agent logged in on the channel.
            return inst.getAcdLoginIdByChannel(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }  
    }
	
	/**
	 * 注册坐席。登录方法。
	 * @param logicAgentId 用户号码
	 * @param passWord 用户密码。
	 * @param agentChannelName 通道名称。
	 * @param restrictedAcdGrps 组合别名。
	 * @param softhookEnable 是否软摘机
	 * @return true 注册成功，false 注册失败或异常。
	 */
	public static boolean agentLogin(String logicAgentId, 
			 String passWord, String agentChannelName,
			 String restrictedAcdGrps, boolean softhookEnable) {
		try {
			// Cause taken from Toolfunc.getUpFunctionName(). Use the six-argument overload to pass
			// one explicitly.
			return inst.agentLogin(logicAgentId, passWord, agentChannelName, 
					restrictedAcdGrps, softhookEnable, 
					Toolfunc.getUpFunctionName());
			
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}		
	}
	
	/**
	 * 注册坐席。登录方法。
	 * @param logicAgentId 用户号码
	 * @param passWord 用户密码。
	 * @param agentChannelName 通道名称。
	 * @param restrictedAcdGrps 组合别名。
	 * @param softhookEnable 是否软摘机
     * @param cause 注册原因。
	 */
    public static boolean agentLogin(String logicAgentId,
            String passWord, String agentChannelName,
            String restrictedAcdGrps, boolean softhookEnable, String cause) {
        try {
            // All six values, including the explicit cause, are forwarded unchanged.
            return inst.agentLogin(logicAgentId, passWord, agentChannelName,
                    restrictedAcdGrps, softhookEnable, cause);
            
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }       
    }	/**
	 * 注册坐席。登录方法，不启用软摘机。
	 * @param logicAgentId 用户号码
	 * @param passWord 用户密码。
	 * @param agentChannelName 通道名称。
	 * @param restrictedAcdGrps 组合别名。
	 * @return true 注册成功，false 注册失败或异常。
	 */
	public static boolean agentLogin(String logicAgentId, 
			 String passWord, String agentChannelName,
			 String restrictedAcdGrps) {
		// Delegates with softhookEnable false through the five-argument overload, which then
		// supplies the cause.
		return agentLogin(logicAgentId, passWord, agentChannelName, 
				restrictedAcdGrps, false);
	}
    /**
     * 拷贝CallSerial的CallRuntimeValue变量表，<br/>
     * 实现不同call之间变量的共用。
     * @param fromCallSerial 源callSerial
     * @param callSerial  目标callSerial
     * @return  拷贝结果，失败或异常返回false。
     */
    public static boolean copyCallRuntimeValues(long fromCallSerial,
            long  callSerial){
        try {
            // Argument order is source, then target. Swapping them copies in the other direction.
            return inst.copyCallRuntimeValues(fromCallSerial, callSerial);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }
	/**
	 * 恢复录音交谈。
	 * @param channelName
	 */
	public static boolean retoreRecordSession(String channelName) {
		try {
			// Forwarded as is. An exception gives false.
			return inst.retoreRecordSession(channelName);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}	
	/**
	 * 判断是否是逻辑坐席。
	 * @param subj
	 */
	public static boolean isChannelLogicAgent(AbstractRuntimeFlow.AbstractSubject subj) {
		// A shared error buffer for both Ooptool.getGlobalField lookups. Its content is not read
		// here.
		StringBuffer errInfo = new StringBuffer();
		// 逻辑坐席。
		Object o = Ooptool.getGlobalField(subj, "isAgent", errInfo);
		if (o != null) {
			if (o instanceof Boolean && ((Boolean) o).booleanValue())
				return true;
			// String.equals returns false when o is not a String, so the check cannot throw.
			if ("true".equals(o))
				return true;
		}	// if
		// Second test: a signalling field exactly equal to SIP. For example, isAgent absent and
		// signalling SIP gives true, while both absent or different gives false.
		o = Ooptool.getGlobalField(subj, "signalling", errInfo);
		if ("SIP".equals(o)) {
			return true;	// sip 类型的坐席。
		}	// if 
		return false;		
	}
	/**
	 * 复位所有通道。<br/>
	 */
	public static boolean resetAllCcRes(){
		try {
			// Takes no arguments. false covers both refusal and failure.
			return inst.resetAllCcRes();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			lastExceptionMsg = ex.toString();
			return false;
		}
	}
    /**
     * 会议中放音。
     * @param voiceFileName 语音文件名称
     * @param startSec      开始播放的秒数
     * @return  true 执行成功
     */
    public static boolean confPlay (long callSerial, String channelName, 
            String voiceFileName, int startSec){
        try {
            // startSec lets playback start part way into the file. Both the call serial and the
            // channel are forwarded.
            return inst.confPlay(callSerial, channelName, voiceFileName, startSec);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }
    /**
     * 停止会议放音。
     * @param channel 通道名称。
     * @return true 执行成功
     */
    public static boolean stopConfPlay (long callSerial, String channel){
        try {
            // Stops conference playback for the given serial and channel. An exception gives
            // false.
            return inst.stopConfPlay(callSerial, channel);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }
    /**
     * 给组合发送消息。
     * @param acdGrpName
     * @param messageTitle 消息
     * @param messageText 消息参数
     */
    public static boolean sendMessageToAcdGrp(String acdGrpName,
    		String messageTitle, String messageText) {
        try {
            // The title and text are forwarded as two separate strings to the named group.
            return inst.sendMessageToAcdGrp(acdGrpName, messageTitle, messageText);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }	
    /**
     * 给坐席发送消息。
     * @param acdUserNumber 坐席登录号
     * @param messageTitle 消息
     * @param messageText 消息参数
     */
    public static boolean sendMessageToAcdUser(String acdUserNumber,
    		String messageTitle, String messageText) {
        try {
            // Same as sendMessageToAcdGrp, addressed to one agent login number.
            return inst.sendMessageToAcdUser(acdUserNumber, messageTitle, messageText);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }   
	/**
	 * 获得预先输入的Dtmf。
	 * @param channelName
	 */
	public static String fetchPreparedDtmf(String channelName){
        try {
            // An empty string on exception, which also reads as no digits entered.
            return inst.fetchPreparedDtmf(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return "";
        }   
	}
    /**
     * 锁定结点。
     * @param channel
     * @param ninfo
     */
	public static boolean lockRingDetectToNode(String channel, NInfo ninfo) {
        try {
			// Paired with unlockRingDetectNode, which takes only the channel name.
			return inst.lockRingDetectToNode(channel, ninfo);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
	        lastExceptionMsg = ex.toString();
			return false;
		}   
	}
	/**
	 * 解除结点锁定。
	 * @param channel
	 * @return true成功
	 */
	public static boolean unlockRingDetectNode(String channel){
        try {
			return inst.unlockRingDetectNode(channel);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
	        lastExceptionMsg = ex.toString();
			return false;
		}   
	}    
	/**
	 * 获得跟随坐席。
	 * @param channel
	 * @return 通道伴生坐席号码。
	 */
	public static String getChannelAgentID(String channel){
        try {
			// An empty string on exception.
			return inst.getChannelAgentID(channel);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
	        lastExceptionMsg = ex.toString();
			return "";
		}   		
	}
    /**
     * 获得系统参数。 <br/>
     * @param key   系统参数的key。
     * @return       值。
     */
    public static String getCmsCfgVal (String key){
        try {
			// An empty string on exception, so a missing key and a failure look the same.
			return inst.getCmsCfgVal(key);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
	        lastExceptionMsg = ex.toString();
			return "";
		}   			
    }
	/**
	 * 异步给坐席发送脚本命令。
	 * @param loginid
	 * @param script
	 * @return OK:已提交执行。
	 */
	public static String evalAgentJS(String loginid, String script){
    	try {
    		// Queues the executor call with Wftool.invokeLater and returns at once. The try covers
    		// only the queueing, so an exception thrown later while the script runs is not caught
    		// or recorded here.
    		Wftool.invokeLater(new Runnable() {
                public void run() {
                    // loginid and script are captured by the anonymous Runnable. Java requires
                    // them to be effectively final, and this method never reassigns them.
                    inst.evalAgentJS(loginid, script);
                }
            });
			// OK means the script was submitted, not that it ran.
			return "OK";			
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
	        lastExceptionMsg = ex.toString();
			return "Error:" + ex.getMessage();
		}
	}
    /**
     * 通道振铃通知。<br />
     * 
     * @param channelName 通道名称
     * @param busitype 业务类型
     * @param callerSendMode 主叫号码发送方式
     * @param callerNumber 主叫号码
     * @param calledNumber 被叫号码
     * @param origCalled 原被叫号码
     * @param instanceId 实例id
     * @param callSerial 呼叫序列号
     * @return 返回是否执行成功
     */
    public static boolean channelRingNotify(String channelName, 
    	String busitype, String callerSendMode, String callerNumber,
        String calledNumber, String origCalled,
        int instanceId, long callSerial) {
        try {
            // All eight values are forwarded in the same order. instanceId and callSerial tie the
            // ring to a flow instance and a call.
            return inst.channelRingNotify(channelName, 
                    busitype, callerSendMode, callerNumber, calledNumber, origCalled,
                    instanceId, callSerial);

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }
    /**
     * 停止振铃通知。<br />
     * @param channelName 通道名称
     * @param ivrCause 原因
     * @return  是否执行成功
     */
    public static boolean channelStopRingNotify(String channelName, String ivrCause) {
        try {
            // ivrCause is forwarded unchanged. An exception gives false.
            return inst.channelStopRingNotify(channelName, ivrCause);

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastExceptionMsg = ex.toString();
            return false;
        }   
    }    
    /**
     * 设置摘机检测开关。
     * @param channelName 通道名称
     * @param decEnable 是否启用摘机检测
     * @param cause 原因
     * @return  执行结果。成功为true。  
     */
    public static boolean setOffhookDetectEnable(String channelName, 
            boolean decEnable, String cause){
        try {
            // decEnable and cause are forwarded unchanged. An exception gives false.
            return inst.setOffhookDetectEnable(channelName, 
                    decEnable, cause);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex); 
            lastExceptionMsg = ex.toString();
            return false;
        }         
    }
    /**
     * 获得通道callListener的实例id。
     * @param channelName 通道名称
     * @return 实例id，异常时返回-1。
     */
    public static int getCallListenerInstId(String channelName){
        try {
            // -1 marks failure.
            return inst.getCallListenerInstId(channelName);
        }catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex); 
        lastExceptionMsg = ex.toString();
        return -1;
        }           
    }
	/**
	 * 删除Channel与Call的映射关系。
	 * @param channelName
	 * @return serial值。失败为负值。
	 */
	public static long removeChannelCallMap(String channelName){
        try {
            // Returns the serial of the removed mapping. -1 on exception.
            return inst.removeChannelCallMap(channelName);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex); 
            lastExceptionMsg = ex.toString();
            return -1;
        }           
	}
}	// class
