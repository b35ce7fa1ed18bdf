/*
 * Holds the service's TIFF printer, a TiffPrinter_Donjin made together with the workspace. init
 * and close only forward to it, and FmtService calls them at start and at shutdown.
 */
package com.dormelio.agent.fmt;

import com.dormelio.agent.fmt.tiff.dj.TiffPrinter_Donjin;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;

/**
 * 工作区实例。
 * 
 */
public class FmtWorkSpace {

    final FmtService app;

    private I_TiffPrinter tiffPrinter;

    public FmtWorkSpace(FmtService app) {
        this.app = app;
        tiffPrinter = new TiffPrinter_Donjin();
    }

    public I_TiffPrinter getTiffPrinter() {
        return tiffPrinter;
    }

    void init() {
        tiffPrinter.init();
    }

    void close() {
        tiffPrinter.close();
    }

}
