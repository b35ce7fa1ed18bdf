/*
 * Cancelable request waiting in an ACD queue, exposing its serial, queue start time and deadline,
 * caller and called numbers, call serial, priority and maximum wait. Its outcome is reported
 * through onQueueFailure with an error code and text, or through setAllocatedAUser and onAllocOK.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.pub.pif.I_Cancelable;
import com.dormelio.pub.util.NInfo;

public interface I_AcdQueueRequest extends I_Cancelable {

    public long getRequestSerial();

    public long getQueueStartTime();
    
    public long getQueueDeadline();
    
    public void setQueueStartTime(long queueStartTime);
    
    public NInfo getNinfo();

    public String getCallingNumber();

    public String getCalledNumber();

    public long getCallSerial();

    public int getPriority();

    public long getMaxWaitLen_ms();

    public void onQueueFailure(CmsConst.AssignErrCode errCode, String failureInfo);

    public void setAllocatedAUser(AcdAuserRt allocatedAUser);
    
    public void onAllocOK();
    
}
