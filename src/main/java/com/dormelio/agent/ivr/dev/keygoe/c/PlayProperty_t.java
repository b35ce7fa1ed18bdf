/*
 * Bundles the settings for one playback request, filled through the twelve-argument constructor,
 * and renders them as an underscore-joined line whose field order matches the names from
 * getToStringDesc.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class PlayProperty_t {
    public int m_u8TaskID = 0;
    public int m_u8SrcMode = 0;
    public int m_u8DecodeType = 0;
    /**
     * The constructor does not set this and toString does not print it, so it stays a one-element
     * array holding 0.
     */
    public int m_s8Rfu1[] = {0};
    public int m_u32MaxSize = 0;
    public int m_u32MaxTime = 0;
    public int m_u32StopMode = 0;
    public int m_u32StopCode = 0;
    public int m_u16FileOffset = 0;
    public int m_u16PlayType = 0;
    public int m_u16PlayIndex = 0;
    public String m_s8PlayContent = "";
    public int m_u16FileSubOffset = 0;

    /**
     * Arguments map to fields in declaration order without validation. A null content string is
     * stored, and toString then prints it as "null".
     */
    public PlayProperty_t(int m_u8TaskID, int m_u8SrcMode, int m_u8DecodeType, int m_u32MaxSize, int m_u32MaxTime, int m_u32StopMode, int m_u32StopCode, int m_u16FileOffset, int m_u16PlayType, int m_u16PlayIndex, String m_s8PlayContent, int m_u16FileSubOffset) {
        this.m_u8TaskID = m_u8TaskID;
        this.m_u8SrcMode = m_u8SrcMode;
        this.m_u8DecodeType = m_u8DecodeType;
        this.m_u32MaxSize = m_u32MaxSize;
        this.m_u32MaxTime = m_u32MaxTime;
        this.m_u32StopMode = m_u32StopMode;
        this.m_u32StopCode = m_u32StopCode;
        this.m_u16FileOffset = m_u16FileOffset;
        this.m_u16PlayType = m_u16PlayType;
        this.m_u16PlayIndex = m_u16PlayIndex;
        this.m_s8PlayContent = m_s8PlayContent;
        this.m_u16FileSubOffset = m_u16FileSubOffset;
    }

    public static String getToStringDesc() {
        return "m_u8TaskID m_u8SrcMode m_u8DecodeType m_u32MaxSize m_u32MaxTime m_u32StopMode m_u32StopCode m_u16FileOffset m_u16PlayType m_u16PlayIndex m_s8PlayContent m_u16FileSubOffset";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: task 1, source mode 0, decode type 2, size 0, time 30, stop mode 0, stop code
        // 0, offset 0, play type 0, index 0, content "a.wav" and sub-offset 0 give
        // "1_0_2_0_30_0_0_0_0_0_a.wav_0".
        sb.append(m_u8TaskID).append('_')
                .append(m_u8SrcMode).append('_')
                .append(m_u8DecodeType).append('_')
                .append(m_u32MaxSize).append('_')
                .append(m_u32MaxTime).append('_')
                .append(m_u32StopMode).append('_')
                .append(m_u32StopCode).append('_')
                .append(m_u16FileOffset).append('_')
                .append(m_u16PlayType).append('_')
                .append(m_u16PlayIndex).append('_')
                .append(m_s8PlayContent).append('_')
                .append(m_u16FileSubOffset);
        return sb.toString();
    }
}
