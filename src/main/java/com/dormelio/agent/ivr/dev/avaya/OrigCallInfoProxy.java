/*
 * Process-wide singleton that forwards caller-origin mappings to an IVR API, either the in-process
 * implementation or a remote one found over RMI. locateCstaIvr stores the URL and binds, and
 * checkMainIVR keeps the binding alive by pinging with heartBeat and rebinding on failure. Both
 * registration methods fail fast with "ivrApi null" until a bind has succeeded. They also turn a
 * RemoteException into a logged communication-failure Ret.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.api.I_IVR;
import com.dormelio.agent.ivr.lazy.CallerOrigMap;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class OrigCallInfoProxy
{
	public static Log	log				= LogFactory.getLog();
	private static OrigCallInfoProxy inst= new OrigCallInfoProxy();
	public static OrigCallInfoProxy getInst()
	{
		return inst;
	}
	private OrigCallInfoProxy()
	{
	}
	public Ret regTransferCallInfo(int callID, String extPhone, String origCaller, String destCalled)
	{
		if (this.ivrApi==null)
			return Ret.getFailureRet("ivrApi null");
		try
		{
			// Wraps extPhone and origCaller in a CallerOrigMap and sends it to the bound API.
			ivrApi.regTransferCallInfo(new CallerOrigMap(extPhone,origCaller));
			return Ret.getSuccessRet();
		}
		catch (RemoteException ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
			
		}
	}
	public void locateCstaIvr(String url)
	{
		this.url=url;
		rebindMainIVR();
	}
	public void checkMainIVR()
	{
		if (ivrApi!=null)
		{
			try
			{
				// A heartbeat that returns normally means the binding still works; a
				// RemoteException falls through to a rebind.
				ivrApi.heartBeat(); //以此测试ivrApi是否工作，
				return; //ivrApi正常工作，直接退出本函数！
			}
			catch (RemoteException ex)
			{			
			}
		}
		rebindMainIVR();
	}
	private void rebindMainIVR()
	{
		if (url==null || url.isEmpty() || url.contains("127.0.0.1") || url.contains("localhost"))
		{//即为本地应用，则绑定为内存应用
			ivrApi = IVR.getApp().getWS().getApi_Impl();
			return;
		}
		try
		{
			ivrApi = (I_IVR) Naming.lookup(url);
			assert(ivrApi!=null);
			// If the lookup succeeds but heartBeat throws, ivrApi keeps the looked-up stub and the
			// error is only logged, so a later checkMainIVR tries again.
			ivrApi.heartBeat();  // 如果远程应用没有起动，则将抛出异常！
			log.info("locateCstaIvr -- IVR connection ready:<%s>.", url);
		}
		catch (Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}
	}
	/**
	 * The URL starts empty, so until locateCstaIvr is called a rebind takes the local in-memory
	 * path.
	 */
	String url="";
	I_IVR ivrApi=null; 
	public Ret regOrigCaller(String extPhone, String origCaller)
	{
		if (this.ivrApi==null)
			return Ret.getFailureRet("ivrApi null");
		try
		{
			this.ivrApi.regTransferCallInfo(new CallerOrigMap(extPhone,origCaller));
			return Ret.getSuccessRet();
		}
		catch (RemoteException ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
			
		}
		
	}	
	
}
