/*
 * Contract for SMS senders: init once, then send messages, each returning a Ret result.
 */
package com.dormelio.agent.wfutil.activity.sms;

import com.dormelio.api.pub.Ret;

public interface I_SendSMS {

  void init();

  Ret sendSms(String called, String message, String caller, String chargePhone, String sign, int priority);

}
