/*
 * A unit of TIFF work, run by a single no-argument exec() call.
 */
package com.dormelio.agent.fmt.tiff.pub;

public interface I_TiffTask {

    void exec();

}
