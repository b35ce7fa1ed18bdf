/*
 * Collects the fixed string keys under which the weixin agent names its per-flow variables, so
 * other code refers to a key through a constant instead of retyping the string. In the nested name
 * class, every constant's value is its own name with the VN_ prefix dropped, which keeps each
 * constant and the key it stands for easy to match. A further top-level constant holds a subject
 * identifier, and a second nested class is declared with an empty body.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.AgentFieldDef;

public class BcaWeixinFieldDef extends AgentFieldDef {
	
	/**
	 * A static final String set from a literal is a compile-time constant, so classes that use it
	 * copy the value in when they are compiled; changing it here means recompiling them, and the
	 * same holds for every key below.
	 */
	final public static String SubjectID_weixin = "bcaweixin";
	
	/**
	 * 每个流的变量名
	 *
	 */
	public static class BcaWeixinVarName {
		final static public String VN_enpCode = "enpCode";
		final static public String VN_enpOpenId = "enpOpenId";
		final static public String VN_userOpenId = "userOpenId";
		
		final static public String VN_threadWaitFlag = "threadWaitFlag";
		
		final static public String VN_maxWaitLen = "maxWaitLen";
		
		final static public String VN_wxCreateTime = "wxCreateTime";

		/**
		 * From here to VN_wxDescription every key carries a wx prefix in both constant and value,
		 * unlike most of the keys that follow.
		 */
		final static public String VN_wxMsgType = "wxMsgType";
		final static public String VN_wxContent = "wxContent";
		final static public String VN_wxMsgId = "wxMsgId";
		final static public String VN_wxPicUrl = "wxPicUrl";
		final static public String VN_wxLocation_X = "wxLocation_X";
		final static public String VN_wxLocation_Y = "wxLocation_Y";
		final static public String VN_wxScale = "wxScale";
		final static public String VN_wxLabel = "wxLabel";
		final static public String VN_wxUrl = "wxUrl";
		final static public String VN_wxApiType = "wxApiType";
		final static public String VN_wxMediaId = "wxMediaId";
		
		final static public String VN_wxEvent = "wxEvent";
		final static public String VN_wxEventKey = "wxEventKey";
		
		final static public String VN_wxFormat = "wxFormat";
		final static public String VN_wxRecognition = "wxRecognition";

		final static public String VN_wxThumbMediaId = "wxThumbMediaId";
		
		final static public String VN_wxMusicUrl = "wxMusicUrl";
		final static public String VN_wxHQMusicUrl = "wxHQMusicUrl";
		
		final static public String VN_wxArticleCount = "wxArticleCount";
		final static public String VN_wxArticles = "wxArticles";
		final static public String VN_wxTitle = "wxTitle";
		final static public String VN_wxDescription = "wxDescription";
		
		final static public String VN_alias = "alias";
		
		final static public String VN_sql = "sql";
		
		/**
		 * The four bindTarget_ keys end in Title, Description, PicUrl and Url, the same suffixes
		 * as VN_wxTitle, VN_wxDescription, VN_wxPicUrl and VN_wxUrl above.
		 */
		final static public String VN_bindTarget_Title = "bindTarget_Title";
		final static public String VN_bindTarget_Description = "bindTarget_Description";
		final static public String VN_bindTarget_PicUrl = "bindTarget_PicUrl";
		final static public String VN_bindTarget_Url = "bindTarget_Url";
		
		final static public String VN_limitRows = "limitRows";
		final static public String VN_resultRows = "resultRows";
		
		final static public String VN_mainCommand = "mainCommand";
		
		final static public String VN_qrcType = "qrcType";
		final static public String VN_sceneId = "sceneId";
		final static public String VN_qrcFileName = "qrcFileName";
		
		final static public String VN_qrcValidiyLen = "qrcValidiyLen";
		final static public String VN_realQrcFileName = "realQrcFileName";
		
		final static public String VN_ticketUrl = "ticketUrl";
				
		/**
		 * These keys are written all in lower case, and subscrible_time uses an underscore, so
		 * they do not follow the camel case used by most keys here.
		 */
		final static public String VN_openid = "openid";
		final static public String VN_nickname = "nickname";
		final static public String VN_subscribe = "subscribe";
		final static public String VN_sex = "sex";
		final static public String VN_language = "language";
		final static public String VN_city = "city";
		final static public String VN_province = "province";
		final static public String VN_county = "county";
		final static public String VN_headimgurl = "headimgurl";
		final static public String VN_subscrible_time = "subscrible_time";
		
		final static public String VN_filetype = "filetype";
		final static public String VN_media = "media";
		final static public String VN_localFileName = "localFileName";
		
		final static public String VN_acceptTimeLen = "acceptTimeLen";
		
		final static public String VN_locationValidFlag = "locationValidFlag";
		final static public String VN_latitude = "latitude";
		final static public String VN_longitude = "longitude";
		final static public String VN_precision = "precision";
		final static public String VN_updateTime = "updateTime";
				
		final static public String VN_locationLabel = "locationLabel";

		final static public String VN_runtimeHTML = "runtimeHTML";
		
		final static public String VN_inpKeyWaitLen = "inpKeyWaitLen";
		final static public String VN_inputKey = "inputKey";
		
		/**
		 * 模板代码
		 */
		final static public String VN_templateId = "templateId";
		/**
		 * 模板文本中点击后跳转的链接地址
		 */
		final static public String VN_url = "url";
		
		/**
		 * 模板发送后显示的顶部颜色
		 */
		final static public String VN_topColor = "topColor";
		
		/**
		 * 模板发送后显示的主题标题
		 */
		final static public String VN_title = "title";
		
		final static public String VN_sendOkFlag = "sendOkFlag";
		
		final static public String VN_errCode = "errCode";
	}
	
	/**
	 * Has an empty body, so it supplies no values.
	 */
	public static class BcaWeixinVal {
		
	}
	
	
}
