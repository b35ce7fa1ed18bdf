/*
 * Renders the JavaScript call strings sent to a softphone page for ringing, call-state, ACD,
 * login-time and conference events. Each template is a function call with ${name} placeholders and
 * a built-in default, and loadProperties can replace five of them from IVR settings. Every getter
 * writes its arguments into the one shared context, then getScriptText fills the placeholders from
 * it. Keys stay in the context between calls, so a placeholder the current getter does not set
 * takes the value an earlier call stored, or stays literal if none did.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.IvrSetting;

import java.util.Map;
import java.util.Properties;

public class SoftTelScriptBean {
    /**
     * Each placeholder sits inside single quotes, so the substituted value becomes a JavaScript
     * string argument; that is what jsEscape protects.
     */
    String stopRingScript = "stopRing()";
    String eventScript = "eventNotify('${event}', '${parameters}')";
    String ringScript = "ring('${callSerial}','${called}', '${calling}')";
    String callStateNotifyScript = "notifyCallState('${callState}', '${parameters}')";
    String acdStateScript = "acdStateNotify('${acdState}')";
    String postProcessScript = "postProcessNotify('${postProcessTimeLen}')";
    String loginTimeWarningScript = "loginTimeWarningScript('${loginTimeLen}')";
    String acdNotifyScript = "acdNotifyScript('${message}', '${paraText}')" ;
    
    /**
     * Reads the keys StopRingScript, EventScript, RingScript, CallStateNotifyScript and
     * loginTimeWarningScript; a missing setting, or a null or empty value, keeps the current
     * template.
     */
    public void loadProperties(Map<String, IvrSetting> settings) {
        IvrSetting i = settings.get("StopRingScript");
        if (strHasValue(i)) {
            this.stopRingScript = i.getParaVal();
        }
        i = settings.get("EventScript");
        if (strHasValue(i)) {
            this.eventScript = i.getParaVal();
        }
        i = settings.get("RingScript");
        if (strHasValue(i)) {
            this.ringScript = i.getParaVal();
        }
        i = settings.get("CallStateNotifyScript");
        if (strHasValue(i)) {
            this.callStateNotifyScript = i.getParaVal();
        }
        i = settings.get("loginTimeWarningScript");
        if (strHasValue(i)) {
            this.loginTimeWarningScript = i.getParaVal();
        }
    }

    final StringBuffer errInfo = new StringBuffer();
    /**
     * Properties is a Hashtable, so a null key or value passed to put throws NullPointerException;
     * enum arguments that may be null are stored as empty strings instead.
     */
    Properties context = new Properties();

    public void buildTemplate() {
        errInfo.setLength(0);
        errInfo.setLength(0);
    }

    public String getCallStateScript(String callState, String parameters) {
        errInfo.setLength(0);
        context.put("callState", callState);
        context.put("parameters", parameters);
        return getScriptText(this.callStateNotifyScript);
    }

    /**
     * callSerial is boxed and rendered through toString. businessType only appears in the output
     * if a configured ring template contains ${businessType}, since the default does not.
     */
    public String getRingScript(long callSerial, IvrConst.RingBusinessType businessType, String called, String calling) {
        context.put("callSerial", callSerial);
        context.put("businessType", businessType==null ? "" : businessType);
         context.put("called",called);
         context.put("calling", calling);
        
        return getScriptText(this.ringScript);
    }

    public String getStopRingScript() {
        return getScriptText(stopRingScript);
    }

    public String getEventScript(String event, String parameters) {
        context.put("event", event);
        context.put("parameters", parameters);
        return getScriptText(eventScript);
    }

    public String getAcdStateScript(IvrConst.AcdState acdState) {
        context.put("acdState", acdState==null ? "" : acdState);
        return getScriptText(acdStateScript);
    }

    public String getPostProcessScript(int postProcessTimeLen) {
       context.put("postProcessTimeLen", postProcessTimeLen);
       return getScriptText(postProcessScript);
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 3725/3600 = 1, (3725%3600)/60 = 2
     * and 3725%60 = 5, formatted with Chinese unit labels.
     */
    public String getloginTimeWarningScript(int loginTimeLen) {
        int h = loginTimeLen / 3600;
        int m = (loginTimeLen % 3600) / 60;
        int s = loginTimeLen % 60;
        String loginTimeStr = String.format("%d小时%d分%d秒", h, m, s);
        context.put("loginTimeLen", loginTimeStr);
       return getScriptText(loginTimeWarningScript);
    }
    
    private String getScriptText(String templSrc) {
        String re = templSrc;
        for (Map.Entry<Object, Object> pt : context.entrySet()) {
            String old = "${"+pt.getKey()+"}";
            re = re.replace(old, pt.getValue()==null?"":jsEscape(pt.getValue().toString()));
        }
        return re;
    }

    private static String jsEscape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '$' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

   

    /**
     * Whitespace-only values still count as set.
     */
    private boolean strHasValue(IvrSetting s) {
        return s != null && s.getParaVal() != null && !s.getParaVal().isEmpty();
    }

    /**
     * One name=【template】 line per template, ten templates in all.
     */
    public String printAllScript() {
        StringBuilder re = new StringBuilder();
        re.append("ringScript=【").append(ringScript).append("】\n");
        re.append("stopRingScript=【").append(stopRingScript).append("】\n");
        re.append("callStateNotifyScript=【").append(callStateNotifyScript).append("】\n");
        re.append("acdStateScript=【").append(acdStateScript).append("】\n");
        re.append("postProcessScript=【").append(postProcessScript).append("】\n");
        re.append("loginTimeWarningScript=【").append(loginTimeWarningScript).append("】\n");
        re.append("eventScript=【").append(eventScript).append("】\n");
        re.append("confDestroyScript=【").append(confDestroyScript).append("】\n");
        re.append("confMemberChangeScript=【").append(confMemberChangeScript).append("】\n");
        re.append("confMemberQuitScript=【").append(confMemberQuitScript).append("】\n");
        return re.toString();
    }

    String confDestroyScript = "confDestroyed('${callSerial}')";
    public String getConfDestroyScript(long sid) {
         context.put("callSerial", sid);
        return getScriptText(confDestroyScript);
    }

    /**
     * Shares the callState key with getCallStateScript, so each call overwrites what the other
     * stored.
     */
    String confMemberChangeScript = "confMemberChanges('${callSerial}', '${phoneNumber}', '${channelName}', '${memState}', '${callState}')";
    public String getConfMemberChangeScript(long sid, String phoneNumber, String channelName, String memState, String callState) {
         context.put("callSerial", sid);
         context.put("phoneNumber", phoneNumber);
         context.put("channelName", channelName);
         context.put("memState", memState);
         context.put("callState", callState);
        return getScriptText(confMemberChangeScript);
    }
    String confMemberQuitScript = "confMemberQuit('${callSerial}', '${phoneNumber}', '${channelName}')";
    public String getConfMemberQuitScript(long sid, String phoneNumber, String channelName) {
         context.put("callSerial", sid);
         context.put("phoneNumber", phoneNumber);
         context.put("channelName", channelName);
        return getScriptText(confMemberQuitScript);
    }

    String acdGrpQueueSizesScript = "acdQueueChanges('${acdGrpQueueSizes}')";
    public String getAcdQueueSizesScript(String acdGrpQueueSizes){
         context.put("acdGrpQueueSizes", acdGrpQueueSizes);
        return getScriptText(acdGrpQueueSizesScript);
    }

    public String getAcdNotifyScript(String message, String paraText) {
         context.put("message", message);
         context.put("paraText", paraText);
        return getScriptText(acdNotifyScript);
    }

    
    
}
