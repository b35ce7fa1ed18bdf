/*
 * Lazily creates one shared proxy, which loads the SMS sender class named in WfUtilCfgBean through
 * the application's class pool and calls its init once. sendSms forwards to that sender, or
 * returns a failure Ret if the sender could not be created.
 */
package com.dormelio.agent.wfutil.activity.sms;

import com.dormelio.agent.wfutil.BcaUtil;
import com.dormelio.agent.wfutil.WfUtilCfgBean;
import com.dormelio.api.pub.Ret;

public class SmsProxy_onUtil {
  private static SmsProxy_onUtil inst = null;
  private I_SendSMS smsImpl = null;

  public static synchronized SmsProxy_onUtil getInst() {
    if (inst == null) {
      inst = new SmsProxy_onUtil();
      inst.loadSmsConfig();
    }
    return inst;
  }

  private SmsProxy_onUtil() {
  }

  private void loadSmsConfig() {
    WfUtilCfgBean cfgBean =  WfUtilCfgBean.getInst();
    String clsName = cfgBean.getSms_className();
    BcaUtil app = (BcaUtil) BcaUtil.getApp();
    // The class name comes from configuration, so any I_SendSMS implementation such as
    // SmsImpl_bySQL can be plugged in; a null result leaves smsImpl unset.
    smsImpl = (I_SendSMS) app.getClassPool().getNewInstance(clsName, new StringBuffer());
    if (smsImpl != null) {
      smsImpl.init();
    }
  }

  /**批量发送手机短信，sendSms仅完成信息的发送
   * 而不进行身份的检测、消息聚合、是否进入发送流程由上层进行处理，
   *
   * @param cellNumber  收信号码，多号码时通过逗号分隔
   * @param message     信息，暂不进行加密
   * @param senderID    发信号码
   * @param chargePhone 计费号码
   * @param sign        签名
   * @param priority    优先级
   * @return 发送结果
   */

  public Ret sendSms(String cellNumber, String message, String senderID, String chargePhone, String sign,
                     int priority) {
    if (smsImpl == null) {
      return Ret.getFailureRet("smsImpl null");
    }
    return smsImpl.sendSms(cellNumber, message, senderID, chargePhone, sign, priority);
  }

}
