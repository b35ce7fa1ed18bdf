/*
 * Simpler record-file naming policy that puts files in a per-day subdirectory and names them by
 * start time, agent login and a rolling serial. Two calls by one agent in the same second still
 * get distinct names unless the serial wraps between them. Root directory and extension come from
 * defaults or loadProperties. Naming errors are logged and yield an empty string.
 */
package com.dormelio.agent.cms.plugin;

import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通话录音文件保存策略简单实现。
 *
 */
public class SimpleCallRecordPolicy implements I_BcaCallRecordPolicy {
    protected static final Log log = LogFactory.getLog();

    private String rootDir = "E:\\VOICE_FILE\\";
    
    public SimpleCallRecordPolicy(){
    }
    
    @Override
    public String getRecordFileRoot() {
        return this.rootDir;
    }

    private String fileExt = ".wav";

    private static AtomicInteger localSerial = new AtomicInteger(0);

    public String getRecordFileName(char io, String loginId, Timestamp startTime, String caller, String called) {
        try {
            long time = startTime.getTime();
            // The counter is shared by all instances. Serials run 1 to 9999, then start again
            // at 1.
            int serial = localSerial.updateAndGet(v -> v >= 9999 ? 1 : v + 1);
            // Direction and both phone numbers are ignored here; login 8001 with serial 7 gives
            // the 14-digit time, then _8001_0007 and the extension.
            String fn = new StringBuffer().append(new SimpleDateFormat("yyyyMMddHHmmss").format(time)).append("_")
                    .append(loginId).append(String.format("_%04d", serial)).append(fileExt).toString();
            return Stringtool.maskCharsToFilenameFormat(fn);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Same per-day yyyyMMdd directory as the invest policy, built from the start time alone.
     */
    public String getRecordDir(char c, String myLoginId, Timestamp startTime, String callerNumber, String calledNumber) {
        try {
            return new SimpleDateFormat("yyyyMMdd").format(startTime.getTime());
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Null properties, or missing or empty keys, leave the current values unchanged.
     */
    public void loadProperties(Properties p) {
        if (p == null)
            return;
        String val = p.getProperty("RecordPolicy.rootDir");
        if (val != null && !val.isEmpty())
            this.rootDir = val;
        
        val = p.getProperty("RecordPolicy.fileExt");
        if (val != null && !val.isEmpty())
            this.fileExt = val;
    }

}
