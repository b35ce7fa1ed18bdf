/*
 * Callback contract for a waiter on a remote message: it receives the message with its WxSession,
 * a timeout, or a failure code and text, and it exposes a deadline.
 */
package com.dormelio.agent.weixin.session;

import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.pub.util.NInfo;

public abstract interface I_WxMessageWaiter
{
  public abstract void onRemoteMsg(WxMessageLogBo msg, WxSession session);

  public abstract void onTimeout();

  public abstract void onFailure(String errCode, String errMsg);

  public abstract NInfo getNInfo();

  public abstract void setDeadLine(long deadLine);

  public abstract long getDeadLine();

  public abstract boolean isThreadWaitFlag();
}
