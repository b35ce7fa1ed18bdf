/*
 * Remote object exported under the whole URL. It answers I_FmtService calls by delegating to the
 * workspace's TIFF printer and packing each result into an SRDU.
 */
package com.dormelio.agent.fmt;

import com.dormelio.agent.fmt.api.remote.I_FmtService;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

/**
 * I_FmtService 远程函数接口实现对象。
 */
public class I_FmtService_Impl extends WfUnicastRemoteObject implements I_FmtService {

    final FmtService app;
    final FmtWorkSpace ws;

    public I_FmtService_Impl(FmtService app, String wholeURL) throws RemoteException {
        super(wholeURL);
        this.app = app;
        this.ws = app.ws;
    }

    /** 返回进程关键描述，尚未实现。 */
    @Override
    public SRDU getProcessKeyDesc() throws RemoteException {
        return SRDU.getSuccessRDU("尚未实现");
    }
    
//<editor-fold defaultstate="collapsed" desc="//////////// tiff工具 //////////////////////">
    long time_4_logSerial = 0;
    
    @Override
    public SRDU toTiff(String fileExt, byte[] data) throws RemoteException {
        Ret r = new Ret();
        // The printer reports its status through r; the SRDU copies that status and carries the
        // converted bytes as its return object.
        byte[] tiffBytes = ws.getTiffPrinter().toTiff(fileExt, data, r);
        SRDU rdu = new SRDU(r);
        rdu.setRetObject(tiffBytes);
        return rdu;
    }

    @Override
    public SRDU toTiff_local(final String sfileName, final String dfileName) throws RemoteException {
        final SRDU rdu = new SRDU();
        // The conversion runs in a Runnable passed to Wftool.invokeAndWait, which fills the final
        // rdu through copyFrom. rdu is returned once that call comes back.
        Wftool.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                Ret r = ws.getTiffPrinter().toTiff(sfileName, dfileName);
                rdu.copyFrom(r);
            }
        });
        return rdu;
    }

// </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="传真服务打印机">
    @Override
    public SRDU isFaxFormatterReady() throws RemoteException {
        // The reply is always a success; the printer's readiness travels as the return object, so
        // callers must read that rather than the status.
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ws.getTiffPrinter().isReady());
        return rdu;
    }
    

// </editor-fold>
    

}
