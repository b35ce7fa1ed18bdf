/*
 * Command-line agent that creates or shuts down line listener instances through BcaCmsClientApi.
 * main builds the tool, which loads IvrListenerCfg through its field initializer, and connects the
 * client with checkCmsApiReady. parseAndExec then reads the "/act:" and "/restart" arguments.
 * processOrderedListener walks every enabled group under "Instance" and issues one create or
 * shutdown request per channel name, counting successes and failures. The request helpers use
 * cmsApi directly, so checkCmsApiReady must run before them.
 */
package com.dormelio.guix.console.ivr.classic;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class IvrListenerTool extends AbstractAgent
{

    public IvrListenerTool() 
    {
        // Takes the stack-printing log levels from the shared PubConfig.
        log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
    }
    
    public Log getLog() 
    {
        return log;
    }

    @Override
    public String getAppName()
    {
        return "IvrListenerCreator";
    }

    public boolean reloadConfig() 
    {
        return true;
    }

    protected void prepareShutdown() 
    {
        
    }

    protected void mainLoopProc() 
    {
    }

    @Override
    public String getRmiName() 
    {
        return "demo";
    }

    protected String[] getEmbededPoClasses() 
    {
        return new String[0];
    }      
    
    /**
     * instIds is a one-element array the API call can fill with the instance id. The id is only
     * logged, and the method returns whether the call succeeded.
     */
    private boolean createListenerInstance( final String flowName, final String channelName, final boolean restartOnExist )
    {
        int [] instIds = {0};
        
        Ret ret = cmsApi.createLineListenerInstance( flowName, channelName, restartOnExist, instIds );
        if(  ret.isRetSuccess() )
        {
            log.info("createListenerInstance ok: %s,%s. instId=%d", flowName, channelName, instIds[0] );  
        }
        else
        {
            log.error("createListenerInstance failure: %s,%s. errorInfo=%s", flowName, channelName, ret.toString() );
        }
        
        return ret.isRetSuccess();
    }
    
    /**
     * Creates the client on first use. If it is not ready, one connectServer attempt is made, and
     * null is returned if it is still not ready afterwards.
     */
    public BcaCmsClientApi checkCmsApiReady()
    {
        if(cmsApi == null)
        {
            cmsApi = new BcaCmsClientApi();
        }
        
        if(cmsApi.isReady())
        {
            return cmsApi;
        }
        else
        {
            cmsApi.connectServer();
            
            return  cmsApi.isReady() ? cmsApi : null;
        }      
    }
    
    /**
     * For example, group AgentListener with flowName "org.bca.ivr.ExchangeNT" and channelNames
     * "twuin_000" produces one request. A missing enabled key counts as true. An empty flow name
     * or channel name is logged and skipped without being counted, so an empty channelNames, which
     * splits to [""], adds nothing to either count.
     */
    private void processOrderedListener( String act, boolean restartOnExist )
    {
        Configuration subcfg = cfg.subset("Instance");
        List<String> grpNames = cfg.getChildrenList(subcfg , "*" );
        int success = 0;
        int failure = 0;
        
        for( String grpName : grpNames )
        {
            final String flowName = subcfg.getString( grpName + ".flowName", "" );
            final String channelNames = subcfg.getString( grpName + ".channelNames", "" );
            final boolean enabled = subcfg.getBoolean( grpName + ".enabled", true );
            
            if( !enabled )
            {
                log.info("channelNames(%s) is not enabled, skipped.", channelNames );
                continue;
            }
            
            String [] channels = channelNames.split(";");
            for( String channelName : channels )
            {
                if( flowName.length() == 0 || channelName.length() == 0 )
                {
                    log.error("flowName(%s),channelName(%s). cannot create channel listener instance.", flowName, channelName );
                    continue;
                }
            
                boolean b = false;
                // knowdActs[0] selects create and knowdActs[1] selects shutdown, matched ignoring
                // case. Any other act leaves b false, which counts as a failure.
                if( knowdActs[0].equalsIgnoreCase(act) )
                {
                    b = createListenerInstance(flowName, channelName, restartOnExist);
                }
                else if( knowdActs[1].equalsIgnoreCase(act) )
                {
                    b = shutdownListenerInstance(channelName);
                }

                if( b )
                {
                    success++;
                }
                else
                {
                    failure++;
                }
            }
        }
        
        log.info("%s finished. success=%d, failure=%d", act, success, failure );
    }
    
    /**
     * Initialized with the instance, so constructing the tool loads or creates the config file.
     */
    public IvrListenerCfg cfg = IvrListenerCfg.getConfig();
    public static Log log = LogFactory.getLog();
    
    /**
     * Order matters: processOrderedListener picks the action by index.
     */
    String [] knowdActs = {"CreateListener", "ShutdownListener" };
    
    /**
     * For example, "/act:CreateListener /restart" gives act "CreateListener" and restartOnExist
     * true.
     */
    private void parseAndExec(String[] args) 
    {
        String act = Stringtool.findStringFromArray(args, "/act:*", true);
        if(act == null)
        {
            log.error("\"/act:\" not found in args. nothing to do.");
            return ;
        }

        // Drops the five-character "/act:" prefix.
        act = act.substring(5);
        if(!Stringtool.isStringArrayContains(knowdActs, act, false) )
        {
            log.error("unknown act:%s. \nPlease select BCA known acts:%s", act, Toolfunc.listArray(knowdActs, ","));                
            return ;
        }
        
        boolean restartOnExist = Stringtool.isStringArrayContains(args, "/restart", true );
        processOrderedListener(act,  restartOnExist);      
    }

    /**
     * Mirrors createListenerInstance, using the channel name only.
     */
    private boolean shutdownListenerInstance(String channelName) 
    {
        int [] instIds = {0};
        
        Ret ret = cmsApi.shutdownListenerInstance( channelName, instIds );
        if(  ret.isRetSuccess() )
        {
            log.info("shutdownListenerInstance ok: %s. instId=%d", channelName, instIds[0] );          
        }
        else
        {
            log.error("shutdownListenerInstance failure: %s. errorInfo=%s", channelName, ret.toString() );
        }
        
        return ret.isRetSuccess();
    }

    /**
     * Stays null until checkCmsApiReady creates it.
     */
    protected BcaCmsClientApi cmsApi = null;

    public static void main( String [] args )
    {
        IvrListenerTool appx = new IvrListenerTool();
        
        log.info("IvrListenerTool start.");
        // A null result means the CMS connection could not be made, and an exit with status 1 is
        // requested.
        if( appx.checkCmsApiReady() == null )
        {
            Toolfunc.SystemDelayExit(5000, 1);
        }
        
        appx.parseAndExec( args );

        log.info( appx.getClass().getName()+" shutdown.\n" );
        
        Toolfunc.SystemDelayExit(5000, 0);
    }
    
    StringBuffer info = new StringBuffer();
    List<String> failedVarList = new ArrayList<String>();
}
