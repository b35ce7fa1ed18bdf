/*
 * Holds one command parsed out of a text: its start and end positions, the raw text, the command
 * word and its parameters. The fields are final, but the parameter array is kept and returned by
 * reference, so a change made through getPara() also shows up here.
 */
package com.dormelio.agent.qinbi.beans.utils;

import com.dormelio.pub.tools.Toolfunc;

public class MtmxCommentParaBean {
    private final int startIdx;     //Comment start index
    private final int endIdx;       //Comment end index
    private final String origText;
    private final String cmd;
    private final String[] para; //parameter list

    public MtmxCommentParaBean(int startIdx, int endIdx, String origText, String cmd, String[] para) {
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.origText = origText;
        this.cmd = cmd;
        this.para = para;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    public String getOrigText() {
        return origText;
    }

    public String getCmd() {
        return cmd;
    }

    public String[] getPara() {
        return para;
    }

    @Override
    public String toString() {
        return "MtmxCommentParaBean{" +
                "startIdx=" + startIdx +
                ", endIdx=" + endIdx +
                ", origText=" + origText +
                ", cmd=" + cmd +
                ", para=" + Toolfunc.listArray(para, ",") +
                '}';
    }
}
