/*
 * Wraps another runnable and tracks its run in tstate: 0 before the call, 1 while the target's
 * bcaRun executes and 2 once it returns, which isFinished reports.
 */
package com.dormelio.guix.console.ivr.applet;

import com.dormelio.pub.pif.I_BcaRunnable;

public class DummyThread implements I_BcaRunnable
{
    int tstate = 0;
    public DummyThread(I_BcaRunnable r)
    {
        target = r;        
    }
    
    @Override
    public void bcaRun() 
    {
        if( target != null )
        {
            tstate = 1;
            target.bcaRun();
            tstate = 2;
        }
    }
    
    public boolean isFinished()
    {
        return tstate == 2;
    }
    
    final I_BcaRunnable target;
}
