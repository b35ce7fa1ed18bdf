/*
 * An immutable holder that groups three device references: a voice device, a binding-side device
 * and a link-side device.
 */
package com.dormelio.agent.ivr.dev.keygoe;

public class Keygoe_BridgeBean {
    
    public final KeygoeDevice voxDev;
    public final KeygoeDevice bindingSideDev;
    public final KeygoeDevice linkSideDev;

    public Keygoe_BridgeBean(KeygoeDevice voxDev, KeygoeDevice bindingSideDev, KeygoeDevice linkSideDev) {
        this.voxDev = voxDev;
        this.bindingSideDev = bindingSideDev;
        this.linkSideDev = linkSideDev;
    }

    @Override
    public String toString() {
        // The text includes each device's own toString.
        return "Keygoe_BridgeBean{" + "voxDev=" + voxDev + ", bindingSideDev=" + bindingSideDev + ", linkSideDev=" + linkSideDev + '}';
    }
    
}
