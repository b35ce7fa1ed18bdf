/*
 * Gives AbstractApp the fixed answers it asks for: one string used as both app name and RMI name,
 * the shared ClassPool, GUI enabled and no main frame. The main-loop, shutdown and reload hooks do
 * nothing.
 */
package com.dormelio.guix.console.ivr.applet;

import com.dormelio.pub.cl.ClassPool;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import javax.swing.JFrame;

public class IvrAppletVirApp extends AbstractApp
{

    public IvrAppletVirApp()
    {   
        // The flag's meaning is defined by the AbstractApp constructor.
        super(true);
    }    
    
    public Log getLog() {
        return log;
    }

    @Override
    public String getAppName() 
    {
        return "IvrAppletVirApp";
    }

    @Override
    public String getRmiName() 
    {
        return "IvrAppletVirApp";
    }

    
    public JFrame getMainFrame() 
    {
        return null;
    }

    @Override
    public ClassPool getClassPool() 
    {
        return ClassPool.getClassPool();
    }

    protected void mainLoopProc() 
    {
    }

    protected void prepareShutdown() 
    {
    }

    public boolean isGuiEnabled() 
    {
      return true;
    }

    /**
     * Reports success without reloading anything.
     */
    public boolean reloadConfig() 
    {
        return true;
    }
    
    final Log log = LogFactory.getLog();
}
