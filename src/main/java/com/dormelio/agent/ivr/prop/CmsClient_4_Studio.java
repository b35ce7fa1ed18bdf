/*
 * Keeps one lazily created, static BcaCmsClientApi shared by all callers and hands it out only
 * when it reports ready, trying connectServer once if it does not.
 */
package com.dormelio.agent.ivr.prop;

import com.dormelio.agent.cms.api.BcaCmsClientApi;

/**
<p><b>Purpose: </b>给Studio的CellEditor使用，使用cms api获取中继信息</p>
<p><b>Description: </b></p>
<p>给Studio的CellEditor使用，使用cms api获取中继信息</p>
 **/
public class CmsClient_4_Studio {

    private static BcaCmsClientApi cmsApi = null;

    /**
     * 检查cms api是否ready，未连接时尝试连接一次
     * @return 准备好的cmsApi对象。未就绪返回空
     */
    public static BcaCmsClientApi checkCmsApiReady(){
        // The client object is created once and reused on later calls, even after a failed
        // connect.
        if(cmsApi == null){
            cmsApi = new BcaCmsClientApi();
        }

        if(cmsApi.isReady()){
            return cmsApi;
        }
        else{
            // Only one connect attempt is made per call; if the client is still not ready, null is
            // returned, so callers must check for null.
            cmsApi.connectServer();
            if(cmsApi.isReady()){
                return cmsApi;
            }
        }

        return null;
    }

}
