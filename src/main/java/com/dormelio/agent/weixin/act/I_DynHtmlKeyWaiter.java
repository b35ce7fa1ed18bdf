package com.dormelio.agent.weixin.act;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.remote.SRDU;

import java.util.Properties;

/**
 * 动态链接密文接收接口
 *
 */
public interface I_DynHtmlKeyWaiter {
	/**
	 * @名称 动态链接密文接收接口
	 * @功能 动态链接密文接收接口
	 * @参数 imtype 接口方式
	 * @参数 entId 企业ID
	 * @参数 openId 微信用户ID
	 * @参数 keyname 链接的所属的密文名称,如"ClientInfo","SkidInfo",...
	 * @参数 aTokenInfo 用户信息
	 * @参数 asrduResult 接收到的动态密钥密文
	 * @返回 SRDU.sucess()表示接收了asrduResult密文,SRDU.failure()表示没有接受asrduResult密文
	 */
	public SRDU postDynHtlmKey(final WxConst.ImType imtype, final String entId, final String openId, final String keyname, final Properties aTokenInfo,
			final String asrduResult);
}
