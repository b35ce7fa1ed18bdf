/*
 * Console command named keygoe with empty help text, whose exec ignores its arguments and returns
 * an empty string.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.pub.pif.I_BcaCmd;

public class KeygoeCommandImpl implements I_BcaCmd {
    public String getCmdName() {
        return "keygoe";
    }

    public String getHelpText() {
        return "";
    }

    public String exec(String[] args) {
        return "";
    }

    @Override
    public void init() {

    }
}
