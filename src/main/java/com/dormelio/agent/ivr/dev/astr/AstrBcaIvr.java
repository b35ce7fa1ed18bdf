/*
 * FastAGI script that plays the prompt file "/home/bca/vm-whichbox" on the channel. It then
 * replays the prompt in an endless loop with a 1500 ms pause between plays, stopping only when the
 * thread is interrupted or an AGI call fails.
 */
package com.dormelio.agent.ivr.dev.astr;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;

public class AstrBcaIvr extends BaseAgiScript {

    public void service(AgiRequest request, AgiChannel channel) {
        System.out.println("in BcaIvrAgiScript");
        try {
            super.controlStreamFile("/home/bca/vm-whichbox");
            while (true) {
                super.controlStreamFile("/home/bca/vm-whichbox");
                Thread.sleep(1500);
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(AstrBcaIvr.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AgiException e1) {
            System.out.println("AGIException");
            e1.printStackTrace();
        }
    }

}
