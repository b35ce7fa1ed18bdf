/*
 * One parsed rule from CdrBufferPool: when a called number starts with leading, removeLen
 * characters are stripped from it.
 */
package com.dormelio.agent.cms.cdr;

public class NumberRemoveUnit {
    public final String leading;
    public final int removeLen;

    public NumberRemoveUnit(String leading, int removeLen) {
        this.leading = leading;
        this.removeLen = removeLen;
    }

    @Override
    public String toString() {
        return "NumberRemoveUnit{" + "leading=" + leading + ", removeLen=" + removeLen + '}';
    }

}
