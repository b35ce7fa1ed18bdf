/*
 * One-shot soft events for a channel. Each fetch method returns the pending flag or text and
 * resets it, so a second fetch sees false or "". Flags and their text parts are cleared
 * separately.
 */
package com.dormelio.agent.ivr.rt.dyn;

/**
 * 瞬态消息，只能GET一次
 */
public class IvrTransientSoftEvent {
    private boolean slapEvent = false;
    private boolean takeOverEvent = false;
    private String preparedDtmf = "";
    private String takeOverDestCh = "";
    private boolean breakEvent = false;
    private String breakPara = "";

    public boolean fetchSlapEvent() {
        // After setSlapEvent(true), the first fetch returns true and the next one returns false.
        if (this.slapEvent) {
            this.slapEvent = false;
            return true;
        } else
            return false;
    }

    public void setSlapEvent(boolean slapEvent) {
        this.slapEvent = slapEvent;
    }

    public String fetchPreparedDtmf() {
        String s = this.preparedDtmf;
        this.preparedDtmf = "";
        return s;
    }

    public void setPreparedDtmf(String preparedDtmf) {
        // The check runs only when assertions are enabled.
        assert (preparedDtmf != null);
        this.preparedDtmf = preparedDtmf;
    }

    public boolean fetchTakeOverEventt() {
        if (this.takeOverEvent) {
            this.takeOverEvent = false;
            return true;
        } else
            return false;
    }

    public void setTakeOverEvent(boolean takeOverEvent) {
        this.takeOverEvent = takeOverEvent;
    }

    public void setTakeOverDestCh(String newChannel) {
        this.takeOverDestCh = newChannel;
    }

    public String getTakeOverDestCh() {
        // Although it is named get, this call also clears the destination, just like the fetch
        // methods.
        String s = this.takeOverDestCh;
        this.takeOverDestCh = "";
        return s;
    }

    public boolean fetchBreakEvent() {
        // Clearing the break flag does not touch breakPara, which needs its own fetchBreakPara
        // call.
        if (this.breakEvent) {
            this.breakEvent = false;
            return true;
        } else
            return false;
    }

    public void setBreakEvent(boolean breakEvent) {
        this.breakEvent = breakEvent;
    }

    public String fetchBreakPara() {
        String s = this.breakPara;
        this.breakPara = "";
        return s;
    }

    public void setBreakPara(String breakPara) {
        this.breakPara = breakPara;
    }
}
