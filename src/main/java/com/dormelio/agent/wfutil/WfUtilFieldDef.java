/*
 * Holds the string constants for the wfutil agent: a subject id and AC_ codes in the outer class,
 * two VL_ values in WfUtilVal, and the VN_ variable keys in WfutilVarName. There is no behaviour
 * or state here. Other code compares against these strings or looks values up by them, so the
 * quoted text, not the Java field name, is what has to match elsewhere.
 */
package com.dormelio.agent.wfutil;

import com.dormelio.agent.AgentFieldDef;

/**
 * Because it extends AgentFieldDef, the static constants inherited from that class can also be
 * reached through the WfUtilFieldDef name, next to the ones declared here.
 */
public class WfUtilFieldDef extends AgentFieldDef
{
    /**
     * Each static final String here is a compile-time constant, so its text is copied into every
     * class that refers to it; changing a value means rebuilding those classes too, not only this
     * one.
     */
    public static final String SubjectID_Util = "wfutil";
    
    /**
     * Each AC_ value is matched as an exact, case-sensitive string. Renaming a field is harmless
     * as long as its references follow, but editing the quoted text changes what gets matched.
     */
    public static final  String AC_Act01 = "Act01";
    
    //发送模板短信
    public static final  String AC_SendSMS = "SendSMS";
    //接收短消息
    public static final  String AC_ResvSMS = "RecvSMS";
    //文件监控
    public static final  String AC_FileMonitor = "FileMonitor";
    //文件合并
    public static final  String AC_FileMerge   = "FileMerge";
    
    public static final  String AC_FileAudit   = "FileAudit";

    /**
     * A static nested holder with no instance state. Callers reach the values as
     * WfUtilFieldDef.WfUtilVal.VL_Delayed and WfUtilFieldDef.WfUtilVal.VL_OverTime.
     */
    public static class WfUtilVal
    {
        // 已延迟
        public static final String VL_Delayed = "Delayed";

        // 已过期
        public static final String VL_OverTime = "OverTime";

    }
    
    /**
     * The class name is spelled WfutilVarName, with a lower-case u, unlike the outer class, and
     * qualified references must use that spelling. In each entry below, the text after VN_ is
     * exactly the string value, so a key seen in data maps straight to its constant.
     */
    public static class WfutilVarName
    {
        public static final String VN_senderID       = "senderID";
        public static final String VN_sign           = "sign";
        public static final String VN_chargePhone    = "chargePhone";

        public static final String VN_status         = "status";
        public static final String VN_smsFuncGrp     = "smsFuncGrp";
        public static final String VN_waitLen        = "waitLen";

        public static final String VN_caller         = "caller";
        public static final String VN_called         = "called";
        public static final String VN_content        = "content";
        public static final String VN_arriveTime     = "arriveTime";
        public static final String VN_priority       = "priority";


        /**
         * The two pattern keys are separate strings, so a value stored under pathPattern is never
         * found under filePattern.
         */
        public static final String VN_pathPattern    = "pathPattern";
        public static final String VN_filePattern    = "filePattern";
        
        
        // "timeLimitMode": "<timeLimitMode>",
        public static final String VN_timeLimitMode = "timeLimitMode";
        // "absoluteExpectTime": "<来文到达的硬期限>", ("HH:mm:ss")
        public static final String VN_absoluteExpectTime = "absoluteExpectTime";
        // "absoluteLimit": "<来文到达的硬期限秒数>",
        public static final String VN_absoluteLimit = "absoluteLimit";
        // "postponeTimeLen": "<来文到达的软期限秒数>",
        public static final String VN_postponeTimeLen = "postponeTimeLen";
        // "postponeLimit": "<来文到达的软期限>", ("HH:mm:ss")
        public static final String VN_postponeLimit = "postponeLimit";

        // "intimeFiles": "<intimeFiles>",
        public static final String VN_intimeFiles = "intimeFiles";
        // "delayedFiles": "<delayedFiles>",
        public static final String VN_delayedFiles = "delayedFiles";
        // "missedFiles": "<missedFiles>",
        public static final String VN_missedFiles = "missedFiles";
        
        /**
         * These *List keys are distinct from intimeFiles, delayedFiles and missedFiles above. Both
         * forms exist side by side, and reading one never returns the value stored under the
         * other.
         */
        public static final String VN_intimeFileList = "intimeFileList";
        public static final String VN_delayedFileList = "delayedFileList";
        public static final String VN_missedFileList = "missedFileList";
        // "delayTime": "<delayTime>",
        public static final String VN_delayTime = "delayTime";


        public static final String VN_targetFilePath     = "targetFilePath";
        public static final String VN_targetFileName     = "targetFileName";
        
        /**
         * The key text is successedFiles, spelled exactly so. Any lookup must use this constant or
         * that exact spelling to hit the same entry.
         */
        public static final String VN_successedFiles     = "successedFiles";
        public static final String VN_failedFiles     = "failedFiles";
        
        public static final String VN_sepaMode     = "sepaMode";
        public static final String VN_sepaSymbol     = "sepaSymbol";
        
        public static final String VN_fieldDefXml       = "fieldDefXml";
                
        public static final String VN_rowsToAudit       = "rowsToAudit";
        
        public static final String VN_errors       = "errors";
        public static final String VN_errorInfo    = "errorInfo";
        
        public static final String VN_templateDomainId  = "templateDomainId";
        public static final String VN_templateId        = "templateId";
        public static final String VN_templateTextId    = "templateTextId";
        public static final String VN_templateComment   = "templateComment";
        public static final String VN_createdText       = "createdText";
        
        public static final String VN_ussdId            = "ussdId";
        public static final String VN_phoneNumber       = "phoneNumber";
        public static final String VN_message           = "message";
        public static final String VN_codeScheme        = "codeScheme";        
        public static final String VN_sendMode          = "sendMode";
        public static final String VN_maxUssdIdWaitLen  = "maxUssdIdWaitLen";
        public static final String VN_ussdRetCode       = "ussdRetCode";
        public static final String VN_receivedKey       = "receivedKey";
        public static final String VN_maxWaitLen        = "maxWaitLen";
        public static final String VN_msgReceived       = "msgReceived";
        public static final String VN_ussdEndMode       = "ussdEndMode";
        
        public static final String VN_to         = "to";
        public static final String VN_from       = "from";
        public static final String VN_smtpServer       = "smtpServer";
        public static final String VN_smtpPort         = "smtpPort";

        public static final String VN_validate         = "validate";
        public static final String VN_username         = "username";
        /**
         * Only the key name is held here; any password value lives wherever data is stored under
         * this key.
         */
        public static final String VN_password         = "password";
        public static final String VN_displayName      = "displayName";
        public static final String VN_mailSubject      = "mailSubject";
        public static final String VN_htmlFormat       = "htmlFormat";
        public static final String VN_attachFiles      = "attachFiles";
        
        public static final String VN_wsURL     = "wsURL";
        public static final String VN_stubPkgName     = "stubPkgName";
        public static final String VN_stubInterfaceName   = "stubInterfaceName";
        public static final String VN_stubServiceName     = "stubServiceName";
        public static final String VN_targetNamespace     = "targetNamespace";
        public static final String VN_invokeFuncName      = "invokeFuncName";
        
        public static final String VN_mailAccountName     = "mailAccountName";
        public static final String VN_senderPattern       = "senderPattern";
        
        public static final String VN_mailRecvSerial = "mailRecvSerial";
        public static final String VN_mailFrom       = "mailFrom";
        public static final String VN_mailTo       = "mailTo";
        public static final String VN_mailCC       = "mailCC";
        public static final String VN_recvTime       = "recvTime";
        public static final String VN_sendTime       = "sendTime";
        public static final String VN_mailSize       = "mailSize";
        
        public static final String VN_mainCmd       = "mainCmd";
        public static final String VN_cmdText       = "cmdText";
        
        /**
         * Like every key in this class, this one is matched case-sensitively as a plain string.
         */
        public static final String VN_caseSensitiveFlag       = "caseSensitiveFlag";
        
        
    }
}
