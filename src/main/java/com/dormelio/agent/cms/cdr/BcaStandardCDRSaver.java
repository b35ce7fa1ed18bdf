/*
 * Saves call detail records as CmsCallLog objects through the application's embedded persistence
 * API, using the "bcacc" handle name. init confirms that CmsCallLog is loaded. saveQueueCDR turns
 * a queue into saved rows. getInitCallSerialPointer reads the highest stored call serial so that
 * numbering resumes above it. Each of these methods gets its own handle and frees it before it
 * returns, but they all share the Ret held in the field.
 */
package com.dormelio.agent.cms.cdr;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Queue;

import org.apache.commons.beanutils.PropertyUtils;

public class BcaStandardCDRSaver implements I_BcaCdrSaver {

    public Log log = LogFactory.getLog();
    BcaCms app;
    Ret ret;
    PersistClientApi ps;

    @Override
    public boolean init() {
        app = BcaCms.getApp();
        ret = new Ret();
        ps = app.getEmbededPsApi();
        int handle = ps.getHandle("bcacc", ret);
        ps.checkPoClassLoaded(handle, CmsCallLog.class.getName(), ret);
        ps.freeHandle(handle, ret);
        
        return true;
    }
    
    @Override
    public void saveQueueCDR(Queue<TfCdr> cdrQueue) {
        int handle = ps.getHandle("bcacc", ret);
        // The loop ends only when poll returns null, so records that other threads add while it
        // runs are saved in the same pass.
        TfCdr pojo = cdrQueue.poll();
        while (pojo != null) {
            if (SGlobal.debugLogEnable) {
                log.debug("save CDR:%s", pojo);
            }

            // Only connected calls (result 1) keep their talk start time
            boolean talkedFlag = pojo.getCommResult() == CmsConst.COMM_RESULT.TALKED;
            if (!talkedFlag) {
                pojo.setTalkStartTime(null);
            }

            CmsCallLog spojo = new CmsCallLog();
            try {
                // Same-named properties are copied from the TfCdr onto the CmsCallLog; if copying
                // throws, that record is logged and dropped.
                PropertyUtils.copyProperties(spojo, pojo);
            } catch (Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                // Polling before continue is needed, otherwise pojo would stay the same and the
                // loop would never end.
                pojo = cdrQueue.poll();
                continue;
            }

            ps.updatePo(handle, PoUpdateAction.Save, spojo, ret);

            pojo = cdrQueue.poll();
        }

        ps.freeHandle(handle, ret);
    }

    @Override
    public void saveFileCDR(TfCdr cdr) {
    }

    @Override
    public void close() {
    }

    @Override
    public long getInitCallSerialPointer() {
        int handle = ps.getHandle("bcacc", ret);
        try {
            String hql = String.format("select max(t.callSerial) from %s t", CmsCallLog.class.getName());
            Number mserial = (Number) ps.hqlQuery_uniqueResult(handle, hql, ret);
            // max over an empty table gives null and so 0, which makes CdrBufferPool's first
            // serial 1.
            return mserial == null ? 0 : mserial.longValue();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        } finally {
            ps.freeHandle(handle, ret);
        }
        // Reached only when the query threw.
        return 0;
    }

}
