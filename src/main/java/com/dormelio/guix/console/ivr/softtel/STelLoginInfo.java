/*
 * Holds a login id, a passEncryption string and the restricted ACD groups in public final fields,
 * with no checks on any of them.
 */
package com.dormelio.guix.console.ivr.softtel;

public class STelLoginInfo {
    public final String loginId, passEncryption, restrictedAcdGrps;

    public STelLoginInfo(String loginId, String passEncryption, String restrictedAcdGrps) {
        this.loginId = loginId;
        this.passEncryption = passEncryption;
        this.restrictedAcdGrps = restrictedAcdGrps;
    }
}
