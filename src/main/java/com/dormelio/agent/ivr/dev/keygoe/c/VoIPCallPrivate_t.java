/*
 * Carries the caller and callee address, port and user identifier of a VoIP call, together with a
 * protocol code and a media capability count. toString prints only the addressing part, as one
 * underscore-joined line.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class VoIPCallPrivate_t {
    public int m_s32Protocol = 0;            //协议类型
    public String m_s8CallerAddress = "";    //源地址(IP地址)
    public int m_s32CallerPort = 0;       //源端口
    public String m_s8CallerUserID = "";        //呼叫者地址(主叫方号码)
    public String m_s8CalleeAddress = "";    //目的地址(IP地址)
    public int m_s32CalleePort = 0;       //目的端口
    public String m_s8CalleeUserID = "";        //区位被叫识别码

    public byte m_u8MediaCapNum = 0;
    /**
     * The constructor does not set this, so it stays empty unless assigned directly.
     */
    public String m_u8MediaCapList = "";

    public VoIPCallPrivate_t(int m_s32Protocol, String m_s8CallerAddress, int m_s32CallerPort, String m_s8CallerUserID, String m_s8CalleeAddress, int m_s32CalleePort, String m_s8CalleeUserID, byte m_u8MediaCapNum) {
        this.m_s32Protocol = m_s32Protocol;
        this.m_s8CallerAddress = m_s8CallerAddress;
        this.m_s32CallerPort = m_s32CallerPort;
        this.m_s8CallerUserID = m_s8CallerUserID;
        this.m_s8CalleeAddress = m_s8CalleeAddress;
        this.m_s32CalleePort = m_s32CalleePort;
        this.m_s8CalleeUserID = m_s8CalleeUserID;
        this.m_u8MediaCapNum = m_u8MediaCapNum;
    }

    @Override
    public String toString() {
        // Only the seven addressing fields are printed, so m_u8MediaCapNum and m_u8MediaCapList
        // never appear. Example: protocol 1, caller "a" port 5060 id "100", callee "b" port 5062
        // id "200" gives "1_a_5060_100_b_5062_200".
        StringBuffer sb = new StringBuffer();
        sb.append(m_s32Protocol).append('_')
                .append(m_s8CallerAddress).append('_')
                .append(m_s32CallerPort).append('_')
                .append(m_s8CallerUserID).append('_')
                .append(m_s8CalleeAddress).append('_')
                .append(m_s32CalleePort).append('_')
                .append(m_s8CalleeUserID);
        return sb.toString();
    }
}
