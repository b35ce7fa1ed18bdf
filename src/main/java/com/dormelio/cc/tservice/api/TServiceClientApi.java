package com.dormelio.cc.tservice.api;

import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.cc.tservice.TServiceAgentApi_Impl;
import com.dormelio.cc.tservice.po.TssInfoCustomer;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.List;

/**
 * RMI client for tservice; the stub comes from a URL lookup or, in loopback mode, is the
 * in-process server.
 */
public class TServiceClientApi extends AbstractLocalRmiApi {
	public I_TService tservice = null;

	public TServiceClientApi() {
		super(false);
	}

	public TServiceClientApi(boolean loopbackmode,TServiceAgentApi_Impl tserviceServer){
		super(false);
		if(loopbackmode){
			assert(tserviceServer != null);
			tservice = tserviceServer;
		}
		return;
	}

	@Override
	public I_WfRemote getWfRemote(){
		return this.tservice;
	}

	protected void disconnectServer(){
		tservice = null;
		log.info("TService connection is closed.");
		return;
	}

	public Ret reconnectServer() {
		try{
			// Built from config only while empty; once set, every reconnect reuses it.
			if(url.isEmpty()){
				url = PubConfig.getConfig().getActiveServerHost("bca-tservice") + "/" + "tservice";
			}
			if(SGlobal.debugLogEnable){
				log.debug("start Naming.lookup(%s).....",url);
			}
			tservice = (I_TService)Naming.lookup(url);
			assert(tservice != null);
			tservice.heartBeat();  //throws if the connection has a problem.
			log.info("TService connection ready:<%s>.",url);
			setReady(true);
			return Ret.getSuccessRet();
		}catch(Exception e){
			log.fatal(e.toString(),e);
			setReady(false);
			return Ret.getFailureRet(e.toString());
		}
	}

	public boolean loopbackConnect(I_WfRemote remoteInstance) {
		tservice = (I_TService)remoteInstance;
		// Ready only if an instance was given; the result is always true.
		setReady(remoteInstance != null);
		return true;
	}

	/**
	 * 
	 * @param loginId : the login id of the agent picking customers
	 * @param acdGrpName : the ACD group name to pick customers for
	 * @param numberToPick : max number to pick.
	 * @param ret : conclusion for the operation whether success or not and why.
	 * @return if success return the picked customers for the agent. if failed return null.  
	 */
	public List<TssInfoCustomer> pickBatchCustomers(String loginId, String acdGrpName, int numberToPick,Ret ret){
		try{
			SRDU rdu = tservice.pickBatchCustomers(loginId, acdGrpName, numberToPick);
			// Copied before the success check so callers also see the remote reason on failure.
			ret.copyFrom(rdu);
			if(!rdu.isRetSuccess()) return null;
				
			@SuppressWarnings("unchecked")
			List<TssInfoCustomer> customers = (List<TssInfoCustomer>)rdu.getRetObject();
			return customers;
		}catch(RemoteException e){
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
			ret.setCommFailure(e.toString());
			return null;
		}
	}

}
