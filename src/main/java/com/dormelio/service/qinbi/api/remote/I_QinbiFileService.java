/*
 * Remote contract of the file service for card-work templates, per-template praise keyed by a
 * client MAC code, and media files grouped under a template uid. Every method declares
 * RemoteException, and 11 of the 13 return an SRDU. It extends I_WfRemote, which is why
 * QinbiFileClientApi can return it from getWfRemote and call heartBeat on it.
 */
package com.dormelio.service.qinbi.api.remote;

import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

public interface I_QinbiFileService extends I_WfRemote {

    SRDU saveTemplate(BnCardWorksTemplate template,String whityCenterId,String templateUsername) throws RemoteException;

    SRDU getFileText(String fileName) throws RemoteException;

    /**
     * As a varargs method it accepts any number of names, including none.
     */
    SRDU getFilesText(String... fileName) throws RemoteException;

    SRDU getTemplatePraiseCount(String templateUid) throws RemoteException;

    SRDU praiseTemplate(String templateUid,String clientMacCode) throws RemoteException;

    SRDU unpraiseTemplate(String templateUid,String clientMacCode) throws RemoteException;

    /**
     * Returns a plain boolean rather than an SRDU.
     */
    boolean isTemplatePraisedByMe(String templateUid,String clientMacCode) throws RemoteException;

    SRDU removeTemplateFiles(BnCardWorksTemplate workTemplate) throws RemoteException;

    /**
     * Returns nothing, so the caller gets no result object back.
     */
    void setMyQinbiFileNodeReg(QinbiFileNodeReg me)throws RemoteException;

    SRDU saveMediaFile(String fileName, byte[] bytes, String templateUid) throws RemoteException;

    SRDU saveMediaFileFN(String sourceMediaFileName, byte[] bytesToSave, String templateUid) throws RemoteException;

    /**
     * The varargs fileNames may be empty as far as the signature is concerned.
     */
    SRDU deleteMediaFiles(String templateUid, String... fileNames) throws RemoteException;

    SRDU readMediaFile(String templateUid, String text) throws RemoteException;
}
