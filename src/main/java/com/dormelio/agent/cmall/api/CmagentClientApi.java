/*
 * Client for the cmall agent remote interface; cmAgent is the handle returned by getWfRemote. It
 * is bound either directly to a local implementation (loopback constructor or loopbackConnect) or
 * through an RMI lookup in reconnectServer, which takes the URL from the "bca-cmagent" server host
 * in config when none is set. The lookup is checked with heartBeat before the ready flag is set.
 */
package com.dormelio.agent.cmall.api;

import com.dormelio.agent.cmall.CardmallAgentApi_Impl;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;

import java.rmi.Naming;

public class CmagentClientApi extends AbstractLocalRmiApi {
		
		public I_CardmallAgent cmAgent = null; 
		
		
		public CmagentClientApi() {
			super(false);
			
		}
		
		/**
		 * With loopBack false, cmAgent stays null until reconnectServer or loopbackConnect sets
		 * it.
		 */
		public CmagentClientApi(boolean loopBack, CardmallAgentApi_Impl agentApi_Impl) {
			super(false);
			if (loopBack) {
				assert(agentApi_Impl != null);
				cmAgent = agentApi_Impl;
			}
			
		}
		
		@Override
		public I_WfRemote getWfRemote() {
			return cmAgent;
		}
		
		protected void disconnectServer() {
			cmAgent = null;
			log.info("Demo connection is closed.");
		}
		
		public Ret reconnectServer() {
			try {
				if(url==null || url.isEmpty())
					url = PubConfig.getConfig().getActiveServerHost("bca-cmagent")+"/cmagent";
				if(SGlobal.debugLogEnable) log.debug("start Naming.lookup(%s).....", url);			
				cmAgent = (I_CardmallAgent)Naming.lookup(url);
				assert(cmAgent != null);
				// The heartbeat call proves the remote answers; any exception sets ready to false
				// and returns a failure Ret carrying the message.
				cmAgent.heartBeat();
				log.info("Demo connection ready:<%s>.", url);	
				setReady(true);
				return Ret.getSuccessRet();					
			}
			catch (Exception ex) {
				log.fatal(ex.toString(), ex);
				setReady(false);
				return Ret.getFailureRet(ex.toString());		
			}
		}
		
		public boolean loopbackConnect(I_WfRemote remote) {
			cmAgent = (I_CardmallAgent)remote;
			// Ready reflects only whether a non-null remote was given; the method always returns
			// true.
			setReady(remote != null);
			return true;
		}
		
}
