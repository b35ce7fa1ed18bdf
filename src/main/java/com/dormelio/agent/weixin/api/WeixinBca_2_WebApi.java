/*
 * Client side of the wx-web RMI service. agentApi is found at the configured wx-web host plus
 * "/bcawx-web", or injected by loopbackConnect. Every business call first runs checkApiReady,
 * which tries a fresh lookup when the client is not ready, so any call may trigger a reconnect.
 * Failures come back as failure Rets with "" or null results, and getUsrInfo retries once after
 * requesting a token refresh.
 */
package com.dormelio.agent.weixin.api;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;

import java.rmi.Naming;
import java.util.Map;

public class WeixinBca_2_WebApi extends AbstractLocalRmiApi{
	/**
	 * Null until reconnectServer or loopbackConnect sets it; disconnectServer clears it.
	 */
	public I_wxBca_2_Web agentApi = null; // 存放客户端Stub

    public WeixinBca_2_WebApi() {
        super(false);
    }

    public I_WfRemote getWfRemote() {
        return agentApi;
    }

    protected void disconnectServer() {
        agentApi = null;
        this.log.info("WeixinBcaWeb connection is closed.");
    }

    public Ret reconnectServer() {
        try {
            // Built only when url is empty; an active host H gives "H/bcawx-web".
            if (url.isEmpty()) {
                url = PubConfig.getConfig().getActiveServerHost("wx-web") + '/' + "bcawx-web";
            }

            if (SGlobal.debugLogEnable)
                this.log.debug("start Naming.lookup(%s).....", url);

            agentApi = (I_wxBca_2_Web) Naming.lookup(url);
            assert (agentApi != null);
            agentApi.heartBeat(); // ping

            this.log.info("wxweb connection ready:<%s>.", url);
            return Ret.getSuccessRet();
        } catch (final Exception ex) {
            this.log.fatal("Naming.lookup(" + url + "):" + ex.toString(), ex);
            // A failed lookup or ping returns a plain failure carrying the exception text.
            return Ret.getFailureRet(ex.toString());
        }
    }

    // 配置连接。
    public boolean loopbackConnect(final I_WfRemote remote) {
        agentApi = (I_wxBca_2_Web) remote;
        this.setReady(remote == null ? false : true);
        return true;
    }

////////////////业务

    public Ret sendtoWeixin(final WxConst.ImType imType, String enpOpenId, String usrOpenId,
    		final int interfaceType, final String outResult) {
        try {
            // If reconnecting fails, "wxWeb not ready" is returned without any remote call.
            if(!checkApiReady()) return Ret.getFailureRet("wxWeb not ready");
            return agentApi.sendtoWeixin(imType,enpOpenId, usrOpenId, interfaceType, outResult);
        } catch (final Exception ex) {
            this.log.error("sendtoWeixin err: " + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    public String getUsrInfo(final WxConst.ImType imType, String enpOpenId, String userOpenId, Ret ret) {
    	String uinfo = getUsrInfo_a(imType, enpOpenId, userOpenId, ret);

      // Any failure of the first attempt, including not-ready, triggers a token refresh for
      // enpOpenId and then one retry. The new token is discarded, and the retry's status goes into
      // the same ret the caller reads.
      if(!ret.isRetSuccess()){
      	refreshToken(imType, enpOpenId,  ret);
      	if(SGlobal.traceLogEnable)
      		log.debug("refreshToken by getUsrInfo err...%s : %s", ret, Timetool.getSysTimeString());
      	uinfo = getUsrInfo_a(imType, enpOpenId, userOpenId, ret);
      }

      if(SGlobal.traceLogEnable)
    	  log.debug("getUsrInfo(%s,%s,%s)=【%s】【%s】", imType, enpOpenId, userOpenId, ret, uinfo);

      return uinfo;
    }

    private String getUsrInfo_a(final WxConst.ImType imType, String enpOpenId, String userOpenId, Ret ret) {
      try {
          if(!checkApiReady()){
              ret.setFailure("wxWeb not ready");
              return "";
          }

    	  SRDU rdu = agentApi.getUsrInfo(imType, enpOpenId, userOpenId);
    	  ret.copyFrom(rdu);
    	  if(!rdu.isRetSuccess())
              return "";
          return (String)rdu.getRetObject();
      } catch (final Exception ex) {
          this.log.error("getUsrInfo err: " + ex.getMessage(), ex);
          // An exception here counts as a communication failure, while getAllTokens and
          // refreshToken report a plain failure.
          ret.setCommFailure(ex.toString());
          return "";
      }
  }

    @SuppressWarnings("unchecked")
    public Map<String, String> getAllTokens(WxConst.ImType imType, Ret ret) {
        try {
            if(!checkApiReady()){
                ret.setFailure("wxWeb not ready");
                return null;
            }

            final SRDU rdu = agentApi.getAllTokens(imType);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            // The cast is unchecked, so wrong key or value types surface only when the map is
            // read.
            return (Map<String, String>)rdu.getRetObject();
        } catch (final Exception ex) {
            this.log.error("getAllTokens err: " + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return null;
        }
    }

    /**
     * 请求web端刷新accessToken。
     */
    public String refreshToken(final WxConst.ImType imType, final String enpCode, final Ret ret)
    {
        try {
            if(!checkApiReady()){
                ret.setFailure("wxWeb not ready");
                return "";
            }

        	final SRDU rdu = agentApi.refreshToken(imType, enpCode);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            // The payload is the new token string; every failure path returns "".
            return (String)rdu.getRetObject(); // 返回新的token
        } catch (final Exception ex) {
            this.log.error("refreshToken err: " + ex.getMessage(), ex);
            ret.setFailure(ex.toString());
            return "";
        }
    }

    /**
     * 检查api是否能用。若不能用，则进行REMOTE连接。
     *
     * @return 无异常情况下，返回true, 否则返回false
     */
    public boolean checkApiReady() {
        if (this.isReady())
            return true;

        // When not ready, the outcome of a fresh lookup decides the result, so each call on a
        // disconnected client retries the lookup.
        return reconnectServer().isRetSuccess();
    }
}
