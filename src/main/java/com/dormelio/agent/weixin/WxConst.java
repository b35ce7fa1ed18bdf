/*
 * Gathers weixin-related enums and the URL prefixes used to call the WeChat API. Each prefix is
 * built once, when the class is first loaded, by joining a base address from the configuration
 * bean with a fixed path that ends in an access_token parameter. Callers append the token, and any
 * further query parameters, directly.
 */
package com.dormelio.agent.weixin;

/**
 * 微信常量表<br>
 * 
 *
 */
public class WxConst {
	/**
	 * 即时通信类型
	 */
	public enum ImType {
		wx, yx
	}
	
	/**
	 * 微信对端主动消息类型分类的枚举定义
	 */
	public enum WxMsgType {
		text, music, news, image, location, link, event, voice, video, unknown
	}

	/**
	 * 平台回复方式分类的枚举定义
	 */
	public enum WxReplyTypeOnBca {
		BcaFlow, Plug, Text, Url, View
	}

	/**
	 * 微信服务器的地址取自配置（bca-weixin-config.xml 的 BasicSettings.wxApiUrl、wxMpUrl、wxFileApiUrl），缺省为微信的正式地址
	 */
	private static final BcaWeixinCfgBean cfg = BcaWeixinConfig.getConfig().getCfgBean();

	/**
	 * 通用QR读取的URL头
	 */
	final public static String qrc_url_head = cfg.wxApiUrl + "/cgi-bin/qrcode/create?access_token=";
	/**
	 * QR显示用的URL头
	 */
	final public static String ticket_url_head = cfg.wxMpUrl + "/cgi-bin/showqrcode?ticket=";

	/**
	 * 发送微信请求URL头 POST https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token=ACCESS_TOKEN
	 */
	final public static String msg_url_head = cfg.wxApiUrl + "/cgi-bin/message/custom/send?access_token=";

	/**
	 * 发送模板消息的URL头 POST https://api.weixin.qq.com/cgi-bin/message/template/send?access_token=ACCESS_TOKEN
	 */
	final public static String templ_url_head = cfg.wxApiUrl + "/cgi-bin/message/template/send?access_token=";

	/**
	 * 微信根据openid读取用户的信息URL头 GET https://api.weixin.qq.com/cgi-bin/user/info?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN
	 */
	final public static String uinfo_url_head = cfg.wxApiUrl + "/cgi-bin/user/info?access_token=";

	/**
	 * 微信上传文件的URL头
	 */
	final public static String upload_url_head = cfg.wxFileApiUrl + "/cgi-bin/media/upload?access_token=";
	/**
	 * 微信下载媒体文件的URL头 GET http://file.api.weixin.qq.com/cgi-bin/media/get?access_token=ACCESS_TOKEN&media_id=MEDIA_ID
	 */
	final public static String download_url_head = cfg.wxFileApiUrl + "/cgi-bin/media/get?access_token=";

	/**
	 * 内置特殊的命令映射
	 */
	final public static String MAPCMD_HxhkWeixinOpidMap = "HxhkWeixinOpidMap"; // 微信OPID与企业OPID的映射

}
