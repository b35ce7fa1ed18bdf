package com.dormelio.stubs.weixin;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.api.BcaWeixinClientApi;
import com.dormelio.agent.weixin.api.I_wxBca_2_Web;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

/**
 * 微信网关（后台 WEB）的替身：RMI 对象 "bcawx-web"（地址键 "wx-web"），实现 I_wxBca_2_Web。
 * 从微信服务器替身（WxApiStub）经 HTTP 取得各公众号的 access_token 交给代理（getAllTokens、refreshToken），
 * 代查用户信息，代发客服消息；把微信推送来的消息XML经 BcaWeixinClientApi 交给 bcaweixin，
 * 并可把 token 以 putTokens 推给它。由 WxApiStub 的 main 启动。
 */
class WxWebStub extends WfUnicastRemoteObject implements I_wxBca_2_Web {
	private static final long serialVersionUID = 1L;

	private final String apiBase;
	/** 公众号openid -> access_token */
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final BcaWeixinClientApi bcaweixin = new BcaWeixinClientApi();

	WxWebStub(String wholeURL, String apiBase, List<String> enpOpenIds) throws RemoteException {
		super(wholeURL);
		this.apiBase = apiBase;
		for (String enpOpenId : enpOpenIds) {
			fetchToken(enpOpenId);
		}
	}

	@Override
	public SRDU getProcessKeyDesc() {
		return SRDU.getSuccessRDU("weixin web gateway stand-in: tokens for " + tokens.keySet());
	}

	/** 从微信服务器替身取得公众号的新 token */
	private SRDU fetchToken(String enpOpenId) {
		String s = Wxtools.postToWeixinServer(apiBase + "/cgi-bin/token?grant_type=client_credential&appid=" + enpOpenId
				+ "&secret=stub", null);
		JSONObject json = Toolfunc.jsonFromObject(s);
		if (json == null || !json.containsKey("access_token")) {
			return SRDU.getFailureRDU("token(%s): %s", enpOpenId, s);
		}
		tokens.put(enpOpenId, json.getString("access_token"));
		return SRDU.getSuccessRDU((Object) json.getString("access_token"));
	}

	@Override
	public SRDU getAllTokens(WxConst.ImType imType) {
		return SRDU.getSuccessRDU(new HashMap<String, String>(tokens));
	}

	@Override
	public SRDU refreshToken(WxConst.ImType imType, String gid) {
		return fetchToken(gid);
	}

	@Override
	public SRDU getUsrInfo(WxConst.ImType imType, String enpOpenId, String userOpenId) {
		String s = Wxtools.postToWeixinServer(apiBase + "/cgi-bin/user/info?access_token=" + tokens.get(enpOpenId)
				+ "&openid=" + userOpenId + "&lang=zh_CN", null);
		Ret r = Wxtools.getRetFromJson(s);
		return r.isRetSuccess() ? SRDU.getSuccessRDU((Object) s) : SRDU.getFailureRDU(r.getInfo());
	}

	/** outResult 为客服消息的JSON，发给微信 */
	@Override
	public SRDU sendtoWeixin(WxConst.ImType imType, String enpOpenId, String usrOpenId, int interfaceType, String outResult) {
		String s = Wxtools.postToWeixinServer(apiBase + "/cgi-bin/message/custom/send?access_token=" + tokens.get(enpOpenId),
				outResult);
		Ret r = Wxtools.getRetFromJson(s);
		return SRDU.getRDU(r.isRetSuccess(), r.getInfoString());
	}

	/** 微信推送来的消息交给 bcaweixin，成功时 retObject 为其回复 */
	SRDU forward(String xml) {
		if (!bcaweixin.isReady() && !bcaweixin.connectServer().isRetSuccess()) {
			return SRDU.getFailureRDU("bcaweixin not reachable.");
		}
		Ret ret = new Ret();
		String reply = bcaweixin.onWeixinMessage(xml, ret);
		// 通信失败（如 bcaweixin 已重启）：重新查找 bcaweixin，再交一次
		if (ret.getRetVal() == -2 && bcaweixin.connectServer().isRetSuccess()) {
			ret = new Ret();
			reply = bcaweixin.onWeixinMessage(xml, ret);
		}
		return ret.isRetSuccess() ? SRDU.getSuccessRDU((Object) reply) : SRDU.getFailureRDU(ret.getInfo());
	}

	/** 为各公众号重新取得 token，以 putTokens 交给 bcaweixin */
	SRDU pushTokens() {
		for (String enpOpenId : tokens.keySet()) {
			fetchToken(enpOpenId);
		}
		if (!bcaweixin.isReady() && !bcaweixin.connectServer().isRetSuccess()) {
			return SRDU.getFailureRDU("bcaweixin not reachable.");
		}
		return SRDU.getRDU(bcaweixin.putTokens(new HashMap<String, String>(tokens)).isRetSuccess(), tokens.keySet().toString());
	}
}
