/*
 * Stands in as the physic reader for the ehang device family: requesting all physic channels
 * throws UnsupportedOperationException, and the configured device class is an empty string.
 */
package com.dormelio.agent.ivr.dev.ehang;

import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.api.remote.SRDU;

//TODO 物理读取器
public class EHangPhysicReader extends AbstractPhysicReader {

    public EHangPhysicReader() {
    }

    @Override
    public SRDU getAllPhysicChannels() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getConfDevClass() {
        return "";
    }
}
