/*
 * Record-file naming policy that derives a per-day subdirectory and a file name from a call's
 * start time, direction, agent login and called number. The root directory and extension have
 * defaults that loadProperties can override. Both naming methods build a new date formatter on
 * each call. Any exception, such as a null start time or called number, is logged and turned into
 * an empty string.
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
 * 投资咨询录音文件保存策略实现。
 *
 */
public class InvestCallRecordPolicy implements I_BcaCallRecordPolicy {
    protected static final Log log = LogFactory.getLog();

    /**
     * Default root; replaced only when loadProperties finds a non-empty RecordPolicy.rootDir
     * value.
     */
    private String rootDir = "E:\\VOICE_FILE\\";
    
    public InvestCallRecordPolicy(){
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
            if (localSerial.incrementAndGet() > 9999) {
                localSerial.set(0);
            }
            String ioStr;
            // Only 'i' or 'I' counts as inbound; every other character, including zero, is treated
            // as outbound.
            switch (io) {
            case 'i':
            case 'I':
                ioStr = "_In_";
                break;
            default:
                ioStr = "_Out_";
                break;
            }
            // For login 8001, direction 'o' and called ' 555 ', this gives 8001_Out_555_ followed
            // by the 14-digit start time and .wav, before masking.
            String fn = new StringBuffer().append(loginId).append(ioStr).append(called.trim()).append('_')
                    .append(new SimpleDateFormat("yyyyMMddHHmmss").format(time)).append(fileExt).toString();
            return Stringtool.maskCharsToFilenameFormat(fn);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * The directory is just the start date as yyyyMMdd; direction and both numbers are ignored.
     */
    public String getRecordDir(char c, String myLoginId, Timestamp startTime, String callerNumber, String calledNumber) {
        try {
            return new SimpleDateFormat("yyyyMMdd").format(startTime.getTime());
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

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
