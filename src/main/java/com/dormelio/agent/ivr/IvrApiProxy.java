/*
 * Maps a channel name to a connected IVR client. It asks the host locator for the channel's URL
 * and caches each ready client both by channel and by URL, so later calls skip the locator and the
 * connection. A client that does not become ready is not cached, so the next call for that channel
 * or URL connects again.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.api.IvrClientApi;

import java.util.HashMap;
import java.util.Map;

public class IvrApiProxy {

    final Map<String, IvrClientApi> ivrsByUrl = new HashMap<>();
    final Map<String, IvrClientApi> ivrsByChannel = new HashMap<>();
    final I_LocateChannelHost host;

    public IvrApiProxy(I_LocateChannelHost host) {
        this.host = host;
    }

    public IvrClientApi checkIvrApiReady(String channelName) {
        if (channelName == null) {
            return null;
        }
        IvrClientApi result = ivrsByChannel.get(channelName);
        if (result != null) {
            return result;
        }
        // A null locator gives an empty URL. That case, and a null or empty URL from the locator,
        // all return null without connecting.
        String url = host == null ? "" : host.getIvrUrl(channelName);
        if (url == null || url.isEmpty()) {
            return null;
        }
        result = checkIvrApiReadyByUrl(url);
        if (result != null) {
            ivrsByChannel.put(channelName, result);
        }
        return result;
    }

    /**
     * 得到一个ready的ivr, 也就是网络和连接状态正常.
     */
    public IvrClientApi checkIvrApiReadyByUrl(String url) {
        IvrClientApi result = ivrsByUrl.get(url);
        if (result != null) {
            return result;
        } else {
            result = connectIvr(url);
            if (result != null) {
                ivrsByUrl.put(url, result);
            }
            return result;
        }
    }

    private IvrClientApi connectIvr(String url) {
        IvrClientApi newIvrApi = new IvrClientApi();
        newIvrApi.setUrl(url);
        newIvrApi.connectServer();
        if (newIvrApi.isReady()) {
            return newIvrApi;
        }
        return null;
    }

    public String locateIvrHost(String logicChannel) {
        return host == null ? "" : host.getIvrHost(logicChannel);
    }
}
