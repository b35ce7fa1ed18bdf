/*
 * Carries the BcaccURL value that STelConfig fills in and exposes through a getter.
 */
package com.dormelio.guix.console.ivr;

public class STelConfigBean {

    String myBcaccURL = "";

    public STelConfigBean() {
    }

    //<editor-fold defaultstate="collapsed" desc="get">
    public String getBcaccURL() {
        return myBcaccURL;
    }
    //</editor-fold>

}
