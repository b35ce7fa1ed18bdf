/*
 * Records a hot contact by calling the stored procedure p_set_hot_contact for each CDR that
 * carries an agent login ID. init must run first: it fetches the connection pool and reads two
 * flags that allow outbound and inbound calls to be recorded. onCDR then picks the outside party's
 * number from the call direction and writes it with a connection and commit of its own.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.I_CdrPostProcess;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.CallableStatement;
import java.sql.Connection;

public class HotContactSetter implements I_CdrPostProcess {

    public Log log = LogFactory.getLog();
    BcaCCDC app;
    final Ret ret = new Ret();
    C3p0_onBca c3p0;
    /**
     * Both flags stay true until init reads them, and true is also the default when a
     * configuration key is absent.
     */
    boolean outHotEnable = true;
    boolean inHotEnable = true;

    @Override
    public void onCDR(TfCdr cdr) {
        try {
            // Any failure in saving, including a missing pool, is logged here and not passed on to
            // the caller.
            saveHotContact(cdr);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
    }

    private void saveHotContact(TfCdr cdr) {
        if (cdr.getAcdLoginId() == null || cdr.getAcdLoginId().isEmpty()) {
            // 只记录带登录ID的呼叫
            return;
        }
        String hotNumber;
        // Outbound calls record the called number and inbound calls the caller; any other
        // direction records nothing.
        switch (cdr.getCallDir()) {
            case CmsConst.CALL_DIR.CALL_OUT:// 外拨
                if (!outHotEnable) {// 不记录外拨用户
                    return;
                }
                hotNumber = cdr.getFcalled();
                break;
            case CmsConst.CALL_DIR.CALL_IN:// 呼入
                if (!inHotEnable) {// 不记录呼入用户
                    return;
                }
                hotNumber = cdr.getCallerNumber();
                break;
            default:
                return;
        }

        Connection c = c3p0.getConnection();
        try {
            String sql = "{call p_set_hot_contact(?,?,?,?,?,?)}";
            try (CallableStatement stmt = c.prepareCall(sql)) {
                int idx = 1;
                stmt.setString(idx++, hotNumber);// phone_number
                stmt.setString(idx++, "a");// channel_name
                stmt.setString(idx++, cdr.getAcdLoginId());// mem_code
                stmt.setTimestamp(idx++, cdr.getCallStartTime());// record_time
                // Validity ends at the value Timetool.addDays gives for the call start time plus
                // 3.
                stmt.setTimestamp(idx++, Timetool.addDays(cdr.getCallStartTime(), 3));// invalid_time
                stmt.setString(idx++, "p");// contact_type p:电话
                stmt.executeUpdate();
            }
            c.commit();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
        try {
            c.close();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
    }

    @Override
    public void init() {
        app = (BcaCCDC) BcaCCDC.getApp();
        c3p0 = app.getBcaccC3p0();
        if (c3p0 == null) {
            log.error("getBcaccC3p0 失败，无法保存话务数据，BCACCDC无法运行。");
            return;
        }
        outHotEnable = app.cfg.getBoolean("cdr.FollowedStep.HotContactSetter.outHotEnable", true);
        inHotEnable = app.cfg.getBoolean("cdr.FollowedStep.HotContactSetter.inHotEnable", true);
        // Writes the configuration file back after both flags are read.
        app.cfg.writeFile();
    }
}
