/*
 * Contract for converting a file path or in-memory bytes to TIFF, with init/close, a self-test and
 * a readiness check.
 */
package com.dormelio.agent.fmt.tiff.pub;

import com.dormelio.api.pub.Ret;

public interface I_TiffPrinter {

    void init();

    void close();

    Ret toTiff(String srcPath, String dstPath);

    byte[] toTiff(String fileName,  byte[] content, Ret ret);

    Ret simpleTest();

    boolean isReady();

}
