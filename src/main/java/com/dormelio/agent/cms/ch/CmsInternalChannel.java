/*
 * Immutable, serializable record of an internal channel's name, IP address and extension number.
 * It exposes the channel name as the first key and the IP address as the second, so a dual-key map
 * can find the same channel by either one.
 */
package com.dormelio.agent.cms.ch;

import com.dormelio.pub.pif.I_DupKey;

import java.io.Serializable;

/**
 * CMS内部座席
 */
public class CmsInternalChannel implements I_DupKey<String, String>, Serializable {
  private static final long serialVersionUID = 20090527L;

  private final String channelName;
  private final String ipAddr;
  private final String extNumber;

  public CmsInternalChannel(String channelName, String ipAddr, String extNumber) {
    this.channelName = channelName;
    this.ipAddr = ipAddr;
    this.extNumber = extNumber;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getIpAddr() {
    return ipAddr;
  }

  public String getExtNumber() {
    return extNumber;
  }

  @Override
  public String getK1() {
    return channelName;
  }

  @Override
  public String getK2() {
    return ipAddr;
  }


}
