/*
 * Builds a FastAGI server around MappingstrategyClass, which chooses the script from each
 * request's script name. startup prints the port and passes server startup to Wftool.invokeLater
 * as a Runnable.
 */
package com.dormelio.agent.ivr.dev.astr.test;

import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import org.asteriskjava.fastagi.DefaultAgiServer;

/**
 * Starts a FastAGI server in the background.
 */
public class AstrServlet_onBca
{
    protected static Log log = LogFactory.getLog();
    
    MappingstrategyClass  mapping = new MappingstrategyClass();
    DefaultAgiServer   agiServer = new DefaultAgiServer(mapping);

 
    public void startup()
    {
    	System.out.println("Starting the Agi Server at port : "+agiServer.getPort());
        try { 
        	Wftool.invokeLater( new Runnable(){
        		@Override
        		public void run() {

        			// Failures from agiServer.startup are caught inside the Runnable and logged;
        			// the outer catch only sees failures from handing the task to invokeLater.
        			try {
        				agiServer.startup();
					}
					catch (Exception  ex) {
						log.error("init:" + ex.getMessage(), ex);
					}
        		}});
		}
		catch (Exception e) {
			log.error("init:" + e.getMessage(), e);
		}
        
    }
}
