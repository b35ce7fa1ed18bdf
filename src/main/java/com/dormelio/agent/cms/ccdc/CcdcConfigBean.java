package com.dormelio.agent.cms.ccdc;

/**
 * The defaults here match those in CcdcConfig, so a bean read before loading holds the same
 * values. The fields are package-private and set only by CcdcConfig.
 */
public class CcdcConfigBean {
  String wsHost="0.0.0.0";
  String cdrFollowedStep="";

  int wsPort=1573;
  int sockPort = 1572;
  int sleepLenOnDistTrafficData = 60*1000;
  
  boolean postMsgNullWarning=false;

  /**
   * @return the wsHost
   */
  public String getWsHost() {
    return wsHost;
  }


  /**
   * @return the wsPort
   */
  public int getWsPort() {
    return wsPort;
  }

  /**
   * @return the sleepLenOnDistTrafficData
   */
  public int getSleepLenOnDistTrafficData() {
    return sleepLenOnDistTrafficData;
  }


  /**
   * @return the sockPort
   */
  public int getSockPort() {
    return sockPort;
  }


  /**
   * @return the cdrFollowedStep
   */
  public String getCdrFollowedStep() {
    return cdrFollowedStep;
  }


  /**
   * @return the postMsgNullWarning
   */
  public boolean isPostMsgNullWarning() {
    return postMsgNullWarning;
  }
}
