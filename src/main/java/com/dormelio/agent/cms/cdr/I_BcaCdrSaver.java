/*
 * Contract that CdrBufferPool drives to seed call serials and persist queued call records.
 */
package com.dormelio.agent.cms.cdr;

import com.dormelio.agent.ivr.po.TfCdr;

import java.util.Queue;

public interface I_BcaCdrSaver {

    boolean init();

    long getInitCallSerialPointer();

    void saveQueueCDR(Queue<TfCdr> cdrQueue);

    void close();

    void saveFileCDR(TfCdr cdr);

}
