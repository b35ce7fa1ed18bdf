package com.dormelio.agent.cms.ccdc;

import com.dormelio.agent.ivr.po.TfCdr;

/**
 * Hook applied to each CDR; setup is done through init.
 */
public interface I_CdrPostProcess {
    /**
     * does some operation on a CDR.
     */
    void onCDR(TfCdr cdr) ;

    void init();
}
