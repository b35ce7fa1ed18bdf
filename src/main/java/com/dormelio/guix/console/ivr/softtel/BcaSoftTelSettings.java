/*
 * Holds the soft-phone options as package-visible fields and updates them one at a time by key
 * name. setSetting matches a key against the known names in turn and parses the value into the
 * matching field. Keys in its ignore list are accepted without change. Any other key, or a value
 * that fails to parse or cast, yields a failure Ret.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class BcaSoftTelSettings {
    final Log log = LogFactory.getLog();
    final BcaSoftTelTool tool;

    BcaSoftTelSettings(BcaSoftTelTool tool) {
        this.tool = tool;
    }

    //-----------------------------------------------------------------
    // properties
    //-----------------------------------------------------------------

    int maxBusytoneLen_toAutoFree = 4; // 忙音超过该长度后自动释放电话通道，默认为4。
    /**
     * 是否在中继线上自动发送信号。
     */
    boolean autoSendChargeOnTrunk = false;
    /**
     * 是否启用保险应答。
     */
    boolean saftlyAnswer = false;

    String ccdcSocketURI = "";

    /**
     * For example, ("saftlyAnswer", "true") sets the flag and returns _SUCCESS_RET_, while ("foo",
     * 1) logs a warning and returns a failure naming foo.
     */
    Ret setSetting(String key, Object val) {
        String[] ignoreKeys = {"myClientID", "myBindingPhone", "mySTelPropFile"};
        try {
            if ("maxBusytoneLen_toAutoFree".equals(key)) {
                maxBusytoneLen_toAutoFree = Numtool.parseInt(val, 0);
            } else
            if ("autoSendChargeOnTrunk".equals(key)) {
                autoSendChargeOnTrunk = Numtool.parseBoolean(val);
            } else
            if ("saftlyAnswer".equals(key)) {
                saftlyAnswer = Numtool.parseBoolean(val);
            } else
            if (Stringtool.isStringInList(key, ignoreKeys)) {
                // ignore
            } else
            if ("ccdcSocketURI".equals(key)) {
                // A value that is not a String throws ClassCastException here, which the catch
                // below turns into a failure Ret.
                ccdcSocketURI=(String)val;
            } else {
                String s = String.format("unknown key <%s> on setSetting, ignored.", key);
                log.warn(s);
                return Ret.getFailureRet(s);
            }
        } catch (Exception ex) {
            // Exceptions are logged with their call location and reported through the returned
            // Ret, never thrown to the caller.
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }

        return Ret._SUCCESS_RET_;
    }

}
