package com.dormelio.agent.weixin;

/**
 * 用于与页面交互的信息类<br>
 * 
 *
 */
public class BcaWeixinWebBean {

}
